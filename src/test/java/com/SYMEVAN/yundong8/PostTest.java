package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SYMEVAN.stickercamera.customview.LabelView;
import com.SYMEVAN.stickercamera.stickercamera.app.camera.ui.PhotoProcessActivity;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.bigtotoro.waterfall.XListView;
import com.bigtotoro.widget.MultiImageView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.Backend;

import static com.SYMEVAN.yundong8.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Posts: J18 feed tabs, J19 a post, J20 publishing (J23 friends, J24 topic), J21/J26 video, J25 viewer, J27/J28 labels. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

    @Before
    public void setUp() {
        server();
    }

    // ---- helpers over the app's screens ----

    /** The item views the waterfall shows, in list order (items alternate between its two columns). */
    private static List<View> cells(XListView list) {
        ViewGroup columns = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        List<View> out = new ArrayList<>();
        for (int i = 0; ; i++) {
            ViewGroup column = (ViewGroup) columns.getChildAt(i % 2);
            if (i / 2 >= column.getChildCount()) {
                return out;
            }
            out.add(column.getChildAt(i / 2));
        }
    }

    private static List<String> contents(XListView list) {
        List<String> out = new ArrayList<>();
        for (View cell : cells(list)) {
            out.add(text(cell, R.id.comment_context));
        }
        return out;
    }

    private static Callable<Boolean> shows(final XListView list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return cells(list).size() == n;
            }
        };
    }

    private static List<String> seeded(Integer... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(Backend.store().byId("twitters", id).get("content").getAsString());
        }
        return out;
    }

    private static ListView listOf(Activity a) {
        View v = a.findViewById(R.id.list);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    private static void untilRows(final ListView list, final int n) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() >= n;
            }
        });
    }

    /** Main screen → 发现 → 动态, as a user reaches the feed. */
    private static TwitterListActivity openFeed() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.radio_button1);
        ListView entries = (ListView) main.findViewById(R.id.list);
        untilRows(entries, 1);
        shadowOf(entries).performItemClick(0);
        TwitterListActivity feed = next(main);
        until(shows((XListView) feed.findViewById(R.id.listview), 6));
        return feed;
    }

    private static TwitterActivity openPost(TwitterListActivity feed, String content) throws Exception {
        XListView list = (XListView) feed.findViewById(R.id.listview);
        cells(list).get(contents(list).indexOf(content)).performClick();
        return next(feed);
    }

    private static JsonObject newest() {
        List<JsonObject> rows = Backend.store().table("twitters");
        return rows.get(rows.size() - 1);
    }

    private static File picture(String name, int w, int h) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Lets the main looper's clock move on, for what the app posts with a delay. */
    private static void later(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static List<LabelView> tags(RelativeLayout layout) {
        List<LabelView> out = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof LabelView) {
                out.add((LabelView) layout.getChildAt(i));
            }
        }
        return out;
    }

    // ---- J18 ----

    /** The feed's tabs ask for all, mine, selected and my region; load more appends the next page. */
    @Test
    public void feedTabsFilterAndLoadMore() throws Exception {
        TwitterListActivity feed = openFeed();
        XListView list = (XListView) feed.findViewById(R.id.listview);
        assertEquals(seeded(6, 5, 4, 3, 2, 1), contents(list));

        click(feed, R.id.menu1);
        until(shows(list, 1));
        assertEquals(seeded(4), contents(list));

        click(feed, R.id.menu2);
        until(shows(list, 3));
        assertEquals(seeded(6, 2, 1), contents(list));

        click(feed, R.id.menu3); // user 1 lives in region 101
        until(shows(list, 4));
        assertEquals(seeded(5, 4, 3, 1), contents(list));

        // a tab left before its answer came: only the last tab's posts are listed
        feed.findViewById(R.id.menu1).performClick();
        feed.findViewById(R.id.menu2).performClick();
        until(() -> cells(list).size() >= 3);
        settle();
        assertEquals(seeded(6, 2, 1), contents(list));

        // twelve posts: the first page holds ten, "查看更多" brings the other two
        for (int i = 0; i < 6; i++) {
            JsonObject t = Backend.store().byId("twitters", 1).deepCopy();
            t.remove("id");
            t.addProperty("createTime", 1000L + i);
            Backend.store().insert("twitters", t);
        }
        click(feed, R.id.menu0);
        until(shows(list, 10));
        ((ViewGroup) list.getChildAt(0)).getChildAt(2).performClick();
        until(shows(list, 12));

        click(feed, R.id.menu4);
        assertTrue(next(feed) instanceof LabelSquareActivity);
    }

    /** Load more past the end brings nothing; a post that comes later is brought by the next load more. */
    @Test
    public void feedLoadMoreAfterTheEndBringsLaterPosts() throws Exception {
        for (int i = 0; i < 4; i++) { // ten posts: one whole page
            JsonObject t = Backend.store().byId("twitters", 1).deepCopy();
            t.remove("id");
            t.addProperty("createTime", 1000L + i);
            Backend.store().insert("twitters", t);
        }
        login();
        TwitterListActivity feed = start(TwitterListActivity.class);
        XListView list = (XListView) feed.findViewById(R.id.listview);
        until(shows(list, 10));
        View more = ((ViewGroup) list.getChildAt(0)).getChildAt(2);
        more.performClick();
        settle();
        assertEquals(10, cells(list).size());

        JsonObject t = Backend.store().byId("twitters", 1).deepCopy();
        t.remove("id");
        t.addProperty("content", "最早的一条");
        t.addProperty("createTime", 999L);
        Backend.store().insert("twitters", t);
        more.performClick();
        until(shows(list, 11));
        assertEquals("最早的一条", contents(list).get(10));
    }

    // ---- J19, J25 ----

    /** Someone else's post: author, pictures with their tags, like/unlike, comments, share, the image viewer. */
    @Test
    public void postShowsAuthorLikesCommentsAndPictures() throws Exception {
        TwitterListActivity feed = openFeed();
        final TwitterActivity post = openPost(feed, seeded(1).get(0));
        View root = post.getWindow().getDecorView();
        assertEquals("篮球老王", text(root, R.id.name));
        assertEquals("2", text(root, R.id.like_count));
        final ListView comments = (ListView) post.findViewById(R.id.list_content);
        untilRows(comments, 2);
        assertEquals("2", text(root, R.id.message_count));
        comments.requestFocus(); // as a focused window gives a list that became focusable
        settle();
        assertEquals("opens at its top", 0,
                ((PullToRefreshScrollView) post.findViewById(R.id.scrollView)).getRefreshableView().getScrollY());

        // liked by me in the seed: the heart unlikes, then likes again; the server keeps count
        click(post, R.id.like_state);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(post.getWindow().getDecorView(), R.id.like_count).equals("1");
            }
        });
        assertEquals(1, likes(1));
        click(post, R.id.like_state);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(post.getWindow().getDecorView(), R.id.like_count).equals("2");
            }
        });
        assertEquals(2, likes(1));

        // an empty comment is refused before any request; a real one is listed and counted
        click(post, R.id.tv_send);
        assertEquals("评论内容不能为空", toast());
        type(root, R.id.ed_input, "好球！");
        click(post, R.id.tv_send);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(post.getWindow().getDecorView(), R.id.message_count).equals("3");
            }
        });
        untilRows(comments, 3);
        assertEquals("好球！", ((com.SYMEVAN.yundong8.model.Comment) comments.getAdapter().getItem(0)).getContent());
        assertEquals("", text(root, R.id.ed_input));

        // not my post: "more" shares through the stand-in, no owner menu
        click(post, R.id.more);
        assertNull(post.morePopupWindow);

        // the first picture carries its two tags where the server's fractions put them
        ViewPager pager = (ViewPager) post.findViewById(R.id.pic_pager);
        assertEquals(2, pager.getAdapter().getCount());
        final RelativeLayout page = (RelativeLayout) pager.getChildAt(0);
        later(200); // the pager draws the tags 200 ms after making the page
        assertEquals(2, tags(page).size());
        int imgWidth = post.getWindowManager().getDefaultDisplay().getWidth()
                - com.SYMEVAN.video.record.DisplayUtil.dip2px(post, 20);
        LabelView right = tags(page).get(1); // "街球" at 0.6,0.2 facing right: its dot is the view's left end
        assertEquals("街球", ((TextView) right.findViewById(R.id.label_text)).getText().toString());
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) right.getLayoutParams();
        int dot = right.findViewById(R.id.label_dot).getLayoutParams().width;
        assertEquals((int) (0.6f * imgWidth), p.leftMargin + dot / 2);
        assertEquals((int) (0.2f * imgWidth), p.topMargin + right.getMeasuredHeight() / 2);

        // J25: the picture opens the viewer at its index; swipe; a tap closes it
        page.findViewById(R.id.img).performClick();
        ImageDisplayActivity viewer = next(post);
        assertEquals("1/2", text(viewer.getWindow().getDecorView(), R.id.index));
        ViewPager pics = (ViewPager) viewer.findViewById(R.id.viewPager);
        pics.setCurrentItem(1);
        idle();
        assertEquals("2/2", text(viewer.getWindow().getDecorView(), R.id.index));
        ((ViewGroup) pics.getChildAt(0)).findViewById(R.id.img).performClick();
        assertTrue(viewer.isFinishing());
    }

    private static int likes(int twitterId) {
        int n = 0;
        for (JsonObject l : Backend.store().table("twitterLikes")) {
            if (l.get("twitterId").getAsInt() == twitterId) {
                n++;
            }
        }
        return n;
    }

    /** My own post: "more" → 删除 takes it out of the feed, my list, the liked list and its label's list. */
    @Test
    public void deletedPostLeavesEveryList() throws Exception {
        TwitterListActivity feed = openFeed();
        String mine = seeded(4).get(0);
        final TwitterActivity post = openPost(feed, mine);
        click(post, R.id.more);
        post.morePopupWindow.getContentView().findViewById(R.id.btn_two).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return post.isFinishing();
            }
        });
        assertNull(Backend.store().byId("twitters", 4));

        XListView list = (XListView) feed.findViewById(R.id.listview);
        list.startRefresh();
        until(shows(list, 5));
        assertFalse(contents(list).contains(mine));
        click(feed, R.id.menu1);
        until(shows(list, 0));
        settle();
        assertEquals(0, cells(list).size());
        assertFalse(get("/user/2/twitter/like").contains("\"id\":4,"));
        assertFalse(get("/twitter?labelId=1").contains("\"id\":4,"));
    }

    /** A post of words only: it publishes, opens, and "more" → 分享 shares it without a picture. */
    @Test
    public void textOnlyPostShares() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.radio_button2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_create_dynamic).performClick();
        final TwitterDynamicActivity pub = next(main);
        type(pub.getWindow().getDecorView(), R.id.ed_release_dynamic_content, "今晚八点老地方见");
        click(pub, R.id.btn_right);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return pub.isFinishing();
            }
        });
        assertEquals(0, newest().getAsJsonArray("picUrl").size());

        TwitterListActivity feed = start(TwitterListActivity.class);
        until(shows((XListView) feed.findViewById(R.id.listview), 7));
        TwitterActivity post = openPost(feed, "今晚八点老地方见");
        click(post, R.id.more);
        post.morePopupWindow.getContentView().findViewById(R.id.btn_one).performClick();
        idle();
        assertFalse(post.morePopupWindow.isShowing());
        assertFalse(post.isFinishing());
    }

    private static String get(String path) throws Exception {
        return new String(new URL("http://www.sportsapp.example" + path).openStream().readAllBytes(), "UTF-8");
    }

    /** 赞过的 opened with no one handed over lists the posts I liked. */
    @Test
    public void likedPostsWithNoUserGivenAreMine() throws Exception {
        login();
        ModelSingle.getInstance().clear();
        UserTwitterLikedActivity liked = start(UserTwitterLikedActivity.class);
        XListView list = (XListView) liked.findViewById(R.id.listview);
        until(shows(list, 2));
        assertTrue(contents(list).containsAll(seeded(1, 2)));
    }

    // ---- J20, J23, J24 ----

    /** J24: the topic search looks up what is typed, signs too; a name no label has is offered as a new one. */
    @Test
    public void topicSearchTakesWhatIsTyped() throws Exception {
        login();
        final SearchTagActivity search = start(SearchTagActivity.class);
        final ListView list = listOf(search);
        untilRows(list, 5);
        View root = search.getWindow().getDecorView();
        type(root, R.id.content, "三分");
        until(() -> list.getAdapter().getCount() == 1
                && text(list.getAdapter().getView(0, null, list), R.id.title).equals("三分球"));
        // "&" and "+" stay in the query: the server finds no such label and the typed text is a new one
        for (final String typed : new String[]{"三分&", "三分+"}) {
            type(root, R.id.content, typed);
            until(() -> text(list.getAdapter().getView(0, null, list), R.id.title).equals(typed));
        }
        type(root, R.id.content, "100%");
        until(() -> text(list.getAdapter().getView(0, null, list), R.id.title).equals("100%"));
        assertEquals("新标签", text(list.getAdapter().getView(0, null, list), R.id.desc));
        shadowOf(list).performItemClick(0);
        assertEquals("100%", shadowOf(search).getResultIntent().getStringExtra("tag"));
    }

    /** 拍照 with the storage card removed says so and opens no camera. */
    @Test
    public void cameraWithNoStorageOpensNothing() throws Exception {
        login();
        TwitterDynamicActivity pub = start(TwitterDynamicActivity.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(pub, R.id.img_release_camera);
        assertEquals("oh,no, SD卡不存在", toast());
        assertNull(shadowOf(pub).peekNextStartedActivity());
        assertFalse(pub.isFinishing());
    }

    /** "+" → 发布动态: two photos, a tag on the first, a city, a friend, a topic; it posts and shows first in the feed. */
    @Test
    public void publishPhotoPostWithTagCityFriendAndTopic() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.radio_button2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_create_dynamic).performClick();
        final TwitterDynamicActivity pub = next(main);
        View root = pub.getWindow().getDecorView();

        // gallery: two pictures
        picture("court_a.png", 400, 300);
        picture("court_b.png", 300, 400);
        final MultiImageView multi = (MultiImageView) pub.findViewById(R.id.gv_popular_sports);
        multi.getChildAt(multi.getChildCount() - 1).performClick();
        ImgFileListActivity gallery = next(pub);
        GridView grid = (GridView) gallery.findViewById(R.id.grid_view);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        click(gallery, R.id.btn_right);
        reply(pub, gallery);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return multi.getChildCount() == 3;
            }
        });

        // a tag near each corner of the first photo (as fractions of the picture area)
        multi.getChildAt(0).performClick();
        PhotoProcessActivity process = next(pub);
        RelativeLayout area = (RelativeLayout) process.findViewById(R.id.picture_layout);
        int sw = process.getWindowManager().getDefaultDisplay().getWidth();
        float[][] corners = {{0.1f, 0.1f}, {0.9f, 0.1f}, {0.1f, 0.9f}, {0.9f, 0.9f}};
        for (int i = 0; i < corners.length; i++) {
            long now = SystemClock.uptimeMillis();
            float x = corners[i][0] * sw, y = corners[i][1] * sw;
            area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText("角" + i);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        assertEquals(4, tags(area).size());
        click(process, R.id.btn_right);
        reply(pub, process);

        // city
        click(pub, R.id.tv_release_adress);
        ProvinceActivity province = next(pub);
        untilRows(listOf(province), 1);
        shadowOf(listOf(province)).performItemClick(3); // 浙江省
        ProvinceCityActivity city = next(province);
        shadowOf(listOf(city)).performItemClick(1); // 宁波市
        reply(province, city);
        reply(pub, province);
        int cityId = ((com.SYMEVAN.yundong8.model.Province.City)
                com.SYMEVAN.yundong8.model.ModelSingle.getInstance().getModel()).getId();
        assertEquals("宁波市", text(root, R.id.tv_release_adress));

        // @friend: my mutual friends 篮球老王 (user 2) and, once I follow him back, 阿杰 (user 3)
        JsonObject back = new JsonObject();
        back.addProperty("userId", 1);
        back.addProperty("targetId", 3);
        Backend.store().insert("relations", back);
        click(pub, R.id.tv_friends_together);
        MyFriendActivity friends = next(pub);
        untilRows(listOf(friends), 2);
        shadowOf(listOf(friends)).performItemClick(indexOf(listOf(friends), "篮球老王"));
        shadowOf(listOf(friends)).performItemClick(indexOf(listOf(friends), "阿杰"));
        click(friends, R.id.btn_right);
        reply(pub, friends);
        assertEquals("@篮球老王@阿杰", text(root, R.id.tv_friends_together));
        // reopened, both show picked; a tap takes 阿杰 out again
        click(pub, R.id.tv_friends_together);
        friends = next(pub);
        untilRows(listOf(friends), 2);
        assertEquals(View.VISIBLE, rowOf(listOf(friends), "阿杰").findViewById(R.id.state).getVisibility());
        shadowOf(listOf(friends)).performItemClick(indexOf(listOf(friends), "阿杰"));
        click(friends, R.id.btn_right);
        reply(pub, friends);
        assertEquals("@篮球老王", text(root, R.id.tv_friends_together));

        // #topic#: the hottest label
        type(root, R.id.ed_release_dynamic_content, "周末约球");
        click(pub, R.id.img_release_topic_code);
        SearchTagActivity search = next(pub);
        untilRows(listOf(search), 1);
        shadowOf(listOf(search)).performItemClick(0);
        String topic = shadowOf(search).getResultIntent().getStringExtra("tag");
        reply(pub, search);
        assertEquals("周末约球#" + topic + "#", text(root, R.id.ed_release_dynamic_content));

        int before = Backend.store().table("twitters").size();
        click(pub, R.id.btn_right);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return pub.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(pub).getResultCode());
        assertEquals(before + 1, Backend.store().table("twitters").size());
        JsonObject t = newest();
        assertEquals(1, t.get("userId").getAsInt());
        assertEquals(cityId, t.get("regionId").getAsInt());
        assertEquals(2, t.getAsJsonArray("picUrl").size());
        assertEquals("[\"角0#角1#角2#角3\",\"#\"]", t.get("picLabels").toString());
        String[] pos = t.getAsJsonArray("picLabelPositions").get(0).getAsString().split("#")[3].split(",");
        assertEquals(0.9f, Float.parseFloat(pos[0]), 0.01f);
        assertEquals(0.9f, Float.parseFloat(pos[1]), 0.01f);
        assertEquals("0", pos[2]); // right half: the text faces left
        assertEquals("[2]", t.get("relateUserIds").toString());
        assertTrue(get("/twitter?labelId=" + t.getAsJsonArray("labelIds").get(1).getAsInt()).contains("周末约球"));

        // it leads the feed, mentions the friend, and its tags come back where they were put
        TwitterListActivity feed = start(TwitterListActivity.class);
        XListView list = (XListView) feed.findViewById(R.id.listview);
        until(shows(list, 7));
        assertEquals("周末约球#" + topic + "#", contents(list).get(0));
        TwitterActivity post = openPost(feed, contents(list).get(0));
        assertTrue(text(post.getWindow().getDecorView(), R.id.content).endsWith("@篮球老王 "));
        final RelativeLayout page = (RelativeLayout) ((ViewPager) post.findViewById(R.id.pic_pager)).getChildAt(0);
        later(200);
        assertEquals(4, tags(page).size());
        for (int i = 0; i < corners.length; i++) {
            LabelView tag = tags(page).get(i);
            assertEquals("角" + i, ((TextView) tag.findViewById(R.id.label_text)).getText().toString());
            // its dot (the view's right end when facing left) sits at the same fraction of the page
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) tag.getLayoutParams();
            int dot = tag.findViewById(R.id.label_dot).getLayoutParams().width;
            int dotX = p.leftMargin + (corners[i][0] > 0.5f ? tag.getMeasuredWidth() - dot / 2 : dot / 2);
            assertEquals(corners[i][0] * page.getWidth(), dotX, 2);
            assertEquals(corners[i][1] * page.getHeight(), p.topMargin + tag.getMeasuredHeight() / 2, 2);
        }
    }

    // ---- J21, J26 ----

    /** A recorded video (extra path, as the missing recorder hands it over): upload, post, then play from the post. */
    @Test
    public void videoPostUploadsPostsAndPlays() throws Exception {
        login();
        File video = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), "not really a movie".getBytes("UTF-8"));
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // what the device's decoder would read from the file: a 320x240, 2 s clip and its middle frame
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, frame);

        final TwitterDynamicActivity pub = start(TwitterDynamicActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TwitterDynamicActivity.class)
                        .putExtra("path", video.getAbsolutePath()));
        assertEquals(View.VISIBLE, pub.findViewById(R.id.layout_video).getVisibility());
        pub.findViewById(R.id.img).performClick();
        assertEquals(video.getAbsolutePath(), shadowOf(pub).getNextStartedActivity().getStringExtra("url"));

        type(pub.getWindow().getDecorView(), R.id.ed_release_dynamic_content, "新学的胯下运球");
        click(pub, R.id.btn_right);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return pub.isFinishing();
            }
        });
        assertEquals("发布视频动态成功", toast());
        JsonObject t = newest();
        String url = t.get("videoUrl").getAsString();
        assertEquals("not really a movie", new String(new URL(url).openStream().readAllBytes(), "UTF-8"));
        assertEquals(1, t.getAsJsonArray("picUrl").size());

        TwitterListActivity feed = start(TwitterListActivity.class);
        until(shows((XListView) feed.findViewById(R.id.listview), 7));
        TwitterActivity post = openPost(feed, "新学的胯下运球");
        assertEquals(View.VISIBLE, post.findViewById(R.id.layout_btn).getVisibility());
        click(post, R.id.layout_btn);
        DialogVideoActivity player = next(post);
        assertEquals(url, player.getIntent().getStringExtra("url"));
        click(player, R.id.mask);
        assertTrue(player.isFinishing());

        // J26: seeded post 5 plays the served clip
        post = openPost(feed, seeded(5).get(0));
        click(post, R.id.layout_btn);
        player = next(post);
        assertEquals("video/mp4", new URL(player.getIntent().getStringExtra("url")).openConnection().getContentType());
    }

    // ---- J27, J28 ----

    /** The label square: follow a recommended label, see it under 我关注的, unfollow there; a label lists its posts. */
    @Test
    public void labelSquareFollowsAndLabelListsItsPosts() throws Exception {
        login();
        LabelSquareActivity square = start(LabelSquareActivity.class);
        ListView hot = listOf(square);
        untilRows(hot, 5);

        click(square, R.id.menu1); // recommended: 篮球打卡 (followed), 三分球, 街球
        final ListView rec = listOf(square);
        untilRows(rec, 3);
        View row = rowOf(rec, "三分球");
        row.findViewById(R.id.state).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "关注成功".equals(toast());
            }
        });
        assertTrue(get("/label/2").contains("\"likeNumber\":1"));

        click(square, R.id.menu3);
        final ListView mine = listOf(square);
        untilRows(mine, 2);
        rowOf(mine, "篮球打卡").findViewById(R.id.state).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return mine.getAdapter().getCount() - mine.getHeaderViewsCount() == 1;
            }
        });
        assertEquals(0, Backend.store().table("labelLikes").stream()
                .filter(l -> l.get("labelId").getAsInt() == 1).count());

        // J27: a row opens its label page (the label by its id first), which lists the label's posts
        shadowOf(mine).performItemClick(1);
        LabelTwitterActivity label = next(square);
        XListView list = (XListView) label.findViewById(R.id.listview);
        until(shows(list, 1));
        assertEquals(seeded(1), contents(list));

        // its heart: 三分球 is followed; a tap unfollows it, a second follows it again
        final View page = label.getWindow().getDecorView();
        click(label, R.id.state);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(page, R.id.like).equals("0");
            }
        });
        assertEquals(R.mipmap.ic_gray_heart, heart(label));
        assertTrue(get("/label/2").contains("\"likeNumber\":0"));
        click(label, R.id.state);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(page, R.id.like).equals("1");
            }
        });
        assertEquals(R.mipmap.ic_red_heart, heart(label));
        assertTrue(get("/label/2").contains("\"likeNumber\":1"));
    }

    private static int heart(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.state)).getDrawable()).getCreatedFromResId();
    }

    private static View rowOf(ListView list, String name) {
        return list.getAdapter().getView(indexOf(list, name), null, list);
    }

    /** The list position (headers counted) of the row whose name starts with `name`. */
    private static int indexOf(ListView list, String name) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list), R.id.name).startsWith(name)) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
