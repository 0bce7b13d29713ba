/*
 * Lets a user write a team notice with a title, body text and up to six photos, then posts it as a
 * multipart request. Photos come back from the picker activity and are shrunk and re-saved on a
 * background task. Their new paths are appended to fileList at the same time as the thumbnails in
 * multiImageView, so a position means the same photo in both. Long-pressing a thumbnail removes it
 * from both after the user confirms. Tapping the right button checks the title and uploads;
 * success closes the screen, and failure shows the server's message or a generic one.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.SYMEVAN.yundong8.model.ModelSingle;
import com.bigtotoro.util.image.BitmapHelper;
import com.bigtotoro.util.image.ImageUtil;
import com.bigtotoro.widget.MultiImageView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import sdk.http.MessageError;
import sdk.util.image.ImgeFileUtil;
import sdk.util.image.VolleyImageUtils;
import sdk.widget.AppProgressBar;

/**
 * 发布球队公告
 */
public class TeamNoticeNewActivity extends Activity implements View.OnClickListener {
    private EditText editTitle;
    private EditText editContent;
    private MultiImageView multiImageView;
    /**
     * Local paths of the compressed photos, kept in the same order as the thumbnails shown; they
     * are sent as pic1, pic2 and so on.
     */
    private List<String> fileList = new ArrayList<>();
    private ImgeFileUtil util;
    /**
     * Team whose notice board is posted to; it is read from the teamId extra and used both in the
     * request path and as a form field.
     */
    private String teamId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_notice_new);
        teamId = getIntent().getStringExtra("teamId");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        editTitle = (EditText) findViewById(R.id.title);
        editContent = (EditText) findViewById(R.id.content);
        multiImageView = (MultiImageView) findViewById(R.id.gv_popular_sports);
        // Six matches the fileList.size() <= 5 check in CompressTask, which stops adding once six
        // paths are held.
        multiImageView.setMaxImageNum(6);
        multiImageView.setOnCustomClick(new MultiImageView.OnCustomClick() {
            @Override
            public void onAddBtn(View v) {
                Intent intent = new Intent(TeamNoticeNewActivity.this, ImgFileListActivity.class);
                // Asks the picker for multiple selection; the chosen paths come back in the files
                // extra, which onActivityResult handles.
                intent.putExtra(ImgFileListActivity.PICK_TYPE, ImgFileListActivity.PICK_MUTI);
                startActivityForResult(intent, REQUEST_CODE_IMGS);
            }

            @Override
            public void onItemClick(View v, final int position) {
                if (fileList != null && fileList.get(position) != null) {
                    // The viewer reads the whole path list from the shared ModelSingle holder and
                    // opens at the tapped index.
                    ModelSingle.getInstance().setModel(fileList);
                    startActivity(new Intent(TeamNoticeNewActivity.this, ImageDisplayActivity.class).putExtra("index", position));
                }
            }
        });
        multiImageView.setMyOnLongClick(new MultiImageView.MyOnLongClick() {
            @Override
            public void onLongClick(final int position, View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TeamNoticeNewActivity.this);
                builder.setMessage("删除改照片？")
                        .setCancelable(false)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Both removals use the same position, so the thumbnail row and
                                // fileList stay in step.
                                multiImageView.removeImage(position);
                                fileList.remove(position);
                            }
                        })
                        .setNegativeButton("取消", null);
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        util = new ImgeFileUtil(this);
    }

    private final static int REQUEST_CODE_IMGS = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent is ignored, and so is an empty path list below.
        if (requestCode == REQUEST_CODE_IMGS && resultCode == RESULT_OK && data != null) {
            List<String> paths = data.getStringArrayListExtra("files");
            if (paths == null || paths.size() == 0) {
                return;
            }
            // The constructor runs here on the UI thread and shows the progress bar; the
            // compression itself runs in the background.
            new CompressTask(paths).execute();
        }
    }

    class CompressTask extends AsyncTask<Void, Void, Void> {
        List<String> paths;
        List<String> newPaths = new ArrayList<>();
        private boolean isSuccess = false;

        public CompressTask(List<String> paths) {
            this.paths = paths;
            this.isSuccess = false;
            AppProgressBar.checkAndCreateProgressBar(TeamNoticeNewActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (String path : paths) {
                // Decodes each picked image at a size bounded by 480 by 800 and writes it back out
                // through ImageUtil, so the upload uses the smaller copies rather than the
                // originals.
                Bitmap bitmap = BitmapHelper.getSmallBitmap(path, 480, 800);
                String newPath = ImageUtil.storeImage(TeamNoticeNewActivity.this, bitmap);
                newPaths.add(newPath);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (newPaths != null && newPaths.size() != 0) {
                for (String newPath : newPaths) {
                    // Adds only while fewer than six are held: with four already present and three
                    // new paths, two are added and the third is dropped.
                    if (fileList.size() <= 5) {
                        // The thumbnail and its path are appended together so their indexes stay
                        // matched.
                        multiImageView.addImage(VolleyImageUtils.getScaledBitmap(newPath, 200, 200));
                        fileList.add(newPath);
                    }
                }
            }
            AppProgressBar.closeProgressBar();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.btn_right) {
            postNotice();
        }
    }

    private void postNotice() {
        final String title = editTitle.getText().toString().trim();
        final String content = editContent.getText().toString().trim();
        // Only the title is required; an empty content string is sent as it is.
        if (title.length() == 0) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
        } else {
            AppProgressBar.checkAndCreateProgressBar(this);
            String url = "http://www.teamapp.example/team/" + teamId + "/notice";
            RequestParams requestParams = new RequestParams();
            requestParams.put("teamId", teamId);
            requestParams.put("title", title);
            requestParams.put("content", content);
            try {
                // Fields are numbered from one, so three photos become pic1, pic2 and pic3. An
                // exception while attaching a file ends the loop, and the post goes ahead with the
                // parts already added.
                if (fileList != null && fileList.size() > 0) {
                    for (int i = 0; i < fileList.size(); i++) {
                        requestParams.put("pic" + (i + 1), new File(fileList.get(i)));
                    }
                }
            } catch (Exception e) {
            }
            MyApplication.getInstance().getHttpClient().post(url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    AppProgressBar.closeProgressBar();
                    // The progress bar is closed before the screen finishes, and it is also closed
                    // on failure.
                    finish();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    AppProgressBar.closeProgressBar();
                    String msg = "";
                    MessageError messageError = null;
                    if (bytes != null) {
                        String str = new String(bytes);
                        try {
                            messageError = new Gson().fromJson(str, MessageError.class);
                        } catch (JsonSyntaxException e) {
                            // not the server's {"message":…}: the plain failure text below
                        }
                    }
                    // Shows the message parsed from the error body when there is one; with no
                    // body, or text that does not parse, the fixed failure text is shown instead.
                    if (messageError != null) {
                        Toast.makeText(TeamNoticeNewActivity.this, "" + messageError.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        msg = "发布失败";
                        Toast.makeText(TeamNoticeNewActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
