package com.SylaVik;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.braneNex.MainActivity;
import com.branonia.WebViewTest;
import com.example.yongli.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import WelneRen.ThumbnailView;
import data.HttpData;
import testsupport.SignIn;
import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The progress tab's project list, its progress rows, and the progress page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // thumbnails are really decoded, so their colour can be checked
public class ScheduleListTest {
    private MainActivity main;
    private ListView list;

    /** Signs zhangsan (department 11) in, taps the progress tab and waits for the first page and its thumbnails. */
    private void openProgressTab() {
        main = Robolectric.buildActivity(MainActivity.class, SignIn.as("zhangsan", "123456")).setup().get();
        main.findViewById(R.id.main_iv2).performClick();
        assertTrue(TestServer.waitFor(() -> main.findViewById(R.id.manager_listview) != null));
        list = main.findViewById(R.id.manager_listview);
        assertTrue(TestServer.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0));
        settle();
        assertTrue("thumbnails loaded", TestServer.waitFor(this::thumbnailsShown));
    }

    private boolean thumbnailsShown() {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (thumb(i).getDrawable() == null) return false;
        }
        return true;
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // layout, and the pull layout's reset
    }

    private View row(int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private ThumbnailView thumb(int position) {
        return row(position).findViewById(R.id.progess_item_iv);
    }

    private ListView progressRows(int position) {
        return row(position).findViewById(R.id.childListView);
    }

    private String name(int position) {
        if (row(position) == null) {
            list.setSelection(position);
            settle();
        }
        return ((TextView) row(position).findViewById(R.id.progess_item_tv)).getText().toString();
    }

    /** A finger drag on the pull layout: upwards at the list's end loads more, downwards at its top refreshes. */
    private void pull(boolean up, int expectedCount) {
        list.setSelection(up ? list.getCount() - 1 : 0);
        settle();
        View layout = main.findViewById(R.id.refresh_view1);
        float from = up ? 300 : 50, to = up ? 50 : 300;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, to, 0));
        android.app.Dialog loading = ShadowDialog.getLatestDialog();   // DialogCallback's, shown while the request runs
        assertTrue(loading.isShowing());
        assertTrue(TestServer.waitFor(() -> !loading.isShowing()));
        assertEquals(expectedCount, list.getAdapter().getCount());
        settle();
    }

    private void tapProject(int position, int expectedVisibility) {
        row(position).findViewById(R.id.fatheTitleRela).performClick();
        final ListView rows = progressRows(position);
        assertTrue(TestServer.waitFor(() -> rows.getVisibility() == expectedVisibility));
        settle();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void progressTabListsTheDepartmentsProjectsWithServedThumbnails() throws Exception {
        openProgressTab();
        assertEquals(10, list.getAdapter().getCount());   // page 1 of department 11's 13 projects
        String[] names = {"滨江花园一期", "滨江花园二期", "城南商业广场", "科技园综合楼"};
        String[] images = {"red", "orange", "yellow", "green"};   // their imgUrl files/<colour>.png
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], name(i));
            int served = BitmapFactory.decodeStream(new URL(HttpData.url + "files/" + images[i] + ".png").openStream())
                    .getPixel(32, 32);
            android.graphics.Bitmap shown = ((BitmapDrawable) thumb(i).getDrawable()).getBitmap();
            assertEquals("thumbnail of row " + i, served, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
            assertNotNull("a loaded thumbnail is filtered", thumb(i).getColorFilter());
        }
    }

    @Test
    public void refreshAsksPageOneAndLoadMoreTheNextPage() {
        openProgressTab();
        pull(true, 13);                       // page 2: the last three projects are appended
        assertEquals("西城安置房", name(10));
        assertEquals("会展中心", name(12));
        pull(true, 13);                       // page 3 is empty: nothing is appended
        pull(false, 10);                      // refresh: page 1 only
        assertEquals("滨江花园一期", name(0));
        pull(true, 13);                       // after a refresh the next page is 2 again
        assertEquals("西城安置房", name(10));
    }

    /** A failed request (closed port: network down; a forgotten session: an error reply) ends the pull and gives its
     *  page back: pulling up after a failed first refresh loads page 1, after failed load-mores page 2. */
    @Test
    public void failedRequestsEndThePullAndSkipNoPage() {
        Intent signedIn = SignIn.as("zhangsan", "123456");   // starts the server before HttpData is read
        String url = HttpData.item_list_interface, down = "http://127.0.0.1:1/";
        HttpData.item_list_interface = down;
        main = Robolectric.buildActivity(MainActivity.class, signedIn).setup().get();
        main.findViewById(R.id.main_iv2).performClick();
        assertTrue(TestServer.waitFor(() -> (list = main.findViewById(R.id.manager_listview)) != null));
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(TestServer.waitFor(() -> !loading.isShowing()));
        settle();
        HttpData.item_list_interface = url;
        pull(true, 10);
        HttpData.item_list_interface = down;
        pull(true, 10);
        HttpData.item_list_interface = url;
        TestServer.reset();                   // the server forgets the session: its list reply is an error
        pull(true, 10);
        pull(false, 10);
        SignIn.as("zhangsan", "123456");
        pull(true, 13);
    }

    @Test
    public void tappingAProjectTogglesItsProgressRowsAndOnlyItStaysOpenAndUnfiltered() {
        openProgressTab();
        tapProject(0, View.VISIBLE);
        ListView rows = progressRows(0);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("基础工程", ((TextView) rows.getChildAt(0).findViewById(R.id.childer_item_tv)).getText().toString());
        assertEquals("装饰装修", ((TextView) rows.getChildAt(2).findViewById(R.id.childer_item_tv)).getText().toString());
        assertNull(thumb(0).getColorFilter());
        assertNotNull(thumb(1).getColorFilter());

        tapProject(1, View.VISIBLE);          // another project: the first one closes
        assertEquals(View.GONE, progressRows(0).getVisibility());
        assertNotNull(thumb(0).getColorFilter());
        assertNull(thumb(1).getColorFilter());
        assertEquals(3, progressRows(1).getAdapter().getCount());

        tapProject(1, View.GONE);             // the same project again: its rows hide
        assertNotNull(thumb(1).getColorFilter());

        row(0).findViewById(R.id.fatheTitleRela).performClick();   // two projects tapped before either reply:
        row(1).findViewById(R.id.fatheTitleRela).performClick();   // the last one opens, the first stays closed
        assertTrue(TestServer.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing)));
        settle();
        assertEquals(View.GONE, progressRows(0).getVisibility());
        assertEquals(View.VISIBLE, progressRows(1).getVisibility());
    }

    @Test
    public void progressRowOpensItsTaskPageAndBackStepsOutOfATaskThenCloses() throws Exception {
        openProgressTab();
        tapProject(0, View.VISIBLE);
        ListView rows = progressRows(0);
        rows.performItemClick(rows.getChildAt(1), 1, 1);   // 主体结构, progId 1012
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewTest.class.getName(), started.getComponent().getClassName());

        WebViewTest page = Robolectric.buildActivity(WebViewTest.class, started).setup().get();
        WebView web = page.findViewById(R.id.websd);
        assertEquals(HttpData.webviewurl + "?progId=1012", web.getUrl());
        ShadowWebView shadowWeb = shadowOf(web);
        shadowWeb.pushEntryToHistory(web.getUrl());  // Robolectric's WebView keeps no history by itself: as a browser would

        String html = get(web.getUrl());
        Matcher link = Pattern.compile("href=\"([^\"]*TotaskInput\\.do[^\"]*)\"").matcher(html);
        assertTrue(html, html.contains(HttpData.webviewurl1 + "?taskId=10121&amp;progId=1012"));
        assertTrue(link.find());
        String task = link.group(1).replace("&amp;", "&");
        assertTrue(task.startsWith(HttpData.Webviewurl2 + "?taskId=10121"));
        assertTrue(get(task).contains("任务填报"));
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, task)); // a tapped link opens here
        assertEquals(task, web.getUrl());
        shadowWeb.pushEntryToHistory(task);

        TextView back = page.findViewById(R.id.tool_left_tv);
        assertEquals("返回", back.getText().toString());
        back.performClick();                                  // a task url: back inside the page
        assertEquals(HttpData.webviewurl + "?progId=1012", web.getUrl());
        assertFalse(page.isFinishing());
        back.performClick();                                  // the progress page itself: close
        assertTrue(page.isFinishing());
    }
}
