/*
 * Shows one post that an earlier screen stored in ModelSingle: its author, pictures, optional
 * sport record and video, likers and a paged comment list. The viewer can like, comment, share or,
 * as the author, delete it. onCreate reads the shared post and the current user, then initView
 * wires the views and calls bindData, which fills them from the twitter field and loads the first
 * comment page. SmartHttpClient callbacks change twitter, twitterUsers and comments in place, then
 * notify the adapters built over those same lists. After a comment is posted, loadTwitter fetches
 * the post again and runs bindData to refresh the counts.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.video.record.DisplayUtil;
import com.SYMEVAN.yundong8.adapter.CommentsAdapter;
import com.SYMEVAN.yundong8.adapter.HeadPhotoAdapter;
import com.SYMEVAN.yundong8.adapter.TwitterImagePagerAdapter;
import com.SYMEVAN.yundong8.dialog.MorePopupWindow;
import com.SYMEVAN.yundong8.model.Comment;
import com.SYMEVAN.yundong8.model.CommentResponse;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Twitter;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.SYMEVAN.yundong8.model.WeiboUtils;
import com.SYMEVAN.yundong8.widget.NoLineClickSpan;
import com.android.volley.toolbox.ImageLoader;
import com.bigtotoro.widget.listview.HorizontalListView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.DeviceUtil;
import sdk.util.MathExtend;
import sdk.util.StringUtils;
import sdk.widget.AppProgressBar;

/**
 * Implements OnClickListener so that one switch on the view id in onClick handles the back,
 * avatar, send, more and like taps.
 */
public class TwitterActivity extends Activity implements View.OnClickListener {

    /**
     * The post on screen. loadTwitter replaces it as a whole object, and the like callbacks change
     * its liked flag and like count in place.
     */
    private Twitter twitter;
    private TextView txtName, txtAddress, txtTime, textContent, likeCount, messageCount;

    private HorizontalListView horizontalListView;
    private HeadPhotoAdapter headPhotoAdapter;
    /**
     * Backing list of the liker strip. HeadPhotoAdapter is built over this same instance, so it is
     * cleared and refilled, never reassigned.
     */
    private List<Twitter.TwitterUser> twitterUsers = new ArrayList<Twitter.TwitterUser>();
    private ImageView photoView, likeState;
    private View mSportRecord;
    private TextView mCalorie, mRecordTime, mDuration;
    private ViewPager picsview;
    private TwitterImagePagerAdapter picAdapter;
    private ImageView mHot, m1on1, m3v3, m4v4, m5v5;
    /**
     * Current user, read once in onCreate. The like callbacks use its id, avatar and nickname to
     * add or remove the viewer in the liker strip.
     */
    private User user;

    private ListView listview;

    private ListView commentsListView;
    private CommentsAdapter commentsAdapter;
    private List<String> pics;

    /**
     * Page size and offset for comment requests. start returns to 0 on a fresh load and grows by
     * limit on each pull-up, giving 0, 20, 40.
     */
    private int limit = 20;
    private int start = 0;
    /**
     * Shared with CommentsAdapter as the same list instance, so loadComments changes it in place
     * and then notifies the adapter.
     */
    private List<Comment> comments = new ArrayList<Comment>();

    private EditText editComment;
    private TextView btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter);
        // The previous screen must have put a Twitter into ModelSingle before starting this
        // activity, because the cast fails on any other type.
        twitter = (Twitter) ModelSingle.getInstance().getModel();
        user = UserSingle.getInstance().getUser(this);
        // Runs after both fields are set, since initView and bindData read twitter and the user
        // straight away.
        initView();
    }

    PullToRefreshScrollView pullToRefreshScrollView;
    MorePopupWindow morePopupWindow;

    private void initView() {
        txtName = (TextView) findViewById(R.id.name);
        txtAddress = (TextView) findViewById(R.id.address);
        txtTime = (TextView) findViewById(R.id.time);
        textContent = (TextView) findViewById(R.id.content);
        likeCount = (TextView) findViewById(R.id.like_count);
        likeState = (ImageView) findViewById(R.id.like_state);
        messageCount = (TextView) findViewById(R.id.message_count);

        likeState.setOnClickListener(this);

        horizontalListView = (HorizontalListView) findViewById(R.id.horizontal_list);
        headPhotoAdapter = new HeadPhotoAdapter(this, twitterUsers);
        horizontalListView.setAdapter(headPhotoAdapter);

        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes twitterUsers directly, which holds because the adapter displays
                // that same list.
                Twitter.TwitterUser twitterUser = twitterUsers.get(position);
                getUserById("" + twitterUser.getId());

            }
        });
        photoView = (ImageView) findViewById(R.id.photo);
        photoView.setOnClickListener(this);
        picsview = (ViewPager) findViewById(R.id.pic_pager);
        // square, as the editor's tag area: the pager scales both tag fractions by this width
        ((View) picsview.getParent()).getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth() - DisplayUtil.dip2px(this, 20);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);

        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        // Only pulling from the end is enabled, so onPullDownToRefresh can stay empty. Pulling up
        // at the bottom fetches the next comment page.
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


        //预加载运动记录布局
        mSportRecord = findViewById(R.id.sport_record);
        // The sport record views are looked up only in this branch. bindSportRecord, which uses
        // them, is therefore called only when a record exists.
        if (twitter != null && twitter.getSportRecord() != null) {
            mSportRecord.setVisibility(View.VISIBLE);
            mSportRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(TwitterActivity.this, SportRecordDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("sportRecord", twitter.getSportRecord());
                    // Before the detail screen opens, the post's author replaces the post stored
                    // in ModelSingle.
                    ModelSingle.getInstance().setModel(twitter.getUser());
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            });
            mCalorie = (TextView) mSportRecord.findViewById(R.id.sport_calorie);
            mHot = (ImageView) mSportRecord.findViewById(R.id.sport_record_hot);
            m1on1 = (ImageView) mSportRecord.findViewById(R.id.sport_record_1on1);
            m3v3 = (ImageView) mSportRecord.findViewById(R.id.sport_record_3v3);
            m4v4 = (ImageView) mSportRecord.findViewById(R.id.sport_record_4v4);
            m5v5 = (ImageView) mSportRecord.findViewById(R.id.sport_record_5v5);
            mRecordTime = (TextView) mSportRecord.findViewById(R.id.record_time);//上次活动时间
            mDuration = (TextView) mSportRecord.findViewById(R.id.duration);//活动时长

            bindSportRecord();
        } else {
            mSportRecord.setVisibility(View.GONE);
        }

        editComment = (EditText) findViewById(R.id.ed_input);

        findViewById(R.id.tv_send).setOnClickListener(this);

        commentsListView = (ListView) findViewById(R.id.list_content);

        commentsAdapter = new CommentsAdapter(this, comments);
        commentsListView.setAdapter(commentsAdapter);

        // Must run after commentsAdapter and pullToRefreshScrollView are set, because bindData
        // calls loadComments and its callbacks use both.
        bindData();

        User user = UserSingle.getInstance().getUser(this);
        // A viewer who is not the author gets a share icon. onClick compares the same ids to
        // choose between the popup and a direct share.
        if (user.getId() != twitter.getUser().getId()) {
            ImageView moreImg = ((ImageView) findViewById(R.id.more));
            moreImg.setImageResource(R.mipmap.share_white);
        }
    }

    private void bindSportRecord() {
        mCalorie.setText("" + twitter.getSportRecord().getCalorie());//卡路里
        mRecordTime.setText(twitter.getSportRecord().getRecordTime());//记录时间
        // Duration is divided by 60 and rounded to 2 places by MathExtend.round. For example, 90
        // becomes 1.5 and the view shows 1.5 followed by the hours unit.
        mDuration.setText(MathExtend.round(Float.toString(twitter.getSportRecord().getDuration() / 60f), 2) + "小时");//活动时间时长
        // Each type is matched case-insensitively and turns on its icon. Unknown types are
        // ignored, and no icon is hidden here.
        for (int i = 0; i < twitter.getSportRecord().getTypes().size(); i++) {
            String type = twitter.getSportRecord().getTypes().get(i);
            if (type.equalsIgnoreCase("热身")) {
                mHot.setVisibility(View.VISIBLE);
            } else if (type.equalsIgnoreCase("1on1")) {
                m1on1.setVisibility(View.VISIBLE);
            } else if (type.equalsIgnoreCase("3v3")) {
                m3v3.setVisibility(View.VISIBLE);
            } else if (type.equalsIgnoreCase("4v4")) {
                m4v4.setVisibility(View.VISIBLE);
            } else if (type.equalsIgnoreCase("5v5")) {
                m5v5.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindData() {
        // String concatenation turns a null nickname into the text "null" rather than throwing.
        txtName.setText("" + twitter.getUser().getNickName());
        txtAddress.setText("" + twitter.getRegion().getName());
        // createTime is passed as a decimal string and formatted as year-month-day.
        String time = StringUtils.longToFormatTimeStr("" + twitter.getCreateTime(), "yyyy-MM-dd");
        txtTime.setText("" + time);
        // Plain text is set first and replaced by the spanned version at the end of this method.
        textContent.setText("" + twitter.getContent());
        likeCount.setText("" + twitter.getLikeNumber());
        messageCount.setText("" + twitter.getCommentNumber());
        picAdapter = new TwitterImagePagerAdapter(this, twitter.getPicUrl(), twitter);
        picsview.setAdapter(picAdapter);
        if (twitter.isLiked()) {
            likeState.setImageResource(R.mipmap.ic_red_heart);
        } else {
            likeState.setImageResource(R.mipmap.ic_gray_heart);
        }

        // The play button appears only for a non-empty video URL. Its click sends the first
        // picture URL as the preview, so picUrl must then have at least one entry.
        if (twitter.getVideoUrl() != null && twitter.getVideoUrl().length() != 0) {
            findViewById(R.id.layout_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(TwitterActivity.this, DialogVideoActivity.class)
                            .putExtra("url", twitter.getVideoUrl())
                            .putExtra("img", twitter.getPicUrl().get(0)));
                }
            });
        }

        ImageLoader.ImageListener listenerPersonal = ImageLoader.getImageListener(photoView, R.mipmap.ic_default_head, R.mipmap.ic_default_head);
        // The avatar path is appended to the site root and loaded at 70 by 70 pixels. The default
        // head shows while loading and on error.
        MyApplication.getInstance().getImageLoader().get("http://www.sports-app.example/" + twitter.getUser().getAvatar(), listenerPersonal, 70, 70);

        // Cleared first so that running bindData again after loadTwitter does not duplicate
        // likers.
        twitterUsers.clear();
        if (twitter.getLikeUsers() != null && twitter.getLikeUsers().size() > 0) {
            horizontalListView.setVisibility(View.VISIBLE);
            twitterUsers.addAll(twitter.getLikeUsers());
            headPhotoAdapter.notifyDataSetChanged();
        } else {
            horizontalListView.setVisibility(View.GONE);
        }

        // A fresh load resets start to 0. It runs on every bindData, including the one triggered
        // by loadTwitter.
        loadComments(false);


        String content = twitter.getContent();
        if (twitter.getRelateUsers() != null && twitter.getRelateUsers().size() > 0) {
            // Appends "@nickname " for each tagged user. Content "Hi" with users Al and Bo becomes
            // "Hi@Al @Bo ".
            for (Twitter.TwitterUser twitterUser : twitter.getRelateUsers()) {
                content = content + "@" + twitterUser.getNickName() + " ";
            }
        }
        SpannableString spannableString = WeiboUtils.formatContent(content, this);
        if (twitter.getRelateUsers() != null && twitter.getRelateUsers().size() > 0) {
            int num = 0;
            for (int i = 0; i < twitter.getRelateUsers().size(); i++) {
                Twitter.TwitterUser twitterUser = twitter.getRelateUsers().get(i);
                NoLineClickSpan clickSpan = new NoLineClickSpan(this, "", twitterUser.getId());
                // Each mention spans its "@", the nickname and the trailing space, so its length
                // is the nickname length plus 2. For "Hi" with Al and Bo, the spans cover 2 to 6
                // and 6 to 10. The offsets assume formatContent keeps the characters of content
                // unchanged.
                spannableString.setSpan(clickSpan, twitter.getContent().length() + num, twitter.getContent().length() + twitterUser.getNickName().length() + "@ ".length() + num, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                num = num + twitterUser.getNickName().length() + "@ ".length();
            }
        }
        textContent.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the click spans.
        textContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.photo:
                if (twitter != null) {
                    getUserById("" + twitter.getUser().getId());
                }
                break;
            case R.id.tv_send:
                sendComment();
                break;
            case R.id.more:
                User user = UserSingle.getInstance().getUser(this);
                // The author gets a popup offering share and delete. Other viewers go straight to
                // sharing.
                if (user.getId() == twitter.getUser().getId()) {
                    morePopupWindow = new MorePopupWindow(this, itemsOnClick);
                    //显示窗口
                    morePopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                } else {
                    share(this);
                }
                break;
            case R.id.like_state:
                addLike();
                break;
        }
    }

    /**
     * Fetches the post again by id and swaps it into twitter. bindData then redraws everything and
     * reloads the first comment page. The progress bar closes on both success and error.
     */
    private void loadTwitter() {
        AppProgressBar.checkAndCreateProgressBar(this);
        String url = "http://www.sports-app.example/twitter/" + twitter.getId();
        SmartHttpClient.doGet(this, url, new SmartHandler() {
            @Override
            public void onResponse(Object model) {
                twitter = (Twitter) model;
                bindData();
                AppProgressBar.closeProgressBar();
            }

            @Override
            public void onRequestError(MessageError data) {
                AppProgressBar.closeProgressBar();
            }
        }, Twitter.class);
    }


    /**
     * Computes the offset before requesting. loadMore true asks for the next page, false asks for
     * the first page again.
     */
    private void loadComments(final boolean loadMore) {
        if (!loadMore) {
            start = 0;
        } else {
            start = start + limit;
        }
        String url = "http://www.sports-app.example/twitter/" + twitter.getId() + "/comment" + "?limit=" + limit + "&start=" + start;
        SmartHttpClient.doGet(this, url, new SmartHandler() {
            @Override
            public void onResponse(Object model) {
                CommentResponse reponse = (CommentResponse) model;
                // A next page is appended to the list. A first page replaces the list, so a
                // refresh never shows duplicates.
                if (loadMore) {
                    comments.addAll(reponse.getComments());
                    commentsAdapter.notifyDataSetChanged();
                } else {
                    comments.clear();
                    comments.addAll(reponse.getComments());
                    commentsAdapter.notifyDataSetChanged();
                }
                // Called on both success and error so the pull indicator always stops.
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
        // Only an exactly empty string is rejected, so text made only of spaces is still posted.
        if (content.equals("")) {
            Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The current user's region id goes in the query string, and the raw comment text is
            // the POST body.
            String url = "http://www.sports-app.example/twitter/" + twitter.getId() + "/comment" + "?regionId=" + UserSingle.getInstance().getUser(this).getRegion().getId();
            AppProgressBar.checkAndCreateProgressBar(this);
            SmartHttpClient.doPost(this, url, content, new SmartHandler() {
                @Override
                public void onResponse(Object model) {
                    DeviceUtil.hideKeyBoard(editComment, TwitterActivity.this);
                    // On success the first comment page is reloaded, the input is cleared, and
                    // loadTwitter fetches the post again so the comment count updates.
                    loadComments(false);
                    editComment.setText("");
                    AppProgressBar.closeProgressBar();
                    loadTwitter();
                }

                @Override
                public void onRequestError(MessageError data) {
                    AppProgressBar.closeProgressBar();
                }
            }, Object.class);
        }
    }

    private void addLike() {
        // The current liked flag picks the request: a DELETE to unlike, a POST to like. The screen
        // changes only in the success callbacks, and errors leave it as it was.
        boolean like = twitter.isLiked();
        String url = "http://www.sports-app.example/twitter/" + twitter.getId() + "/like";
        if (like) {
            SmartHttpClient.doDelete(this, url, new SmartHandler() {
                @Override
                public void onResponse(Object model) {
                    likeState.setImageResource(R.mipmap.ic_gray_heart);
                    twitter.setLikeNumber(twitter.getLikeNumber() - 1);
                    likeCount.setText("" + twitter.getLikeNumber());
                    twitter.setLiked(false);

                    // A linear search by id. If the loop ends without a match, i equals the list
                    // size.
                    int i = 0;
                    for (; i < twitterUsers.size(); i++) {
                        Twitter.TwitterUser twitterUser = twitterUsers.get(i);
                        if (twitterUser.getId() == user.getId()) {
                            break;
                        }
                    }
                    // the current user may not be in the shown list of likers
                    if (i < twitterUsers.size()) {
                        twitterUsers.remove(i);
                    }
                    headPhotoAdapter.notifyDataSetChanged();
                    // twitterUsers is final in practice and never null, so this only checks
                    // whether any liker is left after the removal.
                    if (twitterUsers != null && twitterUsers.size() > 0) {
                        horizontalListView.setVisibility(View.VISIBLE);
                        headPhotoAdapter.notifyDataSetChanged();
                    } else {
                        horizontalListView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onRequestError(MessageError data) {

                }
            });
        } else {
            SmartHttpClient.doPost(this, url, null, new SmartHandler() {
                @Override
                public void onResponse(Object model) {
                    likeState.setImageResource(R.mipmap.ic_red_heart);
                    twitter.setLiked(true);
                    twitter.setLikeNumber(twitter.getLikeNumber() + 1);
                    likeCount.setText("" + twitter.getLikeNumber());

                    // Builds a liker entry from the current user and puts it at index 0, so the
                    // viewer appears first in the strip.
                    Twitter.TwitterUser twitterUser = new Twitter.TwitterUser();
                    twitterUser.setAvatar(user.getAvatar());
                    twitterUser.setNickName(user.getNickName());
                    twitterUser.setId(user.getId());
                    twitterUsers.add(0, twitterUser);
                    headPhotoAdapter.notifyDataSetChanged();
                    if (twitterUsers != null && twitterUsers.size() > 0) {
                        horizontalListView.setVisibility(View.VISIBLE);
                        headPhotoAdapter.notifyDataSetChanged();
                    } else {
                        horizontalListView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onRequestError(MessageError data) {

                }
            }, Object.class);
        }
    }

    /**
     * Finishes the activity only after the server confirms the delete. On error the screen stays
     * as it is.
     */
    private void deleteTwitter() {
        String url = "http://www.sports-app.example/twitter/" + twitter.getId();
        SmartHttpClient.doDelete(this, url, new SmartHandler() {

            @Override
            public void onResponse(Object model) {
                finish();
            }

            @Override
            public void onRequestError(MessageError data) {

            }
        });
    }

    /**
     * Uses the application's async HTTP client instead of SmartHttpClient. It parses the body with
     * Gson, stores the User in ModelSingle and then opens ProfileActivity. Any failure shows a
     * toast.
     */
    private void getUserById(String id) {
        RequestParams requestParams = new RequestParams();
        String url = "http://www.sports-app.example/user/" + id;
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // new String(bytes) decodes with the platform default charset.
                String json = new String(bytes);
                Log.d("onSuccess", "json: " + json);
                User response = new Gson().fromJson(json, User.class);
                ModelSingle.getInstance().setModel(response);
                startActivity(new Intent(TwitterActivity.this, ProfileActivity.class));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(TwitterActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }


        });
    }

    /**
     * Dismisses the popup first, so it closes whichever button was tapped. btn_one shares and
     * btn_two deletes the post.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            morePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_one:
                    share(TwitterActivity.this);
                    break;
                case R.id.btn_two:
                    deleteTwitter();
                    break;
                default:
                    break;
            }
        }
    };

    private void share(Activity act) {
        {
            // The shared link points to the post's mobile web page, built from the post id.
            String url = "http://m.sports-app.example/twitter/" + twitter.getId() + ".html";
            UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            mController.setShareContent(twitter.getContent());
            // An image is attached only when the post has at least one picture, otherwise only the
            // text is shared. The image carries the post text as its title and the mobile page as
            // its target.
            if (twitter.getPicUrl().size() > 0) {
                UMImage umImage = new UMImage(this, "http://www.sports-app.example/" + twitter.getPicUrl().get(0));
                umImage.setTitle(twitter.getContent());
                umImage.setTargetUrl(url);
                mController.setShareMedia(umImage);
            }
            mController.openShare(act, false);
        }
    }
}
