/*
 * Robolectric tests of the message screen that MainActivity's message button opens. It has three
 * tabs: notices with an unread badge, contacts, and coupon types, which lead on to their codes and
 * description. Each test logs in, opens the screen through openMessages, and uses the ListView
 * helpers here to wait for rows and read them as drawn. Tests change the backend store directly or
 * post over HTTP. They then drive a refresh or reopen the screen to check that the lists follow.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import backend.Backend;

import static com.SYMEVAN.yundong8.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J64 the message center, J65 contacts, J66 my coupons. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from what server() sets up rather than from
        // an earlier test's changes.
        server();
    }

    private static ListView list(View root) {
        // The id names a PullToRefreshListView wrapper; the adapter and header views sit on the
        // inner ListView it returns.
        return ((PullToRefreshListView) root.findViewById(R.id.list)).getRefreshableView();
    }

    private static int rows(ListView lv) {
        // Header views are counted by the adapter, so they are subtracted: an adapter count of 4
        // with one header gives 3 rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    /** Row i as the list draws it. */
    private static View row(ListView lv, int i) {
        // Offsets by the header count so that i is a row index, and passes no convertView so each
        // call builds a fresh view from current data.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    private static void waitRows(final ListView lv, final int n) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter can still be null before the first response arrives, so that is
                // checked before counting. An exact match is required, not "at least".
                return lv.getAdapter() != null && rows(lv) == n;
            }
        });
    }

    private static MessageActivity openMessages() throws Exception {
        // Goes through the main screen's message button rather than starting MessageActivity
        // directly, so the screen is reached as a user would reach it.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btn_message);
        return next(main);
    }

    private static void waitBadge(final MessageActivity msg, final int visibility) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Polls the unread badge on the notices segment; the tests expect VISIBLE with a
                // count, or GONE once all are read.
                return msg.findViewById(R.id.menu1_count).getVisibility() == visibility;
            }
        });
    }

    /** Notifications with their unread badge, mark all read, the chats tab, the coupons tab. */
    @Test
    public void messageCenterListsNoticesAndMarksAllRead() throws Exception {
        login();
        final MessageActivity msg = openMessages();
        // The right button's label depends on the tab: 全读 on notices, 选择 on contacts, 刷新 on
        // coupons.
        assertEquals("全读", text(msg.getWindow().getDecorView(), R.id.btn_right));
        waitBadge(msg, View.VISIBLE);
        // Badge 2 against 3 rows: the first row is already read (state INVISIBLE) and the second
        // is unread (state VISIBLE).
        assertEquals("2", text(msg.getWindow().getDecorView(), R.id.menu1_count));
        ListView notices = list(msg.fragment1.getView());
        waitRows(notices, 3);
        View first = row(notices, 0);
        assertEquals("篮球老王", text(first, R.id.name));
        assertEquals("新评论", text(first, R.id.event));
        assertEquals(View.INVISIBLE, first.findViewById(R.id.state).getVisibility());
        assertEquals("赞了", text(row(notices, 1), R.id.event));
        assertEquals(View.VISIBLE, row(notices, 1).findViewById(R.id.state).getVisibility());

        click(msg, R.id.btn_right);
        waitBadge(msg, View.GONE);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Re-reads the list and rebuilds row 1 on every poll, because the dot only changes
                // after the list redraws from the mark-all-read response.
                return row(list(msg.fragment1.getView()), 1).findViewById(R.id.state).getVisibility() == View.INVISIBLE;
            }
        });

        click(msg, R.id.menu2);
        assertEquals("选择", text(msg.getWindow().getDecorView(), R.id.btn_right));
        assertEquals(View.GONE, msg.findViewById(R.id.menu2_count).getVisibility());
        click(msg, R.id.menu3);
        assertEquals("刷新", text(msg.getWindow().getDecorView(), R.id.btn_right));
        waitRows(list(msg.fragment3.getView()), 2);
        // Adds a coupon of type 3 for user 1 straight into the store. Only 刷新 makes the tab ask
        // again, which takes the types from 2 to 3.
        JsonObject c = new JsonObject();
        c.addProperty("userId", 1);
        c.addProperty("typeId", 3);
        c.addProperty("number", "6203000100030002");
        c.addProperty("status", 1);
        Backend.store().insert("coupons", c);
        click(msg, R.id.btn_right);
        waitRows(list(msg.fragment3.getView()), 3);
    }

    /** The unread count follows what other users do after all was read: a like leaves one new notice. */
    @Test
    public void unreadCountAfterMarkAllReadCountsOnlyNewNotices() throws Exception {
        login();
        MessageActivity msg = openMessages();
        waitBadge(msg, View.VISIBLE);
        click(msg, R.id.btn_right);
        waitBadge(msg, View.GONE);

        // Switches to a second user and likes post 4 over the app's own HTTP client. A one-element
        // final array lets the anonymous handler report success. A failure leaves it false, so the
        // wait below never ends.
        login("13800000005", PWD);
        final boolean[] liked = {false};
        MyApplication.getInstance().getHttpClient().post(Constant.HOST_SERVER + "/twitter/4/like",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        liked[0] = true;
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    }
                });
        until(new Callable<Boolean>() {
            public Boolean call() {
                return liked[0];
            }
        });

        // Back as the default user with a fresh screen: the badge counts only the like made after
        // the mark-all-read (1). The list holds the 3 older notices plus that like, which is first
        // and the only one unread.
        login();
        MessageActivity again = openMessages();
        waitBadge(again, View.VISIBLE);
        assertEquals("1", text(again.getWindow().getDecorView(), R.id.menu1_count));
        ListView notices = list(again.fragment1.getView());
        waitRows(notices, 4);
        assertEquals("赞了", text(row(notices, 0), R.id.event));
        assertEquals(View.VISIBLE, row(notices, 0).findViewById(R.id.state).getVisibility());
        assertEquals(View.INVISIBLE, row(notices, 1).findViewById(R.id.state).getVisibility());
    }

    /** Contacts are the mutual follows; a tap starts a private chat through the chat stand-in. */
    @Test
    public void contactsListFriendsAndStartAChat() throws Exception {
        login();
        MessageActivity msg = openMessages();
        click(msg, R.id.menu2);
        click(msg, R.id.btn_right);
        // On the contacts tab the right button (选择) opens MyContactActivity.
        MyContactActivity contacts = next(msg);
        ListView friends = list(contacts.getWindow().getDecorView());
        waitRows(friends, 1);
        assertEquals("篮球老王", text(row(friends, 0), R.id.name));
        // This list position is one past the row index, as in the coupon tests below, so 1 is the
        // single friend row.
        shadowOf(friends).performItemClick(1);
        boolean chat = false;
        // The chat start is seen only through log lines under the RongIM tag. The line must start
        // with "startPrivateChat 2", the id of the friend listed above.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("RongIM")) {
            chat |= l.msg.startsWith("startPrivateChat 2");
        }
        assertTrue(chat);
    }

    /** Coupon types, a type's codes with their status, and its description. */
    @Test
    public void couponsByTypeThenCodesThenDescription() throws Exception {
        login();
        MessageActivity msg = openMessages();
        click(msg, R.id.menu3);
        ListView types = list(msg.fragment3.getView());
        waitRows(types, 2);
        assertEquals("球场免单券", text(row(types, 0), R.id.name));
        // Each type row shows its unused code count after 未使用.
        assertEquals("未使用 2", text(row(types, 0), R.id.count));
        assertEquals("截止：2100/01/01", text(row(types, 0), R.id.time));

        // Position 1 opens row 0's type (球场免单券), the one-past-row-index mapping again.
        shadowOf(types).performItemClick(1);
        final CouponDetailActivity detail = next(msg);
        View root = detail.getWindow().getDecorView();
        ListView codes = list(root);
        waitRows(codes, 3);
        // no_used counts unused codes only: 2 of the 3 listed, since the third is 已使用.
        assertEquals("2", text(root, R.id.no_used));
        // Codes are shown in groups of four digits separated by two spaces.
        assertEquals("6201  0001  0001", text(row(codes, 0), R.id.code));
        assertEquals("未使用", text(row(codes, 0), R.id.status));
        assertEquals("已使用", text(row(codes, 2), R.id.status));
        assertEquals(View.VISIBLE, row(codes, 2).findViewById(R.id.status).getVisibility());
        // A used code also shows a non-empty time.
        assertFalse(text(row(codes, 2), R.id.time).isEmpty());

        click(detail, R.id.description);
        Activity about = next(detail);
        assertTrue(about instanceof CouponDescriptionActivity);
        assertEquals("球场免单券", text(about.getWindow().getDecorView(), R.id.name));
        assertTrue(text(about.getWindow().getDecorView(), R.id.description).contains("在合作球场打球一次免单"));
    }

    /** An unused coupon of a type that has ended shows as expired. */
    @Test
    public void unusedCouponOfEndedTypeIsExpired() throws Exception {
        login();
        MessageActivity msg = openMessages();
        click(msg, R.id.menu3);
        ListView types = list(msg.fragment3.getView());
        waitRows(types, 2);
        assertEquals("装备九折券", text(row(types, 1), R.id.name));
        // Position 2 opens row 1, 装备九折券, whose one code is unused but whose type has ended.
        shadowOf(types).performItemClick(2);
        CouponDetailActivity detail = next(msg);
        ListView codes = list(detail.getWindow().getDecorView());
        waitRows(codes, 1);
        assertEquals("过期", text(row(codes, 0), R.id.status));
        // An expired code does not count as unused, so the total is 0 although its status was
        // never set to used.
        assertEquals("0", text(detail.getWindow().getDecorView(), R.id.no_used));
    }

    /** A swipe to another page switches the tab as a tap on its segment does: its segment, its right button. */
    @Test
    public void swipingToAPageSwitchesTheTab() throws Exception {
        login();
        MessageActivity msg = openMessages();
        waitBadge(msg, View.VISIBLE);
        View root = msg.getWindow().getDecorView();
        ViewPager pager = (ViewPager) msg.findViewById(R.id.viewpager);
        // Page indexes match the segment ids: page 3 checks menu3 and page 0 checks menu0. idle()
        // lets the page-change callback run before the checks.
        pager.setCurrentItem(3);
        idle();
        assertTrue(((CompoundButton) msg.findViewById(R.id.menu3)).isChecked());
        assertEquals("刷新", text(root, R.id.btn_right));
        pager.setCurrentItem(0);
        idle();
        assertTrue(((CompoundButton) msg.findViewById(R.id.menu0)).isChecked());
        // Page 0 leaves the right button with no label, so tapping it must not mark notices read.
        assertEquals("", text(root, R.id.btn_right));
        click(msg, R.id.btn_right); // does nothing here: the notices stay unread
        settle();
        assertEquals(View.VISIBLE, msg.findViewById(R.id.menu1_count).getVisibility());
        assertEquals("2", text(root, R.id.menu1_count));
    }

    /** My coupons: load more past the end waits for later ones; 刷新 with none left lists nothing and says so. */
    @Test
    public void couponTypesLoadMoreAfterTheEndThenRefreshToNone() throws Exception {
        login();
        // Two types are seeded for user 1, so 18 more make 20, which is exactly one full page.
        for (int i = 0; i < 18; i++) { // twenty types of mine: one whole page
            couponOfNewType("券" + i);
        }
        MessageActivity msg = openMessages();
        click(msg, R.id.menu3);
        final View page = msg.fragment3.getView();
        ListView types = list(page);
        waitRows(types, 20);
        final PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.list);
        // Loading more at the end brings nothing. Waiting for the refresh to stop, rather than for
        // a row count, shows that the list stayed at 20.
        ptr.pullFromEnd();
        until(() -> !ptr.isRefreshing());
        assertEquals(20, rows(types));
        couponOfNewType("新到的券");
        // A type added after the first page is fetched by the next load more and appended as row
        // 20.
        ptr.pullFromEnd();
        waitRows(types, 21);
        assertEquals("新到的券", text(row(types, 20), R.id.name));

        // Walks a copy of the rows, so the loop does not depend on whether table returns the list
        // that delete changes.
        for (JsonObject c : new java.util.ArrayList<>(Backend.store().table("coupons"))) {
            if (c.get("userId").getAsInt() == 1) {
                Backend.store().delete("coupons", c.get("id").getAsInt());
            }
        }
        // 刷新 with no coupons left empties the list and shows empty_view.
        click(msg, R.id.btn_right);
        waitRows(types, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_view).getVisibility());
    }

    private static void couponOfNewType(String name) {
        // Copies type 1 so the seeded row is left as it was. Removing id lets insert assign a new
        // one, which is read back from the same object. With id 7, the coupon number is
        // 629900010007.
        JsonObject type = Backend.store().byId("couponTypes", 1).deepCopy();
        type.remove("id");
        type.addProperty("name", name);
        Backend.store().insert("couponTypes", type);
        JsonObject c = new JsonObject();
        c.addProperty("userId", 1);
        c.addProperty("typeId", type.get("id").getAsInt());
        c.addProperty("number", "62990001000" + type.get("id").getAsInt());
        c.addProperty("status", 1);
        Backend.store().insert("coupons", c);
    }
}
