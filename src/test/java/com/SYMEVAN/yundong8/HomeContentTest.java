/*
 * Robolectric tests that drive the main screen and the content screens reached from it, against a
 * backend whose store a test can seed or edit through Backend.store(). setUp starts the server,
 * logs in and starts MainActivity, so every test begins on a fresh home screen. The static helpers
 * find the AbsListView inside a pull-to-refresh wrapper and shift row indexes past ListView
 * headers. They also hand conditions to until, which lets the test wait for data that arrives
 * after a screen starts. opened reads the intent a screen starts without starting it, while next
 * yields the started activity, so a test can walk from one screen to the one it opens.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.fragment.LiveMenu1Fragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;

import static com.SYMEVAN.yundong8.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: J36 home banner and menu grid, J35 discovery, J22 the create menu; the content screens J29–J34. */
@RunWith(RobolectricTestRunner.class)
public class HomeContentTest {

    /**
     * The home activity every test starts from, created anew in setUp before each test.
     */
    private MainActivity main;

    /**
     * server() runs before login(), and both run before MainActivity starts, so the screen is
     * created with the backend and the session already in place.
     */
    @Before
    public void setUp() throws Exception {
        server();
        login();
        main = start(MainActivity.class);
    }

    /**
     * The decor view is the top of the window's view tree, so a findViewById from it reaches any
     * view the activity shows, including views inside its fragments.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The list inside a pull-to-refresh view, or the plain list itself. */
    private static AbsListView list(View root, int id) {
        // When the id names a PullToRefreshBase wrapper, the list is its refreshable view.
        // Otherwise the id must name the list itself, and any other view type makes the cast
        // throw.
        View v = root.findViewById(id);
        return v instanceof PullToRefreshBase ? (AbsListView) ((PullToRefreshBase<?>) v).getRefreshableView()
                : (AbsListView) v;
    }

    /**
     * Only a ListView carries header views. A GridView counts none, so its row indexes need no
     * offset.
     */
    private static int header(AbsListView lv) {
        return lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() : 0;
    }

    /**
     * The adapter's count includes header views, so they are subtracted to count data rows only. A
     * list with no adapter yet counts as zero, so the waits below can check it before the first
     * load without throwing.
     */
    private static int rows(AbsListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - header(lv);
    }

    /** Waits until the list shows n rows. */
    private static AbsListView rows(final View root, final int id, final int n) throws Exception {
        // The condition looks the list up again through list(root, id) on every check, and the
        // return does so once more, rather than holding one reference from before the wait.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list(root, id)) == n;
            }
        });
        return list(root, id);
    }

    /** Waits until the list's first row shows text in its view textId. */
    private static AbsListView first(final View root, final int id, final int textId, final String text)
            throws Exception {
        // rows > 0 is tested first, so rowText never asks the adapter for a row that does not
        // exist yet.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list(root, id)) > 0 && rowText(list(root, id), 0, textId).equals(text);
            }
        });
        return list(root, id);
    }

    /**
     * Row i counts from the first data row, and the header count turns it into an adapter
     * position. Passing no convertView builds a fresh view from the adapter's current data instead
     * of reading a recycled on-screen row.
     */
    private static View row(AbsListView lv, int i) {
        return lv.getAdapter().getView(i + header(lv), null, lv);
    }

    private static String rowText(AbsListView lv, int i, int id) {
        return text(row(lv, i), id);
    }

    private static void tap(AbsListView lv, int i) {
        // performItemClick takes the header-adjusted adapter position, with the plain row index as
        // the id.
        lv.performItemClick(row(lv, i), i + header(lv), i);
        idle();
    }

    /** The screen `from` starts next (waiting for the answer it may fetch first), without starting it. */
    private static Intent opened(final Activity from) throws Exception {
        // peekNextStartedActivity only looks, so waiting does not consume the intent.
        // getNextStartedActivity then takes it off the shadow's queue, so a later opened call on
        // the same activity sees only screens started after this one.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(from).getNextStartedActivity();
    }

    private static String screen(Intent i) {
        // Keeps the simple class name: the pattern drops everything up to the last dot, so
        // ".ArticleInfoActivity" and a fully qualified name both become "ArticleInfoActivity".
        return i.getComponent().getShortClassName().replaceFirst("^.*\\.", "");
    }

    /** The i-th block of an article's body. */
    private static String detail(Activity a, int i) {
        // Each child of the details container is cast to TextView, one per body block. A child of
        // another view type makes the cast throw.
        return ((TextView) ((ViewGroup) a.findViewById(R.id.details)).getChildAt(i)).getText().toString();
    }

    /** Clicks the i-th item of a HorizontalScrollMenu's row of menus. */
    private static void menu(Activity a, int i) {
        ((ViewGroup) a.findViewById(R.id.hsm_menu)).getChildAt(i).performClick();
        idle();
    }

    /**
     * Switches to the tab behind radio_button1, waits for its six entries, taps the entry whose
     * name matches, and returns the screen that tap opened. A name that is not among the six fails
     * the test with that name.
     */
    private Activity discovery(String text) throws Exception {
        click(main, R.id.radio_button1);
        AbsListView lv = rows(root(main), R.id.list, 6);
        for (int i = 0; i < 6; i++) {
            if (rowText(lv, i, R.id.name).equals(text)) {
                tap(lv, i);
                return next(main);
            }
        }
        throw new AssertionError("no entry " + text);
    }

    // ---- J36 ----

    /** Every banner and every menu icon the home shows opens the screen its link names. */
    @Test
    public void homeBannerAndMenuGridOpenTheirScreens() throws Exception {
        // The banner's page count is waited on because the pages may arrive after the home starts.
        // Eight pages are expected, one for each screen name below.
        final ViewPager banner = (ViewPager) main.findViewById(R.id.banner);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return banner.getAdapter().getCount() == 8;
            }
        });
        // Expected screens by banner position. Index 3 is the web page, whose url extra is checked
        // as well.
        String[] expected = {"LabelTwitterActivity", "VipUserActivity", "ProfileActivity", "WebViewActivity",
                "TwitterActivity", "ArticleInfoActivity", "LiveInfoActivity", "ArticleInfoActivity"};
        for (int i = 0; i < expected.length; i++) {
            // Each page is made current without animation and is then found by a tag equal to its
            // position. A page without that tag leaves page null, and the click fails.
            banner.setCurrentItem(i, false);
            idle();
            View page = banner.findViewWithTag(i);
            page.performClick();
            // opened consumes the intent, so each iteration sees only the screen its own click
            // started.
            Intent in = opened(main);
            assertEquals("banner " + i, expected[i], screen(in));
            if (i == 3) {
                assertEquals("http://www.sportsapp.example/static/page.html", in.getStringExtra("url"));
            }
        }

        // Maps each menu label to the screen it must open. Several labels share one screen, and
        // the five labels in the loop below all open LabelTwitterActivity.
        Map<String, String> byName = new HashMap<String, String>();
        byName.put("标签广场", "LabelSquareActivity");
        byName.put("V影响力", "VipUserActivity");
        byName.put("打卡活动", "WebViewActivity");
        byName.put("活动说明", "WebViewActivity");
        byName.put("精选动态", "TwitterActivity");
        byName.put("夜场约球", "TwitterActivity");
        byName.put("访谈", "InterviewActivity");
        byName.put("直播", "LiveListActivity");
        byName.put("文章", "ArticleActivity");
        byName.put("球场", "CourtActivity");
        byName.put("球员", "TeammatesActivity");
        for (String label : new String[] {"三分球", "篮球打卡", "街球", "扣篮", "晨练"}) {
            byName.put(label, "LabelTwitterActivity");
        }
        final ViewPager menus = (ViewPager) main.findViewById(R.id.menu_pager);
        // Waiting until the first page's grid has eight children means it has been laid out before
        // its geometry is read on the next lines.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return menus.getChildCount() > 0
                        && ((ViewGroup) menus.getChildAt(0).findViewById(R.id.gridview)).getChildCount() == 8;
            }
        });
        ViewGroup firstPage = (ViewGroup) menus.getChildAt(0).findViewById(R.id.gridview);
        // The eighth cell's bottom lying within the grid's height shows that a page of eight cells
        // is not clipped.
        assertTrue("a page of the grid shows whole", firstPage.getChildAt(7).getBottom() <= firstPage.getHeight());
        PagerAdapter pages = menus.getAdapter();
        assertEquals(2, pages.getCount());
        int seen = 0;
        for (int p = 0; p < 2; p++) {
            // Pages are instantiated straight from the adapter, so the second page's grid can be
            // reached without paging to it. Each click passes a null view and uses the cell index
            // as both position and id, which is enough because a grid has no header offset.
            GridView grid = (GridView) ((View) pages.instantiateItem(menus, p)).findViewById(R.id.gridview);
            for (int cell = 0; cell < 8; cell++) {
                String name = text(grid.getAdapter().getView(cell, null, grid), R.id.name);
                grid.performItemClick(null, cell, cell);
                // A label missing from byName gives null, which fails this assertion with the
                // label as its message.
                assertEquals(name, byName.get(name), screen(opened(main)));
                seen++;
            }
        }
        // Two pages of eight cells make sixteen clicks.
        assertEquals(16, seen);

        click(main, R.id.btn_message);
        assertEquals("MessageActivity", screen(opened(main)));
    }

    /** A web link opens the page; a link to what the server does not have opens nothing and says so. */
    @Test
    public void webLinkShowsPageAndMissingTargetOpensNothing() throws Exception {
        // The activity is started with an explicit intent carrying the url extra. The shadow
        // WebView records the last url it was asked to load.
        WebViewActivity web = start(WebViewActivity.class, new Intent(main, WebViewActivity.class)
                .putExtra("url", "http://www.sportsapp.example/static/page.html"));
        assertEquals("http://www.sportsapp.example/static/page.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The test expects id 999 to have no article. It waits for the failure toast, then checks
        // that no screen was started.
        ApiUtil.startArticle(main, "999");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "获取数据失败".equals(toast());
            }
        });
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    // ---- J35 ----

    /** Each entry counts what its screen lists, and opens it. */
    @Test
    public void discoveryEntriesOpenTheirScreens() throws Exception {
        // A copy of article 1, stripped of its id, is inserted so the store assigns it a new one.
        // This raises the 文章 entry's count. The seed holds three articles, so row 2 must read 4.
        JsonObject article = Backend.store().byId("articles", 1).deepCopy();
        article.remove("id");
        Backend.store().insert("articles", article);
        click(main, R.id.radio_button1);
        AbsListView lv = rows(root(main), R.id.list, 6);
        assertEquals("看看球友们在玩什么", rowText(lv, 0, R.id.description));
        assertEquals("4", rowText(lv, 2, R.id.number));
        // The first entry's count is compared with the twitters table's size at the moment of the
        // check, so it follows whatever the seed holds.
        assertEquals("" + Backend.store().table("twitters").size(), rowText(lv, 0, R.id.number));
        String[] expected = {"TwitterListActivity", "CourseTypeListActivity", "ArticleActivity", "RankActivity",
                "InterviewActivity", "LiveListActivity"};
        for (int i = 0; i < 6; i++) {
            tap(lv, i);
            // opened takes each intent off the queue inside the loop, so the next tap is never
            // matched with an earlier screen.
            assertEquals(rowText(lv, i, R.id.name), expected[i], screen(opened(main)));
        }
    }

    // ---- J22 ----

    @Test
    public void createMenuOpensNewPostOrNewTeamOrCloses() throws Exception {
        // radio_button2 shows a dialog instead of switching tab. Each of the three presses shows a
        // new dialog, so the latest one is fetched every time, and every choice must leave it
        // dismissed.
        click(main, R.id.radio_button2);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DialogCreateActivity && d.isShowing());
        d.findViewById(R.id.tv_create_team).performClick();
        assertFalse(d.isShowing());
        assertEquals("TeamNewActivity", screen(opened(main)));

        click(main, R.id.radio_button2);
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_cancel).performClick();
        assertFalse(d.isShowing());

        click(main, R.id.radio_button2);
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_create_dynamic).performClick();
        assertFalse(d.isShowing());
        assertEquals("TwitterDynamicActivity", screen(opened(main)));
    }

    // ---- J29, J30 ----

    /** 文章: all, then one category; an article's body, video and comments; a comment is posted and counted. */
    @Test
    public void articlesByCategoryThenReadAndComment() throws Exception {
        // The list opens on all categories with three rows. The horizontal menu holds four items:
        // item 2 narrows the list to one article, and item 3 to a different one.
        Activity articles = discovery("文章");
        AbsListView lv = rows(root(articles), R.id.list, 3);
        assertEquals("一双好球鞋怎么选", rowText(lv, 0, R.id.title));
        assertEquals(4, ((ViewGroup) articles.findViewById(R.id.hsm_menu)).getChildCount());
        menu(articles, 2);
        lv = rows(root(articles), R.id.list, 1);
        assertEquals("三步上篮的五个要点", rowText(lv, 0, R.id.title));
        menu(articles, 3);
        // first is used instead of rows because the count stays at one when moving from item 2 to
        // item 3. Only the changed title shows that the new category's data has arrived.
        lv = first(root(articles), R.id.list, R.id.title, "一双好球鞋怎么选");
        assertEquals(1, rows(lv));

        tap(lv, 0);
        final ArticleInfoActivity info = next(articles);
        assertEquals("一双好球鞋怎么选", text(info.findViewById(R.id.scrollView), R.id.title));
        assertEquals("46", text(root(info), R.id.see));
        assertEquals("0", text(root(info), R.id.comment));
        assertEquals(View.INVISIBLE, info.findViewById(R.id.source).getVisibility());
        assertEquals("选鞋先看场地。", detail(info, 0));
        // Tapping the picture layout must open VideoWebActivity with the article's video url as
        // its extra.
        click(info, R.id.layout_img);
        Intent video = opened(info);
        assertEquals("VideoWebActivity", screen(video));
        assertEquals("http://www.sportsapp.example/static/page.html", video.getStringExtra("url"));

        type(root(info), R.id.ed_input, "好文章");
        click(info, R.id.tv_send);
        // After the send, the comment list holds the new comment, the comment count goes from 0 to
        // 1, and the input box is cleared.
        AbsListView comments = rows(root(info), R.id.list_content, 1);
        assertEquals("好文章", rowText(comments, 0, R.id.tv_content));
        assertEquals("1", text(root(info), R.id.comment));
        assertEquals("", text(root(info), R.id.ed_input));

        click(info, R.id.share);
        // Sharing must leave the article open.
        assertFalse(info.isFinishing());
    }

    /** Load more appends the next page; past the end it adds nothing. */
    @Test
    public void articleListLoadsMore() throws Exception {
        // Twenty-one articles with decreasing createTime join the three seeded ones, making 24.
        // The first page shows 20, and a pull from the end brings the other 4, with 旧文20, the
        // oldest added, last at index 23.
        for (int i = 0; i < 21; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("typeId", 1);
            a.addProperty("userId", 5);
            a.addProperty("title", "旧文" + i);
            a.addProperty("createTime", 1700000000000L - i);
            Backend.store().insert("articles", a);
        }
        Activity articles = discovery("文章");
        rows(root(articles), R.id.list, 20);
        PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) articles.findViewById(R.id.list);
        ptr.pullFromEnd();
        AbsListView lv = rows(root(articles), R.id.list, 24);
        assertEquals("旧文20", rowText(lv, 23, R.id.title));
        // A second pull past the end finds nothing; settle lets it finish and the count stays 24.
        // A pull from the start then reloads only the first page, back to 20 rows.
        ptr.pullFromEnd();
        settle();
        assertEquals(24, rows(lv));
        ptr.pullFromStart();
        rows(root(articles), R.id.list, 20);
    }

    /** Load more past the end brings nothing; an article that comes later is brought by the next pull. */
    @Test
    public void articleLoadMoreAfterTheEndBringsLaterOnes() throws Exception {
        // The 17 added plus the three seeded articles fill exactly one page of 20, so the first
        // load-more returns nothing.
        for (int i = 0; i < 17; i++) { // twenty articles: one whole page
            article("旧文" + i, 1700000000000L - i);
        }
        Activity articles = discovery("文章");
        rows(root(articles), R.id.list, 20);
        final PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) articles.findViewById(R.id.list);
        ptr.pullFromEnd();
        // Waiting for the refresh to stop makes sure the empty load-more has finished before the
        // next article is added. Adding it earlier could let that first pull bring it in.
        until(() -> !ptr.isRefreshing());
        assertEquals(20, rows(list(root(articles), R.id.list)));
        // This article has the oldest time, so it sorts after the twenty already shown. The second
        // load-more must append it at index 20, which shows paging still works after an empty
        // page.
        article("最早的一篇", 1600000000000L);
        ptr.pullFromEnd();
        AbsListView lv = rows(root(articles), R.id.list, 21);
        assertEquals("最早的一篇", rowText(lv, 20, R.id.title));
    }

    /**
     * Inserts an article of type 1 by user 5. The store assigns the id.
     */
    private static void article(String title, long time) {
        JsonObject a = new JsonObject();
        a.addProperty("typeId", 1);
        a.addProperty("userId", 5);
        a.addProperty("title", title);
        a.addProperty("createTime", time);
        Backend.store().insert("articles", a);
    }

    /** An empty comment is refused before anything is sent. */
    @Test
    public void emptyCommentIsRefused() throws Exception {
        // The comments table's size is recorded first, so the test can show that the refused send
        // stored nothing.
        int before = Backend.store().table("comments").size();
        ApiUtil.startArticle(main, "1");
        ArticleInfoActivity info = next(main);
        // Article 1 is expected to show one comment. Waiting for that row means the article has
        // loaded before send is pressed.
        rows(root(info), R.id.list_content, 1);
        click(info, R.id.tv_send);
        assertEquals("评论内容不能为空", toast());
        // settle gives any request time to finish before the table is counted again.
        settle();
        assertEquals(before, Backend.store().table("comments").size());
        // Article 1 shows its source line and has its video layout GONE. The article opened in
        // articlesByCategoryThenReadAndComment instead has its source INVISIBLE and a video to
        // play.
        assertEquals("来源:篮球圈", text(root(info), R.id.source));
        assertEquals(View.GONE, info.findViewById(R.id.layout_img).getVisibility());
    }

    // ---- J31 ----

    @Test
    public void interviewsFilteredThenOpened() throws Exception {
        // The grid starts with three interviews. Menu item 1 narrows it to two and item 2 to one,
        // and that one is opened to compare its title and first body block.
        Activity interviews = discovery("访谈");
        AbsListView grid = rows(root(interviews), R.id.grid_view, 3);
        assertEquals("天河野狼队：从三个人到一支队", rowText(grid, 0, R.id.title));
        menu(interviews, 1);
        grid = rows(root(interviews), R.id.grid_view, 2);
        menu(interviews, 2);
        grid = rows(root(interviews), R.id.grid_view, 1);
        tap(grid, 0);
        Activity info = next(interviews);
        assertEquals("天河野狼队：从三个人到一支队", text(root(info), R.id.title));
        assertEquals("球队成立于2019年。", detail(info, 0));
    }

    /** 访谈: load more past the end waits for later ones; a tab with none lists nothing and says so, until one has some. */
    @Test
    public void interviewsLoadMoreAndEmptyTab() throws Exception {
        // The 17 added plus the three seeded interviews fill one page of 20.
        for (int i = 0; i < 17; i++) { // twenty interviews: one whole page
            interview("旧访谈" + i, 1700000000000L - i);
        }
        Activity interviews = discovery("访谈");
        final View root = root(interviews);
        rows(root, R.id.grid_view, 20);
        final PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) interviews.findViewById(R.id.grid_view);
        ptr.pullFromEnd();
        // As with articles, the empty load-more must finish before the later interview is added,
        // so that only the second pull can bring it, at index 20.
        until(() -> !ptr.isRefreshing());
        interview("最早的访谈", 1600000000000L);
        ptr.pullFromEnd();
        assertEquals("最早的访谈", rowText(rows(root, R.id.grid_view, 21), 20, R.id.title));

        // After the delete, menu item 2 must show zero rows and the empty view. Item 0 then brings
        // twenty rows back and hides the empty view again.
        Backend.store().delete("interviews", 3); // no team interview left
        menu(interviews, 2);
        rows(root, R.id.grid_view, 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.empty_view).getVisibility());
        menu(interviews, 0);
        rows(root, R.id.grid_view, 20);
        assertEquals(View.GONE, root.findViewById(R.id.empty_view).getVisibility());
    }

    /**
     * Copies interview 1 without its id, so the store assigns a new one and every field except
     * title and time, category included, matches a seeded interview.
     */
    private static void interview(String title, long time) {
        JsonObject i = Backend.store().byId("interviews", 1).deepCopy();
        i.remove("id");
        i.addProperty("title", title);
        i.addProperty("createTime", time);
        Backend.store().insert("interviews", i);
    }

    // ---- J32 (and J30 for a course) ----

    @Test
    public void courseCategoriesThenCoursesThenOneCourseCommented() throws Exception {
        // The 教学 screen shows a count per course kind. The wait is on one count because the counts
        // arrive after the screen starts; the other two are then compared directly.
        final Activity types = discovery("教学");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(root(types), R.id.yunqiu_num).equals("2个");
            }
        });
        assertEquals("1个", text(root(types), R.id.quan_num));
        assertEquals("0个", text(root(types), R.id.ban_num));
        click(types, R.id.item_yunqiu);
        // Tapping item_yunqiu lists its two courses. The first opens as an ArticleInfoActivity,
        // and a comment posted there must be stored with target "course" and targetId 2, read back
        // as the last row of the comments table.
        Activity courses = next(types);
        assertEquals("运球", text(root(courses), R.id.title));
        AbsListView lv = rows(root(courses), R.id.list, 2);
        assertEquals("背后运球", rowText(lv, 0, R.id.title));
        tap(lv, 0);
        ArticleInfoActivity course = next(courses);
        assertEquals("背后运球", text(root(course), R.id.title));
        type(root(course), R.id.ed_input, "学到了");
        click(course, R.id.tv_send);
        rows(root(course), R.id.list_content, 1);
        JsonObject c = Backend.store().table("comments").get(Backend.store().table("comments").size() - 1);
        assertEquals("course", c.get("target").getAsString());
        assertEquals(2, c.get("targetId").getAsInt());

        // The types screen is still alive behind the course screens, so it can be clicked again.
        // item_banchang opens the kind with no courses, and the test waits for its empty view
        // before counting zero rows.
        click(types, R.id.item_banchang);
        final Activity none = next(types);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return none.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, rows(list(root(none), R.id.list)));
    }

    // ---- J33, J34 ----

    @Test
    public void liveListThenPostsSortedAndComment() throws Exception {
        // Live 1 has three posts, newest first. btn_sort reverses the order, so a second press
        // restores it. first is used because the count stays three after each sort.
        Activity lives = discovery("直播");
        AbsListView lv = rows(root(lives), R.id.list, 2);
        assertEquals("业余联赛广州站决赛直播", rowText(lv, 0, R.id.name));
        tap(lv, 0);
        final LiveInfoActivity live = next(lives);
        assertEquals("业余联赛广州站决赛直播", text(root(live), R.id.title));

        final View posts = live.postsFragment.getView();
        AbsListView pl = rows(posts, R.id.list, 3);
        assertEquals("精彩扣篮", rowText(pl, 0, R.id.content));
        click(live, R.id.btn_sort);
        first(posts, R.id.list, R.id.content, "比赛开始！");
        click(live, R.id.btn_sort);
        first(posts, R.id.list, R.id.content, "精彩扣篮");

        // menu1 shows the comments page. Its fragment is found by type among the support
        // fragments, and an empty send must give the same toast as an empty article comment.
        click(live, R.id.menu1);
        View comments = null;
        for (Fragment f : live.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveMenu1Fragment) {
                comments = f.getView();
            }
        }
        comments.findViewById(R.id.tv_send).performClick();
        assertEquals("评论内容不能为空", toast());
        type(comments, R.id.ed_input, "加油！");
        comments.findViewById(R.id.tv_send).performClick();
        AbsListView cl = rows(comments, R.id.list, 1);
        assertEquals("加油！", rowText(cl, 0, R.id.tv_content));
    }

    /** A live post's row, once the order turns, shows no other post's video and opens no other post's pictures. */
    @Test
    public void livePostRowsKeepToTheirPostWhenSorted() throws Exception {
        // Two more posts for live 1: a text-only one and the oldest one, which has a picture. Once
        // the order is reversed, the picture post's row must hide the video layout, and tapping
        // the text-only post's image must start nothing.
        livePost("中场休息", 1768952000000L, null); // words, no picture
        livePost("篮下强攻", 1768950000000L, "static/wide_red.png"); // the oldest, a picture
        Activity lives = discovery("直播");
        tap(rows(root(lives), R.id.list, 2), 0);
        LiveInfoActivity live = next(lives);
        final View posts = live.postsFragment.getView();
        // With the two added, live 1 has five posts.
        rows(posts, R.id.list, 5);
        // shown reads the list's laid-out children, whose views may have been reused for other
        // posts. row, by contrast, builds a fresh view, so only shown can reveal state left over
        // from another post.
        shown(list(posts, R.id.list), "精彩扣篮"); // newest first: the video leads
        click(live, R.id.btn_sort);
        first(posts, R.id.list, R.id.content, "篮下强攻");
        View picture = shown(list(posts, R.id.list), "篮下强攻");
        assertEquals(View.GONE, picture.findViewById(R.id.layout_video).getVisibility());
        View words = shown(list(posts, R.id.list), "中场休息");
        words.findViewById(R.id.img).performClick();
        assertNull(shadowOf(live).peekNextStartedActivity());
    }

    /**
     * Inserts a post for live 1 by user 5 in region 101. picUrl is always a JSON array, left empty
     * when picture is null.
     */
    private static void livePost(String content, long time, String picture) {
        JsonObject t = new JsonObject();
        t.addProperty("liveId", 1);
        t.addProperty("userId", 5);
        t.addProperty("regionId", 101);
        t.addProperty("createTime", time);
        t.addProperty("content", content);
        JsonArray pictures = new JsonArray();
        if (picture != null) {
            pictures.add(picture);
        }
        t.add("picUrl", pictures);
        Backend.store().insert("liveTwitters", t);
    }

    /** The row the list has laid out for the post with this text (waits for the list's layout). */
    private static View shown(final AbsListView lv, final String content) throws Exception {
        // A one-element array lets the lambda pass the found row out. It is cleared on every
        // check, so a match from an earlier layout does not survive. If several children match,
        // the last one wins.
        final View[] row = new View[1];
        until(() -> {
            row[0] = null;
            for (int i = 0; i < lv.getChildCount(); i++) {
                View c = lv.getChildAt(i);
                if (c.findViewById(R.id.content) != null && text(c, R.id.content).equals(content)) {
                    row[0] = c;
                }
            }
            return row[0] != null;
        });
        return row[0];
    }
}
