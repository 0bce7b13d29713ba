/*
 * Loads the image named by the "path" extra, scaled to about 800 pixels, and cuts out its largest
 * centered square to show on screen. On confirm it writes that square as a JPEG into the cache
 * directory and returns the file's absolute path under "cropImagePath". The cropped bitmap is
 * built once in onCreate and is the only state that onClick reads.
 */
package com.SYMEVAN.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sdk.util.image.VolleyImageUtils;

/**
 * 裁剪图片: cuts the centered square out of the picture at extra "path", saves it in the cache dir
 * and returns its path as "cropImagePath".
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

    /**
     * Centered square made in onCreate; it is set only when the source image could be decoded.
     */
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        // A null bitmap means the image could not be read, so the screen closes at once with no
        // result set.
        Bitmap bitmap = VolleyImageUtils.getScaledBitmap(getIntent().getStringExtra("path"), 800, 800);
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The square side is the shorter edge; e.g. an 800x600 bitmap gives size 600, x offset
        // (800-600)/2 = 100 and y offset 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        ((ImageView) findViewById(R.id.img)).setImageBitmap(cropped);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_right:
                // The current time in the name gives each save its own file.
                File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    // Only a completed write sets RESULT_OK; after an IOException the activity
                    // still finishes, with the default canceled result.
                    setResult(RESULT_OK, new Intent().putExtra("cropImagePath", file.getAbsolutePath()));
                } catch (IOException e) {
                    Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
                }
                finish();
                break;
        }
    }
}
