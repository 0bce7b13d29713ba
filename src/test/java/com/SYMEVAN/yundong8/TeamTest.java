/*
 * Robolectric tests that drive the app's team screens against the in-process Backend, then check
 * both the views and the rows in Backend.store(). Most tests follow one path: log in, open the
 * circle from the main screen, open a team page, switch its pager tabs, open child screens, then
 * feed results back with reply. The helpers read the store's team_members, team_follows and
 * team_photos tables directly, so the store is state that the app and the assertions share.
 * server() must run before each test, and the ids used here (teams 1 to 3, user 1 as the PHONE
 * account) follow from what it sets up. eachAnswer steps the main looper one task at a time, so
 * races between overlapping answers can be checked after every step.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.SYMEVAN.TeamMemberManageActivity;
import com.SYMEVAN.yundong8.model.Rank;
import com.SYMEVAN.yundong8.model.Team;
import com.SYMEVAN.yundong8.model.TeamMember;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.Backend;

import static com.SYMEVAN.yundong8.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J44–J57: the team circle, a team's page and tabs, joining, members, roles and the team's statistics. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    /**
     * Every test starts from the store that server() prepares. The counts asserted below, such as
     * three teams in the circle and two members of team 1, depend on those rows.
     */
    @Before
    public void setUp() {
        server();
    }

    // ---- helpers ----

    private static View root(Activity a) {
        // The decor view is the whole window, title bar included, so text and type can find
        // R.id.title and the other bar views as well as the content.
        return a.getWindow().getDecorView();
    }

    private static AdapterView<?> rows(Activity a, int id) {
        // These list ids name pull-to-refresh wrappers, and the adapter lives on the inner
        // refreshable view. An id that is not such a wrapper fails here with a ClassCastException.
        return (AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) a.findViewById(id)).getRefreshableView();
    }

    /** The teams a circle or search list shows (after its header row). */
    private static List<String> teamNames(Activity a) {
        ListView lv = (ListView) rows(a, R.id.list);
        List<String> out = new ArrayList<>();
        // For a ListView with headers, the adapter count includes the header rows, so the loop
        // starts after them. For example, one header and three teams give a count of 4, and
        // indices 1 to 3 are read.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            out.add(((Team) lv.getAdapter().getItem(i)).getName());
        }
        return out;
    }

    private static List<String> waitNames(final Activity a, final String first) throws Exception {
        // A list that has been reordered is known to have arrived once its first row is the
        // expected team. The names are read again afterwards, so the caller gets the settled rows.
        until(() -> !teamNames(a).isEmpty() && teamNames(a).get(0).equals(first));
        return teamNames(a);
    }

    /** Logs in and opens the team circle from the main screen's bottom bar. */
    private static NearbyTeamActivity circle(String phone) throws Exception {
        // Login comes first, because MainActivity and the circle load their rows for whoever is
        // logged in.
        login(phone, PWD);
        MainActivity main = start(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.radio_button3)).performClick();
        // The third bottom-bar button starts the circle. next hands back the activity that the
        // click started, and the wait means callers always see a loaded list.
        final NearbyTeamActivity c = next(main);
        until(() -> !teamNames(c).isEmpty());
        return c;
    }

    /** Opens the team of that name from the circle (all teams). */
    private static TeamInfoActivity team(NearbyTeamActivity c, String name) throws Exception {
        ListView lv = (ListView) rows(c, R.id.list);
        // The index comes from teamNames, which skips headers, so the header count is added back
        // to get the click position. A team at index 0 behind one header is clicked at position 1.
        int at = teamNames(c).indexOf(name);
        assertTrue(name, at >= 0);
        shadowOf(lv).performItemClick(at + lv.getHeaderViewsCount());
        TeamInfoActivity info = next(c);
        // Lets the team page load the team before the caller checks its buttons.
        settle();
        return info;
    }

    private static TeamInfoActivity team(String phone, String name) throws Exception {
        // Logs in, opens the circle and then the named team in one call, for tests that need
        // nothing else from the circle.
        return team(circle(phone), name);
    }

    /**
     * Moving the pager and then idling lets it create the fragment for tab i. info.list holds the
     * fragments by tab position, and settle lets that tab load its rows before its view is
     * returned.
     */
    private static View tab(TeamInfoActivity info, int i) throws Exception {
        ((ViewPager) info.findViewById(R.id.view_pager)).setCurrentItem(i);
        idle();
        Fragment f = info.list.get(i);
        settle();
        return f.getView();
    }

    /**
     * This is a linear scan of the members table. null means the user has no row for that team at
     * all, which is how quitting, removal and rejection are checked.
     */
    private static JsonObject membership(int team, int user) {
        for (JsonObject m : Backend.store().table("team_members")) {
            if (m.get("teamId").getAsInt() == team && m.get("userId").getAsInt() == user) {
                return m;
            }
        }
        return null;
    }

    /**
     * Gives the drawable resource that a view's background was created from. Button states are
     * checked by which resource they show, not by their text.
     */
    private static int bg(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** A picture in the device's gallery. */
    private static void galleryPicture() throws Exception {
        // Marks external storage as mounted so the picker can read it. The picture is copied to
        // DCIM/a.png, and REPLACE_EXISTING lets several tests in one run copy it again without
        // failing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        Files.copy(new File("stubs/server/static/red.png").toPath(), new File(dir, "a.png").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    /** Picks pictures in ImgFileListActivity (single pick: the first; multi: the first, then 确定). */
    private static void pick(Activity caller, boolean multi) throws Exception {
        // The picker is the activity the caller started. In multi mode, btn_right confirms the
        // choice. reply then delivers the picker's result back to the caller.
        ImgFileListActivity files = next(caller);
        shadowOf((GridView) files.findViewById(R.id.grid_view)).performItemClick(0);
        if (multi) {
            click(files, R.id.btn_right);
        }
        reply(caller, files);
    }

    private static void dialogInput(String text) {
        // Sets the text in one step, without the per-key path that dialogKeys uses, then presses
        // the positive button and idles so the save request goes out.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit)).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Types into the open dialog's field as a keyboard does (the field's key listener filters it), then saves. */
    private static void dialogKeys(String text) {
        // The field is cleared before the append, so the old value never ends up in front of the
        // new one. memberHeightAndWeightAreNumbers expects "180cm" typed this way to be saved as
        // 180.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText e = (EditText) d.findViewById(R.id.edit);
        e.getText().clear();
        e.append(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Takes the answers on their way one at a time, in whatever order they come; `shown` holds after each. */
    private static void eachAnswer(java.util.concurrent.Callable<Boolean> shown) throws Exception {
        // Runs for a fixed 2000 ms of wall-clock time, with no early exit. When the looper is
        // idle, it sleeps 5 ms so background answers can post. Otherwise it runs exactly one task.
        // The check runs after every step, so a wrong rows state that shows even briefly fails the
        // test.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
            assertTrue(shown.call());
        }
    }

    /** The players a TeammatesActivity lists. */
    private static List<String> players(Activity a) {
        // Uses the same header skip as teamNames, but the rows are users and the nickname is read.
        ListView lv = (ListView) rows(a, R.id.list);
        List<String> out = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            out.add(((com.SYMEVAN.yundong8.model.User) lv.getAdapter().getItem(i)).getNickName());
        }
        return out;
    }

    /** A location fix near the Pearl River. */
    private static Location fix() {
        // A new object is made on each call, with the current time, so each simulateLocation gets
        // its own fix at the same coordinates.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(23.12);
        l.setLongitude(113.32);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    // ---- one test a job ----

    /** J44: the circle in each order, then the viewer's joined and followed teams from the title menu. */
    @Test
    public void circleListsTeamsInEachOrderJoinedAndFollowed() throws Exception {
        // The circle opens in its default order, where the team with the most followers comes
        // first.
        final NearbyTeamActivity c = circle(PHONE);
        assertEquals("篮球圈", text(root(c), R.id.title));
        // 粉丝最多: team 1 has two followers in the seed
        assertEquals("天河野狼队", teamNames(c).get(0));
        AdapterView<?> orders = (AdapterView<?>) c.findViewById(R.id.categorys);
        // Position 2 in the order strip is by most members. The wait ends once 天河野狼队 leads, and
        // all three teams must be listed.
        shadowOf(orders).performItemClick(2); // 队员最多
        assertEquals(3, waitNames(c, "天河野狼队").size());
        shadowOf(orders).performItemClick(4); // 最新创建
        // Newest first puts 珠江夜跑者 at the top, with 天河野狼队 second.
        assertEquals("天河野狼队", waitNames(c, "珠江夜跑者").get(1));
        shadowOf(orders).performItemClick(5); // 浏览最多
        // 天河野狼队 already leads in more than one order, so the second row is what shows that the
        // most-viewed answer has arrived.
        until(() -> teamNames(c).size() > 1 && teamNames(c).get(1).equals("深圳湾闪电"));
        assertEquals("天河野狼队", teamNames(c).get(0));

        click(c, R.id.btn_title);
        // The title menu is a PopupWindow, which is fetched through the application shadow because
        // it is not part of the activity's views.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.menu1).performClick();
        idle();
        assertEquals("我加入的", text(root(c), R.id.title));
        // PHONE belongs to two teams, and 珠江夜跑者 must be one of them.
        until(() -> teamNames(c).size() == 2);
        assertTrue(teamNames(c).contains("珠江夜跑者"));

        click(c, R.id.btn_title);
        // Clicks the popup fetched after the first title click. This works only while the second
        // click shows that same PopupWindow.
        menu.getContentView().findViewById(R.id.menu2).performClick();
        idle();
        assertEquals("我关注的", text(root(c), R.id.title));
        until(() -> teamNames(c).size() == 1);
        assertEquals("深圳湾闪电", teamNames(c).get(0));
    }

    /** J44: a user in no team sees 我加入的 empty, then 我关注的 with just the team followed. */
    @Test
    public void joinedEmptyThenFollowedForUserInNoTeam() throws Exception {
        // This account belongs to no team but follows 天河野狼队, so the joined list is empty and the
        // followed list has exactly one row.
        final NearbyTeamActivity c = circle("13800000005");
        click(c, R.id.btn_title);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.menu1).performClick();
        until(() -> teamNames(c).isEmpty());
        // An empty list must show the empty view, and the followed list must hide it again.
        assertEquals(View.VISIBLE, c.findViewById(R.id.empty_view).getVisibility());
        click(c, R.id.btn_title);
        menu.getContentView().findViewById(R.id.menu2).performClick();
        until(() -> teamNames(c).size() == 1);
        assertEquals("天河野狼队", teamNames(c).get(0));
        assertEquals(View.GONE, c.findViewById(R.id.empty_view).getVisibility());
    }

    /** J44, J45, J42: a list changed again before its answer came shows only what was chosen last. */
    @Test
    public void listsShowOnlyTheLastChoice() throws Exception {
        // The circle starts in order of most followers.
        final NearbyTeamActivity c = circle(PHONE); // 粉丝最多
        AdapterView<?> orders = (AdapterView<?>) c.findViewById(R.id.categorys);
        // The second order is chosen before the answer to the first comes back. Newest first would
        // put 珠江夜跑者 at the top, so that name must never lead at any looper step.
        shadowOf(orders).performItemClick(4); // 最新创建: 珠江夜跑者 first
        shadowOf(orders).performItemClick(5); // 浏览最多
        eachAnswer(() -> !teamNames(c).get(0).equals("珠江夜跑者"));
        assertEquals("深圳湾闪电", teamNames(c).get(1));

        click(c, R.id.btn_search);
        final TeamSearchActivity s = next(c);
        // The search screen first lists every team, three of them.
        until(() -> teamNames(s).size() == 3);
        type(root(s), R.id.content, "闪电");
        // The text is typed and then wiped at once. Whenever the answer for "闪电" arrives, it must
        // never replace the full list.
        type(root(s), R.id.content, ""); // typed, then wiped out at once
        eachAnswer(() -> teamNames(s).size() == 3);

        final TeammatesActivity p = start(TeammatesActivity.class);
        until(() -> players(p).size() == 3);
        click(p, R.id.fan);
        settle();
        List<String> byFans = players(p);
        click(p, R.id.twitter);
        settle();
        final List<String> byPosts = players(p);
        // The two orders must differ, otherwise the final check could not tell which answer was
        // shown.
        assertNotEquals(byFans, byPosts);
        // Both taps are made back to back before eachAnswer steps the looper. Only the order for
        // the later tap, by posts, may ever be listed.
        p.findViewById(R.id.fan).performClick();
        p.findViewById(R.id.twitter).performClick();
        eachAnswer(() -> players(p).equals(byPosts));
    }

    /** J45: a live search by part of the name; a result opens its team. */
    @Test
    public void searchFindsTeamsByName() throws Exception {
        NearbyTeamActivity c = circle(PHONE);
        click(c, R.id.btn_search);
        final TeamSearchActivity s = next(c);
        // The search screen starts with all three teams, before anything is typed.
        until(() -> teamNames(s).size() == 3);
        type(root(s), R.id.content, "闪电");
        until(() -> teamNames(s).size() == 1);
        assertEquals("深圳湾闪电", teamNames(s).get(0));
        // A name that matches nothing empties the list and shows the empty view. Typing "闪电" again
        // must hide it.
        type(root(s), R.id.content, "没有这个队");
        until(() -> teamNames(s).isEmpty());
        assertEquals(View.VISIBLE, s.findViewById(R.id.empty_view).getVisibility());
        type(root(s), R.id.content, "闪电");
        until(() -> teamNames(s).size() == 1);
        assertEquals(View.GONE, s.findViewById(R.id.empty_view).getVisibility());
        ListView lv = (ListView) rows(s, R.id.list);
        // The first row after the headers opens that team's page.
        shadowOf(lv).performItemClick(lv.getHeaderViewsCount());
        TeamInfoActivity info = next(s);
        assertEquals("深圳湾闪电", text(root(info), R.id.name));
    }

    /** J46: a new team with a cropped gallery logo and a cover; it lists under all and joined; then edited with a badge. */
    @Test
    public void createTeamThenEditIt() throws Exception {
        // The logo and cover pickers need a picture in the gallery.
        galleryPicture();
        final NearbyTeamActivity c = circle(PHONE);
        click(c, R.id.btn_add);
        final TeamNewActivity t = next(c);
        // Saving with no name is refused, with a toast, before anything else is checked.
        click(t, R.id.btn_right);
        assertEquals("请输入球队名称", toast());

        type(root(t), R.id.edit_name, "番禺飞鹰");
        type(root(t), R.id.edit_summary, "周末打球");
        click(t, R.id.nature);
        TeamNatureActivity nature = next(t);
        // Position 2 in the nature list shows as 学校球队 and is later stored as type 2.
        shadowOf((ListView) nature.findViewById(R.id.listview)).performItemClick(2);
        reply(t, nature);
        assertEquals("学校球队", text(root(t), R.id.nature));

        click(t, R.id.address);
        final ProvinceActivity province = next(t);
        // The province list loads its rows asynchronously, so the wait comes before the click.
        until(() -> ((ListView) province.findViewById(R.id.list)).getCount() > 0);
        shadowOf((ListView) province.findViewById(R.id.list)).performItemClick(0);
        ProvinceCityActivity city = next(province);
        shadowOf((ListView) city.findViewById(R.id.list)).performItemClick(0);
        // Results go back from the inside out: first the city's to the province screen, then the
        // province's to the form. Reversing them would reply from province before it has a city.
        reply(province, city);
        reply(t, province);

        click(t, R.id.item_logo);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_ablum).performClick();
        idle();
        // The album button leads to the picker, and the picked picture then goes to the crop
        // screen, whose result reaches the form.
        pick(t, false);
        com.SYMEVAN.crop.CropImageActivity crop = next(t);
        click(crop, R.id.btn_right);
        reply(t, crop);
        until(() -> ((android.widget.ImageView) t.findViewById(R.id.photo)).getDrawable() != null);
        settle();
        click(t, R.id.btn_right);
        // With a logo but no cover, saving is still refused.
        assertEquals("请选择封面照片", toast());

        click(t, R.id.item_cover);
        // The cover goes straight to the picker, with no menu and no crop step.
        pick(t, false);
        until(() -> ((android.widget.ImageView) t.findViewById(R.id.cover)).getDrawable() != null);
        settle();
        click(t, R.id.btn_right);
        // A finished form means the save succeeded, so the store can be read next.
        until(t::isFinishing);

        JsonObject team = null;
        // Finds the new team by name. If several rows share the name, the last one is kept.
        for (JsonObject row : Backend.store().table("teams")) {
            if (row.get("name").getAsString().equals("番禺飞鹰")) {
                team = row;
            }
        }
        assertNotNull(team);
        assertEquals(2, team.get("type").getAsInt());
        // Paths starting with upload/ show that both pictures were uploaded, not just referenced.
        assertTrue(team.get("logo").getAsString().startsWith("upload/"));
        assertTrue(team.get("cover").getAsString().startsWith("upload/"));
        final int id = team.get("id").getAsInt();
        // The creator's membership holds role 0, the same value that the role test treats as 管理员.
        assertEquals("[0]", membership(id, 1).get("roles").toString());

        // all teams, newest first; and the viewer's joined teams
        shadowOf((AdapterView<?>) c.findViewById(R.id.categorys)).performItemClick(4);
        // Newest first must now put the new team at the top.
        waitNames(c, "番禺飞鹰");
        click(c, R.id.btn_title);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu1).performClick();
        // PHONE's joined list grows from two teams to three.
        until(() -> teamNames(c).size() == 3);
        assertTrue(teamNames(c).contains("番禺飞鹰"));

        // edit: the creator manages it, picks a badge and closes it to followers
        click(c, R.id.btn_title);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu0).performClick();
        waitNames(c, "番禺飞鹰");
        TeamInfoActivity info = team(c, "番禺飞鹰");
        // Only a manager sees the edit button.
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_edit).getVisibility());
        click(info, R.id.btn_edit);
        final TeamNewActivity edit = next(info);
        // The edit form opens with the saved name and nature filled in.
        assertEquals("番禺飞鹰", text(root(edit), R.id.edit_name));
        assertEquals("学校球队", text(root(edit), R.id.nature));
        click(edit, R.id.item_logo);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_camera).performClick();
        idle();
        final TeamIconActivity icons = next(edit);
        // The grid shows eight badges. Picking position 1 stores static/orange.png as the logo.
        until(() -> rows(icons, R.id.grid).getCount() == 8);
        shadowOf((GridView) rows(icons, R.id.grid)).performItemClick(1);
        reply(edit, icons);
        type(root(edit), R.id.edit_summary, "周末和周三晚上打球");
        ((com.bigtotoro.widget.SwitchView) edit.findViewById(R.id.switch_fensi)).performClick();
        // The summary and the follower switch are saved together with the badge.
        click(edit, R.id.btn_right);
        until(() -> "修改球队信息成功".equals(toast()));
        // This reads the same row object found before the edit. The checks therefore rely on the
        // store changing that object in place rather than replacing it.
        assertEquals("周末和周三晚上打球", team.get("description").getAsString());
        assertEquals("static/orange.png", team.get("logo").getAsString());
        assertFalse(team.get("allowFollow").getAsBoolean());
    }

    /** J46: a manager picks only a new logo from the gallery; it is uploaded with the edit. */
    @Test
    public void editTeamLogoAlone() throws Exception {
        galleryPicture();
        TeamInfoActivity info = team(PHONE, "珠江夜跑者");
        click(info, R.id.btn_edit);
        final TeamNewActivity edit = next(info);
        // The current logo is captured first, so the wait below can tell when the cropped picture
        // has replaced it.
        settle(); // the present logo is shown
        final android.widget.ImageView photo = (android.widget.ImageView) edit.findViewById(R.id.photo);
        final android.graphics.drawable.Drawable old = photo.getDrawable();
        click(edit, R.id.item_logo);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_ablum).performClick();
        idle();
        pick(edit, false);
        com.SYMEVAN.crop.CropImageActivity crop = next(edit);
        click(crop, R.id.btn_right);
        reply(edit, crop);
        // The comparison is by object identity, so any new drawable ends the wait.
        until(() -> photo.getDrawable() != old);
        click(edit, R.id.btn_right);
        until(edit::isFinishing);
        // Team 2 is 珠江夜跑者. Only the logo changed, and it was still uploaded with the edit.
        assertTrue(Backend.store().byId("teams", 2).get("logo").getAsString().startsWith("upload/"));
    }

    /** J47: follow, unfollow, share and quit on a team page; a manager sees 成员管理, edit and new notice. */
    @Test
    public void teamPageFollowShareAndQuit() throws Exception {
        final TeamInfoActivity info = team(PHONE, "天河野狼队");
        TextView left = (TextView) info.findViewById(R.id.btn_left);
        TextView right = (TextView) info.findViewById(R.id.btn_right);
        assertEquals("天河野狼队", text(root(info), R.id.name));
        // As a member who does not follow this team, PHONE sees follow on the left and quit on the
        // right, with no edit button.
        assertEquals(R.drawable.btn_team_add_follow, bg(left));
        assertEquals(R.drawable.btn_team_quit, bg(right));
        assertEquals(View.GONE, info.findViewById(R.id.btn_edit).getVisibility());

        // The follower count is taken before the clicks. Following must add exactly one row, and
        // unfollowing must bring the count back.
        int fans = count("team_follows", 1);
        click(info, R.id.btn_left);
        until(() -> "关注球队成功".equals(toast()));
        assertEquals(R.drawable.btn_team_cancel_follow, bg(left));
        assertEquals(fans + 1, count("team_follows", 1));
        click(info, R.id.btn_left);
        until(() -> "取消关注球队成功".equals(toast()));
        assertEquals(R.drawable.btn_team_add_follow, bg(left));
        assertEquals(fans, count("team_follows", 1));

        click(info, R.id.share);
        // Share is tapped first and must not block the quit that follows. Quitting deletes PHONE's
        // membership row for team 1.
        click(info, R.id.btn_right);
        until(() -> "退出球队成功".equals(toast()));
        assertNull(membership(1, 1));

        // a manager of 珠江夜跑者
        TeamInfoActivity own = team(PHONE, "珠江夜跑者");
        // On a team PHONE manages, the right button becomes member management. The notice tab also
        // offers a new notice.
        assertEquals("成员管理", text(root(own), R.id.btn_right));
        assertEquals(View.VISIBLE, own.findViewById(R.id.btn_edit).getVisibility());
        tab(own, 1);
        assertEquals(View.VISIBLE, own.findViewById(R.id.btn_add).getVisibility());
    }

    /** J48 and J57: the members tab (counts, home court, totals, members), then the team's statistics. */
    @Test
    public void membersTabAndTeamStatistics() throws Exception {
        // The record is dated today at 00:01, so the today view of the team record picks it up.
        // Its one detail, worth 321 calories, is what the rank row must show.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonObject rec = new JsonObject();
        rec.addProperty("userId", 1);
        rec.addProperty("recordTime", today + " 00:01:00");
        rec.addProperty("weight", 75);
        JsonArray details = new JsonArray();
        JsonObject d = new JsonObject();
        d.addProperty("type", "3v3");
        d.addProperty("intensity", "高强度");
        d.addProperty("duration", 30);
        d.addProperty("calorie", 321);
        details.add(d);
        rec.add("details", details);
        Backend.store().insert("sport_records", rec);

        TeamInfoActivity info = team(PHONE, "天河野狼队");
        final View t0 = tab(info, 0);
        // The members tab shows two members, the team type, the home court block and a member list
        // of two rows.
        assertEquals("2", text(t0, R.id.member));
        assertEquals("业余球队", text(t0, R.id.type));
        assertEquals(View.VISIBLE, t0.findViewById(R.id.layout_statuim).getVisibility());
        until(() -> ((ListView) t0.findViewById(R.id.list)).getAdapter() != null);
        assertEquals(2, ((ListView) t0.findViewById(R.id.list)).getAdapter().getCount());
        // The sport count loads after the rest of the tab. The wait ends on a non-zero value
        // ending in 次.
        until(() -> text(t0, R.id.sport_times).endsWith("次") && !text(t0, R.id.sport_times).equals("0次"));

        t0.findViewById(R.id.item_team_record).performClick();
        final TeamRecordActivity rec2 = next(info);
        assertEquals("天河野狼队", text(root(rec2), R.id.name));
        // menu2 is today, so the inserted record gives exactly one ranked member.
        click(rec2, R.id.menu2); // 今天
        final ListView list = (ListView) rec2.findViewById(R.id.list);
        until(() -> list.getAdapter().getCount() == 1);
        Rank r = (Rank) list.getAdapter().getItem(0);
        assertEquals("球友小明", r.getName());
        assertEquals(321, r.getCalorie());
        // Tapping the rank row opens that member's own sport records.
        shadowOf(list).performItemClick(0);
        SportRecordActivity records = next(rec2);
        assertEquals("球友小明", text(root(records), R.id.name));
        // menu0 is this month. Its total must match the count on the members tab, so the two
        // screens agree on the same data.
        click(rec2, R.id.menu0); // 本月
        settle();
        assertTrue(list.getAdapter().getCount() >= 1);
        assertEquals(text(root(rec2), R.id.value0), text(t0, R.id.sport_times));
    }

    /** J49 and J51: the notices list and a notice; the fans. */
    @Test
    public void noticesAndFans() throws Exception {
        final TeamInfoActivity info = team(PHONE, "天河野狼队");
        final View t1 = tab(info, 1);
        final PullToRefreshAdapterViewBase<?> p = (PullToRefreshAdapterViewBase<?>) t1.findViewById(R.id.list);
        final ListView lv = (ListView) p.getRefreshableView();
        // The wait ends once there is at least one notice row beyond the headers. The first notice
        // opens with its title and author.
        until(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount());
        shadowOf(lv).performItemClick(lv.getHeaderViewsCount());
        TeamNoticeInfoActivity n = next(info);
        assertEquals("本周六训练通知", text(root(n), R.id.title));
        assertEquals("篮球老王", text(root(n), R.id.name));

        View t2 = tab(info, 2);
        final ListView fans = (ListView) ((PullToRefreshAdapterViewBase<?>) t2.findViewById(R.id.list)).getRefreshableView();
        // The fans tab must list exactly as many rows as team 1 has follow rows in the store.
        until(() -> fans.getAdapter().getCount() - fans.getHeaderViewsCount() == count("team_follows", 1));
    }

    /** J49 and J51: an empty notices or fans tab shows only its empty view; rows hide it again. */
    @Test
    public void emptyNoticesAndFansTabs() throws Exception {
        // PHONE follows this team as its only fan, so the fans tab starts with one row.
        TeamInfoActivity info = team(PHONE, "深圳湾闪电"); // PHONE is its one fan
        final View t2 = tab(info, 2);
        final PullToRefreshAdapterViewBase<?> p2 = (PullToRefreshAdapterViewBase<?>) t2.findViewById(R.id.list);
        final ListView fans = (ListView) p2.getRefreshableView();
        until(() -> fans.getAdapter().getCount() - fans.getHeaderViewsCount() == 1);
        click(info, R.id.btn_left);
        until(() -> "取消关注球队成功".equals(toast()));
        // The tab does not reload on its own after unfollowing. A pull from the start refreshes
        // it, so the empty view can be checked.
        p2.pullFromStart();
        until(() -> fans.getAdapter().getCount() == fans.getHeaderViewsCount());
        assertEquals(View.VISIBLE, t2.findViewById(R.id.empty_view).getVisibility());
        click(info, R.id.btn_left);
        until(() -> "关注球队成功".equals(toast()));
        p2.pullFromStart();
        until(() -> fans.getAdapter().getCount() - fans.getHeaderViewsCount() == 1);
        assertEquals(View.GONE, t2.findViewById(R.id.empty_view).getVisibility());

        // its manager posts its first notice
        TeamInfoActivity mgr = team("13800000003", "深圳湾闪电");
        final View t1 = tab(mgr, 1);
        assertEquals(View.VISIBLE, t1.findViewById(R.id.empty_view).getVisibility());
        click(mgr, R.id.btn_add);
        final TeamNoticeNewActivity n = next(mgr);
        type(root(n), R.id.title, "周日约球");
        // Only a title is given, and saving still succeeds.
        click(n, R.id.btn_right);
        until(n::isFinishing);
        final PullToRefreshAdapterViewBase<?> p1 = (PullToRefreshAdapterViewBase<?>) t1.findViewById(R.id.list);
        final ListView notices = (ListView) p1.getRefreshableView();
        // A refresh is needed here too, before the new notice can appear and hide the empty view.
        p1.pullFromStart();
        until(() -> notices.getAdapter().getCount() - notices.getHeaderViewsCount() == 1);
        assertEquals(View.GONE, t1.findViewById(R.id.empty_view).getVisibility());
    }

    /** J50: a manager posts a notice with a picture; it lists first with the picture stored. */
    @Test
    public void managerPostsNoticeWithPicture() throws Exception {
        galleryPicture();
        TeamInfoActivity info = team(PHONE, "珠江夜跑者");
        tab(info, 1);
        click(info, R.id.btn_add);
        final TeamNoticeNewActivity n = next(info);
        // An empty title is refused before any picture is checked.
        click(n, R.id.btn_right);
        assertEquals("标题不能为空", toast());
        ViewGroup pics = (ViewGroup) n.findViewById(R.id.gv_popular_sports);
        // The last child of the picture strip is the add cell.
        pics.getChildAt(pics.getChildCount() - 1).performClick();
        pick(n, true);
        // Two children means one picked picture plus the add cell.
        until(() -> ((ViewGroup) n.findViewById(R.id.gv_popular_sports)).getChildCount() == 2);
        settle();
        type(root(n), R.id.title, "周五夜场");
        type(root(n), R.id.content, "八点江边球场");
        click(n, R.id.btn_right);
        until(n::isFinishing);
        JsonObject last = null;
        // The last row in the table is taken as the notice just posted, so this relies on new rows
        // being appended.
        for (JsonObject row : Backend.store().table("team_notices")) {
            last = row;
        }
        assertEquals("周五夜场", last.get("title").getAsString());
        assertEquals(2, last.get("teamId").getAsInt());
        assertEquals(1, last.getAsJsonArray("picUrl").size());
    }

    /** J52: the album; a manager adds a photo from the gallery; a plain member cannot. */
    @Test
    public void albumAndManagerUpload() throws Exception {
        galleryPicture();
        TeamInfoActivity info = team(PHONE, "珠江夜跑者");
        final View t3 = tab(info, 3);
        final GridView album = (GridView) t3.findViewById(R.id.grid0);
        final int photos = count("team_photos", 2);
        // A manager's album shows every photo plus a trailing add cell. Clicking position photos
        // hits that add cell.
        until(() -> album.getAdapter().getCount() == photos + 1); // the photos and the add cell
        shadowOf(album).performItemClick(photos);
        pick(info, true);
        until(() -> album.getAdapter().getCount() == photos + 2);
        // After the upload, the grid shows one more photo and the store has one more row for team
        // 2.
        assertEquals(photos + 1, count("team_photos", 2));

        TeamInfoActivity member = team(PHONE, "天河野狼队");
        final GridView other = (GridView) tab(member, 3).findViewById(R.id.grid0);
        // In team 1, where PHONE is a plain member, the grid count equals the photos alone, which
        // shows there is no add cell.
        until(() -> other.getAdapter().getCount() == count("team_photos", 1)); // no add cell
    }

    /** J53 and J54: a user applies; the manager sees the applicants and accepts one, rejects the other. */
    @Test
    public void applyThenManagerReviews() throws Exception {
        TeamInfoActivity info = team("13800000005", "天河野狼队");
        TextView right = (TextView) info.findViewById(R.id.btn_right);
        // 13800000005 is in no team, so the right button invites joining. After applying, it shows
        // the waiting state.
        assertEquals(R.drawable.team_enter, bg(right));
        click(info, R.id.btn_right);
        final TeamUserAuditActivity apply = next(info);
        assertEquals("申请加入队伍", text(root(apply), R.id.title));
        until(() -> text(root(apply), R.id.nick).equals("篮球编辑部"));
        click(apply, R.id.btn_done);
        until(apply::isFinishing);
        reply(info, apply);
        assertEquals(R.drawable.team_enter_wating, bg(right));
        // An application is stored as a membership row whose roles are [4]. Approval later turns
        // them into [3].
        assertEquals("[4]", membership(1, 5).get("roles").toString());

        TeamInfoActivity mgr = team("13800000002", "天河野狼队");
        // The manager of team 1 sees two applicants: the one just added and user 4, who is
        // rejected below.
        assertEquals("2人申请加入", text(root(mgr), R.id.btn_right));
        click(mgr, R.id.btn_right);
        final TeamMemberManageActivity manage = next(mgr);
        final ListView lv = (ListView) manage.findViewById(R.id.list);
        until(() -> lv.getAdapter().getCount() == 2);
        assertEquals("申请加入2人", text(root(manage), R.id.label));

        // Accepting (btn_left) user 5 changes the row's roles to [3].
        shadowOf(lv).performItemClick(indexOf(lv, 5));
        final TeamUserAuditActivity review = next(manage);
        until(() -> text(root(review), R.id.nick).equals("篮球编辑部"));
        click(review, R.id.btn_left);
        until(() -> "审核通过".equals(toast()));
        assertEquals("[3]", membership(1, 5).get("roles").toString());

        // Rejecting (btn_right) user 4 deletes the row altogether.
        shadowOf(lv).performItemClick(indexOf(lv, 4));
        final TeamUserAuditActivity review2 = next(manage);
        click(review2, R.id.btn_right);
        until(() -> "审核不通过".equals(toast()));
        assertNull(membership(1, 4));

        // The member list now has three rows, including the accepted applicant. The applicant tab
        // then falls to zero.
        click(manage, R.id.menu1);
        until(() -> lv.getAdapter().getCount() == 3);
        assertEquals("团队成员3人", text(root(manage), R.id.label));
        click(manage, R.id.menu0);
        until(() -> lv.getAdapter().getCount() == 0);
        assertEquals("申请加入0人", text(root(manage), R.id.label));
    }

    /**
     * This list is a plain ListView with no header offset, so the position is the adapter index.
     * An AssertionError names the user when no row matches.
     */
    private static int indexOf(ListView lv, int userId) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((TeamMember) lv.getAdapter().getItem(i)).getId() == userId) {
                return i;
            }
        }
        throw new AssertionError("no user " + userId);
    }

    /** J54: switching 团队成员 and back while its list loads: 申请加入 lists only the applicants. */
    @Test
    public void memberTabsKeepTheirOwnRows() throws Exception {
        TeamInfoActivity mgr = team("13800000002", "天河野狼队");
        click(mgr, R.id.btn_right);
        final TeamMemberManageActivity manage = next(mgr);
        final ListView lv = (ListView) manage.findViewById(R.id.list);
        // One applicant is waiting. settle makes sure that tab's answer has fully arrived before
        // the switching starts.
        until(() -> lv.getAdapter().getCount() == 1);
        settle();
        // Switching to members and back at once leaves the member answer still on its way.
        manage.findViewById(R.id.menu1).performClick();
        manage.findViewById(R.id.menu0).performClick();
        eachAnswer(() -> {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                // Applicant rows have no team roles, so a row with roles means the member tab's
                // late answer has overwritten the applicant list.
                if (!((TeamMember) lv.getAdapter().getItem(i)).getTeamRoles().isEmpty()) {
                    return false;
                }
            }
            return true;
        });
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("申请加入1人", text(root(manage), R.id.label));
    }

    private static TeamMemberEditActivity editMember(TeamMemberManageActivity manage, int userId) throws Exception {
        // Lets the applicants tab finish first, so its answer cannot land after the member tab is
        // shown.
        settle(); // the applicants tab has loaded
        click(manage, R.id.menu1);
        final ListView lv = (ListView) manage.findViewById(R.id.list);
        // Member rows carry roles, so a first row with roles shows the member tab has arrived and
        // indexOf is searching the right list.
        until(() -> lv.getAdapter().getCount() > 0 && ((TeamMember) lv.getAdapter().getItem(0)).getTeamRoles().size() > 0);
        shadowOf(lv).performItemClick(indexOf(lv, userId));
        final TeamMemberEditActivity e = next(manage);
        // The edit screen loads the team and the user in two steps, one settle for each.
        settle(); // the team and the user arrive
        settle();
        return e;
    }

    /** J55 and J56: a manager edits a member's details, position and roles, then removes the member. */
    @Test
    public void managerEditsMemberRolesAndRemoves() throws Exception {
        // With no name or number stored, both fields must show as empty strings.
        Backend.store().byId("users", 4).remove("name"); // never set, as for a new user
        Backend.store().byId("users", 4).remove("playerNumber");
        TeamInfoActivity mgr = team(PHONE, "珠江夜跑者");
        click(mgr, R.id.btn_right);
        TeamMemberManageActivity manage = next(mgr);
        final TeamMemberEditActivity e = editMember(manage, 4);
        assertEquals("莉莉", text(root(e), R.id.nick));
        assertEquals("", text(root(e), R.id.name));
        assertEquals("", text(root(e), R.id.beihao));

        click(e, R.id.height);
        dialogInput("172");
        until(() -> "修改成功".equals(toast()));
        // The height is saved on the membership row, not on the user.
        assertEquals(172, membership(2, 4).get("height").getAsInt());
        click(e, R.id.beihao);
        dialogInput("7");
        until(() -> "7".equals(text(root(e), R.id.beihao)));
        assertEquals("7", membership(2, 4).get("playerNumber").getAsString());

        click(e, R.id.weizhi);
        TeamPositionActivity pos = next(e);
        shadowOf((ListView) pos.findViewById(R.id.listview)).performItemClick(4);
        until(pos::isFinishing);
        // The position screen saves by itself, and the edit screen reads it again only when
        // resumed, so onResume is called directly.
        e.onResume();
        assertEquals("控球后卫", text(root(e), R.id.weizhi));
        assertEquals("控球后卫", membership(2, 4).get("position").getAsString());

        click(e, R.id.position);
        final TeamRoleActivity roles = next(e);
        // Position 1 adds 队长 to the member's existing role 3. Saving on back stores [3,1], which
        // the edit screen shows as (队员,队长).
        shadowOf((ListView) roles.findViewById(R.id.listview)).performItemClick(1); // 队长
        click(roles, R.id.back);
        until(roles::isFinishing);
        assertEquals("[3,1]", membership(2, 4).get("roles").toString());
        e.onResume();
        assertEquals("(队员,队长)", text(root(e), R.id.position));

        // Removing the member deletes the membership row and closes the edit screen.
        click(e, R.id.btn_remove);
        until(e::isFinishing);
        assertNull(membership(2, 4));
    }

    /** J55: height and weight take numbers; a unit typed after them is not taken. */
    @Test
    public void memberHeightAndWeightAreNumbers() throws Exception {
        TeamInfoActivity mgr = team(PHONE, "珠江夜跑者");
        click(mgr, R.id.btn_right);
        final TeamMemberEditActivity e = editMember(next(mgr), 4);
        click(e, R.id.height);
        // Only the digits are kept, so "180cm" is saved as 180.
        dialogKeys("180cm");
        until(() -> "修改成功".equals(toast()));
        assertEquals(180, membership(2, 4).get("height").getAsInt());
        click(e, R.id.weight);
        dialogKeys("70kg");
        // No toast is checked for the weight, so the wait is on the store row reaching 70.
        until(() -> membership(2, 4).has("weight") && membership(2, 4).get("weight").getAsInt() == 70);
    }

    /** A location fix sends the user's region with the position over https; the circle stops listening once it is gone. */
    @Test
    public void locationFixCarriesTheUsersRegion() throws Exception {
        login("13800000003", PWD);
        TeammatesActivity players = start(TeammatesActivity.class);
        // The same fix is sent for two users. The expected region id differs, 102 for user 3 and
        // 101 for user 1, so the region comes from the user, not the coordinates.
        shadowOf((LocationManager) players.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix());
        until(() -> Backend.store().byId("locations", 3) != null);
        assertEquals(102, Backend.store().byId("locations", 3).get("regionId").getAsInt());
        assertTrue("sent over https", Backend.store().byId("locations", 3).get("https").getAsBoolean());

        login(PHONE, PWD);
        // The circle is built through a controller so its lifecycle can be driven through to
        // destroy. Once set up, it must be listening for location.
        ActivityController<NearbyTeamActivity> ctl = Robolectric.buildActivity(NearbyTeamActivity.class).setup();
        NearbyTeamActivity c = ctl.get();
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(c.locationListener));
        shadowOf(lm).simulateLocation(fix());
        until(() -> Backend.store().byId("locations", 1) != null);
        assertEquals(101, Backend.store().byId("locations", 1).get("regionId").getAsInt());
        assertTrue("sent over https", Backend.store().byId("locations", 1).get("https").getAsBoolean());
        // Back only marks the activity as finishing. The controller then runs pause, stop and
        // destroy, after which the listener must be gone.
        click(c, R.id.back);
        assertTrue(c.isFinishing());
        ctl.pause().stop().destroy();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(c.locationListener));
    }

    // ---- rules and error paths ----

    /** The last manager cannot drop the 管理员 role nor be removed; a member cannot manage; no joining a closed team. */
    @Test
    public void teamKeepsAManagerAndOnlyManagersManage() throws Exception {
        TeamInfoActivity mgr = team(PHONE, "珠江夜跑者");
        click(mgr, R.id.btn_right);
        TeamMemberManageActivity manage = next(mgr);
        // PHONE edits their own membership in team 2 as its only manager.
        TeamMemberEditActivity self = editMember(manage, 1);
        click(self, R.id.position);
        final TeamRoleActivity roles = next(self);
        // Position 0 unticks 管理员. On back, the change is refused with a toast and the roles stay
        // [0].
        shadowOf((ListView) roles.findViewById(R.id.listview)).performItemClick(0); // drop 管理员
        click(roles, R.id.back);
        until(roles::isFinishing);
        assertEquals("球队至少需要一名管理员", toast());
        assertEquals("[0]", membership(2, 1).get("roles").toString());
        // Removing the last manager is refused with the same toast, and the row stays.
        click(self, R.id.btn_remove);
        until(() -> "球队至少需要一名管理员".equals(toast()));
        assertNotNull(membership(2, 1));

        // a plain member: no edit, no new notice, and the server refuses a notice
        TeamInfoActivity member = team("13800000004", "珠江夜跑者");
        // 13800000004 is a plain member of team 2, so there is no edit button and no new-notice
        // button.
        assertEquals(R.drawable.btn_team_quit, bg(member.findViewById(R.id.btn_right)));
        assertEquals(View.GONE, member.findViewById(R.id.btn_edit).getVisibility());
        tab(member, 1);
        assertEquals(View.GONE, member.findViewById(R.id.btn_add).getVisibility());
        // The notice form is opened straight from an intent, with teamId as the string "2", so the
        // request reaches the server even though the button is hidden. The server refuses it.
        final TeamNoticeNewActivity n = start(TeamNoticeNewActivity.class,
                new android.content.Intent(member, TeamNoticeNewActivity.class).putExtra("teamId", "2"));
        type(root(n), R.id.title, "越权");
        click(n, R.id.btn_right);
        until(() -> "只有球队管理员可以这样做".equals(toast()));

        // a team that takes no one, and one closed to followers
        TeamInfoActivity closed = team("13800000005", "深圳湾闪电");
        // Team 3 takes no applicants. The join fails with 请求失败, and no membership row is written.
        click(closed, R.id.btn_right);
        final TeamUserAuditActivity apply = next(closed);
        click(apply, R.id.btn_done);
        until(() -> "请求失败".equals(toast()));
        assertNull(membership(3, 5));
        // Closing the team to followers in the store and reopening its page switches the left
        // button to the no-follow drawable.
        Backend.store().byId("teams", 3).addProperty("allowFollow", false);
        TeamInfoActivity noFollow = team("13800000005", "深圳湾闪电");
        assertEquals(R.drawable.btn_team_unfollow, bg(noFollow.findViewById(R.id.btn_left)));
    }

    /**
     * Counts rows with the given teamId. Every row in the table must have a teamId, or getAsInt
     * fails on the missing field.
     */
    private static int count(String table, int team) {
        int n = 0;
        for (JsonObject r : Backend.store().table(table)) {
            if (r.get("teamId").getAsInt() == team) {
                n++;
            }
        }
        return n;
    }
}
