/*
 * Lets the user pick local images from a grid. The path list is built once in onCreate. It holds
 * first the images MediaStore knows, newest modified first and only if the file still exists, then
 * any .jpg, .jpeg or .png found by walking external storage that is not already listed. In single
 * mode a tap returns that path as "file" at once. In multi mode taps toggle paths in selected, and
 * the right button returns them as "files".
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sdk.util.image.VolleyImageUtils;

/**
 * 选择本地图片: single pick returns "file", multi pick returns "files".
 */
public class ImgFileListActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra key for the pick mode; when it is missing the mode is PICK_SINGLE.
     */
    public static final String PICK_TYPE = "pick_type";
    public static final int PICK_SINGLE = 0;
    public static final int PICK_MUTI = 1;

    private int pickType;
    /**
     * Every image path shown in the grid, in display order; grid positions index into it.
     */
    private List<String> paths = new ArrayList<String>();
    /**
     * Picked paths in tap order; a second tap removes a path, so none appears twice.
     */
    private ArrayList<String> selected = new ArrayList<String>();
    private ImgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_file_list);
        pickType = getIntent().getIntExtra(PICK_TYPE, PICK_SINGLE);

        findViewById(R.id.back).setOnClickListener(this);
        TextView btnRight = (TextView) findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
        if (pickType == PICK_SINGLE) {
            // Single mode returns on the first tap, so the confirm button is hidden.
            btnRight.setVisibility(View.GONE);
        }

        loadPaths();
        // The empty view is shown only when neither MediaStore nor the directory walk found an
        // image.
        if (paths.size() == 0) {
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        }

        GridView gridView = (GridView) findViewById(R.id.grid_view);
        adapter = new ImgAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                if (pickType == PICK_SINGLE) {
                    setResult(RESULT_OK, new Intent().putExtra("file", path));
                    finish();
                } else {
                    // Toggles the tapped path: taps on A, B, A leave selected as [B].
                    if (selected.contains(path)) {
                        selected.remove(path);
                    } else {
                        selected.add(path);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadPaths() {
        // Asks only for the file path column, sorted by modified date with the newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file no longer exists are skipped.
                if (new File(path).exists()) {
                    paths.add(path);
                }
            }
            cursor.close();
        }
        // The walk starts at the external storage root and appends after the MediaStore entries,
        // so those stay at the front in their order.
        findImages(Environment.getExternalStorageDirectory());
    }

    private void findImages(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a directory that cannot be read, which is then skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Directories whose names start with a dot are not entered.
                if (!file.getName().startsWith(".")) {
                    findImages(file);
                }
            } else {
                // Lowercased so that names like ".JPG" also match.
                String name = file.getName().toLowerCase();
                // Paths already in the list are skipped; the match is on the exact absolute path
                // string.
                if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
                        && !paths.contains(file.getAbsolutePath())) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_right:
                // An empty selection shows a toast and keeps the screen open.
                if (selected.size() == 0) {
                    Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                } else {
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra("files", selected));
                    finish();
                }
                break;
        }
    }

    /**
     * Grid adapter over paths; it also reads selected to show the marker on picked cells.
     */
    class ImgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, so only new cells are inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(ImgFileListActivity.this).inflate(R.layout.item_img_file_list, null);
            }
            ImageView img = (ImageView) convertView.findViewById(R.id.img);
            TextView state = (TextView) convertView.findViewById(R.id.state);
            String path = paths.get(position);
            // The bitmap is decoded again, with a 200x200 target, every time a cell is bound.
            img.setImageBitmap(VolleyImageUtils.getScaledBitmap(path, 200, 200));
            // The marker shows only for selected paths; each toggle calls notifyDataSetChanged so
            // the cells are redrawn.
            state.setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
