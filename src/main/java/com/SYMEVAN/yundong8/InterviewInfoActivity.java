/*
 * Builds a read-only detail page for the Interview that an earlier screen left in ModelSingle. The
 * header fields are filled first. Then every detail entry adds a text view, followed by one image
 * view per picture, into the details layout. Each image is sized from the screen width and its
 * ratio and is loaded by Universal-Image-Loader.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SYMEVAN.yundong8.model.ArticleInfo;
import com.SYMEVAN.yundong8.model.Interview;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.bigtotoro.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

/**
 * 访谈 detail of the Interview in ModelSingle: title, author, time, then its text and pictures.
 */
public class InterviewInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview_info);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // ModelSingle must hold an Interview at this point; any other model type makes this cast
        // throw.
        Interview interview = (Interview) ModelSingle.getInstance().getModel();
        ((TextView) findViewById(R.id.title)).setText(interview.getTitle() + "");
        ((TextView) findViewById(R.id.name)).setText(interview.getUser().getNickName() + "");
        ((TextView) findViewById(R.id.time)).setText(
                StringUtil.getDateFormat(new Date(interview.getCreateTime()), "yyyy-MM-dd HH:mm"));

        LinearLayout detailLayout = (LinearLayout) findViewById(R.id.details);
        // Display width in pixels; each picture is laid out as wide as the screen.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        for (ArticleInfo.ArticleInfoDetail detail : interview.getDetails()) {
            TextView textView = new TextView(this);
            textView.setText(detail.getContent() + "");
            textView.setTextColor(getResources().getColor(R.color.font_default));
            textView.setPadding(0, 12, 0, 12);
            detailLayout.addView(textView);
            for (int i = 0; i < detail.getPictures().size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Height is the width times the picture's ratio at the same index, e.g. 1080 px ×
                // 0.75 = 810 px, so ratios holds height/width per picture, parallel to pictures.
                detailLayout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) (width * detail.getRatios().get(i))));
                // Picture paths are relative and get the image host prefixed; imgOptions shows
                // empty_photo while loading, for an empty URI and on failure.
                ImageLoader.getInstance().displayImage(Constant.HOST_SERVER_IMAGE + detail.getPictures().get(i),
                        imageView, MyApplication.getInstance().imgOptions);
            }
        }
    }
}
