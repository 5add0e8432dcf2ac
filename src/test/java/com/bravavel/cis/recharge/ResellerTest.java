/*
 * Covers a dealer's resellers: listing, adding, editing, moving balance to and from shop1, the
 * payment history, and three reports built from the kept records. As the assertions show, the data
 * starts with a dealer holding 5000 and one reseller, shop1, holding 500 on Base Rate. Each check
 * of a saved change reopens the screen fresh, through resellerRow or a new activity, so the
 * figures come from the service rather than from the screen that made the change. report opens a
 * report tile and flattens its rows into strings for whole-array comparison.
 */
package com.bravavel.cis.recharge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.RequestQueue;

public class ResellerTest extends ServiceTest {

    /**
     * Builds a new list each time, so the row shows the service's current figures after a transfer
     * or an add.
     */
    static View resellerRow(int position) throws Exception {
        ResellerListActivity resellers = Robolectric.buildActivity(ResellerListActivity.class).setup().get();
        return row((ListView) resellers.findViewById(R.id.listviewreseller), position);
    }

    @Test
    public void resellerListShowsTheUsersResellers() throws Exception {
        DashboardActivity dashboard = logIn("dealer", "dealer123");
        // Grid item 5 opens the reseller list.
        shadowOf((GridView) dashboard.findViewById(R.id.gridview)).performItemClick(5);
        ResellerListActivity resellers = next(dashboard, ResellerListActivity.class);
        ListView list = (ListView) resellers.findViewById(R.id.listviewreseller);
        View shop = row(list, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("shop1", text(shop, R.id.tv_useridreseller));
        // shop1 starts with a balance of 500.
        assertEquals("500", text(shop, R.id.tv_balancereseller));
        assertEquals("Active", text(shop, R.id.tv_statusreseller));

        // The row's edit image starts the edit screen with the reseller's id as the userId extra.
        shop.findViewById(R.id.img_edit).performClick();
        Intent edit = shadowOf(resellers).getNextStartedActivity();
        assertEquals(ResellerEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("shop1", edit.getStringExtra("userId"));
        // The list's balance button opens the balance screen.
        click(resellers, R.id.btn_balanceaddresellers);
        next(resellers, BalanceAddActivity.class);
    }

    @Test
    public void addedResellerIsListed() throws Exception {
        DashboardActivity dashboard = logIn("dealer", "dealer123");
        // Grid item 4 opens the add-reseller screen.
        shadowOf((GridView) dashboard.findViewById(R.id.gridview)).performItemClick(4);
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.stop(); // the screen's replies are held back: no plan is chosen yet
        ResellerAddActivity add = next(dashboard, ResellerAddActivity.class);
        type(add, R.id.userid_reselleradd, "shop2");
        type(add, R.id.password_reselleradd, "shop2pass");
        type(add, R.id.phone_reselleradd, "01911000003");
        type(add, R.id.email_reselleradd, "shop2@recharge.test");
        type(add, R.id.pin_reselleradd, "2222");
        click(add, R.id.btn_addreseller);
        // Every typed field is filled, yet the add is refused because no rate plan has reached the
        // spinner.
        assertEquals("You have to fill up all the required fields", ShadowToast.getTextOfLatestToast());
        // Restarting the queue lets the held replies through, which fill the plan spinner and the
        // service checkboxes.
        queue.start();
        Spinner plans = (Spinner) add.findViewById(R.id.spinnerrateplan);
        // Both the bKash and recharge boxes come checked, and the only plan, Base Rate, is
        // selected.
        waitUntil(() -> plans.getCount() == 1 && ((CheckBox) add.findViewById(R.id.rdobkashreselleradd)).isChecked());
        assertTrue(((CheckBox) add.findViewById(R.id.rdorechargereselleradd)).isChecked());
        assertEquals("Base Rate", plans.getSelectedItem());

        // The details button opens the selected plan, Base Rate, by its id 1.
        click(add, R.id.btn_showrateplandetails);
        Intent details = shadowOf(add).getNextStartedActivity();
        assertEquals(RatePlanDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("id"));

        // Emptying one required field, the email, is enough to refuse the add.
        type(add, R.id.email_reselleradd, "");
        click(add, R.id.btn_addreseller);
        assertEquals("You have to fill up all the required fields", ShadowToast.getTextOfLatestToast());

        type(add, R.id.email_reselleradd, "shop2@recharge.test");
        click(add, R.id.btn_addreseller);
        waitForToast("Reseller shop2 added");
        // A successful add returns to the dashboard.
        next(add, DashboardActivity.class);

        // shop2 is listed after shop1, with no balance and marked active.
        View shop2 = resellerRow(1);
        assertEquals("shop2", text(shop2, R.id.tv_useridreseller));
        assertEquals("0", text(shop2, R.id.tv_balancereseller));
        assertEquals("Active", text(shop2, R.id.tv_statusreseller));
    }

    @Test
    public void editedResellerKeepsItsChanges() throws Exception {
        logIn("dealer", "dealer123");
        // The same intent, given the app's package and the edit class, is reused below to reopen
        // the screen.
        Intent intent = new Intent().putExtra("userId", "shop1");
        ResellerEditActivity edit = Robolectric.buildActivity(ResellerEditActivity.class,
                intent.setClassName("com.bravavel.cis.recharge", ResellerEditActivity.class.getName())).setup().get();
        // Polls until both the reseller's details and the single plan have come in from their
        // replies.
        waitUntil(() -> text(edit, R.id.name_reselleredit).equals("Corner Shop")
                && ((Spinner) edit.findViewById(R.id.spinnerrateplanedit)).getCount() == 1);
        assertEquals("shop1", text(edit, R.id.userid_reselleredit));
        assertEquals("01811000002", text(edit, R.id.phone_reselleredit));
        assertEquals("shop1@recharge.test", text(edit, R.id.email_reselleredit));
        // An empty name is refused locally, before any request.
        type(edit, R.id.name_reselleredit, "");
        click(edit, R.id.btn_savereselleredit);
        assertEquals("You have to fill up all the required fields", ShadowToast.getTextOfLatestToast());

        type(edit, R.id.name_reselleredit, "Corner Shop Two");
        type(edit, R.id.phone_reselleredit, "01811000009");
        click(edit, R.id.btn_savereselleredit);
        waitForToast("Reseller shop1 updated");
        next(edit, DashboardActivity.class);

        // A fresh screen loads the saved name and phone from the service.
        ResellerEditActivity again = Robolectric.buildActivity(ResellerEditActivity.class, intent).setup().get();
        waitUntil(() -> text(again, R.id.name_reselleredit).equals("Corner Shop Two"));
        assertEquals("01811000009", text(again, R.id.phone_reselleredit));
    }

    @Test
    public void balanceIsAddedToAndReturnedFromTheReseller() throws Exception {
        logIn("dealer", "dealer123");
        // Position 0 adds to shop1, moving 200 from the dealer's 5000 and taking shop1 from 500 to
        // 700.
        moveBalance(0, "200", "1234");
        waitForToast("200 added to shop1");
        assertEquals("700", text(resellerRow(0), R.id.tv_balancereseller));

        // Position 1 returns money: shop1 gives back 50 and drops from 700 to 650.
        BalanceAddActivity balance = moveBalance(1, "50", "1234");
        waitForToast("Balance Returned Successfully");
        assertEquals("650", text(resellerRow(0), R.id.tv_balancereseller));
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The dealer ends at 5000 - 200 + 50 = 4850.
        waitUntil(() -> text(dashboard, R.id.tv_balance).equals("4850.0"));

        // Reset empties the amount and PIN fields.
        click(balance, R.id.btn_resetbalanceadd);
        assertEquals("", text(balance, R.id.et_amountbalanceadd));
        assertEquals("", text(balance, R.id.et_pinbalanceadd));
        // Going back from the balance screen opens the reseller list.
        balance.onBackPressed();
        next(balance, ResellerListActivity.class);
    }

    @Test
    public void wrongPinOrUncoveredAmountMovesNothing() throws Exception {
        logIn("dealer", "dealer123");
        moveBalance(0, "200", "9999");
        waitForToast("Invalid Pin");
        // Returning 501 asks for more than shop1's 500.
        moveBalance(1, "501", "1234");
        waitForToast("Insufficient balance");
        // Neither refused move changed shop1's balance or wrote a payment record.
        assertEquals("500", text(resellerRow(0), R.id.tv_balancereseller));
        PaymentHistoryActivity history = Robolectric.buildActivity(PaymentHistoryActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.listviewpaymenthistory);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void paymentHistoryListsTheTransfers() throws Exception {
        DashboardActivity dashboard = logIn("dealer", "dealer123");
        moveBalance(0, "200", "1234");
        waitForToast("200 added to shop1");
        moveBalance(1, "50", "1234");
        waitForToast("Balance Returned Successfully");

        ((TabLayout) dashboard.findViewById(R.id.tablayoutdashboard)).getTabAt(1).select();
        // The report tab selected just above holds the payment history tile.
        click(dashboard, R.id.img_paymenthistory);
        PaymentHistoryActivity history = next(dashboard, PaymentHistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.listviewpaymenthistory);
        // Newest first: row 0 is the 50 return and row 1 is the earlier 200 add.
        View returned = row(list, 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("shop1", text(returned, R.id.tv_useridpaymenthistory));
        assertEquals("Return", text(returned, R.id.tv_typepaymenthistory));
        assertEquals("50", text(returned, R.id.tv_amountpaymenthistory));
        assertEquals("for stock", text(returned, R.id.tv_detailspaymenthistory));
        // The time is checked only for its shape: a date and a 24-hour clock time.
        assertTrue(text(returned, R.id.tv_timepaymenthistory).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Add", text(row(list, 1), R.id.tv_typepaymenthistory));
    }

    /**
     * Opens a report from the dashboard's report tab and gives its rows' shown figures.
     */
    static String[] report(DashboardActivity dashboard, int tile) throws Exception {
        ((TabLayout) dashboard.findViewById(R.id.tablayoutdashboard)).getTabAt(1).select();
        click(dashboard, tile);
        ResellerReportActivity report = next(dashboard, ResellerReportActivity.class);
        ListView list = (ListView) report.findViewById(R.id.listviewpaymenthistory);
        waitUntil(() -> list.getAdapter() != null);
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            // Each row is bound straight from the adapter rather than read from the ListView's
            // children, so rows off screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            // The five fields are joined by single spaces, matching the test's expected strings.
            rows[i] = text(row, R.id.tv_useridpaymenthistory) + " " + text(row, R.id.tv_typepaymenthistory) + " "
                    + text(row, R.id.tv_amountpaymenthistory) + " " + text(row, R.id.tv_detailspaymenthistory) + " "
                    + text(row, R.id.tv_timepaymenthistory);
        }
        return rows;
    }

    @Test
    public void reportsAreComputedFromTheKeptRecords() throws Exception {
        // shop1 recharges first, so its record feeds the dealer's reseller report.
        DashboardActivity shop = logIn("shop1", "shop123");
        recharge(shop, "01812345678", "50", false);
        waitForToast("Recharge of 50 to 01812345678 is pending");
        ((NavigationView) shop.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);

        DashboardActivity dashboard = logIn("dealer", "dealer123");
        recharge(dashboard, "01712345678", "100", false);
        // In the report's columns, shop1's 50 on Robi at 2.5% takes 48.75, which leaves 451.25 of
        // its 500 and a profit of 1.25.
        waitForToast("Recharge of 100 to 01712345678 is pending");

        // userid, balance, total requested, total deducted, profit
        assertArrayEquals(new String[]{"shop1 451.25 50 48.75 1.25"}, report(dashboard, R.id.img_resellerreport));
        // The dealer's own 100 to 017 at 2% takes 98, which leaves 4902 of 5000 and a profit of 2;
        // bKash and DBBL had no requests.
        assertArrayEquals(new String[]{"Recharge 4902 100 98 2", "bKash 4902 0 0 0", "DBBL 4902 0 0 0"},
                report(dashboard, R.id.img_servicereport));
        // The profit and cost report lists only the dealer's own recharge, not shop1's.
        assertArrayEquals(new String[]{"dealer 4902 100 98 2"}, report(dashboard, R.id.img_profitandcostreport));
    }
}
