package testsupport;

import android.content.Intent;
import android.widget.EditText;

import com.braneNex.Sign_inActivity;
import com.example.yongli.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Signs a one-department user in through the sign-in screen, as a user would. */
public final class SignIn {
    private SignIn() {
    }

    /** Resets the server, signs in and returns the intent the sign-in screen started (MainActivity). */
    public static Intent as(String userName, String password) {
        TestServer.reset();
        Sign_inActivity activity = Robolectric.buildActivity(Sign_inActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_name_et)).setText(userName);
        ((EditText) activity.findViewById(R.id.user_password_et)).setText(password);
        activity.findViewById(R.id.login_bn1).performClick();
        final ShadowActivity shadow = shadowOf(activity);
        TestServer.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent started = shadow.getNextStartedActivity();
        assertNotNull("sign-in did not open the main screen", started);
        return started;
    }
}
