/*
 * Exercises app helpers on their own, outside their screens: PdfDownLoad saving a file from the
 * stub server, ShowPopWindow, MessageCenterRecycleAdapter, MyListener driving PullToRefreshLayout,
 * and two static helpers. Text printed to System.out is part of what is checked, so printed()
 * swaps the stream for a buffer around a block, and download() combines that with an anonymous
 * PdfDownLoad that records what its success or error hook receives. Asynchronous work is advanced
 * by running the main looper, either until a condition holds through TestServer.waitFor or for a
 * fixed stretch of virtual time through idleFor.
 */
package com.braneNex;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ZalleTor.Messagecenter;
import com.ZalleTor.TestDmo;
import com.adapter.MessageCenterRecycleAdapter;
import com.example.yang.datapacke.MessageCenterListData;
import com.example.yongli.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import WelneRen.PullToRefreshLayout;
import WelneRen.ShowPopWindow;
import data.HttpData;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import testsupport.TestServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls other code makes into the app's helpers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    /** Runs r and returns what it printed. */
    private static String printed(Runnable r) {
        // System.out is global, so the finally puts the old stream back even when r throws, and a
        // failed block does not silence later output.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer before toString reads it.
        System.setOut(new PrintStream(out, true));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    /** Downloads url with tag and returns [file or error code, what it printed]. */
    private static Object[] download(final String url, final String tag) {
        // Reset gives every download the seed files of the stub server.
        TestServer.reset();
        // result[0] is filled by whichever hook fires: the saved File on success or the HTTP
        // status code on failure; result[1] holds the printed text. An array is used because the
        // lambda and the anonymous class can only capture effectively final locals.
        final Object[] result = new Object[2];
        result[1] = printed(() -> {
            new PdfDownLoad() {
                @Override
                protected <T> void handleResponse(boolean isFromCache, T data, Request request, Response response) {
                    // Calling super first keeps PdfDownLoad's own handling, including what it
                    // prints, which the tests then look for.
                    super.handleResponse(isFromCache, data, request, response);
                    result[0] = data;
                }

                @Override
                protected void handleError(boolean isFromCache, Call call, Response response) {
                    super.handleError(isFromCache, call, response);
                    result[0] = response.code();
                }
            }.downloadfile(HttpData.url + url, tag);
            // Waiting inside printed() keeps capturing output that arrives later on the main
            // looper, such as progress lines; after 10 s it gives up and result[0] may still be
            // null.
            TestServer.waitFor(() -> result[0] != null);
        });
        return result;
    }

    @Test
    public void pdfDownLoadSavesFileToExternalTemp() throws Exception {
        // The tag is expected to become the file extension: tag pdf gives temp/My.pdf, and tag
        // none in the next test would give temp/My.none.
        Object[] result = download("files/change_notice_1.pdf", "pdf");
        File saved = new File(Environment.getExternalStorageDirectory(), "temp/My.pdf");
        assertEquals(saved, result[0]);
        // The expected bytes are read from stubs/files, a path relative to the test's working
        // directory.
        byte[] bytes = Files.readAllBytes(Paths.get("stubs/files/change_notice_1.pdf"));
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        // The last progress line has current equal to total and progress 1.0; for a 3000-byte file
        // it reads downloadProgress -- 3000  3000  1.0.
        assertTrue((String) result[1], ((String) result[1]).contains("downloadProgress -- " + bytes.length + "  " + bytes.length + "  1.0"));
    }

    @Test
    public void pdfDownLoadOfMissingFileGoesToErrorPath() {
        // The stub BaseRequest treats any non-2xx reply as an error that carries the response, so
        // handleError gets the 404.
        Object[] result = download("files/none.pdf", "none");
        assertEquals(404, result[0]);
        assertTrue(((String) result[1]).contains("请求失败"));
        // No file may be left behind: the body is only written in convertResponse, which is
        // skipped when the reply is not 2xx.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "temp/My.none").exists());
    }

    @Test
    public void showPopWindowShowsViewCentred() {
        // Any started activity can host the popup's window; TestDmo is used for that here.
        Activity a = Robolectric.buildActivity(TestDmo.class).setup().get();
        View root = a.findViewById(android.R.id.content);
        TextView content = new TextView(a);
        PopupWindow popup = ShowPopWindow.getpopwindows(a, content, root, 0); // 0: wraps its content
        // The popup must have been shown, not only built: Robolectric records the latest shown
        // popup on the application shadow.
        assertSame(popup, shadowOf(a.getApplication()).getLatestPopupWindow());
        assertTrue(popup.isShowing());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, popup.getWidth());
        // The content's root view is the popup window's decor, and its window layout params hold
        // the gravity the popup was shown with.
        assertEquals(Gravity.CENTER, ((WindowManager.LayoutParams) content.getRootView().getLayoutParams()).gravity);
        popup.dismiss();
        // A non-zero last argument becomes the width: 300 in gives 300 out.
        assertEquals(300, ShowPopWindow.getpopwindows(a, new TextView(a), root, 300).getWidth());
    }

    @Test
    public void messageCenterRecycleAdapterBindsRowsLoadingRowAndClicks() {
        Activity a = Robolectric.buildActivity(TestDmo.class).setup().get();
        // The null second item stands for the loading row at the end, which the adapter draws as a
        // plain TextView.
        MessageCenterRecycleAdapter adapter = new MessageCenterRecycleAdapter(new ArrayList<>(Arrays.asList(
                new MessageCenterListData("变更通知", "2016-11-02", "7号楼外墙变更", R.mipmap.changenotificationpng), null)), a);
        final Object[] clicked = new Object[2];
        adapter.setOnItemClickListener((view, data) -> {
            clicked[0] = view;
            clicked[1] = data;
        });
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        list.setAdapter(adapter);
        // A RecyclerView creates its rows only after measure and layout; an exact 320 by 400 px is
        // enough room for both items.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        View row = list.getChildAt(0);
        assertEquals("变更通知", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("2016-11-02", ((TextView) row.findViewById(R.id.data)).getText().toString());
        assertEquals("7号楼外墙变更", ((TextView) row.findViewById(R.id.infoinfo)).getText().toString());
        // Robolectric's drawable shadow reports which resource a background was made from, which
        // is how the row's icon is checked.
        assertEquals(R.mipmap.changenotificationpng, shadowOf(row.findViewById(R.id.news_iv).getBackground()).getCreatedFromResId());
        assertEquals("。。。。。。", ((TextView) list.getChildAt(1)).getText().toString());
        row.performClick();
        assertSame(row, clicked[0]);
        // The listener gets the clicked row view and, as its data, the item's date string rather
        // than the whole item.
        assertEquals("2016-11-02", clicked[1]);
    }

    @Test
    public void myListenerFinishesRefreshAndLoadMore() {
        Activity a = Robolectric.buildActivity(TestDmo.class).setup().get();
        PullToRefreshLayout layout = new PullToRefreshLayout(a);
        // The test relies on child order: the first two children are the header and footer text
        // views.
        TextView head = (TextView) layout.getChildAt(0), foot = (TextView) layout.getChildAt(1);
        layout.setOnRefreshListener(new MyListener());
        layout.autoRefresh();
        // In virtual time the refresh is still running at 4.9 s and shows success 100 ms later, so
        // MyListener finishes a refresh 5 s after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals("正在刷新...", head.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("刷新成功", head.getText().toString());
        // onLoadMore is called directly rather than through a drag, then 5 s of virtual time lets
        // its delayed finish run.
        new MyListener().onLoadMore(layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("加载成功", foot.getText().toString());
    }

    @Test
    public void hashMapToJsonAndExtensionOfAPath() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ids", Arrays.asList(5, 7));
        // The list value is written through its own toString, so 5 and 7 give [5, 7] with a space,
        // and the key is single-quoted.
        assertEquals("{'ids':[5, 7]}", Messagecenter.hashMapToJson(map));
        // Only the printed 结果jpg text is checked, not any return value.
        assertTrue(printed(() -> com.JalveRa.Test.main(new String[0])).contains("结果jpg"));
    }
}
