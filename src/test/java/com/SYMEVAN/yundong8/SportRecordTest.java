/*
 * Robolectric tests that drive the sport-record screens the way a user reaches them: from the
 * profile tab into the user's own records, from the discovery tab into the rankings, and from a
 * post into a record's detail. Each test puts its data straight into Backend.store(), works the
 * activities through the AppRun helpers (start, click, next, reply, until, settle), and then
 * checks both the text on screen and the rows the store holds afterwards. The private helpers keep
 * no state between calls. The dialog helpers ok, choose and duration always act on the latest
 * AlertDialog, so they must be called in the order in which the screen opens its dialogs.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

import static com.SYMEVAN.yundong8.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J58 my sport records, J59 a record, J60 check-in create and edit, J62 rankings, J63 a team's ranking page. */
@RunWith(RobolectricTestRunner.class)
public class SportRecordTest {

    @Before
    public void setUp() {
        server();
    }

    /**
     * The decor view holds the whole window, so text() looks up an id anywhere on screen and not
     * only in the content layout.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Waits until the list (a PullToRefreshListView's inner list counts its header row) holds count rows. */
    private static ListAdapter filled(final Activity a, final int listId, final int count) throws Exception {
        // The adapter can still be null before the first answer arrives, so the null test must
        // come before getCount.
        until(new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter ad = ((ListView) a.findViewById(listId)).getAdapter();
                return ad != null && ad.getCount() == count;
            }
        });
        // Returns the adapter read again after the wait, rather than one captured before the list
        // was filled.
        return ((ListView) a.findViewById(listId)).getAdapter();
    }

    private static View row(Activity a, int listId, int position) {
        ListView list = (ListView) a.findViewById(listId);
        // Passing null as convertView builds a fresh row bound to this position, so the result is
        // not a recycled view showing another position; eachShownRowShowsAndDeletesItsOwnRecord
        // checks the views actually on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** Logs in and opens 我的运动记录 from the profile tab, as the user does. */
    private static SportRecordActivity myRecords(String phone) throws Exception {
        login(phone, PWD);
        final MainActivity main = start(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.radio_button4)).setChecked(true);
        // Clicking waits until the profile's duration text holds a decimal point, for example
        // "0.0" for a user with no records.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.sport_duration) != null
                        && text(root(main), R.id.sport_duration).contains(".");
            }
        });
        click(main, R.id.btn_my_sport_record);
        return next(main);
    }

    /** Logs in as user 1 and opens 排行榜 from the discovery tab. */
    private static RankActivity rankings() throws Exception {
        login();
        final MainActivity main = start(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.radio_button1)).setChecked(true);
        // The discovery list must first hold its 6 rows, and position 3 is the one whose click
        // leads to RankActivity.
        filled(main, R.id.list, 6);
        shadowOf((ListView) main.findViewById(R.id.list)).performItemClick(3);
        return next(main);
    }

    /** The rows of a rank list as "name calories". */
    private static List<String> names(Activity a) {
        ListView list = (ListView) a.findViewById(android.R.id.list);
        List<String> out = new ArrayList<>();
        // Starts at 1 because the adapter also counts the header row at position 0.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            out.add(text(v, R.id.name) + " " + text(v, R.id.cal));
        }
        return out;
    }

    /** Waits for the rows, after letting answers to earlier requests land (a late one would overwrite them). */
    private static void assertRows(final Activity a, final List<String> expected) throws Exception {
        // Earlier menu or filter clicks can still have answers in flight, and one landing after
        // the wait would overwrite the rows checked here.
        settle();
        try {
            until(() -> names(a).equals(expected));
        } catch (AssertionError e) {
            // When the wait gives up, this repeats the check with assertEquals so that the failure
            // shows the expected and actual lists side by side.
            assertEquals(expected, names(a));
        }
    }

    private static String nick(int userId) {
        // Reads the nickname straight from the store's users table, so expected rank rows follow
        // whatever the seed data holds.
        return Backend.store().byId("users", userId).get("nickName").getAsString();
    }

    private static void ok() {
        // Always the most recent dialog, so any dialog opened by a second ok() call is the one its
        // button acts on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks a spinner item in the open dialog and saves it. */
    private static void choose(int spinnerId, int item) {
        ((Spinner) ShadowAlertDialog.getLatestAlertDialog().findViewById(spinnerId)).setSelection(item);
        // The sequence choose(type), choose(intensity), duration() in the tests depends on each
        // save bringing up the next dialog; for example, index 2 on the type spinner shows as 3v3
        // and index 1 on intensity as 中等强度.
        ok();
    }

    /**
     * Sets the hour and minute pickers of the open duration dialog and saves; for example (1, 0)
     * shows as 1.0小时 and (0, 30) adds half an hour.
     */
    private static void duration(int hours, int minutes) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) d.findViewById(R.id.hour_picker)).setValue(hours);
        ((NumberPicker) d.findViewById(R.id.minute_icker)).setValue(minutes);
        ok();
    }

    /** Adds a picture from the gallery picker to the check-in's photos. */
    private static void photo(SportRecordCreateActivity c) throws Exception {
        // Copies a real PNG into the emulated external storage under DCIM, so the gallery picker
        // has exactly one image to offer at position 0.
        File pic = new File(Environment.getExternalStorageDirectory(), "DCIM/shot.png");
        pic.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/static/red.png").toPath(), pic.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ViewGroup photos = (ViewGroup) c.findViewById(R.id.gv_popular_sports);
        // The last child of the photo grid is the add tile, so this click opens
        // ImgFileListActivity.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        ImgFileListActivity picker = next(c);
        shadowOf((GridView) picker.findViewById(R.id.grid_view)).performItemClick(0);
        click(picker, R.id.btn_right);
        // Hands the picker's result back to the check-in screen; without it the grid would never
        // gain the new photo.
        reply(c, picker);
        // Two children means the picked photo plus the add tile.
        until(() -> photos.getChildCount() == 2);
    }

    private static JsonObject record(int userId) {
        // Returns the first record of the user in store order, or null when there is none; tests
        // that read a saved check-in use user 5, who starts with no records.
        for (JsonObject r : Backend.store().table("sport_records")) {
            if (r.get("userId").getAsInt() == userId) {
                return r;
            }
        }
        return null;
    }

    /**
     * Builds a record with a single detail, fixed weight 70, satisfaction 1 and no linked post
     * (twitterId 0).
     */
    private static void insertRecord(int userId, LocalDate day, String type, String intensity, int minutes, int calorie) {
        JsonObject d = new JsonObject();
        d.addProperty("type", type);
        d.addProperty("intensity", intensity);
        d.addProperty("duration", minutes);
        d.addProperty("calorie", calorie);
        JsonArray details = new JsonArray();
        details.add(d);
        JsonObject r = new JsonObject();
        r.addProperty("userId", userId);
        // LocalDate prints as yyyy-MM-dd, so LocalDate.of(2026, 9, 1) becomes "2026-09-01
        // 18:00:00", the text the records list later shows.
        r.addProperty("recordTime", day + " 18:00:00");
        r.addProperty("weight", 70);
        r.add("details", details);
        r.addProperty("satisfaction", 1);
        r.addProperty("twitterId", 0);
        Backend.store().insert("sport_records", r);
    }

    @Test
    public void myRecordsShowTotalsByMonthOpenOneAndDeleteBySwipe() throws Exception {
        final SportRecordActivity a = myRecords(PHONE);
        filled(a, R.id.list, 4);
        until(() -> text(root(a), R.id.times).equals("4次"));
        // The totals cover the user's 4 seeded records: 2236 calories in all and 559 per time,
        // since 2236 / 4 = 559.
        assertEquals("2236", text(root(a), R.id.sport_calorie));
        assertEquals("559", text(root(a), R.id.calorie));
        assertEquals("4.33小时", text(root(a), R.id.duration));
        View first = row(a, R.id.list, 0);
        assertEquals("2026年12月", text(first, R.id.label0));
        // A month header sums that month's records: 2.8333333 hours is 170 minutes over 2 records.
        assertEquals("共2次 2.8333333小时 1497大卡", text(first, R.id.label1));
        assertEquals(View.VISIBLE, first.findViewById(R.id.sport_record_1on1).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.sport_record_5v5).getVisibility());
        // Row 1 is in the same month as row 0, so its month header is hidden; row 2 starts
        // November with a header of its own.
        assertEquals(View.GONE, row(a, R.id.list, 1).findViewById(R.id.layout_label).getVisibility());
        assertEquals("共1次 0.5833333小时 223大卡", text(row(a, R.id.list, 2), R.id.label1));

        shadowOf((ListView) a.findViewById(R.id.list)).performItemClick(0);
        SportRecordDetailActivity d = next(a);
        ListAdapter parts = filled(d, android.R.id.list, 3);
        // The first row opens the newest record: 816 calories over 1.25 hours, that is 75 minutes
        // across its 3 parts.
        assertEquals("816", text(root(d), R.id.sport_calorie));
        assertEquals("1.25小时", text(root(d), R.id.duration));
        assertEquals("75kg", text(root(d), R.id.weight));
        View part = parts.getView(2, null, (ListView) d.findViewById(android.R.id.list));
        assertEquals("1on1 超高强度 01:00:00 743", text(part, R.id.sport_type) + " " + text(part, R.id.intensity)
                + " " + text(part, R.id.duration) + " " + text(part, R.id.calorie));
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_right).getVisibility());

        // Deleting row 0 removes record 4, so the totals drop to 3 times and 2236 - 816 = 1420
        // calories.
        row(a, R.id.list, 0).findViewById(R.id.delete).performClick();
        filled(a, R.id.list, 3);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(root(a), R.id.times).equals("3次");
            }
        });
        assertEquals("1420", text(root(a), R.id.sport_calorie));
        assertNull(Backend.store().byId("sport_records", 4));
    }

    /** The rows as the list lays them out (a row view can be built for one position and filled for another). */
    @Test
    public void eachShownRowShowsAndDeletesItsOwnRecord() throws Exception {
        final SportRecordActivity a = myRecords(PHONE);
        filled(a, R.id.list, 4);
        final ListView list = (ListView) a.findViewById(R.id.list);
        until(() -> list.getChildCount() == 4);
        // Child views come from the list's own layout, which may reuse a view built for another
        // position, so each field is checked as actually shown.
        View first = list.getChildAt(0);
        assertEquals("2026-12-12 16:00:00", text(first, R.id.record_time));
        assertEquals(View.VISIBLE, first.findViewById(R.id.sport_record_1on1).getVisibility());
        assertEquals("no 3v3 in this record", View.GONE, first.findViewById(R.id.sport_record_3v3).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.sport_record_5v5).getVisibility());

        // an older record arrives: the list grows by a row, which gets a view built for another position
        insertRecord(1, LocalDate.of(2026, 9, 1), "5v5", "低强度", 30, 200);
        ((PullToRefreshScrollView) a.findViewById(R.id.scroll)).pullFromStart();
        // The September record is older than the four December and November ones, so it lands at
        // position 4 in a view the list did not build for that position.
        filled(a, R.id.list, 5);
        until(() -> list.getChildCount() == 5);
        View last = list.getChildAt(4);
        assertEquals("2026-09-01 18:00:00", text(last, R.id.record_time));
        // The delete button on that reused view must remove the September record and not the
        // newest one, as the next two checks show.
        last.findViewById(R.id.delete).performClick();
        filled(a, R.id.list, 4);
        assertNotNull("the newest record stays", Backend.store().byId("sport_records", 4));
        assertFalse(Backend.store().table("sport_records").stream()
                .anyMatch(r -> r.get("recordTime").getAsString().startsWith("2026-09-01")));
    }

    /** A pull up brings the records after the first page, and no "no records" line with them. */
    @Test
    public void aFurtherPageOfRecordsHidesTheEmptyView() throws Exception {
        // 21 records are one more than the first page shows, so the pull from the end must fetch
        // exactly one more row.
        for (int day = 1; day <= 21; day++) {
            insertRecord(5, LocalDate.of(2026, 11, day), "热身", "低强度", 15, 70);
        }
        final SportRecordActivity a = myRecords("13800000005");
        filled(a, R.id.list, 20);
        ((PullToRefreshScrollView) a.findViewById(R.id.scroll)).pullFromEnd();
        filled(a, R.id.list, 21);
        assertEquals(View.GONE, a.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void newUserChecksInWithCourtRatingAndPhotoThenEditsIt() throws Exception {
        final SportRecordActivity a = myRecords("13800000005");
        until(new Callable<Boolean>() {
            public Boolean call() {
                // "0.0小时" marks that the empty totals have arrived for this new user.
                return text(root(a), R.id.duration).equals("0.0小时");
            }
        });
        settle();
        // settle() first lets any late answer land, so this checks that an empty record list does
        // not close the screen.
        assertFalse("a user with no records stays on the screen", a.isFinishing());
        assertEquals("0次", text(root(a), R.id.times));
        assertEquals("0", text(root(a), R.id.calorie));

        click(a, R.id.fab);
        final SportRecordCreateActivity c = next(a);
        // The weight starts at 70kg.
        assertEquals("70kg", text(root(c), R.id.sport_weight));
        row(c, R.id.list, 0).findViewById(R.id.sport_type_llayt).performClick();
        choose(R.id.spinner_sport_type, 2);
        choose(R.id.spinner_sport_intensity, 1);
        duration(1, 0);
        View detail = row(c, R.id.list, 0);
        // One hour of 3v3 at medium intensity at 70kg is worth 420 calories here.
        assertEquals("3v3 中等强度 1.0小时 420卡路里", text(detail, R.id.sport_type_select) + " "
                + text(detail, R.id.sport_intensity_select) + " " + text(detail, R.id.sport_duration_select) + " "
                + text(detail, R.id.sport_calorie_select));
        assertEquals("共运动：1.0小时", text(root(c), R.id.sport_total_duration));

        click(c, R.id.court);
        CourtActivity courts = next(c);
        filled(courts, android.R.id.list, 2);
        // Position 1 is the second of the 2 courts; reply carries the choice back to the check-in
        // screen.
        shadowOf((ListView) courts.findViewById(android.R.id.list)).performItemClick(1);
        reply(c, courts);
        final String court = text(root(c), R.id.court_name);
        assertFalse(court.isEmpty());
        click(c, R.id.llyt_court_more);
        // court_perfect is the rating that ends up stored as satisfaction 3.
        click(c, R.id.court_perfect);
        photo(c);

        click(c, R.id.btn_right);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return c.isFinishing();
            }
        });
        JsonObject saved = record(5);
        assertEquals(court, saved.get("stadium").getAsString());
        assertEquals(3, saved.get("satisfaction").getAsInt());
        // Saving also creates a post, linked by twitterId, whose text is the check-in tag followed
        // by the court name and which holds the one photo added above.
        JsonObject post = Backend.store().byId("twitters", saved.get("twitterId").getAsInt());
        assertEquals("#篮球打卡#" + court, post.get("content").getAsString());
        assertEquals(1, post.getAsJsonArray("picUrl").size());

        // The records screen is reloaded by hand after the check-in screen finishes, then must
        // show the single new record.
        a.reload();
        filled(a, R.id.list, 1);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(root(a), R.id.times).equals("1次");
            }
        });
        assertEquals("420", text(root(a), R.id.sport_calorie));

        row(a, R.id.list, 0).findViewById(R.id.edit).performClick();
        final SportRecordCreateActivity e = next(a);
        assertEquals(saved.get("recordTime").getAsString(), text(root(e), R.id.sport_record_time));
        click(e, R.id.llyt_weight);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit)).setText("72");
        ok();
        // The add button on the first detail row appends a second row, which is then filled in.
        row(e, R.id.list, 0).findViewById(R.id.sport_record_add).performClick();
        row(e, R.id.list, 1).findViewById(R.id.sport_type_llayt).performClick();
        choose(R.id.spinner_sport_type, 1);
        choose(R.id.spinner_sport_intensity, 2);
        duration(0, 30);
        // 30 minutes of the type and intensity picked at index 1 and index 2 come to 279 calories
        // at the new weight.
        assertEquals("279卡路里", text(row(e, R.id.list, 1), R.id.sport_calorie_select));
        click(e, R.id.btn_right);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return e.isFinishing();
            }
        });
        a.reload();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // 699 is the 420 of the first part plus the 279 of the new one.
                return text(root(a), R.id.sport_calorie).equals("699");
            }
        });
        assertEquals(72, record(5).get("weight").getAsInt());

        row(a, R.id.list, 0).findViewById(R.id.delete).performClick();
        // Deleting the only record empties the list, and after settle() the screen must still be
        // open.
        filled(a, R.id.list, 0);
        settle();
        assertFalse("deleting the last record leaves the screen open", a.isFinishing());
    }

    /** A court typed by hand, none picked: the record keeps it and its post names it. */
    @Test
    public void aTypedCourtNameIsKeptAndPosted() throws Exception {
        SportRecordActivity a = myRecords("13800000005");
        click(a, R.id.fab);
        final SportRecordCreateActivity c = next(a);
        // A new check-in starts with no court chosen.
        assertEquals("", text(root(c), R.id.court_name));
        // The add button shows the court_name_et field in which a court is typed by hand.
        click(c, R.id.add);
        type(root(c), R.id.court_name_et, "村口球场");
        photo(c);
        click(c, R.id.btn_right);
        until(c::isFinishing);
        JsonObject saved = record(5);
        assertEquals("村口球场", saved.get("stadium").getAsString());
        JsonObject post = Backend.store().byId("twitters", saved.get("twitterId").getAsInt());
        assertEquals("#篮球打卡#村口球场", post.get("content").getAsString());
    }

    @Test
    public void rankingsByPeriodAndFilterThenATeamsPage() throws Exception {
        LocalDate today = LocalDate.now();
        LocalDate monthStart = today.withDayOfMonth(1);
        boolean inWeek = !monthStart.isBefore(today.with(DayOfWeek.MONDAY));
        // The table is cleared first so only the five records below count toward any ranking.
        Backend.store().table("sport_records").clear();
        insertRecord(2, today, "3v3", "高强度", 40, 300);
        // User 1's record is 40 days old, always before the first of the month because that is at
        // most 30 days back, so it is missing from every list below.
        insertRecord(1, today.minusDays(40), "5v5", "超高强度", 90, 900);
        insertRecord(4, monthStart, "1on1", "中等强度", 50, 500);
        insertRecord(5, today, "热身", "低强度", 30, 200);
        insertRecord(3, today, "热身", "低强度", 15, 100);

        final RankActivity r = rankings();
        // Rows come in descending calories; the default list holds everyone with a record from the
        // first of the month on.
        List<String> all = List.of(nick(4) + " 500", nick(2) + " 300", nick(5) + " 200", nick(3) + " 100");
        List<String> todays = List.of(nick(2) + " 300", nick(5) + " 200", nick(3) + " 100");
        assertRows(r, all);
        click(r, R.id.menu2);
        // menu2 keeps only today's records; user 4's record dated the first of the month counts
        // only when today is that day.
        assertRows(r, today.equals(monthStart) ? all : todays);
        click(r, R.id.menu1);
        // menu1 keeps this week's records; user 4 appears only when the first of the month falls
        // on or after this week's Monday.
        assertRows(r, inWeek ? all : todays);

        click(r, R.id.menu0);
        assertRows(r, all);
        click(r, R.id.filter);
        // The filter opens a popup window, and its options are clicked on the latest popup's
        // content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.my_friends).performClick();
        idle();
        // my_friends narrows the list to users 4 and 2, and the region option then gives users 4,
        // 2 and 3.
        assertRows(r, List.of(nick(4) + " 500", nick(2) + " 300"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.region).performClick();
        idle();
        assertRows(r, List.of(nick(4) + " 500", nick(2) + " 300", nick(3) + " 100"));

        click(r, R.id.teanRank);
        // teanRank switches to team totals, one row per team, still in descending calories.
        assertRows(r, List.of("珠江夜跑者 500", "天河野狼队 300", "深圳湾闪电 100"));
        shadowOf((ListView) r.findViewById(android.R.id.list)).performItemClick(1);
        final SportRecordTeamActivity t = next(r);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(root(t), R.id.times).equals("2次") && !text(root(t), R.id.name).isEmpty();
            }
        });
        assertEquals("珠江夜跑者", text(root(t), R.id.name));
        // The team page shows 2 times and 1400 calories for the team while its member list holds
        // one row.
        assertEquals("1400卡路里", text(root(t), R.id.calorie));
        assertRows(t, List.of(nick(4) + " 500"));
        ((PullToRefreshListView) t.findViewById(R.id.list)).pullFromEnd();
        settle();
        // Pulling for more after the only member must leave the rows unchanged.
        assertEquals("load more finds no further members", List.of(nick(4) + " 500"), names(t));
    }

    @Test
    public void anotherUsersRecordsFromTheRankingAreReadOnly() throws Exception {
        // 5000 calories today puts user 2 at the top, so ranking row 1 is that user's records.
        insertRecord(2, LocalDate.now(), "5v5", "超高强度", 600, 5000);
        final RankActivity r = rankings();
        // More than one data row means the ranking has loaded, so position 1 holds its first
        // entry.
        until(() -> names(r).size() > 1);
        shadowOf((ListView) r.findViewById(android.R.id.list)).performItemClick(1);
        final SportRecordActivity a = next(r);
        assertEquals(nick(2), text(root(a), R.id.name));
        // Another user's records screen hides the add button, and the detail screen hides its
        // right button.
        assertEquals(View.GONE, a.findViewById(R.id.fab).getVisibility());
        until(() -> ((ListView) a.findViewById(R.id.list)).getAdapter().getCount() > 0);

        shadowOf((ListView) a.findViewById(R.id.list)).performItemClick(0);
        SportRecordDetailActivity d = next(a);
        assertEquals(View.GONE, d.findViewById(R.id.btn_right).getVisibility());

        row(a, R.id.list, 0).findViewById(R.id.edit).performClick();
        final SportRecordCreateActivity e = next(a);
        click(e, R.id.btn_right);
        // The edit screen still opens from the list, but saving for another user shows this
        // failure toast and leaves the screen open.
        until(() -> "更新篮球打卡失败".equals(toast()));
        assertFalse(e.isFinishing());
        click(a, R.id.btn_right);
        // On this screen opened from the ranking, the right button closes it.
        assertTrue("opened from the ranking, the right button goes back", a.isFinishing());
    }

    /** A post made by a check-in (here reached by its link, as a home banner of type 6 opens it). */
    @Test
    public void aCheckInPostOpensItsRecordsDetail() throws Exception {
        login();
        final MainActivity main = start(MainActivity.class);
        // Opens post 4 straight by its id, the same way a home banner of type 6 does.
        ApiUtil.startTwitter(main, "4");
        TwitterActivity post = next(main);
        assertEquals(View.VISIBLE, post.findViewById(R.id.sport_record).getVisibility());
        post.findViewById(R.id.sport_record).performClick();
        final SportRecordDetailActivity d = next(post);
        // The detail opened from the post belongs to user 1: 223 calories, recorded 2026-11-14
        // 15:00:00.
        until(() -> text(root(d), R.id.sport_calorie).equals("223"));
        assertEquals(nick(1), text(root(d), R.id.name));
        assertEquals("2026-11-14 15:00:00", text(root(d), R.id.record_time));
    }
}
