/*
 * Covers the account screens reached from the dashboard's navigation drawer: the profile's fields,
 * and the password and PIN change forms. Each change test first trips the local checks, whose
 * toasts are already shown and are read directly. It then tries a wrong old value, whose reply is
 * waited for, and proves that failed attempt changed nothing before making the real change.
 * fromDrawer runs a drawer menu item and returns the screen it starts. profileLoads and addBalance
 * test whether the old password or PIN still works.
 */
package com.bravavel.cis.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends ServiceTest {

    /**
     * Triggers the drawer item directly through the NavigationView's menu rather than by opening
     * the drawer, then lets next resolve the screen it started as the expected class.
     */
    static <T extends Activity> T fromDrawer(DashboardActivity dashboard, int item, Class<T> screen) {
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return next(dashboard, screen);
    }

    /**
     * The profile loads only while the stored credentials are still the service's.
     */
    static void profileLoads() throws Exception {
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // Polls, since the profile's fields are filled from a reply that arrives after setup.
        waitUntil(() -> text(profile, R.id.et_useridprofile).equals("dealer"));
    }

    @Test
    public void profileShowsTheAccount() throws Exception {
        DashboardActivity dashboard = logIn("dealer", "dealer123");
        MyProfileActivity profile = fromDrawer(dashboard, R.id.nav_profileupdate, MyProfileActivity.class);
        waitUntil(() -> text(profile, R.id.et_useridprofile).equals("dealer"));
        assertEquals("Demo Dealer", text(profile, R.id.et_nameprofile));
        assertEquals("01711000001", text(profile, R.id.et_phoneprofile));
        assertEquals("dealer@recharge.test", text(profile, R.id.et_emailprofile));
    }

    @Test
    public void changedPasswordLogsOutAndOnlyTheNewOneLogsIn() throws Exception {
        DashboardActivity dashboard = logIn("dealer", "dealer123");
        PasswordChangeActivity change = fromDrawer(dashboard, R.id.nav_changepassword, PasswordChangeActivity.class);
        waitUntil(() -> text(change, R.id.et_namepasschange).equals("Demo Dealer"));
        assertEquals("dealer", text(change, R.id.et_useridpasschange));

        type(change, R.id.et_oldpasspasschange, "dealer123");
        type(change, R.id.et_newpasspasschange, "secret1");
        type(change, R.id.et_retypepasschange, "secret2");
        click(change, R.id.btn_changepasschange);
        // Mismatched new and retyped passwords are caught before any request, so the toast is
        // checked without waiting.
        assertEquals("Password don't match", ShadowToast.getTextOfLatestToast());
        // Clearing both new fields while the old one stays filled still counts as incomplete.
        type(change, R.id.et_newpasspasschange, "");
        type(change, R.id.et_retypepasschange, "");
        click(change, R.id.btn_changepasschange);
        assertEquals("Please fill up all the required fields", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_oldpasspasschange, "guess");
        type(change, R.id.et_newpasspasschange, "secret1");
        type(change, R.id.et_retypepasschange, "secret1");
        click(change, R.id.btn_changepasschange);
        // A wrong old password goes to the service, and its refusal arrives later, so it is waited
        // for.
        waitForToast("Invalid username or password");
        // The profile still loading with the stored credentials shows the refused change left the
        // password as it was.
        profileLoads();

        // The new and retyped fields still hold secret1 from above, so only the old password needs
        // correcting.
        type(change, R.id.et_oldpasspasschange, "dealer123");
        click(change, R.id.btn_changepasschange);
        waitForToast("Password changed");
        // A successful change logs the user out and returns to the login form.
        MainActivity login = next(change, MainActivity.class);
        assertTrue(login.findViewById(R.id.btn_login).isShown());

        type(login, R.id.et_username, "dealer");
        type(login, R.id.et_password, "dealer123");
        click(login, R.id.btn_login);
        // The old password is now refused with the error dialog; the next line logs in with the
        // new one.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        logIn("dealer", "secret1");
    }

    /**
     * Adds 10 to shop1 with the PIN on the balance screen and waits for the reply's toast.
     */
    static void addBalance(String pin, String toast) throws Exception {
        moveBalance(0, "10", pin);
        waitForToast(toast);
        // Clearing the recorded toasts keeps this reply from being taken for a later call's, which
        // may wait for the same text.
        ShadowToast.reset();
    }

    @Test
    public void changedPinIsTheOneTransfersAccept() throws Exception {
        DashboardActivity dashboard = logIn("dealer", "dealer123");
        PinChangeActivity change = fromDrawer(dashboard, R.id.nav_changepin, PinChangeActivity.class);
        waitUntil(() -> text(change, R.id.et_namepinchange).equals("Demo Dealer"));
        assertEquals("dealer", text(change, R.id.et_useridpinchange));

        type(change, R.id.et_oldpinpinchange, "1234");
        type(change, R.id.et_newpinpinchange, "5555");
        type(change, R.id.et_retypepinchange, "5556");
        click(change, R.id.btn_changepinchange);
        // The PIN form checks the match locally too, so its toast is read at once.
        assertEquals("Pin don't match", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_newpinpinchange, "");
        type(change, R.id.et_retypepinchange, "");
        click(change, R.id.btn_changepinchange);
        assertEquals("Please fill up all the required fields", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_oldpinpinchange, "9999");
        type(change, R.id.et_newpinpinchange, "4321");
        type(change, R.id.et_retypepinchange, "4321");
        click(change, R.id.btn_changepinchange);
        waitForToast("Invalid Pin");
        // After the refused change, a transfer with the old PIN 1234 still succeeds.
        addBalance("1234", "10 added to shop1");

        // The new and retyped PIN fields still hold 4321.
        type(change, R.id.et_oldpinpinchange, "1234");
        click(change, R.id.btn_changepinchange);
        waitForToast("PIN changed");
        // Once the change succeeds, transfers refuse 1234 and accept 4321.
        addBalance("1234", "Invalid Pin");
        addBalance("4321", "10 added to shop1");
    }
}
