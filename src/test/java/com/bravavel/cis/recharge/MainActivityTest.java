/*
 * Drives the login screen through Robolectric with the helpers inherited from ServiceTest. The
 * launcher intent must resolve to MainActivity. A good login is kept in SQLiteHandler, so the next
 * start skips straight to the dashboard. A refused login shows the service's reply in a
 * CustomDialog and stores nothing. Sign-up shows the device id and leads back to login.
 */
package com.bravavel.cis.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends ServiceTest {

    @Test
    public void launcherShowsLoginForm() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry names any activity other than MainActivity, so
        // the form checks below run on the screen the launcher opens.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(main.findViewById(R.id.et_username).isShown());
        assertTrue(main.findViewById(R.id.et_password).isShown());
        assertTrue(main.findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void logInStoresTheUserAndTheNextStartGoesToTheDashboard() throws Exception {
        logIn("dealer", "dealer123");

        Map<String, String> user = new SQLiteHandler(RuntimeEnvironment.getApplication()).getUserDetails();
        assertEquals("dealer", user.get("username"));
        assertEquals("dealer123", user.get("password"));
        assertEquals(DEVICE_ID, user.get("deviceid"));

        // With a user now stored, a fresh MainActivity finishes itself at once and starts the
        // dashboard instead of showing the form.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(again.isFinishing());
        next(again, DashboardActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void wrongPasswordShowsTheReplyInTheDialogUntilClosed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.et_username, "dealer");
        type(main, R.id.et_password, "wrong");
        click(main, R.id.btn_login);
        // The reply comes back asynchronously, so the test polls until the latest dialog is the
        // app's CustomDialog before reading it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Invalid username or password", text(dialog.getWindow().getDecorView(), R.id.desc));
        TextView desc = (TextView) dialog.findViewById(R.id.desc);
        // Passes only when the laid-out text is no taller than the view, so a reply too long for
        // the description fails the test.
        assertTrue(desc.getLayout().getHeight() <= desc.getHeight());
        assertFalse(main.isFinishing());
        // A refused login leaves the local user table empty, so the next start still shows the
        // form.
        assertTrue(new SQLiteHandler(main).getUserDetails().isEmpty());

        dialog.findViewById(R.id.btn_closedialog).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void signUpShowsTheDeviceIdAndRegisterReturnsToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btn_signup);
        SignUpActivity signUp = next(main, SignUpActivity.class);
        // The sign-up screen shows the same DEVICE_ID that a successful login stores.
        assertEquals(DEVICE_ID, text(signUp, R.id.tv_deviceid));

        click(signUp, R.id.btn_register);
        next(signUp, MainActivity.class);
    }
}
