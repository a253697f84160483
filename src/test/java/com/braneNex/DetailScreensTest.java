/*
 * Opens the project-detail, progress-list and approval screens under Robolectric and checks their
 * layout and how taps on their expandable lists behave. After each interaction the helpers idle
 * the main looper, so posted layout and expand work has run before the asserts. detailsPage builds
 * ProjectDetailsPage with a task name, gives it window focus and returns it with both lists built;
 * the tests then tap a group in one list and check the matching group in the other. Recorder
 * captures the chart's draw calls, so bar widths and label positions can be compared with numbers
 * derived from the display width.
 */
package com.braneNex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SylaVik.ProjectDetailsPageII;
import com.ZalleTor.TestDmo;
import com.ZalleTor.progresslistdetails;
import com.adapter.BroadcastItemGridGridViewAdapter;
import com.example.yongli.R;
import com.king.photo.activity.Progress_Allowed;
import com.king.photo.util.CircleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail screens opened by intent. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /**
     * Runs the tasks queued on the main looper, such as posted layout or expand work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.center_tv)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the group n of an expandable list as a user would. */
    private static void tapGroup(ExpandableListView list, int n) {
        // The flat position counts the rows of expanded children: with group 0 collapsed, group 1
        // sits at flat 1. Subtracting the first visible position turns it into a child index.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(n));
        // The id argument is the group index, as a real tap on a group row passes it.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, n);
        idle();
    }

    private static ProjectDetailsPage detailsPage() {
        // The name extra becomes the title shown in center_tv.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailsPage.class)
                .putExtra("progess_details_name", "7号楼外墙装饰");
        ActivityController<ProjectDetailsPage> c = Robolectric.buildActivity(ProjectDetailsPage.class, i).setup();
        c.windowFocusChanged(true); // the lists are built once the window has focus and the labels their sizes
        idle();
        return c.get();
    }

    @Test
    public void projectDetailsPageOpensProgressGroupOfTappedTask() {
        ProjectDetailsPage a = detailsPage();
        assertEquals("7号楼外墙装饰", title(a));
        assertEquals(10, ((ProgressBar) a.findViewById(R.id.progress_bar)).getProgress());
        View tv1 = a.findViewById(R.id.tv1), tv2 = a.findViewById(R.id.tv2);
        ExpandableListView ev1 = a.findViewById(R.id.ev1), ev2 = a.findViewById(R.id.ev2);
        // Task row 1 in ev1 pairs with bar row 2 in ev2, a shift of one, so tapping task group 1
        // opens bar group 2.
        View task = ev1.getChildAt(1), bar = ev2.getChildAt(2);
        // Row cells take their widths from the header labels, while the heights cross over: a task
        // row is as tall as tv2 and a bar row as tall as tv1.
        assertEquals(tv1.getWidth(), task.findViewById(R.id.task_list_name).getWidth());
        assertEquals(tv2.getWidth(), task.findViewById(R.id.task_list_percent).getWidth());
        assertEquals(tv2.getHeight(), task.getHeight());
        assertEquals(tv1.getHeight(), bar.getHeight());
        assertEquals("+ 主体结构", text(task, R.id.task_list_name));
        assertEquals("60%", text(task, R.id.task_list_percent));
        assertEquals("60%", text(bar, R.id.mexpand_text));

        tapGroup(ev1, 1);
        assertTrue(ev1.isGroupExpanded(1));
        assertTrue(ev2.isGroupExpanded(2));
        a.onWindowFocusChanged(false);   // a dialog or the notification shade comes and goes: the groups stay open
        a.onWindowFocusChanged(true);
        idle();
        assertTrue(ev1.isGroupExpanded(1) && ev2.isGroupExpanded(2));
    }

    @Test
    public void projectDetailsPageClosesMirroredGroupAndIgnoresProgressTaps() {
        ProjectDetailsPage a = detailsPage();
        ExpandableListView ev1 = a.findViewById(R.id.ev1), ev2 = a.findViewById(R.id.ev2);
        // With the shift of one, task group 0 opens bar group 1; a second tap closes both, and
        // tapping a group of ev2 itself opens nothing.
        tapGroup(ev1, 0);
        assertTrue(ev2.isGroupExpanded(1));
        tapGroup(ev1, 0);
        assertFalse(ev1.isGroupExpanded(0));
        assertFalse(ev2.isGroupExpanded(1));
        tapGroup(ev2, 3);
        assertFalse(ev2.isGroupExpanded(3));
    }

    /** Canvas that keeps what is drawn on it. */
    private static class Recorder extends Canvas {
        /**
         * Each call is stored as text@x or as bar followed by the rectangle's right edge, cut to
         * an int.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            calls.add(text + "@" + (int) x);
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            calls.add("bar" + (int) rect.right);
        }
    }

    @Test
    public void projectDetailsPageIIOpensListDetailsFromThirdLevel() {
        ProjectDetailsPageII a = Robolectric.buildActivity(ProjectDetailsPageII.class).setup().get();
        int width = a.getWindowManager().getDefaultDisplay().getWidth();
        Recorder canvas = new Recorder();
        ((CircleImageView) a.findViewById(R.id.pieChartView)).draw(canvas);
        // Example with a width of 1000: the full bar ends at 900, today's bar at (900 - 5) * 0.8 =
        // 716, and the today label is drawn 15 to its left at 701; the date labels sit at x 100 to
        // 500.
        int bar = (int) (0.9f * width), today = (int) ((bar - 5) * 0.8);
        assertEquals(Arrays.asList("bar" + bar, "bar" + today, "2016.9.2@100", "2016.9.2@200", "2016.9.2@300",
                "2016.9.2@400", "2016.9.2@500", "今日@" + (today - 15)), canvas.calls);

        ExpandableListView list = a.findViewById(R.id.jinduxiangqing);
        tapGroup(list, 0);
        // The row string joins the number, name, risk, days, time and predecessor cells with
        // spaces.
        assertEquals("0 [+]示例售楼部 高风险 24D 2016.8.25 - 2016.9.17 前置:3", row(list.getChildAt(0)));
        // Once group 0 is open, the nested expandable list is the outer list's third visible
        // child.
        ExpandableListView second = (ExpandableListView) list.getChildAt(2);
        tapGroup(second, 0);
        assertEquals("0-1 地下室土建 低风险 9D 2016.8.25 - 2016.9.2 前置:4", row(second.getChildAt(0)));
        // The nested list's child view 4 shows the sub item numbered 3.
        assertEquals("子类第3项 地下室结构施工 危急 3D 2016.9.5 - 2016.7.6 前置:4", row(second.getChildAt(4)));

        // A click at flat position 4 with id 3 toasts parent 0, group 1, child 3 and starts the
        // list-details screen.
        second.performItemClick(second.getChildAt(4), 4, 3);
        assertEquals("点击的下标为： parentPosition=0   groupPosition=1   childPosition=3\n点击的是：子类第3项",
                ShadowToast.getTextOfLatestToast());
        assertEquals(progresslistdetails.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static String row(View v) {
        return text(v, R.id.parent_item_no) + " " + text(v, R.id.parent_item_name) + " " + text(v, R.id.parent_item_risk)
                + " " + text(v, R.id.parent_item_days) + " " + text(v, R.id.parent_item_time) + " " + text(v, R.id.parent_item_pre);
    }

    @Test
    public void projectDetailsPageIIKeepsOneFirstLevelGroupOpen() {
        ProjectDetailsPageII a = Robolectric.buildActivity(ProjectDetailsPageII.class).setup().get();
        ExpandableListView list = a.findViewById(R.id.jinduxiangqing);
        // Opening group 2 closes group 0, so only one first-level group stays open.
        tapGroup(list, 0);
        tapGroup(list, 2);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(2));
    }

    @Test
    public void progressListDetailsAddOpensApprovalAndBackClosesPagerFirst() {
        progresslistdetails a = Robolectric.buildActivity(progresslistdetails.class).setup().get();
        // The add icon starts the approval screen.
        a.findViewById(R.id.add_iv).performClick();
        assertEquals(Progress_Allowed.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        View pager = a.findViewById(R.id.detail_view1);
        new BroadcastItemGridGridViewAdapter(a, new ArrayList<>(), 1, 1080, null, 2)   // an image grid of kind 2
                .setViewPagerAndZoom(a.findViewById(R.id.add_iv), 0);                // zooms into this screen's pager
        // The zoom shows the pager; the first back hides it without finishing, and only the second
        // back finishes the screen.
        assertEquals(View.VISIBLE, pager.getVisibility());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, pager.getVisibility());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void testDmoAndProgressAllowedShowTheirLayouts() {
        Activity dmo = Robolectric.buildActivity(TestDmo.class).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        // Exactly one view in the window shows text containing TestDmo.
        dmo.getWindow().getDecorView().findViewsWithText(shown, "TestDmo", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        Progress_Allowed allowed = Robolectric.buildActivity(Progress_Allowed.class).setup().get();
        assertEquals("进度审批", title(allowed));
        // The left toolbar icon finishes the approval screen.
        allowed.findViewById(R.id.tool_left_iv).performClick();
        assertTrue(allowed.isFinishing());
    }
}
