/*
 * Shows the picture from the "path" extra in a square area as wide as the screen and lets the user
 * tag points on it. Lifting a finger opens a dialog for the tag's name. A confirmed non-empty name
 * becomes a TagItem in tagItems and a pulsing LabelView at that point, and clicking the label
 * removes both. On confirm the list goes into ModelSingle and the same path is returned, so the
 * caller reads the tags from that singleton once the result arrives.
 */
package com.SYMEVAN.stickercamera.stickercamera.app.camera.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.SYMEVAN.stickercamera.customview.LabelView;
import com.SYMEVAN.stickercamera.stickercamera.app.model.TagItem;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.ModelSingle;

import java.util.ArrayList;
import java.util.List;

import sdk.util.image.VolleyImageUtils;

/**
 * 给一张图片加标签。图片区域和屏幕一样宽，标签坐标是这个区域里的像素，
 * 调用者再除以屏幕宽度。完成时返回 "path"，标签列表放在 ModelSingle 里。
 */
public class PhotoProcessActivity extends Activity implements View.OnClickListener {

    private String path;
    private RelativeLayout pictureLayout;
    /**
     * Tags in the order they were added; an entry leaves the list when its label is clicked.
     */
    private List<TagItem> tagItems = new ArrayList<TagItem>();
    /**
     * Display width in pixels, used as the side of the square picture area and to choose which
     * side each label's text goes on.
     */
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_process);
        path = getIntent().getStringExtra("path");
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        pictureLayout = (RelativeLayout) findViewById(R.id.picture_layout);
        // Setting the height to the width keeps the area square, so both tag coordinates share one
        // pixel scale.
        pictureLayout.getLayoutParams().height = screenWidth;
        ImageView img = (ImageView) findViewById(R.id.img);
        img.setImageBitmap(VolleyImageUtils.getScaledBitmap(path, screenWidth, screenWidth));
        // Returning true claims the whole gesture, so ACTION_UP is delivered here; only the point
        // where the finger lifts is used.
        pictureLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Coordinates are relative to the picture layout, truncated to whole pixels.
                    showTagDialog((int) event.getX(), (int) event.getY());
                }
                return true;
            }
        });
    }

    private void showTagDialog(final int x, final int y) {
        final EditText editText = new EditText(this);
        editText.setSingleLine(true);
        new AlertDialog.Builder(this)
                .setTitle("添加标签")
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Surrounding spaces are trimmed; an empty name shows a toast and adds
                        // nothing, and the dialog closes either way.
                        String name = editText.getText().toString().trim();
                        if (name.length() == 0) {
                            Toast.makeText(PhotoProcessActivity.this, "标签不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            addTag(name, x, y);
                        }
                    }
                })
                .show();
    }

    private void addTag(String name, int x, int y) {
        final TagItem item = new TagItem();
        item.setName(name);
        item.setX(x);
        item.setY(y);
        // 右半边的标签文字朝左，免得出界
        item.setLeft(x > screenWidth / 2);
        tagItems.add(item);

        LabelView labelView = new LabelView(this);
        labelView.init(item);
        labelView.draw(pictureLayout, x, y, item.isLeft());
        // The captured item ties this view to its own TagItem, so a click removes exactly that
        // entry.
        labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureLayout.removeView(v);
                tagItems.remove(item);
            }
        });
        labelView.wave();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_right:
                // The tags travel through the singleton; the result intent carries only the path.
                ModelSingle.getInstance().setModel(tagItems);
                setResult(RESULT_OK, new Intent().putExtra("path", path));
                finish();
                break;
        }
    }
}
