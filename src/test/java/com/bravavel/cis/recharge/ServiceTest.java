package com.bravavel.cis.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.RequestQueue;

import recharge.RechargeService;

/**
 * Runs each test against a fresh stand-in service from stubs/, with the app pointed at it by the
 * setting and this device's ANDROID_ID set.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTest {

    static final String DEVICE_ID = "9774d56d682e549c";

    RechargeService service;

    /** The app's own URLs of the requests queued in a test that are not https. */
    final List<String> plainUrls = new ArrayList<>();

    @Before
    public void startService() throws Exception {
        service = new RechargeService(Paths.get("stubs/seed.json"));
        System.setProperty(AppController.BASE_URL_PROPERTY, service.baseUrl());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && !request.getUrl().startsWith("https://")) {
                plainUrls.add(request.getUrl());
            }
        });
    }

    @After
    public void stopService() {
        service.stop();
        System.clearProperty(AppController.BASE_URL_PROPERTY);
        assertEquals("requests with the credentials in plain text", new ArrayList<String>(), plainUrls);
    }

    /**
     * Runs the main looper, where replies are delivered and animations step, until the condition
     * holds.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /**
     * Logs in on the launcher screen as a person does and opens the screen it starts.
     */
    DashboardActivity logIn(String username, String password) throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.et_username, username);
        type(main, R.id.et_password, password);
        click(main, R.id.btn_login);
        waitUntil(main::isFinishing);
        return next(main, DashboardActivity.class);
    }

    /**
     * Opens the screen that the given one started last, checking which it is.
     */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Opens Recharge from the dashboard's first tile and sends a recharge as a person does.
     */
    static Recharge recharge(DashboardActivity dashboard, String number, String amount, boolean postpaid) throws Exception {
        shadowOf((GridView) dashboard.findViewById(R.id.gridview)).performItemClick(0);
        Recharge recharge = next(dashboard, Recharge.class);
        type(recharge, R.id.et_phonenumber, number);
        type(recharge, R.id.et_amount, amount);
        if (postpaid) {
            click(recharge, R.id.radio_postpaid);
        }
        click(recharge, R.id.btn_send_recharge);
        return recharge;
    }

    static void waitForToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits for the list's rows and gives the row at the position.
     */
    static View row(final ListView list, int position) throws Exception {
        waitUntil(() -> list.getAdapter() != null);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Opens the balance screen from the reseller list and sends the transfer of the given type.
     */
    static BalanceAddActivity moveBalance(int type, String amount, String pin) throws Exception {
        ResellerListActivity resellers = Robolectric.buildActivity(ResellerListActivity.class).setup().get();
        click(resellers, R.id.btn_balanceaddresellers);
        BalanceAddActivity balance = next(resellers, BalanceAddActivity.class);
        waitUntil(() -> "shop1".equals(balance.getUserid()));
        ((Spinner) balance.findViewById(R.id.spinnerdbbltypebalanceadd)).setSelection(type);
        waitUntil(() -> balance.type.equals(type == 0 ? "Add" : "Return"));
        type(balance, R.id.et_amountbalanceadd, amount);
        type(balance, R.id.et_detailsbalanceadd, "for stock");
        type(balance, R.id.et_pinbalanceadd, pin);
        click(balance, R.id.btn_addbalancebalanceadd);
        return balance;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
