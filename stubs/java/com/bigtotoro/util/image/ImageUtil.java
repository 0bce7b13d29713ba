// Stands in for com.bigtotoro.util.image.ImageUtil: saves a bitmap as a new JPEG file of the app.
package com.bigtotoro.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /** Writes the bitmap to a new file in the app's cache directory and returns its absolute path (null on failure). */
    public static String storeImage(Context context, Bitmap bitmap) {
        try {
            File file = File.createTempFile("img_", ".jpg", context.getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.d("ImageUtil", "storeImage failed: " + e);
            return null;
        }
    }
}
