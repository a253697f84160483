package com.JalveRa;

import Bean.BroadcastCenter_Bean;

import WelneRen.ACache;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalleTor.NewsBroadcastCenter;
import com.braneNex.MainActivity;
import com.example.yongli.R;
import com.king.photo.activity.Addpobao;
import com.lzy.okhttputils.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import data.HttpData;
import testsupport.HttpSession;
import testsupport.SignIn;
import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // bold headers are native Paint state
public class BroadcastTest {
    private ActivityController<MainActivity> mc;
    private MainActivity main;
    private ListView list;

    /** zhangsan (user 1) signs in and opens the broadcast tab; waits for the first page and for every other reply
     *  that opening the tab asked for (onCreateView and onResume each refresh), so the rows belong to the shown adapter. */
    private void openTab() {
        mc = Robolectric.buildActivity(MainActivity.class, SignIn.as("zhangsan", "123456")).setup();
        main = mc.get();
        main.findViewById(R.id.main_iv3).performClick();
        assertTrue(TestServer.waitFor(() -> (list = main.findViewById(R.id.broadcast_center_pullableListView)) != null
                && list.getCount() == 10 && list.getChildCount() > 0));
        assertTrue(TestServer.waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0));
        shadowOf(Looper.getMainLooper()).idle();   // a reply is posted to the main looper before its call counts as done
    }

    private static String texts(View row, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(b.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
        return b.toString();
    }

    private View row(int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Drags over the refresh layout from y1 to y2 once the previous refresh has settled. */
    private void pull(int y1, int y2) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View layout = main.findViewById(R.id.broadcast_center_refresh_view);
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, y1}, {MotionEvent.ACTION_MOVE, y2}, {MotionEvent.ACTION_UP, y2}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
    }

    /** Newest first with sender, text, place, time and project; pulling up appends page 2. */
    @Test
    public void listShowsNewestFirstAndLoadsMore() {
        openTab();
        assertEquals("李四|夜间施工噪音控制到位|城南大道12号|2024-05-14 11:31:00|质检实验室", texts(row(0), R.id.username_tv,
                R.id.progName_tv, R.id.bobao_weizhi_tv, R.id.newTime_tv, R.id.prjcname_tv));
        assertEquals("样板间完工", texts(row(1), R.id.progName_tv));
        list.setSelection(9);
        pull(400, 100);
        assertTrue(TestServer.waitFor(() -> list.getCount() == 14));
        assertEquals("今日完成基础浇筑，质量良好", texts(row(13), R.id.progName_tv));
        list.setSelection(0);
        pull(100, 400);
        assertTrue(TestServer.waitFor(() -> list.getCount() == 10));
        list.setSelection(9);
        pull(400, 100);
        assertTrue("load more after a refresh asks for page 2 again", TestServer.waitFor(() -> list.getCount() == 14));
    }

    /** A failed request (closed port: network down; a forgotten session: an error reply) ends the pull and moves no
     *  page: pulling up after a failed first refresh loads page 1, after failed load-mores page 2, after a failed refresh 3. */
    @Test
    public void failedRequestsEndThePullAndSkipNoPage() {
        Intent signedIn = SignIn.as("zhangsan", "123456");   // starts the server before HttpData is read
        String url = HttpData.broadcastcenter_interface, down = "http://127.0.0.1:1/";
        HttpData.broadcastcenter_interface = down;
        mc = Robolectric.buildActivity(MainActivity.class, signedIn).setup();
        main = mc.get();
        main.findViewById(R.id.main_iv3).performClick();
        assertTrue(TestServer.waitFor(() -> (list = main.findViewById(R.id.broadcast_center_pullableListView)) != null));
        settle();
        HttpData.broadcastcenter_interface = url;
        pull(400, 100);
        assertTrue(TestServer.waitFor(() -> list.getCount() == 10));
        HttpData.broadcastcenter_interface = down;
        list.setSelection(9);
        pull(400, 100);
        settle();
        HttpData.broadcastcenter_interface = url;
        TestServer.reset();                   // the server forgets the session: its list reply is an error
        pull(400, 100);
        settle();
        SignIn.as("zhangsan", "123456");
        pull(400, 100);
        assertTrue(TestServer.waitFor(() -> list.getCount() == 14));
        HttpData.broadcastcenter_interface = down;
        list.setSelection(0);
        pull(100, 400);
        settle();
        HttpData.broadcastcenter_interface = url;
        list.setSelection(13);
        pull(400, 100);
        settle();
        assertEquals(14, list.getCount());
    }

    /** The delete label shows on user 1's posts only; deleting removes the row, and a refresh no longer lists it. */
    @Test
    public void deleteOnlyOnOwnPostsRemovesIt() {
        openTab();
        int[] owners = {2, 1, 4, 3, 2, 1, 4, 3, 2, 1};
        for (int i = 0; i < 10; i++) {
            assertEquals("row " + i, owners[i] == 1 ? View.VISIBLE : View.GONE, row(i).findViewById(R.id.delete_tv).getVisibility());
        }
        row(1).findViewById(R.id.delete_tv).performClick();
        assertTrue(TestServer.waitFor(() -> list.getCount() == 9));
        assertEquals("监理例会召开", texts(row(1), R.id.progName_tv));
        pull(100, 400);
        assertTrue(TestServer.waitFor(() -> list.getCount() == 10 && texts(row(9), R.id.progName_tv).equals("塔吊安装完成")));
        for (int i = 0; i < 10; i++) assertFalse(texts(row(i), R.id.progName_tv).equals("样板间完工"));
        ACache.get(main).put("userName", null);   // the system cleared the app's cache: no row is shown as one's own
        for (int i = 0; i < 10; i++) assertEquals(View.GONE, row(i).findViewById(R.id.delete_tv).getVisibility());
    }

    /** The grid's columns, width and cell side follow the row's own image count (0 images: the 3-column default);
     *  after layout the cells of a grid row sit side by side. */
    @Test
    public void gridColumnsFollowImageCount() {
        openTab();
        int w = main.getWindowManager().getDefaultDisplay().getWidth();
        // rows 0..5 hold 0, 3, 2, 1, 0 and 4 images
        int[][] expected = {{3, (w / 3 - 50) * 3, 0, 0}, {3, (w / 3 - 50) * 3, w / 3 - 50, 3}, {2, (w / 4 - 30) * 2, w / 4 - 40, 2},
                {1, w / 2 - 50, w / 2 - 60, 1}, {3, (w / 3 - 50) * 3, 0, 0}, {2, (w / 4 - 30) * 2, w / 4 - 40, 4}};
        for (int i = 0; i < expected.length; i++) {
            GridView grid = row(i).findViewById(R.id.gridview);
            grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getLayoutParams().width, View.MeasureSpec.EXACTLY), 0);
            assertEquals("row " + i, expected[i][0], grid.getNumColumns());
            assertEquals("row " + i, expected[i][1], grid.getLayoutParams().width);
            if (expected[i][2] > 0) assertEquals(expected[i][2], grid.getAdapter().getView(0, null, grid).getLayoutParams().width);
            grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
            assertEquals("row " + i, expected[i][3], grid.getChildCount());
            for (int k = 1; k < Math.min(expected[i][0], grid.getChildCount()); k++) {
                assertTrue("row " + i + " cell " + k, grid.getChildAt(k - 1).getRight() <= grid.getChildAt(k).getLeft());
            }
        }
    }

    /** Tapping a sender shows the person card; tapping the phone opens the dialer. */
    @Test
    public void senderCardOpensDialer() {
        openTab();
        list.getChildAt(0).findViewById(R.id.username_tv).performClick();
        assertTrue(TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("李四|技术负责人|技术部|永立建设集团有限公司",
                texts(card, R.id.changeNameTv, R.id.changetypeTv, R.id.AffectNumberdaysTv, R.id.reasonDayTv));
        card.findViewById(R.id.phonenumber).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13800000002", dial.getAction() + " " + dial.getDataString());
    }

    /** A grid image opens the pager at that image; Back closes it. */
    @Test
    public void gridImageOpensPagerAndBackClosesIt() {
        openTab();
        GridView grid = list.getChildAt(1).findViewById(R.id.gridview);   // 样板间完工, 3 images
        assertTrue(TestServer.waitFor(() -> grid.getChildCount() == 3));
        grid.getChildAt(2).performClick();
        ViewPager pager = main.findViewById(R.id.detail_view);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, pager.getVisibility());
    }

    /** NewsBroadcastCenter shows the broadcast named by "newid"; Back closes its pager, then the screen. */
    @Test
    public void newsBroadcastCenterShowsOne() {
        SignIn.as("zhangsan", "123456");
        NewsBroadcastCenter news = Robolectric.buildActivity(NewsBroadcastCenter.class,
                new Intent().putExtra("newid", "9")).setup().get();
        ListView lv = news.findViewById(R.id.newMessageLv);
        assertTrue(TestServer.waitFor(() -> lv.getChildCount() == 1));
        assertEquals("张三|材料堆放整改完成", texts(lv.getChildAt(0), R.id.username_tv, R.id.progName_tv));
        GridView grid = lv.getChildAt(0).findViewById(R.id.gridview);
        assertTrue(TestServer.waitFor(() -> grid.getChildCount() == 4));
        grid.getChildAt(1).performClick();
        ViewPager pager = news.findViewById(R.id.newbroadcastview);
        assertEquals(View.VISIBLE + " 1", pager.getVisibility() + " " + pager.getCurrentItem());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        news.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, pager.getVisibility());
        assertFalse(news.isFinishing());
        news.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(news.isFinishing());
    }

    private Activity book;
    private ListView people;

    private void openBook(Intent in) {
        book = Robolectric.buildActivity(AddressbookActivity.class, in).setup().get();
        people = book.findViewById(R.id.addressbook_list);
        assertTrue(TestServer.waitFor(() -> people.getChildCount() == 6));
    }

    private void tap(int... rows) {
        for (int p : rows) {
            people.performItemClick(people.getChildAt(p), p, p);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean checked(int i) {
        return people.getChildAt(i).findViewById(R.id.nameshow_check).getVisibility() == View.VISIBLE;
    }

    private Intent confirm() {
        book.findViewById(R.id.toolbar_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        return shadowOf(book).getResultIntent();
    }

    /** Company 1's departments as bold headers, users indented, ids chosen before checked; 确定 returns them. */
    @Test
    public void addressBookListsDepartmentsAndReturnsChecked() {
        SignIn.as("zhangsan", "123456");
        openBook(new Intent().putStringArrayListExtra("@人", new ArrayList<>(Arrays.asList("3"))));
        String[] names = {"工程部", "张三", "王五", "技术部", "李四", "赵六"};
        for (int i = 0; i < 6; i++) {
            TextView tv = people.getChildAt(i).findViewById(R.id.nameshow_tv);
            boolean header = i == 0 || i == 3;
            assertEquals(names[i] + " " + header + " " + (header ? 0 : 50) + " " + (i == 2),
                    tv.getText() + " " + tv.getPaint().isFakeBoldText() + " " + tv.getPaddingLeft() + " " + checked(i));
        }
        View ok = book.findViewById(R.id.toolbar_tv);
        assertEquals("确定 at the toolbar's right", ((View) ok.getParent()).getWidth(), ok.getRight());
        assertEquals(Arrays.asList("3"), confirm().getStringArrayListExtra("1"));
    }

    /** A tap toggles a user's check; taps on headers change nothing. */
    @Test
    public void addressBookTogglesUsersNotHeaders() {
        SignIn.as("zhangsan", "123456");
        openBook(new Intent().putStringArrayListExtra("@人", new ArrayList<>(Arrays.asList("3"))));
        tap(0, 1, 2, 3, 5, 1);
        for (int i = 0; i < 6; i++) assertEquals("row " + i, i == 5, checked(i));
        assertEquals(Arrays.asList("4"), confirm().getStringArrayListExtra("1"));
    }

    private Addpobao add;

    /** Waits until the request of the last action has answered (its progress dialog is gone). */
    private static void settle() {
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(TestServer.waitFor(() -> progress == null || !progress.isShowing()));
    }

    /** Taps a picker field and chooses the item at index in the list dialog it opens. */
    private void choose(int field, int index) {
        add.findViewById(field).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        settle();
    }

    /** "+" -> project, plan, task, text, place, a person, a picture -> publish; shown first, person notified. */
    @Test
    public void publishShowsFirstAndNotifiesPeople() throws Exception {
        openTab();
        BroadcastCenter tab = (BroadcastCenter) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BroadcastCenter).findFirst().get();
        tab.getView().findViewById(R.id.add_iv).performClick();
        add = Robolectric.buildActivity(Addpobao.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        choose(R.id.addpobao_project_tv, 0);
        choose(R.id.addpobao_plan_tv, 1);
        choose(R.id.addpobao_task_tv, 0);
        assertEquals("滨江花园一期|主体结构|钢筋绑扎", texts(add.getWindow().getDecorView(),
                R.id.addpobao_project_tv, R.id.addpobao_plan_tv, R.id.addpobao_task_tv));
        ((EditText) add.findViewById(R.id.addpobao_context_et)).setText("二层楼板浇筑完成");
        ((EditText) add.findViewById(R.id.addpobao_addr_et)).setText("滨江路88号");
        add.findViewById(R.id.addpobao_at_bn).performClick();
        Intent toBook = shadowOf(add).getNextStartedActivity();
        openBook(toBook);
        tap(2);   // 王五
        shadowOf(add).receiveResult(toBook, Activity.RESULT_OK, confirm());
        add.findViewById(R.id.addpobao_picture_bn).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/files/red.png"))));

        add.findViewById(R.id.toolbar_tv).performClick();
        assertTrue(TestServer.waitFor(add::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        mc.pause().resume();   // back on the broadcast tab
        assertTrue(TestServer.waitFor(() -> tab.broadcastCenter_Bean_datalist.get(0).newsContext.equals("二层楼板浇筑完成")));
        BroadcastCenter_Bean.DataEntity.DataEntity1 post = tab.broadcastCenter_Bean_datalist.get(0);
        assertEquals("张三 滨江花园一期 滨江路88号 1", post.userName + " " + post.projName + " " + post.newsAddr + " " + post.images.size());

        HttpSession wangwu = new HttpSession();
        wangwu.post(HttpData.login, "{\"userName\":\"wangwu\",\"passWord\":\"123456\"}");
        String unread = wangwu.post(HttpData.messListquery, "{\"pageNum\":1}");
        assertTrue(unread, unread.contains("\"msgType\":\"3\",\"unionType\":" + post.newsId + ",\"msgText\":\"二层楼板浇筑完成\",\"isRead\":0"));
    }

    /** Publishing without text (blank counts) or without a project is refused with a toast. */
    @Test
    public void publishRefusesEmptyTextOrNoProject() {
        SignIn.as("zhangsan", "123456");
        add = Robolectric.buildActivity(Addpobao.class).setup().get();
        settle();
        EditText text = add.findViewById(R.id.addpobao_context_et);
        for (String s : new String[]{"", "   ", "有内容"}) {
            text.setText(s);
            add.findViewById(R.id.toolbar_tv).performClick();
            assertEquals(s.trim().isEmpty() ? "请输入播报内容" : "请选择项目", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(add.isFinishing());
    }
}
