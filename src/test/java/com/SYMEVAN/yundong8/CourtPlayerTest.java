/*
 * These Robolectric tests cover the court and player screens against the in-process backend, which
 * is reset before each test. A test logs in as the seeded user through the login screen, fakes the
 * device's location through the shadow LocationManager, and opens screens either from the home
 * menu or directly. Lists are pull-to-refresh lists whose inner ListView has a header at position
 * 0. For that reason the helpers skip header views when reading rows and add one when clicking.
 * Row text is read from views the adapter binds afresh, and the backend store is inspected
 * directly for posted locations, follows and stationed teams.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.SYMEVAN.yundong8.adapter.MenuGridAdapter;
import com.SYMEVAN.yundong8.model.Court;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.User;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static com.SYMEVAN.yundong8.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J37 find courts, J38 followed courts, J39 a court's page, J40 stationing a team, J41 court followers,
 *  J42 find players, J43 VIP users. */
@RunWith(RobolectricTestRunner.class)
public class CourtPlayerTest {
    // seeded courts of 广州 (region 101): 1 天河体育中心, 2 天河公园, 3 二沙岛
    private static final String C1 = "天河体育中心篮球场", C2 = "天河公园球场", C3 = "二沙岛体育公园球场";

    @Before
    public void setUp() {
        server();
        ModelSingle.getInstance().clear();
    }

    // ---- helpers ----

    private static ShadowLocationManager gps() {
        // Returns the shadow of the application's LocationManager, through which provider state
        // and fixes are set.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        return shadowOf(lm);
    }

    private static Location at(double lat, double lng) {
        // The fix carries the current time as its timestamp.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** The device's last known fix, as the screens ask for it when they open. */
    private static void fix(double lat, double lng) {
        // Both providers are enabled so that the screens find one, but only the GPS provider gets
        // the last known location. everyFixIsPostedAndOrdersCourtsByDistance shows that with both
        // providers disabled the screen toasts instead.
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        gps().setLastKnownLocation(LocationManager.GPS_PROVIDER, at(lat, lng));
    }

    private static JsonObject posted() {
        // Row 1 of the locations table is where the logged-in user 1's fix lands;
        // findPlayersByEachOrder inserts user 4's location under id 4. The row is null until a
        // screen posts a fix.
        return Backend.store().byId("locations", 1);
    }

    private static ListView list(Activity a) {
        // Unwraps the pull-to-refresh wrapper to its inner ListView, whose adapter positions
        // include the header.
        return ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
    }

    /** What the rows of a list show in the view `id`. */
    private static List<String> shown(AdapterView<? extends ListAdapter> list, int id) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // Header rows are skipped only for ListViews; a grid starts at 0. For example, a courts
        // list with one header and three courts has an adapter count of 4, so i runs from 1 to 3.
        int first = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        for (int i = first; a != null && i < a.getCount(); i++) {
            // Passing a null convertView makes the adapter bind a new view from its current data,
            // independent of what is laid out. A null adapter yields an empty list.
            out.add(text(a.getView(i, null, (ViewGroup) list), id));
        }
        return out;
    }

    /** A pull from the top: reloads the first page and waits for it. */
    private static void refresh(Activity a) throws Exception {
        final PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.list);
        // The pull starts a reload of the first page, and isRefreshing turning false marks that
        // its answer has been applied.
        p.pullFromStart();
        until(() -> !p.isRefreshing());
    }

    private static List<String> rows(Activity a) {
        return shown(list(a), R.id.name);
    }

    private static void waitRows(final Activity a, final int n) throws Exception {
        // Waits for an exact row count, so a list that briefly holds more or fewer rows keeps the
        // wait going.
        until(() -> rows(a).size() == n);
    }

    private static MainActivity main() throws Exception {
        login();
        return start(MainActivity.class);
    }

    /** Taps the home menu entry called `name` and opens the screen it starts. */
    private static <T extends Activity> T menu(MainActivity main, String name) throws Exception {
        // Pages through the menu pager without animation, idling after each page so that the pager
        // creates its children. It then searches every attached child's grid, because neighbouring
        // pages are attached too. The first entry whose name matches is clicked and its screen
        // opened. If no page has the name, an AssertionError is thrown.
        final ViewPager pager = (ViewPager) main.findViewById(R.id.menu_pager);
        until(() -> pager.getAdapter() != null);
        for (int p = 0; p < pager.getAdapter().getCount(); p++) {
            pager.setCurrentItem(p, false);
            idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                GridView grid = (GridView) pager.getChildAt(c).findViewById(R.id.gridview);
                MenuGridAdapter a = (MenuGridAdapter) grid.getAdapter();
                for (int i = 0; i < a.getCount(); i++) {
                    if (name.equals(a.getItem(i).getName())) {
                        grid.performItemClick(null, i, 0);
                        return next(main);
                    }
                }
            }
        }
        throw new AssertionError("no menu entry " + name);
    }

    /** The home tab's "courts I follow" entry. */
    private static CourtLikeActivity likedCourts() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.item_court_like).performClick();
        CourtLikeActivity liked = next(main);
        // The seeded user 1 follows two courts, so two rows mark the first page as loaded.
        waitRows(liked, 2);
        return liked;
    }

    /** Opens the court in row `row` of a courts list (the court by its id, then its page). */
    private static CourtInfoActivity open(Activity courts, int row) throws Exception {
        // Adds one to the row to skip the header at position 0 of the inner list.
        shadowOf(list(courts)).performItemClick(row + 1);
        return next(courts);
    }

    // ---- J37 ----

    /** From the home menu: courts of my city nearest to the fix first, then by teams, by followers; refresh, more,
     *  city; a court's page. */
    @Test
    public void findCourtsByEachOrder() throws Exception {
        // The fix is placed at the third court, so after the refresh that court comes first and
        // shows 0m.
        fix(23.117, 113.3); // at 二沙岛
        MainActivity main = main();
        CourtActivity courts = menu(main, "球场");
        waitRows(courts, 3);
        // The fix is posted asynchronously, so the test first waits for the location row and then
        // checks that it carries the fix.
        until(() -> posted() != null);
        assertEquals(23.117, posted().get("latitude").getAsDouble(), 1e-9);
        refresh(courts);
        assertEquals(Arrays.asList(C3, C1, C2), rows(courts));
        assertEquals("0m", shown(list(courts), R.id.distance).get(0));

        click(courts, R.id.team);
        // The team order puts C1, with two teams, first and C3 last. The wait checks both ends
        // because the list changes only when the answer arrives.
        until(() -> rows(courts).get(0).equals(C1) && rows(courts).get(2).equals(C3));
        assertEquals("入驻球队：2", shown(list(courts), R.id.team).get(0));
        assertEquals("球队最多球场", text(courts.getWindow().getDecorView(), R.id.header_title));

        click(courts, R.id.follow);
        // In follow order C1 has three followers; the expected full order is C1, C2, C3.
        until(() -> "关注：3".equals(shown(list(courts), R.id.follow).get(0)));
        assertEquals(Arrays.asList(C1, C2, C3), rows(courts));

        ((PullToRefreshListView) courts.findViewById(R.id.list)).pullFromEnd();
        until(() -> !((PullToRefreshListView) courts.findViewById(R.id.list)).isRefreshing());
        assertEquals("no more courts: the list stays", 3, rows(courts).size());
        refresh(courts);
        assertEquals(Arrays.asList(C1, C2, C3), rows(courts));

        click(courts, R.id.btn_right);
        ProvinceActivity province = next(courts);
        until(() -> ((ListView) province.findViewById(R.id.list)).getAdapter() != null
                && ((ListView) province.findViewById(R.id.list)).getAdapter().getCount() > 0);
        // Province row 0 and then city row 1 choose the second city; the two replies pass the city
        // back to the courts screen, whose right button shows its name.
        shadowOf((ListView) province.findViewById(R.id.list)).performItemClick(0); // 广东省
        ProvinceCityActivity city = next(province);
        shadowOf((ListView) city.findViewById(R.id.list)).performItemClick(1); // 深圳市
        reply(province, city);
        reply(courts, province);
        assertEquals("深圳市", text(courts.getWindow().getDecorView(), R.id.btn_right));
        refresh(courts);
        assertEquals(Arrays.asList("深圳湾体育中心篮球场"), rows(courts));

        // a court opens its page, where a new follower follows it
        CourtInfoActivity info = open(courts, 0);
        View root = info.getWindow().getDecorView();
        assertEquals("深圳湾体育中心篮球场", text(root, R.id.name));
        // The button text is set only once the follow state is loaded. The seeded user does not
        // follow this court, so the button reads 关注 and a click turns it to 取消关注.
        until(() -> "关注".equals(text(root, R.id.btn_right)));
        click(info, R.id.btn_right);
        until(() -> "取消关注".equals(text(root, R.id.btn_right)));
    }

    /** My sport records' "+" screen picks a court (mode 0): "manual" brings none back, a tapped court comes back. */
    @Test
    public void pickCourtForSportRecord() throws Exception {
        login();
        // The followed-courts screen only serves as the context that ApiUtil.startSportRecord
        // launches from.
        CourtLikeActivity any = start(CourtLikeActivity.class);
        ApiUtil.startSportRecord(any, "1", false);
        SportRecordActivity records = next(any);
        click(records, R.id.fab);
        SportRecordCreateActivity record = next(records);
        String before = text(record.getWindow().getDecorView(), R.id.court_name);
        click(record, R.id.court);
        CourtActivity manual = next(record);
        // The manual choice finishes the picker. After the reply the court name on the record
        // screen is unchanged.
        click(manual, R.id.manual);
        assertTrue(manual.isFinishing());
        reply(record, manual);
        assertEquals(before, text(record.getWindow().getDecorView(), R.id.court_name));

        click(record, R.id.court);
        CourtActivity courts = next(record);
        waitRows(courts, 3);
        // Position 2 of the inner list is the second court row, because the header takes position
        // 0, so it matches rows().get(1). The picker finishes and leaves that Court in
        // ModelSingle.
        shadowOf(list(courts)).performItemClick(2);
        assertTrue(courts.isFinishing());
        assertEquals(rows(courts).get(1), ((Court) ModelSingle.getInstance().getModel()).getName());
        reply(record, courts);
        assertEquals(rows(courts).get(1), text(record.getWindow().getDecorView(), R.id.court_name));
    }

    /** Each new fix is posted to the server and the distances follow it; without a provider the list still loads. */
    @Test
    public void everyFixIsPostedAndOrdersCourtsByDistance() throws Exception {
        fix(23.117, 113.3);
        login();
        CourtActivity courts = start(CourtActivity.class);
        waitRows(courts, 3);
        until(() -> posted() != null);
        // Region 101 is 广州, the logged-in user's city from the seed; the posted row also records
        // that the fix went over https.
        assertEquals("filed under my city", 101, posted().get("regionId").getAsInt());
        assertTrue("sent over https", posted().get("https").getAsBoolean());
        refresh(courts);
        assertEquals(C3, rows(courts).get(0));

        // simulateLocation delivers a new fix to the screen's listeners, which post it again to
        // the same row. The wait compares the longitude exactly, because the value is passed
        // through unchanged.
        gps().simulateLocation(at(23.126, 113.364)); // at 天河公园
        until(() -> posted().get("longitude").getAsDouble() == 113.364);
        click(courts, R.id.round);
        // Nearest-first from the second court's location gives C2, C1, C3, and the header title
        // changes to match.
        until(() -> rows(courts).get(0).equals(C2));
        assertEquals(Arrays.asList(C2, C1, C3), rows(courts));
        assertEquals("附近球场", text(courts.getWindow().getDecorView(), R.id.header_title));

        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        gps().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers off, a new screen toasts that no provider is available and still
        // loads all three courts.
        CourtActivity blind = start(CourtActivity.class);
        assertEquals("没有可用的位置提供器", toast());
        waitRows(blind, 3);
    }

    /** Followers, not teams, decide the "like" order; stationed teams decide the "team" order. */
    @Test
    public void teamAndFollowerOrdersCountTheStore() throws Exception {
        // Four extra follows of court 3, from users 2 to 5, raise its count to 4 above C1's 3 and
        // C2's 1, so it leads the follow order. The team order still starts with C1 (2, 1, 0),
        // because follows do not count toward it.
        for (int uid = 2; uid <= 5; uid++) {
            JsonObject l = new JsonObject();
            l.addProperty("stadiumId", 3);
            l.addProperty("userId", uid);
            l.addProperty("createTime", 1L);
            Backend.store().insert("stadium_likes", l);
        }
        login();
        CourtActivity courts = start(CourtActivity.class);
        waitRows(courts, 3);
        click(courts, R.id.follow);
        until(() -> rows(courts).get(0).equals(C3));
        assertEquals(Arrays.asList("关注：4", "关注：3", "关注：1"), shown(list(courts), R.id.follow));
        click(courts, R.id.team);
        until(() -> rows(courts).get(0).equals(C1));
        assertEquals(Arrays.asList("入驻球队：2", "入驻球队：1", "入驻球队：0"), shown(list(courts), R.id.team));
    }

    // ---- J38 ----

    /** The home tab's entry lists the courts I follow, latest followed first, and posts my fix; one opens its page. */
    @Test
    public void courtsIFollow() throws Exception {
        fix(23.117, 113.3);
        CourtLikeActivity liked = likedCourts();
        // Followed courts are listed latest followed first, so C2 comes before C1.
        assertEquals(Arrays.asList(C2, C1), rows(liked));
        until(() -> posted() != null);
        assertEquals("filed under my city", 101, posted().get("regionId").getAsInt());
        assertTrue("sent over https", posted().get("https").getAsBoolean());
        ((PullToRefreshListView) liked.findViewById(R.id.list)).pullFromEnd();
        settle();
        assertEquals(2, rows(liked).size());
        CourtInfoActivity info = open(liked, 1);
        assertEquals(C1, text(info.getWindow().getDecorView(), R.id.name));
    }

    /** A user who follows no court sees the empty view. */
    @Test
    public void noFollowedCourtsShowsEmptyView() throws Exception {
        login("13800000005", PWD);
        final CourtLikeActivity liked = start(CourtLikeActivity.class);
        until(() -> liked.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertTrue(rows(liked).isEmpty());
    }

    // ---- J39 ----

    /** A court's page shows counts from the server; unfollow and follow change them, the button and `liked`. */
    @Test
    public void courtPageFollowAndUnfollow() throws Exception {
        // Row 1 of the followed list is C1, which has two teams and three followers, one of them
        // the logged-in user, so the button offers 取消关注. list1 holds its followers and list0 its
        // teams.
        final CourtInfoActivity info = open(likedCourts(), 1);
        final View root = info.getWindow().getDecorView();
        assertEquals("2个篮球圈已入住", text(root, R.id.btn_left_v));
        assertEquals("3人已关注", text(root, R.id.btn_right_v));
        assertEquals("取消关注", text(root, R.id.btn_right));
        assertEquals("020-38795000", text(root, R.id.phone));
        until(() -> shown((AdapterView<ListAdapter>) info.findViewById(R.id.list1), R.id.name).size() == 3);
        assertEquals(Arrays.asList("莉莉", "篮球老王", "球友小明"),
                shown((AdapterView<ListAdapter>) info.findViewById(R.id.list1), R.id.name));
        until(() -> shown((AdapterView<ListAdapter>) info.findViewById(R.id.list0), R.id.name).size() == 2);

        // Unfollowing updates the count, the button and the followers list from the answer, and
        // removes user 1's follow of court 1 from the store.
        click(info, R.id.btn_right);
        until(() -> "关注".equals(text(root, R.id.btn_right)));
        assertEquals("2人已关注", text(root, R.id.btn_right_v));
        until(() -> shown((AdapterView<ListAdapter>) info.findViewById(R.id.list1), R.id.name).size() == 2);
        assertFalse(Backend.store().table("stadium_likes").stream()
                .anyMatch(l -> l.get("stadiumId").getAsInt() == 1 && l.get("userId").getAsInt() == 1));

        // Following again puts the logged-in user, 球友小明, first, because followers are listed
        // latest first.
        click(info, R.id.btn_right);
        until(() -> "取消关注".equals(text(root, R.id.btn_right)));
        assertEquals("3人已关注", text(root, R.id.btn_right_v));
        until(() -> shown((AdapterView<ListAdapter>) info.findViewById(R.id.list1), R.id.name).get(0).equals("球友小明"));

        // The new follow is the latest, so C1 moves to the top of the followed list, and its page
        // opens with the button already showing 取消关注.
        CourtLikeActivity again = start(CourtLikeActivity.class);
        waitRows(again, 2);
        assertEquals("the new follow is the latest", C1, rows(again).get(0));
        CourtInfoActivity reopened = open(again, 0);
        assertEquals("取消关注", text(reopened.getWindow().getDecorView(), R.id.btn_right));
    }

    /** A court's page leads to all its teams, a team, the map screen, a call and the chat room. */
    @Test
    public void courtPageLinks() throws Exception {
        final CourtInfoActivity info = open(likedCourts(), 1);
        until(() -> shown((AdapterView<ListAdapter>) info.findViewById(R.id.list0), R.id.name).size() == 2);
        assertEquals(Arrays.asList("珠江夜跑者", "天河野狼队"),
                shown((AdapterView<ListAdapter>) info.findViewById(R.id.list0), R.id.name));

        click(info, R.id.item_team_more);
        CourtTeamActivity teams = next(info);
        until(() -> rows(teams).size() == 2);
        assertEquals(Arrays.asList("珠江夜跑者", "天河野狼队"), rows(teams));
        assertEquals(C1 + "的球队", text(teams.getWindow().getDecorView(), R.id.title));

        click(info, R.id.item_address);
        AmapLocationActivity map = next(info);
        View m = map.getWindow().getDecorView();
        assertEquals(C1, text(m, R.id.name));
        assertEquals("地址：广州市天河区天河路299号", text(m, R.id.address));
        assertEquals("经度：113.3246  纬度：23.1372", text(m, R.id.location));

        click(info, R.id.item_phone);
        // The phone entry starts ACTION_CALL with a tel: URI built from the court's phone number.
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:020-38795000", call.getDataString());

        click(info, R.id.item_chat);
        assertNull("the chat stand-in opens no screen", shadowOf(info).getNextStartedActivity());

        AdapterView<?> teamRow = (AdapterView<?>) info.findViewById(R.id.list0);
        // A click on row 1 of the team list opens a team page, which is checked by its class's
        // simple name.
        teamRow.performItemClick(null, 1, 0);
        Activity team = next(info);
        assertEquals("TeamInfoActivity", team.getClass().getSimpleName());
    }

    // ---- J40 ----

    /** From a court's page I station the team I manage, it is listed under the court, and I take it away. */
    @Test
    public void stationAndUnstationMyTeam() throws Exception {
        login();
        // Court 3 starts with no stationed teams, and the join screen lists the one team that user
        // 1 manages.
        final CourtInfoActivity info = openCourt(3);
        assertEquals("0个篮球圈已入住", text(info.getWindow().getDecorView(), R.id.btn_left_v));

        click(info, R.id.btn_left);
        final CourtTeamJoinActivity join = next(info);
        waitRows(join, 1);
        assertEquals(Arrays.asList("珠江夜跑者"), rows(join));
        assertEquals("入驻", button(join).getText().toString());
        // button() binds a new row view each time, so after the click its text reflects the
        // adapter's updated state.
        button(join).performClick();
        until(() -> "取消入驻".equals(button(join).getText().toString()));

        // A page reopened after stationing reads the new count and team list from the server.
        CourtInfoActivity back = openCourt(3);
        assertEquals("1个篮球圈已入住", text(back.getWindow().getDecorView(), R.id.btn_left_v));
        until(() -> shown((AdapterView<ListAdapter>) back.findViewById(R.id.list0), R.id.name)
                .equals(Arrays.asList("珠江夜跑者")));

        button(join).performClick();
        until(() -> "入驻".equals(button(join).getText().toString()));
        assertTrue(stationed(3).isEmpty());
    }

    /** Stationing a team already there, or taking away one not there, is refused with the server's message. */
    @Test
    public void secondStationIsRefused() throws Exception {
        login();
        final CourtInfoActivity info = openCourt(3);
        click(info, R.id.btn_left);
        final CourtTeamJoinActivity first = next(info);
        waitRows(first, 1);
        click(info, R.id.btn_left);
        // Both join screens are loaded before any change, so the second still shows 入驻 after the
        // first has stationed the team. Its request is then refused with the server's message, its
        // button stays unchanged, and the store holds one row.
        final CourtTeamJoinActivity stale = next(info);
        waitRows(stale, 1);

        button(first).performClick();
        until(() -> "取消入驻".equals(button(first).getText().toString()));
        button(stale).performClick();
        until(() -> "该球队已入驻这个球场".equals(toast()));
        assertEquals("入驻", button(stale).getText().toString());
        assertEquals(1, stationed(3).size());

        click(info, R.id.btn_left);
        final CourtTeamJoinActivity third = next(info);
        waitRows(third, 1);
        // A screen opened after stationing shows 取消入驻. Once the first screen takes the team away,
        // this screen's own removal is refused.
        assertEquals("取消入驻", button(third).getText().toString());
        button(first).performClick();
        until(() -> "入驻".equals(button(first).getText().toString()));
        button(third).performClick();
        until(() -> "该球队没有入驻这个球场".equals(toast()));
        assertTrue(stationed(3).isEmpty());
    }

    // ---- J41 ----

    /** "More followers" lists the court's followers, latest first; one opens that user's page. */
    @Test
    public void courtFollowers() throws Exception {
        CourtInfoActivity info = open(likedCourts(), 1);
        click(info, R.id.item_user_more);
        final CourtUserFollowedActivity followers = next(info);
        waitRows(followers, 3);
        assertEquals(Arrays.asList("莉莉", "篮球老王", "球友小明"), rows(followers));
        // Position 2 is the second follower row after the header. The tapped user is put in
        // ModelSingle before the profile screen starts.
        shadowOf(list(followers)).performItemClick(2);
        until(() -> shadowOf(followers).peekNextStartedActivity() != null);
        assertEquals("篮球老王", ((User) ModelSingle.getInstance().getModel()).getNickName());
        assertTrue(next(followers) instanceof ProfileActivity);
    }

    // ---- J42 ----

    /** From the home menu: players of my city, nearest first, then by each counter, largest first. */
    @Test
    public void findPlayersByEachOrder() throws Exception {
        fix(23.117, 113.3);
        // Only users with a location row are placed by distance. User 4 is put about 6 km from the
        // fix, between user 1 at 0m and the third player.
        JsonObject near = new JsonObject(); // 莉莉 (user 4) was last seen at 天河公园
        near.addProperty("id", 4);
        near.addProperty("latitude", 23.126);
        near.addProperty("longitude", 113.364);
        Backend.store().insert("locations", near);
        MainActivity main = main();
        final TeammatesActivity players = menu(main, "球员");
        waitRows(players, 3);
        until(() -> posted() != null);
        refresh(players);
        assertEquals(Arrays.asList("球友小明", "莉莉", "篮球老王"), rows(players));
        assertEquals("0m", shown(list(players), R.id.distance).get(0));
        assertEquals("6Km", shown(list(players), R.id.distance).get(1));

        // Each pair is a sort button and the row field it orders by; the fan button orders by the
        // row's follow count. After each click, settle lets the answer arrive and the counts are
        // checked to be non-increasing.
        int[][] orders = {{R.id.twitter, R.id.twitter}, {R.id.fan, R.id.follow}, {R.id.picture, R.id.picture},
                {R.id.like, R.id.like}, {R.id.point, R.id.point}};
        for (final int[] o : orders) {
            click(players, o[0]);
            settle();
            List<String> counts = shown(list(players), o[1]);
            assertEquals(3, counts.size());
            for (int i = 1; i < counts.size(); i++) {
                assertTrue(counts.toString(), Integer.parseInt(counts.get(i - 1)) >= Integer.parseInt(counts.get(i)));
            }
        }
        // Points is the last order applied, so the player with the most points leads.
        assertEquals("篮球老王", rows(players).get(0)); // most points: 860
        shadowOf(list(players)).performItemClick(1);
        assertTrue(next(players) instanceof ProfileActivity);
    }

    // ---- J43 ----

    /** From the home menu: VIP users nationwide, then of my region; one opens that user's page. */
    @Test
    public void vipUsersNationwideAndRegional() throws Exception {
        MainActivity main = main();
        final VipUserActivity vip = menu(main, "V影响力");
        final ViewPager pager = (ViewPager) vip.findViewById(R.id.viewpager);
        until(() -> vipNames(vip, 0).size() == 3);
        List<String> all = new ArrayList<>(vipNames(vip, 0));
        // The nationwide order is not asserted, so the names are sorted before comparison.
        java.util.Collections.sort(all);
        assertEquals(Arrays.asList("王建国", "篮球编辑部", "陈俊杰"), all);

        click(vip, R.id.menu1);
        // menu1 switches the pager to page 1, the regional list, which for this user holds one
        // VIP.
        assertEquals(1, pager.getCurrentItem());
        until(() -> vipNames(vip, 1).size() == 1);
        assertEquals("王建国", vipNames(vip, 1).get(0));
        ListView regional = (ListView) fragmentView(vip, 1).findViewById(R.id.list);
        shadowOf(regional).performItemClick(0);
        Activity profile = next(vip);
        assertTrue(profile instanceof ProfileActivity);
    }

    // ---- more helpers ----

    private static View fragmentView(VipUserActivity vip, int page) {
        // Page 1 maps to the VipRegionFragment and page 0 to any other fragment; the first match
        // wins. Before the fragments exist this returns null, which vipNames turns into an empty
        // list while the tests wait.
        for (android.support.v4.app.Fragment f : vip.getSupportFragmentManager().getFragments()) {
            if ((f instanceof com.SYMEVAN.yundong8.fragment.VipRegionFragment) == (page == 1)) {
                return f.getView();
            }
        }
        return null;
    }

    private static List<String> vipNames(VipUserActivity vip, int page) {
        View v = fragmentView(vip, page);
        return v == null ? new ArrayList<String>() : shown((ListView) v.findViewById(R.id.list), R.id.vip_name);
    }

    /** The join button of the first team row, as the adapter binds it. */
    private static android.widget.TextView button(Activity join) {
        ListView l = list(join);
        // Position 1 is the first team row after the header. The new view shows the adapter's
        // current join state.
        return (android.widget.TextView) l.getAdapter().getView(1, null, l).findViewById(R.id.btn);
    }

    /** Opens a court's page as the app does (the court by its id, then CourtInfoActivity). */
    private static CourtInfoActivity openCourt(int id) throws Exception {
        CourtLikeActivity any = start(CourtLikeActivity.class);
        // The followed-courts screen only serves as the context that ApiUtil.startCourt launches
        // from.
        ApiUtil.startCourt(any, "" + id);
        return next(any);
    }

    private static List<JsonObject> stationed(int courtId) {
        List<JsonObject> out = new ArrayList<>();
        // Collects the rows of the stadium_teams table that belong to the court, so a test can
        // count stationed teams from the store itself.
        for (JsonObject s : Backend.store().table("stadium_teams")) {
            if (s.get("stadiumId").getAsInt() == courtId) {
                out.add(s);
            }
        }
        return out;
    }
}
