/*
 * Drives the sign-in, position-selection, personal-center and change-password/phone screens under
 * Robolectric against TestServer, then checks toasts, popup rows, started intents and the ACache
 * values the screens write. Each scenario first puts the server in a known state through signIn,
 * which calls TestServer.reset, or through SignIn.as. It then clicks views and waits on later
 * replies with TestServer.waitFor before asserting. The popup helpers read the latest popup the
 * application shadow recorded, so they only make sense after a click that shows one. lisiIn chains
 * sign-in and the department choice, so later tests begin on the main screen with the cache
 * filled.
 */
package com.braneNex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.branonia.Change_Password_Activity;
import com.branonia.personal;
import com.example.yongli.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import WelneRen.ACache;
import cn.jpush.android.api.JPushInterface;
import data.StringInfo;
import testsupport.SignIn;
import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, position selection, personal center, change password / phone, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Cache bound to the Robolectric application: tests read back what the screens stored and seed
     * values the screens read on start.
     */
    private static ACache cache() {
        return ACache.get(RuntimeEnvironment.getApplication());
    }

    /**
     * Resets the server before building the screen, so every sign-in starts from the server's
     * initial accounts; callers that need the server's reply wait for it themselves.
     */
    private static Sign_inActivity signIn(String name, String password) {
        TestServer.reset();
        Sign_inActivity a = Robolectric.buildActivity(Sign_inActivity.class).setup().get();
        type(a, R.id.user_name_et, name);
        type(a, R.id.user_password_et, password);
        a.findViewById(R.id.login_bn1).performClick();
        return a;
    }

    /**
     * setText replaces the whole field, so typing an empty string clears whatever an earlier case
     * left there.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Takes either an activity or a view, so the same lookup serves whole screens and single
     * adapter rows; any other holder type fails the cast.
     */
    private static String text(Object holder, int id) {
        View v = holder instanceof Activity ? ((Activity) holder).findViewById(id) : ((View) holder).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Can be null before any popup has been shown, which is why callers test for null before
     * isShowing.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Text of a row of the showing popup's list, and clicks it if asked. */
    private static String row(int listId, int position, boolean click) {
        // Asks the adapter for a fresh row view instead of reading a laid-out child, so it works
        // whether or not the list has been laid out.
        ListView list = popup().getContentView().findViewById(listId);
        View v = list.getAdapter().getView(position, null, list);
        String s = text(v, R.id.namety);
        // The position doubles as the id; the click goes through the list's item-click listener
        // just as a tap would.
        if (click) list.performItemClick(v, position, position);
        return s;
    }

    private static int rows(int listId) {
        return ((ListView) popup().getContentView().findViewById(listId)).getAdapter().getCount();
    }

    private static Intent started(Activity a) {
        // Peeks while waiting so the intent is not consumed, then takes it; a second call
        // therefore waits for the next start.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static void waitForReply() {
        // A reply counts as handled once the latest dialog has closed, so a dialog must have been
        // shown before this is called.
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** lisi picks his first department in the popup and reaches the main screen. */
    private static Intent lisiIn() {
        Sign_inActivity a = signIn("lisi", "123456");
        // With several departments the screen shows a choice popup instead of going on by itself;
        // row 0 is the first department.
        assertTrue(TestServer.waitFor(() -> popup() != null && popup().isShowing()));
        row(R.id.logindepartmentlv, 0, true);
        return started(a);
    }

    @Test
    public void severalDepartmentUserPicksOneAndDeviceIdIsReported() throws Exception {
        // Standard output is captured because the device-id upload is only seen through what it
        // prints; finally restores it even when an assertion fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        Sign_inActivity a;
        try {
            a = signIn("lisi", "123456");
            assertTrue(TestServer.waitFor(() -> popup() != null && popup().isShowing()));
            assertEquals(2, rows(R.id.logindepartmentlv));
            assertEquals("技术部 - 技术负责人", row(R.id.logindepartmentlv, 0, false));
            // Row 0 is only read and row 1 is clicked, so the chosen department is the second one.
            assertEquals("施工部 - 施工员", row(R.id.logindepartmentlv, 1, true));
            assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        } finally {
            System.setOut(out);
        }
        // The printed request must hold the JPush registration id as a JSON rid field, plus the
        // upload-success message.
        String log = printed.toString("UTF-8");
        assertTrue(log.contains("\"rid\":\"" + JPushInterface.getRegistrationID(a) + "\""));
        assertTrue(log.contains("上传设备id信息成功"));
        // The cached values follow the clicked row: department id 21 and company 2, and loginTAg
        // set to Tag after a successful login.
        assertEquals("21", cache().getAsString(StringInfo.SAVECOMPANYDEPARTMENTID));
        assertEquals("2", cache().getAsString(StringInfo.SAVETHECOMPANYINFORMATION));
        assertEquals("Tag", cache().getAsString("loginTAg"));
    }

    @Test
    public void replyWithDataSerializes() throws Exception {
        // A reply with nested user info must survive Java serialization; writeObject throws
        // NotSerializableException if any reachable field type is not Serializable, which fails
        // the test.
        BaseBean reply = new Gson().fromJson("{\"errcode\":\"0000\",\"data\":{\"userBaseInfo\":{\"userId\":\"1\"}}}", BaseBean.class);
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(reply);
    }

    @Test
    public void signInRefusesEmptyPasswordAndWrongPassword() {
        // The empty password is refused before the server is involved, so the toast is asserted at
        // once without waiting.
        Sign_inActivity a = signIn("zhangsan", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // The same screen is reused with a wrong password; this refusal comes from the server,
        // hence the wait.
        type(a, R.id.user_password_et, "654321");
        a.findViewById(R.id.login_bn1).performClick();
        assertTrue(TestServer.waitFor(() -> "登陆失败用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A failed login keeps the tag image hidden, stores the literal string null under loginTAg
        // and starts no activity.
        assertEquals(View.GONE, a.findViewById(R.id.LogTagiv).getVisibility());
        assertEquals("null", cache().getAsString("loginTAg"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void cachedSignInRepeatsByItselfAfterTheWait() {
        // Reset by hand because signIn is not used; the cache is seeded with the fields a previous
        // login leaves.
        TestServer.reset();
        String[][] saved = {{"loginTAg", "Tag"}, {"username1", "lisi"}, {"userpassword", "123456"},
                {"userIdd", "2"}, {"depId", "21"}, {"mobile", "13800000002"}};
        for (String[] kv : saved) cache().put(kv[0], kv[1]);
        Sign_inActivity a = Robolectric.buildActivity(Sign_inActivity.class).setup().get();
        // After one idle the tag image shows but no activity has started yet, so the repeated
        // login runs only after a wait, which started then waits for.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertEquals(View.VISIBLE, a.findViewById(R.id.LogTagiv).getVisibility());
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void positionSelectionNeedsCompanyThenItsDepartment() {
        lisiIn();
        Position_selection_Activity a = Robolectric.buildActivity(Position_selection_Activity.class).setup().get();
        // The screen loads its choices on start; the dialog closing marks that reply.
        waitForReply();
        View login = a.findViewById(R.id.positon_login_bn);
        // Login with nothing chosen, and department before company, are both refused by toast.
        login.performClick();
        assertEquals("信息不全，请先填写完整", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.department_name_percentrelativelayout).performClick();
        assertEquals("请先选择你的公司", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.company_name_percentrelativelayout).performClick();
        // Choosing the second of two companies still leaves the department empty, so login is
        // refused again.
        assertEquals(2, rows(R.id.company_department_lv));
        assertEquals("永立路桥工程有限公司", row(R.id.company_department_lv, 1, true));
        login.performClick();
        assertEquals("信息不全，请先填写完整", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.department_name_percentrelativelayout).performClick();
        // The department popup now lists only the one department of the chosen company.
        assertEquals(1, rows(R.id.company_department_lv));
        assertEquals("施工部", row(R.id.company_department_lv, 0, true));
        login.performClick();
        // No wait is needed here, because this start happens within the click.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", cache().getAsString(StringInfo.SAVETHECOMPANYINFORMATION));
    }

    @Test
    public void personalCenterShowsUserSwitchesDepartmentAndLogsOut() {
        // The main screen is started with the intent sign-in produced.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, lisiIn()).setup().get();
        // main_iv4 shows the personal fragment; idling lets the fragment transaction run before
        // its view is looked up.
        main.findViewById(R.id.main_iv4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View my = null;
        // The last personal fragment found wins; if none is found my stays null and text would
        // throw.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof personal) my = f.getView();
        // Copied into an effectively final local so the lambdas can use it.
        View me = my;
        // The company name filling in marks that the user-info reply has arrived.
        assertTrue(TestServer.waitFor(() -> !text(me, R.id.company_name_tv).isEmpty()));
        assertEquals("李四", text(me, R.id.name));
        // The phone is shown with its middle four digits masked.
        assertEquals("138****0002", text(me, R.id.phone));
        assertEquals("永立建设集团有限公司", text(me, R.id.company_name_tv));
        assertEquals("技术部", text(me, R.id.department_name));
        assertEquals("技术负责人", text(me, R.id.position_name_tv));

        main.findViewById(R.id.switch_position_relativeLayout).performClick();
        // The switch popup reuses company_department_lv, but its row text puts two spaces around
        // the dash, unlike the sign-in popup.
        assertEquals("施工部  -  施工员", row(R.id.company_department_lv, 1, true));
        waitForReply();
        assertEquals("永立路桥工程有限公司", text(me, R.id.company_name_tv));
        assertEquals("施工部", text(me, R.id.department_name));
        assertEquals("施工员", text(me, R.id.position_name_tv));
        // Switching stores department id 21 and sets each of the three center change flags to 1.
        assertEquals("21", cache().getAsString(StringInfo.SAVECOMPANYDEPARTMENTID));
        for (String flag : new String[]{"messagecenterchangeid", "progresscenterchangeid", "broadcastcenterchangeid"}) {
            assertEquals("1", cache().getAsString(flag));
        }

        // Logging out returns to sign-in, finishes the main screen and sets loginTAg to 1.
        main.findViewById(R.id.logOut_bn).performClick();
        assertEquals(Sign_inActivity.class.getName(), started(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("1", cache().getAsString("loginTAg"));
    }

    /**
     * As the tests use it, id 1 opens the password form and id 2 the phone form.
     */
    private static Change_Password_Activity change(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Change_Password_Activity.class).putExtra("id", id);
        return Robolectric.buildActivity(Change_Password_Activity.class, i).setup().get();
    }

    /** Types the four fields (the fourth only shows for the phone) and presses the button. */
    private static void submit(Activity a, String... fields) {
        // Fields past the given ones are typed empty, so input from an earlier case never carries
        // into the next one.
        int[] ids = {R.id.change_passwrite, R.id.change_newpasswrite, R.id.change_renewpasswrite, R.id.repeatrenewpasswrite};
        for (int i = 0; i < 4; i++) type(a, ids[i], i < fields.length ? fields[i] : "");
        a.findViewById(R.id.chang_password_bn).performClick();
    }

    @Test
    public void changePasswordThenPhoneWithTheNewPassword() {
        SignIn.as("zhangsan", "123456");
        Change_Password_Activity a = change("1");
        submit(a, "123456", "654321", "654321");
        // Success closes the screen and the new password replaces the cached one, which is why the
        // phone change below must type 654321.
        assertTrue(TestServer.waitFor(a::isFinishing));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", cache().getAsString("userpassword"));

        Change_Password_Activity b = change("2");
        // Phone form order: password, old phone, new phone, repeated new phone.
        submit(b, "654321", "13800000001", "13912345678", "13912345678");
        assertTrue(TestServer.waitFor(b::isFinishing));
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13912345678", cache().getAsString("mobile"));
    }

    @Test
    public void changeScreensRefuseBadInputAndServerRefusal() {
        SignIn.as("zhangsan", "123456");
        Change_Password_Activity a = change("1");
        // Each row holds the expected toast first and then the fields to type; all of these are
        // refused without waiting on the server.
        String[][] password = {
                {"旧的登录密码不能为空或者密码正确", ""},
                {"旧的登录密码不能为空或者密码正确", "111111", "654321", "654321"},
                {"新的登录密码不能为空", "123456", ""},
                {"密码长度需大于6位且小于16位", "123456", "12345", "12345"},
                {"新的密码两次输入不一致", "123456", "654321", "654322"}};
        for (String[] c : password) {
            // copyOfRange drops the toast; submit blanks whatever fields are missing.
            submit(a, Arrays.copyOfRange(c, 1, c.length));
            assertEquals(c[0], ShadowToast.getTextOfLatestToast());
        }
        Change_Password_Activity b = change("2");
        // 654321 is refused because the password is still 123456, 13800000002 is not this user's
        // phone, and a number starting 129 is refused as a phone number.
        String[][] phone = {
                {"用户密码不能为空或者密码异常", "654321"},
                {"用户旧的手机号不能为空", "123456", ""},
                {"原手机号输入不正确", "123456", "13800000002"},
                {"你输入的不是一个手机号", "123456", "13800000001", "12912345678"},
                {"两次输入的手机号不一致", "123456", "13800000001", "13912345678", "13912345679"}};
        for (String[] c : phone) {
            submit(b, Arrays.copyOfRange(c, 1, c.length));
            assertEquals(c[0], ShadowToast.getTextOfLatestToast());
        }
        // The cache holds a password the server does not: both changes are refused and the screens stay.
        cache().put("userpassword", "111111");
        submit(a, "111111", "654321", "654321");
        assertTrue(TestServer.waitFor(() -> "密码修改失败".equals(ShadowToast.getTextOfLatestToast())));
        submit(b, "111111", "13800000001", "13912345678", "13912345678");
        assertTrue(TestServer.waitFor(() -> "手机号码修改失败".equals(ShadowToast.getTextOfLatestToast())));
        // A refused change leaves both screens open.
        assertFalse(a.isFinishing() || b.isFinishing());
    }
}
