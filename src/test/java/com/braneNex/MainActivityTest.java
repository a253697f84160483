/*
 * Runs MainActivity after a real sign-in through the stub server and checks its tab fragments, the
 * change flags kept in ACache, the unread badge and the Back key. open() waits until the badge
 * shows the seed user's 15 before any test starts, so the first server replies have already
 * arrived. drain() waits after each test until no dialog is showing, so a dialog from a late
 * request does not carry into the next test. tab() clicks a tab image, runs 300 ms of looper time
 * and asserts that exactly one fragment is visible.
 */
package com.braneNex;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.JalveRa.BroadcastCenter;
import com.SylaVik.ScheduleList;
import com.ZalleTor.Messagecenter;
import com.branonia.personal;
import com.example.yongli.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import WelneRen.ACache;
import testsupport.SignIn;
import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four tabs, the change flags, the unread badge and the Back key of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so the screen can be recreated; main has to be read from it again afterwards.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(MainActivity.class, SignIn.as("zhangsan", "123456")).setup();
        main = controller.get();
        // 15 is the count the seed data gives this user, so seeing it means the count request has
        // completed.
        TestServer.waitFor(() -> "15".equals(main.badge.getText().toString()));
    }

    @After
    public void drain() {
        TestServer.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** Clicks a tab and returns the one fragment then shown. */
    private Fragment tab(int id, Class<?> expected) {
        main.findViewById(id).performClick();
        // 300 ms of virtual time lets the fragment transaction and anything posted by the click
        // finish before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull("two tabs shown", shown);
                shown = f;
            }
        }
        assertTrue(expected.isInstance(shown));
        return shown;
    }

    @Test
    public void tabsShowOneFragmentAndChangeFlagRebuildsOnce() {
        Fragment messages = tab(R.id.main_iv1, Messagecenter.class);
        Fragment progress = tab(R.id.main_iv2, ScheduleList.class);
        Fragment broadcasts = tab(R.id.main_iv3, BroadcastCenter.class);
        Fragment my = tab(R.id.main_iv4, personal.class);
        // Coming back to a tab shows the same instance while no change flag is set, so tabs are
        // shown and hidden rather than replaced.
        assertSame(messages, tab(R.id.main_iv1, Messagecenter.class));

        // what personal writes after a department switch
        ACache cache = ACache.get(main);
        for (String key : new String[]{"messagecenterchangeid", "progresscenterchangeid", "broadcastcenterchangeid"}) {
            // A value of 1 asks the main screen to rebuild that tab's fragment the next time the
            // tab is shown.
            cache.put(key, "1");
        }
        Fragment rebuilt = tab(R.id.main_iv1, Messagecenter.class);
        assertNotSame(messages, rebuilt);
        // The rebuild resets the flag to 0, which is why the next click below reuses the new
        // fragment instead of rebuilding it again.
        assertEquals("0", cache.getAsString("messagecenterchangeid"));
        assertSame(rebuilt, tab(R.id.main_iv1, Messagecenter.class));
        assertNotSame(progress, tab(R.id.main_iv2, ScheduleList.class));
        assertNotSame(broadcasts, tab(R.id.main_iv3, BroadcastCenter.class));
        // The personal tab has no change flag, so it keeps its instance.
        assertSame(my, tab(R.id.main_iv4, personal.class));
    }

    @Test
    public void rebuiltViewsAndRecreatedScreenKeepOneMessageTab() {
        // Index 0 is taken to be the message tab, the one fragment present at startup.
        Fragment messages = main.getSupportFragmentManager().getFragments().get(0);
        main.getSupportFragmentManager().beginTransaction().detach(messages).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(messages).commitNow();  // registers the activity again
        // Recreation restores fragments from saved state; the size check below fails if the screen
        // also adds a second message fragment of its own.
        controller.recreate();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        // The recreated screen has to load the badge count from the server again.
        assertTrue(TestServer.waitFor(() -> "15".equals(main.badge.getText().toString())));
    }

    @Test
    public void badgeFollowsPostsAndBackClosesPagerOrGoesHome() {
        main.onEvent("3");
        main.onEvent("-1");
        assertEquals("2", main.badge.getText().toString());
        ACache.get(main).put("progresscenterchangeid", "1");
        // ky clears progresscenterchangeid at once and, after the looper runs, leaves ScheduleList
        // as the only visible fragment.
        main.onEvent("ky");
        assertEquals("0", ACache.get(main).getAsString("progresscenterchangeid"));
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Every fragment is checked: it must be visible exactly when it is the ScheduleList.
            assertEquals(f.getClass().getSimpleName(), f instanceof ScheduleList, f.isVisible());
        }

        main.detail_view.setVisibility(View.VISIBLE);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With the detail pane open, Back is consumed by closing the pane and starts nothing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(View.GONE, main.detail_view.getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
        // A second Back, with the pane closed, starts the home screen instead of finishing the
        // activity, as the last two assertions show.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }
}
