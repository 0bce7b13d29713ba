/*
 * Robolectric tests that drive the profile, follow, album, label, edit-profile, password and
 * settings screens, then check both the widgets and the rows in the in-process Backend.store().
 * Most tests enter through myProfile, which logs in and checks the fourth radio button of
 * MainActivity. Helpers then find the visible fragment or a ViewPager tab fragment, read tag texts
 * and list rows, and count or match store rows. That way most expected numbers are taken from the
 * stored data rather than written out. Screens are chained with next and reply, and checks on
 * loaded or saved data are passed to until as conditions instead of being asserted at once.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.SYMEVAN.crop.CropImageActivity;
import com.SYMEVAN.yundong8.fragment.ProfileMenu0Fragment;
import com.SYMEVAN.yundong8.fragment.ProfileMenu1Fragment;
import com.SYMEVAN.yundong8.fragment.ProfileMenu2Fragment;
import com.SYMEVAN.yundong8.fragment.ProfileTeamFragment;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.bigtotoro.util.DeviceUtil;
import com.bigtotoro.waterfall.XListView;
import com.bigtotoro.widget.tag.TagGroup;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

import static com.SYMEVAN.yundong8.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J08 my profile and its tabs J10–J13, J09 another user's profile, J14 edit profile, J15 labels,
 *  J16 follows/fans/friends, J17 liked posts, J05 change password, J06 settings and log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Runs server() before every test, so each test starts from the state it sets up. Fixed values
     * asserted below, such as the user names, the photo with id 3 or gender 0, depend on that
     * state.
     */
    @Before
    public void setUp() {
        server();
    }

    /**
     * The decor view covers the whole window, so id lookups through it also reach views that
     * fragments add inside the activity layout.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Logs in, opens the main screen and its 我的 tab. */
    private static MainActivity myProfile() throws Exception {
        // Logging in comes before start, so MainActivity opens with a stored user.
        login();
        MainActivity main = start(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.radio_button4)).setChecked(true);
        // Lets the tab change be processed before callers look for the profile fragment's views.
        idle();
        return main;
    }

    /** The shown fragment's view: the 我的 tab (the hidden home tab has views of the same ids). */
    private static View shown(FragmentActivity a) {
        // Returns the first visible fragment in the manager's order, or null when none is visible.
        // Tests use it as the root of the profile header.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                return f.getView();
            }
        }
        return null;
    }

    /** The view of the shown tab fragment of the given class under the activity's profile fragment. */
    private static View tab(FragmentActivity a, Class<? extends Fragment> c) {
        // Searches only the children of visible fragments, and skips a child whose view is not yet
        // created. A null result therefore means the tab is not ready, which is what showTab waits
        // on.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (c.isInstance(child) && child.getView() != null) {
                        return child.getView();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Passing false to setCurrentItem jumps without scrolling. The method then waits until tab
     * finds the fragment's view and returns that view. Indexes are pager positions: on my profile
     * 0 is the intro, 1 posts, 2 teams and 3 the album, while another user's profile has its album
     * at 2.
     */
    private static View showTab(final FragmentActivity a, int index, final Class<? extends Fragment> c) throws Exception {
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(index, false);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return tab(a, c) != null;
            }
        });
        return tab(a, c);
    }

    private static List<String> tags(View root, int id) {
        List<String> out = new ArrayList<String>();
        // The cast fails unless the id names a TagGroup, and every child is read as a TextView, so
        // the result lists the tag texts in display order.
        ViewGroup g = (TagGroup) root.findViewById(id);
        for (int i = 0; i < g.getChildCount(); i++) {
            out.add(((TextView) g.getChildAt(i)).getText().toString());
        }
        return out;
    }

    private static AbsListView list(View root) {
        // The pull-to-refresh widget wraps the real list. Adapter counts and item clicks have to
        // go to the inner view returned here.
        return ((PullToRefreshListView) root.findViewById(R.id.list)).getRefreshableView();
    }

    /** Waits until the list holds n rows besides its header. */
    private static void rows(final AbsListView list, final int n) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter count includes one header row, so rows(list, 2) waits for a count of
                // 3. An adapter that is not yet set also keeps it waiting. For the same reason,
                // item clicks at position 1 hit the first data row.
                return list.getAdapter() != null && list.getAdapter().getCount() == n + 1;
            }
        });
    }

    private static JsonObject userRow(int id) {
        // Reads the row as the store holds it, so assertions see what was actually saved, not what
        // a screen shows.
        return Backend.store().byId("users", id);
    }

    private static int count(String table, String field, int value) {
        int n = 0;
        for (JsonObject r : Backend.store().table(table)) {
            // Rows lacking the field are not counted. For example, count("twitterLikes", "userId",
            // 1) gives the number of likes made by user 1.
            if (r.has(field) && r.get(field).getAsInt() == value) {
                n++;
            }
        }
        return n;
    }

    private static boolean follows(int a, int b) {
        for (JsonObject r : Backend.store().table("relations")) {
            // Direction matters: follows(1, 3) means user 1 follows user 3, and a row for 3
            // following 1 does not satisfy it.
            if (r.get("userId").getAsInt() == a && r.get("targetId").getAsInt() == b) {
                return true;
            }
        }
        return false;
    }

    /** A picture in the device gallery, as the gallery picker finds it. */
    private static String galleryPicture(String name, int color) throws Exception {
        // Writes a 60×40 PNG filled with one colour into the DCIM folder of external storage,
        // where the picker lists it. Tests create it before opening the picker and compare the
        // returned absolute path with the picker's item.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getAbsolutePath();
    }

    /**
     * Confirms the most recent dialog with its positive button, then idles so the click's effects
     * are processed. The latest dialog must be an AlertDialog.
     */
    private static void dialogOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Clicking the row opens a dialog with an R.id.edit field. The value is typed there and
     * confirmed with the positive button.
     */
    private static void editDialog(Activity a, int item, String value) {
        click(a, item);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit)).setText(value);
        dialogOk();
    }

    // ---------------------------------------------------------------- J08, J10, J11, J13

    @Test
    public void myProfileShowsHeaderCountersAndTabs() throws Exception {
        // Checks the header for the logged-in user, then walks the intro, posts and teams tabs.
        MainActivity main = myProfile();
        View header = shown(main);
        assertEquals("球友小明", text(header, R.id.name));
        // My own profile hides the back button and shows settings; another user's profile hides
        // settings instead.
        assertEquals(View.GONE, header.findViewById(R.id.back).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.setting).getVisibility());
        // value0 and value1 are the follow and fan counts, matching the two rows the 关注 and 粉丝
        // lists show in the tests below. value3 must equal the number of likes user 1 made.
        assertEquals("2", text(header, R.id.value0));
        assertEquals("2", text(header, R.id.value1));
        assertEquals("" + count("twitterLikes", "userId", 1), text(header, R.id.value3));
        // Only checks that the share click does not fail; nothing about its result is asserted.
        click(main, R.id.share);

        final View intro = showTab(main, 0, ProfileMenu0Fragment.class);
        // The three tag groups and the sport count can fill in at different times, so this waits
        // for all of them. The sport count is the number of sport_records rows for user 1 followed
        // by 次.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return tags(intro, R.id.tag_xihuanqiuxing).size() > 0 && tags(intro, R.id.tag_weizhi).size() > 0
                        && tags(intro, R.id.tag_beihao).size() > 0
                        && text(intro, R.id.sport_times).equals(count("sport_records", "userId", 1) + "次");
            }
        });
        assertEquals("[23]", tags(intro, R.id.tag_beihao).toString());
        assertEquals("[小前锋]", tags(intro, R.id.tag_weizhi).toString());
        assertEquals("[科比]", tags(intro, R.id.tag_xihuanqiuxing).toString());
        assertEquals("180", text(intro, R.id.height));
        assertEquals("爱打球，周末约球", text(intro, R.id.signature));
        assertEquals(count("sport_records", "userId", 1) + "次", text(intro, R.id.sport_times));

        View posts = showTab(main, 1, ProfileMenu1Fragment.class);
        // The posts tab shows one row per twitters row of user 1, and the teams tab one per
        // team_members row.
        rows(list(posts), count("twitters", "userId", 1));

        View teams = showTab(main, 2, ProfileTeamFragment.class);
        rows(list(teams), count("team_members", "userId", 1));
    }

    // ---------------------------------------------------------------- J12

    @Test
    public void albumAddsFromGalleryAndDeleteLeavesTheRest() throws Exception {
        // The picture must exist before the picker opens so that it becomes the picker's first
        // item.
        String picked = galleryPicture("court.png", Color.RED);
        MainActivity main = myProfile();
        View album = showTab(main, 3, ProfileMenu2Fragment.class);
        final GridView grid = (GridView) album.findViewById(R.id.grid0);
        // The grid holds the user's photos plus one last add cell, so 2 means one stored photo
        // plus that cell.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 2;
            }
        });

        // Tapping a photo stores the album's paths in ModelSingle and starts ImageDisplayActivity.
        // Here the list holds the single stored path.
        grid.performItemClick(null, 0, 0);
        assertEquals(ImageDisplayActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[static/wide_green.png]", ModelSingle.getInstance().getModel().toString());

        // Position 1 is the add cell, which opens the gallery picker. Choosing a file, confirming
        // with btn_right and replying to main adds it.
        grid.performItemClick(null, 1, 1);
        ImgFileListActivity picker = next(main);
        GridView files = (GridView) picker.findViewById(R.id.grid_view);
        assertEquals(picked, files.getAdapter().getItem(0));
        files.performItemClick(null, 0, 0);
        click(picker, R.id.btn_right);
        reply(main, picker);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 3;
            }
        });
        // The grid grows to 3 cells and the store holds 2 photos for user 1.
        assertEquals(2, count("photos", "userId", 1));

        // long-press the new (first) photo and confirm: the seeded one stays
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        // After the long press at position 0, the newest photo, confirming deletes it.
        dialogOk();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 2;
            }
        });
        assertEquals(1, count("photos", "userId", 1));
        // The photo with id 3 must survive, which shows that the photo pressed, not the older one,
        // was removed.
        assertNotNull(Backend.store().byId("photos", 3));
    }

    // ---------------------------------------------------------------- J09, J16

    @Test
    public void followAFanFromTheFansListThenUnfollow() throws Exception {
        // menu1 opens the 粉丝 list. Its two data rows are ordered newest fan first.
        MainActivity main = myProfile();
        click(main, R.id.menu1);
        UserListActivity fans = next(main);
        assertEquals("粉丝", text(root(fans), R.id.title));
        AbsListView rows = list(root(fans));
        rows(rows, 2);
        // newest fan first: 阿杰 (3), then 篮球老王 (2)
        rows.performItemClick(null, 1, 0);
        ProfileActivity other = next(fans);
        assertEquals("阿杰", text(root(other), R.id.name));
        // Before the follow, 阿杰 has no fans. value1 is the fan count.
        assertEquals("0", text(root(other), R.id.value1));
        // On another user's profile the settings button is INVISIBLE rather than GONE, and the
        // intro tab is available without switching.
        assertEquals(View.INVISIBLE, other.findViewById(R.id.setting).getVisibility());
        View intro = tab(other, ProfileMenu0Fragment.class);
        assertNotNull(intro);
        // Opening chat is only exercised, not asserted.
        click(other, R.id.chat);

        // Following adds a store relation from user 1 to user 3, which the until condition watches
        // for.
        click(other, R.id.follow);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return follows(1, 3);
            }
        });

        // the list again: the profile now shows the new fan and the viewer's own relation
        rows.performItemClick(null, 1, 0);
        ProfileActivity again = next(fans);
        assertEquals("1", text(root(again), R.id.value1));
        assertEquals(R.mipmap.follow_sl, followIcon(again));

        // friends (both ways), as the post screen's friend picker lists them: 阿杰 now, 篮球老王 before
        click(main, R.id.radio_button2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_create_dynamic).performClick();
        idle();
        TwitterDynamicActivity post = next(main);
        click(post, R.id.tv_friends_together);
        MyFriendActivity friends = next(post);
        AbsListView friendRows = list(root(friends));
        rows(friendRows, 2);

        // a second tap on the first screen unfollows
        final ProfileActivity first = other;
        // The first profile screen still shows the followed state, so tapping follow there again
        // unfollows, and the icon returns to follow_unsl.
        click(first, R.id.follow);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return followIcon(first) == R.mipmap.follow_unsl;
            }
        });
        assertFalse(follows(1, 3));
        // Unfollowing removes only the viewer's relation; 阿杰's own follow of user 1 stays.
        assertTrue("another user's follow stays", follows(3, 1));
        // A new profile screen shows the fan count back at 0 and the unfollowed icon.
        rows.performItemClick(null, 1, 0);
        ProfileActivity last = next(fans);
        assertEquals("0", text(root(last), R.id.value1));
        assertEquals(R.mipmap.follow_unsl, followIcon(last));
    }

    /**
     * The Robolectric shadow reports the resource id the follow drawable was created from, so
     * icons can be compared with R.mipmap ids.
     */
    private static int followIcon(Activity a) {
        return shadowOf(((android.widget.ImageView) a.findViewById(R.id.follow)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void anotherUsersFollowsFansAndAlbumThenMyTabsAgain() throws Exception {
        // menu0 opens the 关注 list. Position 2 is its second data row, 篮球老王.
        MainActivity main = myProfile();
        click(main, R.id.menu0);
        UserListActivity follows = next(main);
        assertEquals("关注", text(root(follows), R.id.title));
        AbsListView rows = list(root(follows));
        rows(rows, 2);
        rows.performItemClick(null, 2, 0);
        ProfileActivity other = next(follows);
        assertEquals("篮球老王", text(root(other), R.id.name));
        // On another user's profile the album is pager index 2, and its grid again holds 2 cells.
        final View album = showTab(other, 2, ProfileMenu2Fragment.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ((GridView) album.findViewById(R.id.grid0)).getAdapter().getCount() == 2;
            }
        });
        // Without a long-click listener, another user's photos cannot be deleted from this grid.
        assertNull(((GridView) album.findViewById(R.id.grid0)).getOnItemLongClickListener());

        // one of his posts, then his fans and follows
        AbsListView posts = list(showTab(other, 1, ProfileMenu1Fragment.class));
        rows(posts, count("twitters", "userId", 2));
        posts.performItemClick(null, 1, 0);
        // His fans list counts relations targeting user 2, and his follows list counts relations
        // made by user 2.
        click(other, R.id.menu1);
        UserListActivity fans = next(other);
        assertEquals("粉丝", text(root(fans), R.id.title));
        rows(list(root(fans)), count("relations", "targetId", 2));
        click(other, R.id.menu0);
        rows(list(root(next(other))), count("relations", "userId", 2));

        // back on 我的: my own teams and my album, which I can change
        main.onResume();
        rows(list(showTab(main, 2, ProfileTeamFragment.class)), count("team_members", "userId", 1));
        View mine = showTab(main, 3, ProfileMenu2Fragment.class);
        // On my own album the grid has a long-click listener, which enables deletion.
        assertNotNull(((GridView) mine.findViewById(R.id.grid0)).getOnItemLongClickListener());
    }

    @Test
    public void myTeamsHideTheEmptyViewOnceIJoinOne() throws Exception {
        // Logs in as a different account and opens the 我的 tab the same way myProfile does, because
        // that account has no team yet.
        login("13800000005", PWD);
        MainActivity main = start(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.radio_button4)).setChecked(true);
        idle();
        final View teams = showTab(main, 2, ProfileTeamFragment.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return teams.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
            }
        });
        // Adds a team_members row for user 5 straight to the store. The list only shows it after
        // the pull to refresh below.
        Backend.store().insert("team_members", new Gson().fromJson("{\"teamId\":1,\"userId\":5,\"roles\":[3]}", JsonObject.class));
        ((PullToRefreshListView) teams.findViewById(R.id.list)).pullFromStart();
        // One data row, and the empty view is gone once the list has content.
        rows(list(teams), 1);
        assertEquals(View.GONE, teams.findViewById(R.id.empty_view).getVisibility());
    }

    // ---------------------------------------------------------------- J17

    @Test
    public void likedPostsOfMine() throws Exception {
        MainActivity main = myProfile();
        // menu3 opens the liked-posts screen.
        click(main, R.id.menu3);
        UserTwitterLikedActivity liked = next(main);
        final XListView list = (XListView) liked.findViewById(R.id.listview);
        // Each rendered post carries one R.id.like view, so a count of 2 means two posts are
        // shown.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return countIds(list, R.id.like) == 2;
            }
        });
        // Tapping the row at position 1 starts TwitterActivity and leaves a Twitter with id 2 in
        // ModelSingle.
        list.performItemClick(null, 1, 0);
        assertEquals(TwitterActivity.class.getName(),
                shadowOf(liked).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, ((com.SYMEVAN.yundong8.model.Twitter) ModelSingle.getInstance().getModel()).getId());
    }

    /**
     * Counts the view itself and, depth-first, every descendant with the given id.
     */
    private static int countIds(View v, int id) {
        int n = v.getId() == id ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += countIds(((ViewGroup) v).getChildAt(i), id);
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- J14, J15

    private static ProfileInfoActivity editProfile(MainActivity main) throws Exception {
        // Profile editing is reached through the settings screen's profile item.
        click(main, R.id.setting);
        SettingActivity setting = next(main);
        click(setting, R.id.profile);
        return next(setting);
    }

    @Test
    public void editedProfileShowsAgainAfterRestart() throws Exception {
        // The picture gives the picker an item at position 0 for the avatar and sign-up photo
        // steps below.
        String picture = galleryPicture("me.png", Color.BLUE);
        MainActivity main = myProfile();
        final ProfileInfoActivity a = editProfile(main);
        assertEquals("球友小明", text(root(a), R.id.nick_name));

        editDialog(a, R.id.item_nick, "新名字");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(root(a), R.id.nick_name).equals("新名字");
            }
        });
        // The gender dialog is cancelled with the negative button after selecting 女, so nothing
        // should be saved.
        click(a, R.id.item_gender);
        AlertDialog cancelled = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) cancelled.findViewById(R.id.rb_women)).setChecked(true);
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Height is shown with cm, weight with Kg, while the intro tab later shows the bare
        // numbers.
        editDialog(a, R.id.item_height, "186");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(root(a), R.id.heigh).equals("186cm");
            }
        });
        // Checked after the height save has shown, so the cancelled gender has had time to reach
        // the store, yet it still reads 0.
        assertEquals("a cancelled gender is not saved", 0, userRow(1).get("gender").getAsInt());
        editDialog(a, R.id.item_weight, "80");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(root(a), R.id.weight).equals("80Kg");
            }
        });
        editDialog(a, R.id.item_sign, "今晚约球");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(root(a), R.id.sign).equals("今晚约球");
            }
        });
        click(a, R.id.item_gender);
        AlertDialog gender = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) gender.findViewById(R.id.rb_women)).setChecked(true);
        dialogOk();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(root(a), R.id.gender).equals("女");
            }
        });
        // DatePicker months count from zero, so updateDate(1996, 0, 2) is shown as 1996-01-02.
        click(a, R.id.item_birday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1996, 0, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(root(a), R.id.birthday).equals("1996-01-02");
            }
        });

        // The address is chosen as a province, then a city. Each result is replied back in turn,
        // city to province and province to the profile screen.
        click(a, R.id.item_address);
        final ProvinceActivity province = next(a);
        final AbsListView provinces = (AbsListView) province.findViewById(R.id.list);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return provinces.getAdapter() != null && provinces.getAdapter().getCount() > 1;
            }
        });
        // Position 1 is used, and the wait asks for more than one item.
        provinces.performItemClick(null, 1, 0);
        ProvinceCityActivity city = next(province);
        // The city list must not show the locating line above its entries.
        assertEquals("no locating line over the cities", View.GONE, city.findViewById(R.id.loading_layout).getVisibility());
        AbsListView cities = (AbsListView) city.findViewById(R.id.list);
        final String cityName = cities.getAdapter().getItem(0).toString();
        cities.performItemClick(null, 0, 0);
        reply(province, city);
        reply(a, province);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(root(a), R.id.address).equals(cityName);
            }
        });

        // avatar: pick, crop, upload
        click(a, R.id.photo);
        ImgFileListActivity picker = next(a);
        ((GridView) picker.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
        reply(a, picker);
        CropImageActivity crop = next(a);
        click(crop, R.id.btn_right);
        reply(a, crop);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ProfileTest.userRow(1).get("avatar").getAsString().startsWith("upload/");
            }
        });
        // sign-up photo
        click(a, R.id.sign_photo);
        picker = next(a);
        ((GridView) picker.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
        reply(a, picker);
        crop = next(a);
        click(crop, R.id.btn_right);
        reply(a, crop);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ProfileTest.userRow(1).get("signupPhoto").getAsString().startsWith("upload/");
            }
        });

        // The name and the usual number are typed directly and saved when back closes the screen.
        type(root(a), R.id.name, "王小明");
        type(root(a), R.id.changyongbeihao, "23");
        click(a, R.id.back);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        // onResume refreshes the header, which must show the new nickname.
        main.onResume();
        idle();
        assertEquals("新名字", text(shown(main), R.id.name));
        assertNotNull(picture);

        // a restart: the stored user is read again from the server by the saved account
        UserSingle.getInstance().setUser(a, new Gson().fromJson("{\"id\":1}", User.class));
        // Going through SplashActivity to a second MainActivity imitates an app restart.
        SplashActivity splash = start(SplashActivity.class);
        MainActivity main2 = next(splash);
        ((RadioButton) main2.findViewById(R.id.radio_button4)).setChecked(true);
        idle();
        assertEquals("新名字", text(shown(main2), R.id.name));
        View intro = showTab(main2, 0, ProfileMenu0Fragment.class);
        assertEquals("186", text(intro, R.id.height));
        assertEquals("80", text(intro, R.id.weight));
        assertEquals("女", text(intro, R.id.sex));
        assertEquals("今晚约球", text(intro, R.id.signature));
        ProfileInfoActivity b = editProfile(main2);
        assertEquals("1996-01-02", text(root(b), R.id.birthday));
        assertEquals(cityName, text(root(b), R.id.address));
        assertEquals("王小明", text(root(b), R.id.name));
        assertEquals("23", text(root(b), R.id.changyongbeihao));
        // The avatar read back after the restart must still be the uploaded one.
        assertTrue(UserSingle.getInstance().getUser(b).getAvatar().startsWith("upload/"));
    }

    @Test
    public void labelsOfOneTypeAreReplacedOthersKept() throws Exception {
        // Changes the 擅长位置 label and checks that labels of other types stay.
        MainActivity main = myProfile();
        final ProfileInfoActivity info = editProfile(main);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return tags(root(info), R.id.tag_weizhi).size() == 1;
            }
        });
        click(info, R.id.item_weizhi);
        final LabelProfileActivity labels = next(info);
        assertEquals("擅长位置", text(root(labels), R.id.title));
        final AbsListView rows = list(root(labels));
        // More than two adapter items means the header plus at least two labels, so a label other
        // than 小前锋 can be found.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getCount() > 2;
            }
        });
        int seeded = -1;
        int other = -1;
        // Starts at 1 to skip the header. It records where 小前锋 is and the first other label.
        for (int i = 1; i < rows.getAdapter().getCount(); i++) {
            String name = ((com.SYMEVAN.yundong8.model.ProfileLabel) rows.getAdapter().getItem(i)).getName();
            if (name.equals("小前锋")) {
                seeded = i;
            } else if (other < 0) {
                other = i;
            }
        }
        final String otherName = ((com.SYMEVAN.yundong8.model.ProfileLabel) rows.getAdapter().getItem(other)).getName();
        // Tapping the stored label deselects it, and tapping the other selects it. Back then
        // saves.
        rows.performItemClick(null, seeded, 0);
        rows.performItemClick(null, other, 0);
        click(labels, R.id.back);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return labels.isFinishing();
            }
        });
        List<String> kept = new ArrayList<String>();
        // Each stored label becomes typeId:name. Type 3 now holds only the new choice, while 2:23
        // and 6:科比 of other types are kept.
        for (JsonElement e : userRow(1).getAsJsonArray("labels")) {
            kept.add(e.getAsJsonObject().get("typeId").getAsInt() + ":" + e.getAsJsonObject().get("name").getAsString());
        }
        assertTrue(kept.toString(), kept.contains("3:" + otherName));
        assertFalse(kept.contains("3:小前锋"));
        assertTrue(kept.contains("2:23"));
        assertTrue(kept.contains("6:科比"));

        // After the reply and onResume, the info screen's position tags show only the new label.
        reply(info, labels);
        info.onResume();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return tags(root(info), R.id.tag_weizhi).toString().equals("[" + otherName + "]");
            }
        });
    }

    // ---------------------------------------------------------------- J05, J06

    @Test
    public void changePasswordRefusesWrongOldOneThenNewOneLogsIn() throws Exception {
        MainActivity main = myProfile();
        click(main, R.id.setting);
        SettingActivity setting = next(main);
        click(setting, R.id.item_pwd);
        final ModifyPwdActivity a = next(setting);
        // The new passwords differ, so 两次密码不相同 is shown before the wrong old password is ever
        // checked.
        type(root(a), R.id.pwd, "000000");
        type(root(a), R.id.pwd_0, "newpass");
        type(root(a), R.id.pwd_1, "other");
        click(a, R.id.btn_right);
        assertEquals("两次密码不相同", toast());
        type(root(a), R.id.pwd_1, "newpass");
        click(a, R.id.btn_right);
        // Waits for the next toast after the mismatch one. That toast must report the wrong old
        // password, and the screen stays open.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !"两次密码不相同".equals(toast());
            }
        });
        assertEquals("原密码错误", toast());
        assertFalse(a.isFinishing());

        type(root(a), R.id.pwd, PWD);
        // With the correct old password, a click without network shows 修改密码失败. A normal click then
        // finishes the screen with the success toast.
        assertEquals("no network", "修改密码失败", offlineClick(a, R.id.btn_right));
        click(a, R.id.btn_right);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals("修改密码成功", toast());
        // Logging in with the new password returns user 1, so the change reached the store.
        assertEquals(1, login(PHONE, "newpass").getId());
    }

    @Test
    public void settingsShowVersionAboutAndLogOutToTheStart() throws Exception {
        MainActivity main = myProfile();
        click(main, R.id.setting);
        SettingActivity setting = next(main);
        // The settings screen and the about screen both show the version read from DeviceUtil, the
        // about screen with 版本 in front.
        String version = DeviceUtil.getVersion(setting);
        assertFalse(version.isEmpty());
        assertEquals(version, text(root(setting), R.id.version));
        click(setting, R.id.btn_about_sport_ba);
        AboutActivity about = next(setting);
        assertEquals("版本 " + version, text(root(about), R.id.version));

        // Logging out starts SplashActivity and nothing else.
        click(setting, R.id.btn_exit);
        SplashActivity splash = next(setting);
        assertTrue((shadowOf(setting).getNextStartedActivity() == null));
        // The splash shows its buttons and, after settle, starts no further activity, so the app
        // stays on the start screen.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layout_buttons).getVisibility());
        settle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
