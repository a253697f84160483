/*
 * Checks under Robolectric that the manifest's launcher entry is the sign-in screen, that pressing
 * login with empty fields stops at a toast, and that a user with one department reaches
 * MainActivity. Each test starts from TestServer.reset(), which starts the stub server once per
 * JVM or restores its seed data, so what one test changes on the server is not seen by the next.
 */
package com.braneNex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yongli.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() {
        // Runs before any screen is built, because TestServer.reset() has to come before
        // data.HttpData is loaded.
        TestServer.reset();
    }

    /** Starts the manifest's launcher activity, prints what it shows, and tries an empty sign-in. */
    @Test
    public void launcherShowsSignIn() throws Exception {
        // Asks the package manager what a home screen would launch, limited to this package,
        // instead of naming Sign_inActivity directly, so a manifest change that moves the launcher
        // fails the assertion below.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(Sign_inActivity.class.getName(), info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // setup() drives the activity through create, start, resume and visible, so the views
        // looked up below already exist.
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();

        EditText name = activity.findViewById(R.id.user_name_et);
        EditText password = activity.findViewById(R.id.user_password_et);
        Button login = activity.findViewById(R.id.login_bn1);
        assertNotNull(name);
        assertNotNull(password);
        System.out.println("first screen: " + activity.getClass().getSimpleName() + " name hint=" + name.getHint()
                + " password hint=" + password.getHint() + " button=" + ((TextView) login).getText());

        // With both fields empty, the empty-account check must fire, and its toast text is
        // compared exactly.
        login.performClick();
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneDepartmentUserReachesMainScreen() {
        // SignIn.as resets the server, types the credentials into a fresh sign-in screen, clicks
        // login and waits up to 10 s for the intent it starts.
        Intent started = testsupport.SignIn.as("zhangsan", "123456");
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Builds MainActivity from the very intent sign-in produced, so any extras it carries
        // reach the screen.
        android.app.Activity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertNotNull(main.findViewById(R.id.fr));
    }
}
