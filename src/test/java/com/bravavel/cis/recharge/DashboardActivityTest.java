/*
 * Drives a logged-in dashboard with the helpers of ServiceTest and checks its balance, tabs, tile
 * grid, drawer, log-out, about screen, options bar and report tiles. Checks that open screens
 * click a control, then read the started intent from the activity's Robolectric shadow to assert
 * the target screen and its extra.
 */
package com.bravavel.cis.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DashboardActivityTest extends ServiceTest {

    @Test
    public void dashboardShowsTheBalanceTabsTilesAndDrawer() throws Exception {
        final DashboardActivity dashboard = logIn("dealer", "dealer123");
        // The balance fills in after a reply, so the test polls until it reads 5000.0 rather than
        // reading at once.
        waitUntil(() -> text(dashboard, R.id.tv_balance).equals("5000.0"));
        // The dashboard runs without a support action bar.
        assertNull(dashboard.getSupportActionBar());

        TabLayout tabs = (TabLayout) dashboard.findViewById(R.id.tablayoutdashboard);
        ViewPager pager = (ViewPager) dashboard.findViewById(R.id.viewpagerdashboard);
        // Selecting the second tab must move the pager to page 1.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        // Back with the report tab selected must return to tab 0 and keep the activity open
        // instead of finishing.
        dashboard.onBackPressed();
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(0, pager.getCurrentItem());
        assertFalse(dashboard.isFinishing());

        GridView grid = (GridView) dashboard.findViewById(R.id.gridview);
        // Listed in the grid's tile order, so position i must open opened[i].
        Class<?>[] opened = {Recharge.class, BkashActivity.class, DbblActivity.class, SurecashActivity.class,
                ResellerAddActivity.class, ResellerListActivity.class, ResellerReportActivity.class, RatePlanListActivity.class};
        for (int i = 0; i < opened.length; i++) {
            shadowOf(grid).performItemClick(i);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            Intent started = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(opened[i].getName(), started.getComponent().getClassName());
        }

        click(dashboard, R.id.img_navdrawer);
        final DrawerLayout drawer = (DrawerLayout) dashboard.findViewById(R.id.drawer_layout);
        final View screen = dashboard.getWindow().getDecorView();
        // One bitmap-backed canvas is reused for every poll.
        final Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        waitUntil(() -> {
            screen.draw(frame); // a frame on the screen, which steps the drawer's slide
            return drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        DashboardActivity dashboard = logIn("dealer", "dealer123");
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Log-out finishes the dashboard and opens MainActivity.
        assertTrue(dashboard.isFinishing());
        next(dashboard, MainActivity.class);

        // A fresh login screen that stays open and shows its button proves the session flag was
        // cleared, since MainActivity otherwise finishes at once.
        MainActivity restart = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(restart.isFinishing());
        assertTrue(restart.findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void aboutUsOpensFromTheDrawer() throws Exception {
        DashboardActivity dashboard = logIn("dealer", "dealer123");
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_aboutus, 0);
        AboutUsActivity about = next(dashboard, AboutUsActivity.class);
        // The about screen shows the about_text string resource.
        assertEquals(about.getString(R.string.about_text), text(about, R.id.tv_aboutus));
    }

    @Test
    public void optionsBarSlidesAndOpensEachScreen() throws Exception {
        DashboardActivity dashboard = logIn("dealer", "dealer123");
        View icons = dashboard.findViewById(R.id.rlupicon);
        View menu = dashboard.findViewById(R.id.ll_menu);
        // The menu starts hidden; the slide icon shows it and hides the icon bar.
        assertEquals(View.GONE, menu.getVisibility());
        click(dashboard, R.id.img_slideroptions);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, icons.getVisibility());

        // buttons and opened are parallel: the button at index i must start the screen at the same
        // index, the home button included.
        int[] buttons = {R.id.btn_home_options, R.id.btn_recharge_options, R.id.btn_reseller_options,
                R.id.btn_bkash_options, R.id.btn_dbbl_options, R.id.btn_surecash_options,
                R.id.btn_terrif_options, R.id.btn_allrecharge_options};
        Class<?>[] opened = {DashboardActivity.class, Recharge.class, ResellerListActivity.class, BkashActivity.class,
                DbblActivity.class, SurecashActivity.class, RatePlanListActivity.class, RechargeHistoryActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(dashboard, buttons[i]);
            assertEquals(opened[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }

        // The drop-down icon reverses the slide, showing the icon bar and hiding the menu.
        click(dashboard, R.id.img_dropdown_options);
        assertEquals(View.VISIBLE, icons.getVisibility());
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void reportTabOpensEachReport() throws Exception {
        DashboardActivity dashboard = logIn("dealer", "dealer123");
        ((TabLayout) dashboard.findViewById(R.id.tablayoutdashboard)).getTabAt(1).select();

        int[] tiles = {R.id.img_allrecharge, R.id.img_mbanking, R.id.img_terrif, R.id.img_paymenthistory,
                R.id.img_resellerreport, R.id.img_servicereport, R.id.img_profitandcostreport, R.id.img_pending};
        Class<?>[] opened = {RechargeHistoryActivity.class, RechargeHistoryActivity.class, RatePlanListActivity.class,
                PaymentHistoryActivity.class, ResellerReportActivity.class, ResellerReportActivity.class,
                ResellerReportActivity.class, PendingActivity.class};
        // Null marks a tile that sends neither extra; for example the fifth tile must send
        // activity "reseller".
        String[] extras = {"recharge", "mbanking", null, null, "reseller", "service", "profit", null};
        for (int i = 0; i < tiles.length; i++) {
            click(dashboard, tiles[i]);
            Intent started = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(opened[i].getName(), started.getComponent().getClassName());
            // Reads status when present, otherwise activity, which yields null when that is absent
            // too.
            String extra = started.hasExtra("status") ? started.getStringExtra("status") : started.getStringExtra("activity");
            assertEquals(extras[i], extra);
        }
    }
}
