// Stand-in for the native resource decryptor (libjni) and its encrypted art, which are not in the
// project. It decodes nothing: it returns the bytes of the plain placeholder image shipped under
// the same key, src/main/assets/art/<key>.png, or null when there is none.
package com.torrolin.textoverphoto.main;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JniUtils {

    public static byte[] decryptResourceJNI(Context context, String key) {
        try (InputStream in = context.getAssets().open("art/" + key + ".png")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
