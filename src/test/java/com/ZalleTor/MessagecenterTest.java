/*
 * Robolectric tests that drive the message tab of MainActivity against the local test server. Each
 * test signs a seed user in through open, waits for the list adapter, then drags the refresh
 * layout, taps rows or the title popup, and checks the rows, the unread badge, started intents and
 * popups. The helpers share the main and list fields, which open sets (the failure test sets them
 * itself), so drag, row and click only work after one of those. Most waits go through
 * TestServer.waitFor, and drain stops a request still in flight from answering into the next test.
 */
package com.ZalleTor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.SylaVik.ScheduleList;
import com.braneNex.MainActivity;
import com.example.yongli.R;
import com.jauker.widget.BadgeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import WelneRen.PullableListView;
import data.HttpData;
import testsupport.SignIn;
import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message list, opening a message, the sender's card; seed user zhangsan has 22 messages, 15 unread. */
@RunWith(RobolectricTestRunner.class)
public class MessagecenterTest {
    private MainActivity main;
    private PullableListView list;

    /** Lets the requests still running end here, not in the next test. */
    @After
    public void drain() {
        // The result of waitFor is not asserted here, so a dialog that never closes does not fail
        // the finished test; it only bounds how long the wait lasts.
        TestServer.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    private void open(String user) {
        main = Robolectric.buildActivity(MainActivity.class, SignIn.as(user, "123456")).setup().get();
        list = main.findViewById(R.id.message_center_pullablelistview);
        // Not asserted: if the adapter never appears, the failure shows up in the test's own
        // checks on list instead.
        TestServer.waitFor(() -> list.getAdapter() != null);
        settle();
    }

    private void settle() {
        // Runs the main-looper messages due within 500 ms of looper time, such as the layout
        // passes that follow setSelection or a new adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger drag on the refresh layout: dy > 0 pulls down (refresh), dy < 0 pulls up (load more). */
    private void drag(int dy, int expectedRows) {
        // A pull down is made from the first row and a pull up from the last, so the list is
        // scrolled there before the drag.
        list.setSelection(dy > 0 ? 0 : list.getCount() - 1);
        settle();
        // The adapter and row count are captured before the drag so the wait below can tell that a
        // reply has been applied.
        Object adapter = list.getAdapter();
        int rows = list.getCount();
        ViewGroup layout = main.findViewById(R.id.messagecenter_refresh_view);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        // Ten MOVE events step the finger in tenths of dy; for dy = -300 the y goes 170, 140, …
        // down to -100 before the UP.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 200 + dy * i / 10f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 200 + dy, 0));
        // The wait ends when the adapter is replaced, the row count changes, or the header (child
        // 0, for a pull down) or footer (child 1, for a pull up) text ends with 失败; the last case
        // covers a failed request that changes neither, and the count assert then checks the
        // outcome.
        TestServer.waitFor(() -> list.getAdapter() != adapter || list.getCount() != rows
                || ((TextView) layout.getChildAt(dy > 0 ? 0 : 1)).getText().toString().endsWith("失败"));
        assertEquals(expectedRows, list.getCount());
        settle();
    }

    private View row(int position) {
        list.setSelection(position);
        settle();
        // The row is found by its offset from the first visible position; it can be null if the
        // list has no view for that position yet, which the unread-popup test checks before
        // reading it.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void click(int position) {
        // Passes the row view with both position and id set to the list position.
        list.performItemClick(row(position), position, position);
    }

    private String badge() {
        // The badge is a BadgeView added next to the qibaotv view; null means no badge is attached
        // to that parent.
        ViewGroup holder = (ViewGroup) main.findViewById(R.id.qibaotv).getParent();
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (holder.getChildAt(i) instanceof BadgeView) {
                return ((BadgeView) holder.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private PopupWindow nextPopup(PopupWindow before) {
        // Compares by identity with the popup that was latest before the action, so an earlier
        // popup is not mistaken for the new one.
        TestServer.waitFor(() -> latestPopup() != before);
        return latestPopup();
    }

    private boolean showing(Class<?> type) {
        // Settles first so that a fragment switch started by the previous click has taken effect
        // before visibility is read.
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return true;
        }
        return false;
    }

    @Test
    public void listLoadsByItselfThenLoadsMoreAndRefreshes() {
        open("zhangsan");
        assertEquals(10, list.getCount());
        View first = row(0);
        assertEquals("进度提醒", text(first, R.id.title));
        assertEquals("李四", text(first, R.id.sender));
        assertEquals(R.mipmap.projectnoticewarningpng,
                shadowOf(first.findViewById(R.id.news_iv).getBackground()).getCreatedFromResId());
        assertEquals("图文播报", text(row(1), R.id.title));
        assertEquals("变更通知", text(row(4), R.id.title));
        // Pulling up appends page 2: 10 + 10 = 20 rows, with row 10 the first row of page 2.
        drag(-300, 20);
        assertEquals("进度提醒", text(row(10), R.id.title));
        assertEquals("赵六", text(row(10), R.id.sender));
        // A refresh drops back to page 1 alone, 10 rows.
        drag(300, 10);
        // after a refresh, load more asks for page 2 again
        drag(-300, 20);
        assertEquals("赵六", text(row(10), R.id.sender));
    }

    /** A list request that fails (the server answers 404) ends its pull, and the list shown keeps its own fields. */
    @Test
    public void failedRequestsEndTheirPullAndKeepTheListShown() {
        Intent signedIn = SignIn.as("zhangsan", "123456");
        String all = HttpData.massageInformation, unread = HttpData.messListquery;
        try {
            // Replacing "messList" in the url sends the first list request on launch to a path the
            // server does not serve, so nothing loads and the header reports 刷新失败.
            HttpData.massageInformation = all.replace("messList", "none");
            main = Robolectric.buildActivity(MainActivity.class, signedIn).setup().get();
            list = main.findViewById(R.id.message_center_pullablelistview);
            TextView head = (TextView) ((ViewGroup) main.findViewById(R.id.messagecenter_refresh_view)).getChildAt(0);
            assertTrue(TestServer.waitFor(() -> "刷新失败".equals(head.getText().toString())));
            settle();
            HttpData.massageInformation = all;
            // Because the first load failed, this pull up asks for page 1 and the list gets 10
            // rows.
            drag(-300, 10);   // load more before any list loads page 1
            assertEquals("李四", text(row(0), R.id.sender));
            HttpData.massageInformation = all.replace("messList", "none");
            drag(-300, 10);   // fails: page 2 is asked again next time
            HttpData.massageInformation = all;
            drag(-300, 20);
            assertEquals("赵六", text(row(10), R.id.sender));
            HttpData.massageInformation = all.replace("messList", "none");
            // The failed refresh leaves the 20 rows in place, and the next pull up then asks for
            // page 3, which holds the last 22 - 20 = 2 messages.
            drag(300, 20);    // fails: the counter stays with the list shown
            HttpData.massageInformation = all;
            drag(-300, 22);

            // Breaks the unread query only, so choosing 显示未读 fails while the full list stays on
            // screen.
            HttpData.messListquery = unread.replace("messListquery", "none");
            PopupWindow before = latestPopup();
            main.findViewById(R.id.tool_left_iv).performClick();
            nextPopup(before).getContentView().<ListView>findViewById(R.id.title_list).performItemClick(null, 0, 0);
            assertTrue(TestServer.waitFor(() -> "刷新失败".equals(head.getText().toString())));
            click(1);
            // Row 1 of the full list still opens broadcast 7, so the failed unread request did not
            // change the rows or their fields.
            assertEquals("7", shadowOf(main).getNextStartedActivity().getStringExtra("newid"));
        } finally {
            // The HttpData urls are static fields, so they are restored even when an assert fails,
            // keeping later tests on the real paths.
            HttpData.massageInformation = all;
            HttpData.messListquery = unread;
        }
    }

    @Test
    public void titlePopupSwitchesBetweenAllAndUnreadFieldSets() {
        open("zhangsan");
        PopupWindow before = latestPopup();
        main.findViewById(R.id.tool_left_iv).performClick();
        ListView menu = nextPopup(before).getContentView().findViewById(R.id.title_list);
        assertEquals("显示未读", text(menu.getAdapter().getView(0, null, menu), R.id.namety));
        assertEquals("显示全部", text(menu.getAdapter().getView(1, null, menu), R.id.namety));
        menu.performItemClick(null, 0, 0);
        // Index 0 switches to the unread list; its row 2 has different text and sender fields than
        // row 2 of the full list.
        assertTrue(TestServer.waitFor(() -> row(2) != null && "请汇报本周进度".equals(text(row(2), R.id.infoinfo))));
        assertEquals("李四", text(row(2), R.id.sender));
        assertEquals("要求汇报", text(row(2), R.id.title));
        // The unread list holds 15 rows: page 1 of 10, then 5 more.
        drag(-300, 15);
        click(1);
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals("7", news.getStringExtra("newid"));

        main.findViewById(R.id.tool_left_iv).performClick();
        menu = latestPopup().getContentView().findViewById(R.id.title_list);
        menu.performItemClick(null, 1, 1);
        assertTrue(TestServer.waitFor(() -> list.getCount() == 10 && "任务开工提醒".equals(text(row(2), R.id.title))));
        // Back on the full list, row 2 is a read message, so its unread mark is hidden.
        assertEquals(View.INVISIBLE, row(2).findViewById(R.id.unread).getVisibility());
    }

    @Test
    public void openingMessagesFollowsTheirType() {
        open("zhangsan");
        // Zhangsan starts with 15 unread messages; opening the unread row 1 sends a read mark and
        // the badge drops to 14.
        assertEquals("15", badge());
        click(1);
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsBroadcastCenter.class.getName(), news.getComponent().getClassName());
        assertEquals("7", news.getStringExtra("newid"));
        assertTrue(TestServer.waitFor(() -> "14".equals(badge())));
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.unread).getVisibility());

        PopupWindow before = latestPopup();
        // Row 4 is a change notice: it opens a popup with the change's attachments, not an
        // activity.
        click(4);
        View change = nextPopup(before).getContentView();
        assertEquals("基础埋深变更", text(change, R.id.changeNameTv));
        ListView files = change.findViewById(R.id.checkattachLv);
        assertEquals("基础埋深变更通知单.pdf", ((TextView) files.getAdapter().getView(0, null, files)).getText());
        files.performItemClick(null, 0, 0);
        Intent file = shadowOf(main).getNextStartedActivity();
        // The attachment intent is run as a Report activity to check which file url its WebView
        // loads.
        Report report = Robolectric.buildActivity(Report.class, file).setup().get();
        assertEquals(HttpData.url + "files/change_notice_1.pdf",
                shadowOf((WebView) report.findViewById(R.id.report_webview)).getLastLoadedUrl());

        // Row 0 is a progress reminder, which switches the main screen to the ScheduleList
        // fragment.
        click(0);
        assertTrue(showing(ScheduleList.class));
        assertFalse(showing(Messagecenter.class));
    }

    @Test
    public void readMarkIsSentForUnreadRowsOnlyAndKeptByTheServer() {
        open("zhangsan");
        // Row 8 is already read, so only the click on row 3 changes the badge; checking again
        // after settling shows there is no second decrement.
        click(8);   // already read: nothing is sent
        click(3);
        assertTrue(TestServer.waitFor(() -> "14".equals(badge())));
        settle();
        assertEquals("14", badge());
        // After a refresh reloads page 1 from the server, row 3 stays read, so the mark was stored
        // there and not only in the row.
        drag(300, 10);
        assertEquals("14", badge());
        assertEquals(View.INVISIBLE, row(3).findViewById(R.id.unread).getVisibility());
        assertEquals(View.VISIBLE, row(4).findViewById(R.id.unread).getVisibility());
    }

    @Test
    public void senderShowsPersonCardAndPhoneDials() {
        open("zhangsan");
        PopupWindow before = latestPopup();
        row(0).findViewById(R.id.sender).performClick();
        View card = nextPopup(before).getContentView();
        assertEquals("李四", text(card, R.id.changeNameTv));
        assertEquals("技术负责人", text(card, R.id.changetypeTv));
        assertEquals("技术部", text(card, R.id.AffectNumberdaysTv));
        assertEquals("永立建设集团有限公司", text(card, R.id.reasonDayTv));
        card.findViewById(R.id.phonenumber).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    @Test
    public void emptyListToastsAndUnknownChangeIsRefused() {
        open("wangwu");
        assertEquals(0, list.getCount());
        // Wangwu's list is empty, which ends in 0 rows and the 暂无数据 toast.
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        Messagecenter center = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Messagecenter) center = (Messagecenter) f;
        }
        // Asks directly for change 999, for which the server's reply leads to the 返回数据有误 toast; if
        // no Messagecenter fragment is found, center stays null and the call fails the test.
        center.ChangeManagementHttp(999);
        assertTrue(TestServer.waitFor(() -> "返回数据有误".equals(ShadowToast.getTextOfLatestToast())));
    }
}
