package com.torrolin.textoverphoto.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.torrolin.textoverphoto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads the pictures the editor works on: the watermark, picked or taken photos, and their files.
 */
public class ResourceLoader {

    /** Largest edge in px of a photo loaded for editing. */
    private static final int MAX_EDGE = 2048;

    /**
     * The watermark, scaled to a third of baseWidth times factor, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Context context, int baseWidth, float factor) {
        Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark);
        int width = Math.max(1, (int) (baseWidth / 3f * factor));
        int height = Math.max(1, width * watermark.getHeight() / watermark.getWidth());
        return Bitmap.createScaledBitmap(watermark, width, height, true);
    }

    /**
     * The path of a file holding the image of uri: the file itself for a file uri, the media
     * store's file for a content uri when it names one, else a copy in the cache folder. Null when
     * it can't be read.
     */
    public static String getFilePath(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The image in the file at path, halved until no edge is over MAX_EDGE px. */
    public static Bitmap loadBitmap(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_EDGE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void removeFile(String path, Context context) {
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            context.deleteFile(file.getName());
        }
    }
}
