/*
 * Shows one article or course taken from ModelSingle, builds its body as text and image views at
 * run time, and lets the user page through, post and share comments. onCreate reads the screen
 * size and the state extra: 0 selects the article endpoints and any other value selects the course
 * endpoints. initView then wires the views and fetches the first comment page, and updateData
 * fills the header and appends the body. Comments live in one list that the adapter reads;
 * loadComments replaces it for the first page and appends to it when the scroll view is pulled
 * from the end.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.video.record.DisplayUtil;
import com.SYMEVAN.yundong8.adapter.CommentsAdapter;
import com.SYMEVAN.yundong8.model.ArticleInfo;
import com.SYMEVAN.yundong8.model.Comment;
import com.SYMEVAN.yundong8.model.CommentResponse;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.SYMEVAN.yundong8.youmeng.YoumengUtil;
import com.android.volley.toolbox.ImageLoader;
import com.bigtotoro.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.DeviceUtil;
import sdk.widget.AppProgressBar;

public class ArticleInfoActivity extends Activity implements View.OnClickListener {
    PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * Measured in onCreate before updateData runs, because addImageView sizes every body picture
     * from it.
     */
    int screenWidth;
    int screenHeight;
    int state = 0;
    private ListView commentsListView;
    private ImageView photoView;
    private TextView txtTitle;
    private TextView txtTime;
    private TextView txtName;
    private TextView txtSource;
    private TextView txtReads;
    private TextView txtComment;
    private LinearLayout detailLayout;
    private FrameLayout layoutVideo;
    private ImageView videoCover;
    private EditText editComment;
    private CommentsAdapter commentsAdapter;

    /**
     * Page size and offset for comment requests; start holds the offset of the last page
     * requested, is reset to 0 for a fresh load and is advanced by limit before each further page.
     */
    private int limit = 20;
    private int start = 0;
    private ArticleInfo article;
    /**
     * Handed to CommentsAdapter, so it is changed in place and followed by notifyDataSetChanged
     * rather than replaced with a new list.
     */
    private List<Comment> comments = new ArrayList<Comment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_info);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        state = this.getIntent().getIntExtra("state", 0);
        // The article comes through the ModelSingle holder rather than the intent; when it is null
        // no views are wired and no data is loaded, leaving only the bare layout.
        article = (ArticleInfo) ModelSingle.getInstance().getModel();
        if (article != null) {
            initView();
            updateData();
        }
        // Sharing setup runs even when there is no article.
        YoumengUtil.initYouMengSso(this);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        photoView = (ImageView) findViewById(R.id.photo);
        txtTitle = (TextView) findViewById(R.id.title);
        txtTime = (TextView) findViewById(R.id.time);
        txtName = (TextView) findViewById(R.id.name);
        txtSource = (TextView) findViewById(R.id.source);
        txtReads = (TextView) findViewById(R.id.see);
        txtComment = (TextView) findViewById(R.id.comment);
        detailLayout = (LinearLayout) findViewById(R.id.details);
        layoutVideo = (FrameLayout) findViewById(R.id.layout_img);
        videoCover = (ImageView) findViewById(R.id.img_video);
        editComment = (EditText) findViewById(R.id.ed_input);
        findViewById(R.id.tv_send).setOnClickListener(this);

        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        // Only pulling up from the bottom is enabled, which is why onPullDownToRefresh below is
        // left empty.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadComments(true);
            }
        });
        commentsListView = (ListView) findViewById(R.id.list_content);
        commentsAdapter = new CommentsAdapter(this, comments);
        commentsListView.setAdapter(commentsAdapter);
        // The first page is requested before updateData fills the header; the response is handled
        // later on the handler.
        loadComments(false);
    }

    /**
     * Offsets advance by limit: a fresh load sends start 0, the next pull-up 20, then 40, each
     * with limit 20 in the query.
     */
    private void loadComments(final boolean loadMore) {
        if (loadMore == false) {
            start = 0;
        } else {
            start = start + limit;
        }

        String url = "";
        if (state == 0) {
            url = Constant.HOST_SERVER + "/article/" + article.getId() + "/comment?limit=" + limit + "&start=" + start;
        } else {
            url = Constant.HOST_SERVER + "/course/" + article.getId() + "/comment?limit=" + limit + "&start=" + start;
        }
        SmartHttpClient.doGet(this, url, new SmartHandler<Object>() {
            @Override
            public void onResponse(Object t) {
                // The cast relies on CommentResponse.class being passed below as the type to parse
                // into.
                CommentResponse reponse = (CommentResponse) t;
                if (loadMore) {
                    comments.addAll(reponse.getComments());
                    commentsAdapter.notifyDataSetChanged();
                } else {
                    comments.clear();
                    comments.addAll(reponse.getComments());
                    commentsAdapter.notifyDataSetChanged();
                }
                // Both the success and the error path end the refresh so the pull indicator stops.
                pullToRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onRequestError(MessageError data) {
                pullToRefreshScrollView.onRefreshComplete();
            }
        }, CommentResponse.class);
    }

    private void sendComment() {
        String content = editComment.getText().toString();
        // Only an exactly empty string is rejected with a toast; text made of spaces is posted as
        // typed.
        if (content.equals("")) {
            Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            String url = "";
            if (state == 0) {
                // The comment text goes as the POST body and the poster's region id as a query
                // parameter, so getUser must return a user with a region here.
                url = Constant.HOST_SERVER + "/article/" + article.getId() + "/comment" + "?regionId="
                        + UserSingle.getInstance().getUser(this).getRegion().getId();
            } else {
                url = Constant.HOST_SERVER + "/course/" + article.getId() + "/comment" + "?regionId="
                        + UserSingle.getInstance().getUser(this).getRegion().getId();
            }
            AppProgressBar.checkAndCreateProgressBar(this);
            SmartHttpClient.doPost(this, url, content, new SmartHandler<Object>() {
                @Override
                public void onResponse(Object t) {
                    DeviceUtil.hideKeyBoard(editComment, ArticleInfoActivity.this);
                    // Reloading from offset 0 replaces the whole list so the new comment shows,
                    // and drops any further pages loaded by pulling up.
                    loadComments(false);
                    editComment.setText("");
                    AppProgressBar.closeProgressBar();
                    article.setCommentNumber(article.getCommentNumber() + 1);
                    // Only the counter changes; rebuilding the whole view would append the article body again
                    txtComment.setText(article.getCommentNumber() + "");
                }

                @Override
                public void onRequestError(MessageError data) {
                    AppProgressBar.closeProgressBar();
                }
            }, Object.class);
        }
    }

    private void updateData() {
        txtTitle.setText(article.getTitle() + "");
        txtTime.setText(StringUtil.getDateFormat(new Date(article.getCreateTime()), "yyyy-MM-dd HH:mm") + "");
        txtName.setText(article.getUser().getNickName() + "");
        // A null or empty source hides the label with INVISIBLE, which keeps its space in the
        // layout.
        if (article.getSource() == null || article.getSource().length() == 0) {
            txtSource.setVisibility(View.INVISIBLE);
        } else {
            txtSource.setText("来源:" + article.getSource());
            txtSource.setVisibility(View.VISIBLE);
        }
        txtReads.setText(article.getViewNumber() + "");
        txtComment.setText(article.getCommentNumber() + "");
        // The avatar path is relative and joined to HOST_SERVER with a slash; the default head
        // image shows while loading and on error, and the bitmap is decoded at most 50 by 50.
        MyApplication.getInstance().getImageLoader().get(Constant.HOST_SERVER + "/" + article.getUser().getAvatar(),
                ImageLoader.getImageListener(photoView, R.mipmap.ic_default_head, R.mipmap.ic_default_head), 50, 50);

        // Each detail adds its text first, then its pictures in order; pictures and ratios are
        // parallel lists, so ratios must hold at least as many entries as pictures.
        for (ArticleInfo.ArticleInfoDetail detail : article.getDetails()) {
            addTextView(detail.getContent());
            for (int i = 0; i < detail.getPictures().size(); i++) {
                String url = Constant.HOST_SERVER + "/" + detail.getPictures().get(i);
                float ratio = detail.getRatios().get(i);
                addImageView(url, ratio);
            }
        }

        // The video block is only made visible when a non-empty video URL is present; its cover
        // comes from figureUrl, not from the video URL.
        if (article.getVideoUrl() != null && article.getVideoUrl().length() != 0) {
            String url = Constant.HOST_SERVER + "/" + article.getFigureUrl();
            MyApplication.getInstance().getImageLoader().get(url,
                    ImageLoader.getImageListener(videoCover, R.drawable.empty_photo, R.drawable.empty_photo), 300, 300);
            layoutVideo.setVisibility(View.VISIBLE);
            layoutVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The raw video URL is passed unchanged as the url extra.
                    startActivity(new Intent(ArticleInfoActivity.this, VideoWebActivity.class).putExtra("url",
                            article.getVideoUrl()));
                }
            });
        }
    }

    private void addTextView(String text) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        params.setMargins(0, DisplayUtil.dip2px(this, 6), 0, DisplayUtil.dip2px(this, 6));
        TextView textView = new TextView(this);
        // Concatenating with an empty string turns a null text into the word null instead of
        // failing.
        textView.setText(text + "");
        textView.setTextColor(getResources().getColor(R.color.font_default));
        detailLayout.addView(textView, params);
    }

    private void addImageView(String url, float ratio) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DisplayUtil.dip2px(this, 6), 0, DisplayUtil.dip2px(this, 6));
        ImageView imageView = new ImageView(this);
        // Pictures span the screen minus 16 dip and keep the ratio given by the server: with
        // screenWidth 1080 and 16 dip converting to 48 px, width is 1032 and a ratio of 0.75 gives
        // height 774.
        int width = screenWidth - DisplayUtil.dip2px(this, 16);
        int height = (int) (width * ratio);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        params.width = width;
        params.height = height;
        // The layout size is fixed before the bitmap arrives, so the placeholder already takes the
        // final size and the loaded image is fitted inside it.
        MyApplication.getInstance().getImageLoader().get(url,
                ImageLoader.getImageListener(imageView, R.drawable.empty_photo, R.drawable.empty_photo), 300, 300);
        detailLayout.addView(imageView, params);
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen, share opens the share panel and send posts the typed comment.
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.share) {
            share(this);
        } else if (view.getId() == R.id.tv_send) {
            sendComment();
        }
    }

    private void share(Activity context) {
        // The shared link is the mobile page for this article id, while the preview image is
        // figureUrl on HOST_SERVER.
        String url = "http://m.sportsapp.example/article/" + article.getId() + ".html";
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mController.setShareContent(article.getTitle());
        UMImage umImage = new UMImage(context, Constant.HOST_SERVER + "/" + article.getFigureUrl());
        umImage.setTitle(article.getTitle());
        umImage.setTargetUrl(url);
        // The title is used both as the share text and as the image title, with the page link as
        // the image target.
        mController.setShareMedia(umImage);
        mController.openShare(context, false);
    }

}
