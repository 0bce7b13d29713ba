// Stands in for com.bigtotoro.util.image.BitmapHelper: decodes a picture file scaled down by a power of two so
// that it is no larger than needed for the requested size.
package com.bigtotoro.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapHelper {

    public static Bitmap getSmallBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A preview of the file for an ImageView of about the given size. */
    public static Bitmap getimage(String path, int width, int height) {
        return getSmallBitmap(path, width, height);
    }
}
