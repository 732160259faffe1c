// Stand-in for the device's media provider (MediaStore) under Robolectric: Robolectric's own fake
// refuses the file path column (_data) that the editor's saved-picture row carries. This one keeps
// each inserted row and hands back its uri. A test calls register() before it saves.
package com.torrolin.textoverphoto;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowContentResolver;

public class MediaStoreStandIn extends ContentProvider {
  public final List<ContentValues> rows = new ArrayList<>();

  public static MediaStoreStandIn register() {
    MediaStoreStandIn provider = new MediaStoreStandIn();
    ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
    return provider;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    rows.add(new ContentValues(values));
    return ContentUris.withAppendedId(uri, rows.size());
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
    return null;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return 0;
  }
}
