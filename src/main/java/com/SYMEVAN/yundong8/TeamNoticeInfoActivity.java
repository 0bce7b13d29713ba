/*
 * Shows one team notice that the launching screen left in ModelSingle: its title, the author's
 * nickname, the creation date, the text, and one image per picture. Each image's height is the
 * shared width times that picture's stored ratio.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SYMEVAN.video.record.DisplayUtil;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.TeamNotice;
import com.android.volley.toolbox.ImageLoader;
import com.bigtotoro.util.StringUtil;

import java.util.Date;
import java.util.List;

import sdk.util.DimenUtils;

/**
 * 球队轻说详情
 */
public class TeamNoticeInfoActivity extends Activity implements
        View.OnClickListener {
    private TextView txtTitle;
    private TextView txtName;
    private TextView txtTime;
    private TextView txtContent;
    private LinearLayout layoutContent;
    private TeamNotice teamNotice;
    private int screenWidth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_notice_info);

        findViewById(R.id.back).setOnClickListener(this);

        txtTitle = (TextView) findViewById(R.id.title);
        txtName = (TextView) findViewById(R.id.name);
        txtTime = (TextView) findViewById(R.id.time);
        txtContent = (TextView) findViewById(R.id.content);

        layoutContent = (LinearLayout) findViewById(R.id.layout_content);

        // If no notice was left in ModelSingle, every field stays empty and only the back button
        // works.
        teamNotice = (TeamNotice) ModelSingle.getInstance().getModel();


        if (teamNotice != null) {

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The screen width is read once, because addImageView sizes every picture from it.
            screenWidth = wm.getDefaultDisplay().getWidth();

            txtTitle.setText("" + teamNotice.getTitle());
            txtName.setText("" + teamNotice.getUser().getNickName());
            txtTime.setText("" + StringUtil.getDateFormat(new Date(teamNotice.getCreateTime()), "yyy-MM-dd"));
            txtContent.setText("" + teamNotice.getContent());

            List<String> pics = teamNotice.getPicUrl();

            // Only pictures that have a matching ratio entry are shown. For example, 3 URLs with 2
            // ratios show the first two pictures.
            for (int j = 0; j < pics.size(); j++) {
                String pic = pics.get(j);
                if (j < teamNotice.getRatios().size()) {
                    addImageView("http://www.hoopcircle.example/" + pic, teamNotice.getRatios().get(j));
                }
            }
        }
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.back) {
            finish();
        }

    }

    private void addImageView(String url, float ratio) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DimenUtils.dip2px(this, 6), 0, DimenUtils.dip2px(this, 6));

        ImageView imageView = new ImageView(this);
        // Width is the screen minus 32dp and height is width times ratio. For example, a 1080 px
        // screen at density 3 gives 1080 − 96 = 984 px, and a ratio of 0.75 gives 738 px.
        int width = screenWidth - DisplayUtil.dip2px(this, 32.0F);
        int height = (int) (width * ratio);

        // FIT_XY stretches the downloaded bitmap to fill the computed box, so the stored ratio
        // fixes the shape rather than the file's own size.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        params.width = width;
        params.height = height;

        // Volley loads the image at no more than 300 by 300 and shows empty_photo while loading
        // and on error.
        MyApplication.getInstance().getImageLoader().get(url, ImageLoader.getImageListener(imageView, R.drawable.empty_photo, R.drawable.empty_photo), 300, 300);

        layoutContent.addView(imageView, params);
    }


}
