/*
 * Robolectric tests for the league section: the match list, the videos, a match's photos and box
 * score, and the settings pages. setUp only starts the server, so a test can change the store
 * before openLeague logs in, starts MainActivity and follows item_league to LeagueActivity.
 * fragment finds a screen's page by type, and the list helpers read the ListView inside a
 * PullToRefreshListView, shifting positions past header views. openMatch waits for exactly three
 * finished matches before clicking one, so a test that adds a finished game opens its match by
 * hand.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.SYMEVAN.yundong8.diamondleague.AboutActivity;
import com.SYMEVAN.yundong8.diamondleague.CompetitionScheduleActivity;
import com.SYMEVAN.yundong8.diamondleague.CompetitionScheduleDataFragment;
import com.SYMEVAN.yundong8.diamondleague.CompetitionSchedulePhotoFragment;
import com.SYMEVAN.yundong8.diamondleague.ContactWayActivity;
import com.SYMEVAN.yundong8.diamondleague.LeagueActivity;
import com.SYMEVAN.yundong8.diamondleague.MatchFragment;
import com.SYMEVAN.yundong8.diamondleague.MatchVideoFragment;
import com.SYMEVAN.yundong8.diamondleague.SeetingFragment;
import com.SYMEVAN.yundong8.diamondleague.VideoFragment;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.Backend;

import static com.SYMEVAN.yundong8.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J67 matches, J68 videos, J69 a match's photos, J70 its box score, J71 the league settings. */
@RunWith(RobolectricTestRunner.class)
public class LeagueTest {

    /**
     * Login and the main screen are left to openLeague, so rows a test inserts are already in the
     * store when the league first loads.
     */
    @Before
    public void setUp() {
        server();
    }

    private static LeagueActivity openLeague() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.item_league);
        return next(main);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(c.getSimpleName());
    }

    private static PullToRefreshListView pull(View root) {
        return (PullToRefreshListView) root.findViewById(R.id.list);
    }

    private static ListView list(View root) {
        return pull(root).getRefreshableView();
    }

    /**
     * The adapter's count includes header views, so they are subtracted to count data rows only.
     */
    private static int rows(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    private static View row(ListView lv, int i) {
        // Builds a fresh view for data row i with no convertView, so it reflects the adapter's
        // current data.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    private static void waitRows(final ListView lv, final int n) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows(lv) == n;
            }
        });
    }

    /**
     * At least one row is also required, so row 0 exists before its text is read. This is for tab
     * switches, where the count alone may not change.
     */
    private static void waitFirst(final ListView lv, final int id, final String text) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows(lv) > 0 && text.equals(text(row(lv, 0), id));
            }
        });
    }

    /** Opens the finished match at row i of the league's match list. */
    private static CompetitionScheduleActivity openMatch(LeagueActivity league, int i) throws Exception {
        // Waits for the three finished matches, then clicks at the header-adjusted position
        // through the shadow, which calls the list's item click listener.
        ListView matches = list(fragment(league, MatchFragment.class).getView());
        waitRows(matches, 3);
        shadowOf(matches).performItemClick(matches.getHeaderViewsCount() + i);
        return next(league);
    }

    /** Finished matches newest first, the upcoming ones, refresh, load more, and open one. */
    @Test
    public void matchesFinishedAndUpcomingRefreshLoadMoreAndOpen() throws Exception {
        LeagueActivity league = openLeague();
        View root = fragment(league, MatchFragment.class).getView();
        ListView matches = list(root);
        // Three finished matches are listed, newest first. Row 0's names, scores, venue and view
        // count come from the newest game.
        waitRows(matches, 3);
        View newest = row(matches, 0);
        assertEquals("星光猛龙", text(newest, R.id.tv_left_name));
        assertEquals("城市之光", text(newest, R.id.tv_right_name));
        assertEquals("75", text(newest, R.id.tv_left_point));
        assertEquals("74", text(newest, R.id.tv_right_point));
        assertEquals("星光体育馆", text(newest, R.id.tv_adress));
        assertEquals("954", text(newest, R.id.tv_viewnumber));
        // The row is measured at 360 px wide with unbounded height. A nonzero width for the
        // right-hand score shows the score is not squeezed out of the row.
        newest.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue("the score shows", newest.findViewById(R.id.tv_right_point).getMeasuredWidth() > 0);

        // btn_right switches the list to upcoming matches and the title to 未进行. Two upcoming games
        // are seeded, led by the one with 钻石飓风 on the left.
        root.findViewById(R.id.btn_right).performClick();
        waitFirst(matches, R.id.tv_left_name, "钻石飓风");
        assertEquals(2, rows(matches));
        assertEquals("未进行", text(root, R.id.title));

        // Ten upcoming games with rising matchTime are added. A pull from the start reloads a
        // first page of 10, and a pull from the end adds the remaining two, for 12. Row 0 is still
        // the 钻石飓风 game, which the click at the end opens.
        for (int i = 0; i < 10; i++) {
            JsonObject g = new JsonObject();
            g.addProperty("homeTeamId", 3);
            g.addProperty("awayTeamId", 2);
            g.addProperty("status", 0);
            g.addProperty("site", "城市体育中心");
            g.addProperty("matchTime", 1810000000000L + i);
            g.addProperty("viewNumber", 0);
            Backend.store().insert("league_games", g);
        }
        pull(root).pullFromStart();
        waitRows(matches, 10);
        pull(root).pullFromEnd();
        waitRows(matches, 12);
        assertEquals("蓝焰", text(row(matches, 1), R.id.tv_left_name));
        assertEquals("城市之光", text(row(matches, 11), R.id.tv_left_name));

        shadowOf(matches).performItemClick(matches.getHeaderViewsCount());
        CompetitionScheduleActivity match = next(league);
        assertEquals("钻石飓风 VS 蓝焰", text(match.getWindow().getDecorView(), R.id.tv_title));
    }

    /**
     * 十佳球 and 五大囧 each show their own videos; a tap plays one, and back from it the label shown keeps its
     * videos; a match's video tab shows that match's.
     */
    @Test
    public void videoHighlightsUnderEachLabelAndAMatchsVideos() throws Exception {
        // Under 十佳球 the list shows three videos. btn_right switches the label to 五大囧, which has
        // two.
        LeagueActivity league = openLeague();
        click(league, R.id.tab_video);
        View root = fragment(league, VideoFragment.class).getView();
        ListView videos = list(root);
        waitRows(videos, 3);
        assertEquals("十佳球：徐亮连过三人上篮", text(row(videos, 0), R.id.title));

        root.findViewById(R.id.btn_right).performClick();
        waitFirst(videos, R.id.title, "五大囧：传球给了观众");
        assertEquals(2, rows(videos));
        assertEquals("五大囧", text(root, R.id.title));
        // A pull from the end adds nothing to the two. Tapping row 0 must then start
        // DialogVideoActivity with a url built from Backend.BASE and the video's relative path.
        pull(root).pullFromEnd();
        settle();
        row(videos, 0).performClick();
        // getNextStartedActivity takes the intent without opening the player, so the league screen
        // stays current for comeBack.
        Intent play = shadowOf(league).getNextStartedActivity();
        assertEquals(DialogVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Backend.BASE + "static/league_video.mp4", play.getStringExtra("url"));
        // After the screen is left and resumed, it must still show 五大囧's two videos, not reload
        // another label's.
        comeBack(league);
        assertEquals("五大囧：传球给了观众", text(row(videos, 0), R.id.title));
        assertEquals(2, rows(videos));

        // Match row 0 is game 3. Its video tab lists its own highlight first and the 五大囧 video
        // second.
        CompetitionScheduleActivity match = openMatch(league, 0);
        click(match, R.id.tab_video);
        View page = fragment(match, MatchVideoFragment.class).getView();
        ListView own = list(page);
        waitFirst(own, R.id.title, "星光猛龙 vs 城市之光 全场集锦");
        settle();
        assertEquals(2, rows(own));
        assertEquals("五大囧：传球给了观众", text(row(own, 1), R.id.title));

        // Thirteen replays for game 3 join its two videos, making 15, with createTime falling by
        // one each. Page one holds 10 rows: the two seeded videos, then 回放0 to 回放7, so 回放7 sits at
        // row 9. A load-more brings all 15.
        for (int i = 0; i < 13; i++) {
            JsonObject v = new JsonObject();
            v.addProperty("title", "回放" + i);
            v.addProperty("url", "static/league_video.mp4");
            v.addProperty("gameId", 3);
            v.addProperty("createTime", 1700000000000L - i);
            Backend.store().insert("league_videos", v);
        }
        pull(page).pullFromStart();
        waitRows(own, 10);
        pull(page).pullFromEnd();
        waitRows(own, 15);
        // Coming back reloads the match's videos from the first page, so the 15 rows shrink back
        // to 10.
        comeBack(match);
        assertEquals(10, rows(own));
        assertEquals("回放7", text(row(own, 9), R.id.title));
    }

    /** Leaves the screen for another and comes back to it. */
    private static void comeBack(Activity a) throws Exception {
        // Calls the lifecycle callbacks through Instrumentation in the order used for leaving a
        // screen and returning to it. settle then lets whatever the screen does on resume finish.
        Instrumentation back = InstrumentationRegistry.getInstrumentation();
        back.callActivityOnPause(a);
        back.callActivityOnStop(a);
        back.callActivityOnRestart(a);
        back.callActivityOnStart(a);
        back.callActivityOnResume(a);
        settle();
    }

    /** A match's photos, four a page, and the next page on a pull up. */
    @Test
    public void matchPhotosPageByFour() throws Exception {
        // Match row 2 has six photos: four on the first page, two more on a pull from the end. A
        // pull from the start resets the list to four.
        CompetitionScheduleActivity match = openMatch(openLeague(), 2);
        click(match, R.id.tab_photo);
        View root = fragment(match, CompetitionSchedulePhotoFragment.class).getView();
        ListView photos = list(root);
        waitRows(photos, 4);
        pull(root).pullFromEnd();
        waitRows(photos, 6);
        pull(root).pullFromStart();
        waitRows(photos, 4);
    }

    /** The box score: quarters, totals and the players who played, from the players' lines. */
    @Test
    public void boxScoreShowsQuartersTotalsAndPlayers() throws Exception {
        CompetitionScheduleActivity match = openMatch(openLeague(), 2);
        View root = fragment(match, CompetitionScheduleDataFragment.class).getView();
        // The summary has 13 rows. Rows 0 to 3 are the quarters, with the first at 20 to 24 and
        // the fourth at 30 to 29. Row 4 holds the totals, 93 to 91, rows 5 to 7 the rates checked
        // by rates(), and row 8 onward further lines.
        ListView summary = (ListView) root.findViewById(android.R.id.list);
        assertEquals(13, summary.getAdapter().getCount());
        assertEquals("第一节", text(row(summary, 0), R.id.tv_center));
        assertEquals("20", text(row(summary, 0), R.id.tv_left));
        assertEquals("24", text(row(summary, 0), R.id.tv_right));
        assertEquals("30", text(row(summary, 3), R.id.tv_left));
        assertEquals("29", text(row(summary, 3), R.id.tv_right));
        assertEquals("93", text(row(summary, 4), R.id.tv_left));
        assertEquals("91", text(row(summary, 4), R.id.tv_right));
        assertEquals("23", text(row(summary, 8), R.id.tv_left));

        assertEquals("星光猛龙", text(root, R.id.tv_team_name));
        assertEquals("钻石飓风", text(root, R.id.tv_team_away_name));
        // The home team's list has six players, one row per seeded player line. The first line's
        // item_datav9 reads as three numbers joined by dashes, and tapping one of its cells toasts
        // that cell's value.
        ListView home = (ListView) root.findViewById(R.id.scroll_list);
        assertEquals(6, home.getAdapter().getCount());
        View first = home.getAdapter().getView(0, null, home);
        assertEquals("张伟", text(first, R.id.item_titlev));
        assertEquals("29", text(first, R.id.item_datav5));
        assertEquals("5-3-2", text(first, R.id.item_datav9));
        first.findViewById(R.id.item_datav5).performClick();
        assertEquals("29", toast());
    }

    /** The box score's three rate rows: name, home and away. */
    private static void rates(CompetitionScheduleActivity match, String[][] rates) {
        // Rows 5, 6 and 7 of the summary are the free-throw, two-point and three-point rates. Each
        // is checked as label, home value and away value.
        ListView summary = (ListView) fragment(match, CompetitionScheduleDataFragment.class).getView()
                .findViewById(android.R.id.list);
        for (int i = 0; i < 3; i++) {
            View r = row(summary, 5 + i);
            assertEquals(rates[i][0], text(r, R.id.tv_center));
            assertEquals(rates[i][1], text(r, R.id.tv_left));
            assertEquals(rates[i][2], text(r, R.id.tv_right));
        }
    }

    /** The rates are the team's made shots over its attempts, summed over its players, in whole percent. */
    @Test
    public void boxScoreRatesComeFromTeamTotals() throws Exception {
        CompetitionScheduleActivity match = openMatch(openLeague(), 2);
        rates(match, new String[][] {{"罚球命中率", "68%", "27%"}, {"2分命中率", "45%", "55%"}, {"3分命中率", "32%", "17%"}});
    }

    /** A team that took no shots of a kind has a rate of 0%. */
    @Test
    public void boxScoreRatesWithoutAttemptsAreZero() throws Exception {
        // A played game (status 1) between teams 1 and 2 is added. The finished list grows to
        // four, and this game is expected at row 0, so it is opened by hand rather than through
        // openMatch.
        JsonObject g = new JsonObject();
        g.addProperty("homeTeamId", 1);
        g.addProperty("awayTeamId", 2);
        g.addProperty("status", 1);
        g.addProperty("site", "星光体育馆");
        g.addProperty("matchTime", 1797000000000L);
        g.addProperty("viewNumber", 0);
        int id = Backend.store().insert("league_games", g).get("id").getAsInt();
        // Each line gives player id, free throws made and attempted, then twos made and attempted.
        // Home player 1 has FT 0 of 0, giving 0%, and twos 3 of 4, giving 75%. Away player 7 has
        // FT 2 of 4 and twos 3 of 6, both giving 50%. No line carries three-point data, so both
        // three-point rates are 0%.
        int[][] lines = {{1, 0, 0, 3, 4}, {7, 2, 4, 3, 6}};
        for (int[] l : lines) {
            JsonObject st = new JsonObject();
            st.addProperty("gameId", id);
            st.addProperty("playerId", l[0]);
            st.addProperty("present", true);
            st.addProperty("freeThrow", l[1]);
            st.addProperty("freeThrowAttempt", l[2]);
            st.addProperty("twoPoint", l[3]);
            st.addProperty("twoPointAttempt", l[4]);
            Backend.store().insert("league_statistics", st);
        }
        LeagueActivity league = openLeague();
        ListView matches = list(fragment(league, MatchFragment.class).getView());
        waitRows(matches, 4);
        shadowOf(matches).performItemClick(matches.getHeaderViewsCount());
        CompetitionScheduleActivity match = next(league);
        rates(match, new String[][] {{"罚球命中率", "0%", "50%"}, {"2分命中率", "75%", "50%"}, {"3分命中率", "0%", "0%"}});
    }

    /** With no upcoming matches, 未进行 lists none. */
    @Test
    public void noUpcomingMatchesListNone() throws Exception {
        // Deleting games 4 and 5 leaves the finished list at three, while the upcoming tab must
        // drop to zero rows.
        Backend.store().delete("league_games", 4);
        Backend.store().delete("league_games", 5);
        LeagueActivity league = openLeague();
        View root = fragment(league, MatchFragment.class).getView();
        ListView matches = list(root);
        waitRows(matches, 3);
        root.findViewById(R.id.btn_right).performClick();
        waitRows(matches, 0);
        assertEquals("未进行", text(root, R.id.title));
    }

    /** A player who did not play has no row; a match not yet played has no box score. */
    @Test
    public void absentPlayersAndUnplayedMatchesHaveNoLines() throws Exception {
        LeagueActivity league = openLeague();
        CompetitionScheduleActivity match = openMatch(league, 0);
        ListView home = (ListView) fragment(match, CompetitionScheduleDataFragment.class).getView()
                .findViewById(R.id.scroll_list);
        // Five home rows are expected for match row 0, where the match at row 2 shows six. The
        // upcoming match's summary must have no rows at all.
        assertEquals(5, home.getAdapter().getCount());

        View root = fragment(league, MatchFragment.class).getView();
        root.findViewById(R.id.btn_right).performClick();
        ListView matches = list(root);
        waitFirst(matches, R.id.tv_left_name, "钻石飓风");
        shadowOf(matches).performItemClick(matches.getHeaderViewsCount());
        CompetitionScheduleActivity upcoming = next(league);
        ListView summary = (ListView) fragment(upcoming, CompetitionScheduleDataFragment.class).getView()
                .findViewById(android.R.id.list);
        assertEquals(0, summary.getAdapter().getCount());
    }

    /** Settings: about, clear the cache after a yes, contact us with each of its entries. */
    @Test
    public void settingsAboutClearCacheAndContactUs() throws Exception {
        LeagueActivity league = openLeague();
        click(league, R.id.tab_setting);
        click(league, R.id.tv_about);
        AboutActivity about = next(league);
        assertEquals("关于星光杯", text(about.getWindow().getDecorView(), R.id.tv_title));

        // One empty file goes in the cache dir and one in the files dir. Answering no must keep
        // them, and answering yes must delete both.
        File cached = new File(league.getCacheDir(), "img.tmp");
        new FileOutputStream(cached).close();
        File saved = new File(league.getFilesDir(), "saved.tmp");
        new FileOutputStream(saved).close();
        click(league, R.id.tv_clear);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertTrue(cached.exists());
        click(league, R.id.tv_clear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(cached.exists());
        assertFalse(saved.exists());

        click(league, R.id.tv_contact);
        ContactWayActivity contact = next(league);
        // Each of the three buttons opens a page whose title is checked. next takes each started
        // activity in turn.
        int[] ids = {R.id.btn_about, R.id.btn_sina, R.id.btn_tecent};
        String[] titles = {"关于我们", "新浪微博", "腾讯微博"};
        for (int i = 0; i < 3; i++) {
            click(contact, ids[i]);
            Activity page = next(contact);
            assertEquals(titles[i], text(page.getWindow().getDecorView(), R.id.tv_title));
        }
        // btn_qq asks before acting. Answering yes puts the number on the clipboard.
        click(contact, R.id.btn_qq);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ClipboardManager clip = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12345678", clip.getText().toString());
        // The email button starts a chooser that wraps an ACTION_SEND intent, read back through
        // EXTRA_INTENT. img_back then finishes the contact screen.
        click(contact, R.id.btn_email);
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        click(contact, R.id.img_back);
        assertTrue(contact.isFinishing());
    }
}
