package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.volley.toolbox.ImageLoader;

/**
 * 视频dialog类
 */
public class DialogVideoActivity extends Activity {

    private String url;
    private VideoView videoView;
    private FrameLayout container;
    private ImageView imageView;
    private String img;
    private float ratio;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_video);
        url = getIntent().getStringExtra("url");
        img = getIntent().getStringExtra("img");
        // Falls back to 1 when the extra is absent.
        ratio = getIntent().getFloatExtra("ratio",1f);

        imageView = (ImageView) findViewById(R.id.img);
        // The poster loads only when img is non-empty; empty_photo is shown while loading and on
        // failure.
        if (img != null && img.length() != 0) {
            //图片地址由相对变成绝对
            MyApplication.getInstance().getImageLoader().get("http://www.courtapp.example/" + img,
                    ImageLoader.getImageListener(imageView, R.drawable.empty_photo, R.drawable.empty_photo));
        }

        WindowManager wm=getWindowManager();
        int screenWidth=wm.getDefaultDisplay().getWidth();

        container = (FrameLayout) findViewById(R.id.container);

        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)container.getLayoutParams();
        // Height is set to the screen width to make the container square, e.g. a 1080 px wide
        // screen gives a 1080 px tall container; the cast requires the container's parent to be a
        // LinearLayout.
        params.height=screenWidth;
        container.setLayoutParams(params);

        videoView = (VideoView) findViewById(R.id.videoview);
        MediaController mc = new MediaController(this);
        mc.setAnchorView(videoView);
        mc.setMediaPlayer(videoView);

        //如果路径为网络资源
        if (url.startsWith("http://")) {
            //更换视频源
            videoView.setVideoURI(Uri.parse(url));

            //显示转圈
            dialog = ProgressDialog.show(DialogVideoActivity.this, "", "数据加载中", true);

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    //关闭转圈
                    dialog.dismiss();
                    findViewById(R.id.layout_btn).setVisibility(View.GONE);
                    videoView.start();

                    mediaPlayer.start();
                    // Looping makes the video repeat after reaching its end.
                    mediaPlayer.setLooping(true);
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    dialog.dismiss();
                    // Returning false leaves the error unhandled here, so VideoView's default
                    // error handling still runs.
                    return false;
                }
            });
        }
        //本地资源
        else {
            // Local files start right away without waiting for a prepared callback or showing the
            // progress dialog.
            videoView.setVideoPath(url);
            videoView.requestFocus();
            videoView.start();
        }

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {


            }
        });

        // The mask acts as a close target for the whole screen.
        findViewById(R.id.mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogVideoActivity.this.finish();
            }
        });
    }

    private void initDialogViewSize() {}
}
