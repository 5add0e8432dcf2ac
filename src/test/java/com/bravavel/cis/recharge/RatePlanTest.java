/*
 * Exercises rate plans: the list reached from the dashboard, adding a plan, its details and rate
 * editing, and how an edited rate prices a reseller's recharge. The account starts with one plan,
 * Base Rate, whose details hide editing. An added plan becomes the second row and can be edited.
 * addPlan and details chain the screens, each returning the next activity, so a test can walk
 * list, details and edit in order. The last test moves shop1 onto the edited plan and checks the
 * balance a recharge leaves.
 */
package com.bravavel.cis.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class RatePlanTest extends ServiceTest {

    static ListView planList(RatePlanListActivity plans) {
        return (ListView) plans.findViewById(R.id.lv_rateplanlist);
    }

    /**
     * Adds a plan by name on the add screen and gives the plan list it opens.
     */
    static RatePlanListActivity addPlan(String name) throws Exception {
        AddRatePlanActivity add = Robolectric.buildActivity(AddRatePlanActivity.class).setup().get();
        type(add, R.id.et_rateplannamerateplandetailsedit, name);
        click(add, R.id.btn_addrateplan);
        // The plan's name is echoed in the success toast, so the wait confirms the service took
        // this name.
        waitForToast("Rate plan " + name + " added");
        return next(add, RatePlanListActivity.class);
    }

    /**
     * Opens the plan at the position of the list by tapping its row.
     */
    static RatePlanDetailsActivity details(RatePlanListActivity plans, int position) throws Exception {
        ListView list = planList(plans);
        // Rows arrive with the service reply, so it polls until the adapter holds the wanted
        // position before tapping it.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        shadowOf(list).performItemClick(position);
        return next(plans, RatePlanDetailsActivity.class);
    }

    @Test
    public void ratePlansAreListedAndOpen() throws Exception {
        DashboardActivity dashboard = logIn("dealer", "dealer123");
        // Grid item 7 is the tile that opens the rate plan list.
        shadowOf((GridView) dashboard.findViewById(R.id.gridview)).performItemClick(7);
        RatePlanListActivity plans = next(dashboard, RatePlanListActivity.class);
        View base = row(planList(plans), 0);
        assertEquals(1, planList(plans).getAdapter().getCount());
        assertEquals("Base Rate", text(base, R.id.tv_servicerateplanname));

        // The row's own view button starts the details screen, handing the plan's id and name as
        // extras; Base Rate's id is 1.
        base.findViewById(R.id.btn_viewrate).performClick();
        Intent view = shadowOf(plans).getNextStartedActivity();
        assertEquals(RatePlanDetailsActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("1", view.getStringExtra("id"));
        assertEquals("Base Rate", view.getStringExtra("rateplanname"));
        // The list's new-plan button opens the add screen.
        click(plans, R.id.btn_newrateplan);
        next(plans, AddRatePlanActivity.class);

        // Leaving the list asks for nothing more.
        ActivityController<RatePlanListActivity> left = Robolectric.buildActivity(RatePlanListActivity.class).setup();
        // Waiting for the adapter lets the list's load finish before the pause, so the dialog
        // check runs on a list that has had its reply.
        waitUntil(() -> planList(left.get()).getAdapter() != null);
        left.pause();
        // The list's dialog field must not be showing once the screen is paused.
        assertFalse(left.get().dialog.isShowing());
    }

    @Test
    public void addedPlanIsListed() throws Exception {
        logIn("dealer", "dealer123");
        AddRatePlanActivity unnamed = Robolectric.buildActivity(AddRatePlanActivity.class).setup().get();
        // Adding with no name is refused by toast and starts no screen.
        click(unnamed, R.id.btn_addrateplan);
        waitForToast("Give the rate plan a name");
        assertNull(shadowOf(unnamed).getNextStartedActivity());

        RatePlanListActivity plans = addPlan("Gold");
        // Gold is listed after Base Rate, so the list grows to two rows.
        waitUntil(() -> planList(plans).getAdapter() != null && planList(plans).getAdapter().getCount() == 2);
        assertEquals("Gold", text(row(planList(plans), 1), R.id.tv_servicerateplanname));
    }

    @Test
    public void detailsShowThePlansRatesAndHideEditingForBaseRate() throws Exception {
        logIn("dealer", "dealer123");
        // Row 0 is still Base Rate right after Gold is added.
        RatePlanDetailsActivity base = details(addPlan("Gold"), 0);
        assertEquals("Base Rate", text(base, R.id.tv_rateplannamerateplandetails));
        // Base Rate cannot be edited, so its edit image is gone from the layout.
        assertEquals(View.GONE, base.findViewById(R.id.img_editrateplandetails).getVisibility());
        ListView rates = (ListView) base.findViewById(R.id.rateplandetailsList);
        View robi = row(rates, 2);
        // Base Rate holds nine operator rates. Row 2 is Robi on prefix 018, whose 2.5 commission
        // is what RechargeTest uses to work out what a Robi recharge takes.
        assertEquals(9, rates.getAdapter().getCount());
        assertEquals("Bangladesh", text(robi, R.id.tv_countryplan));
        assertEquals("Robi", text(robi, R.id.tv_namerateplan));
        assertEquals("018", text(robi, R.id.tv_prefixrateplan));
        assertEquals("1", text(robi, R.id.tv_baseraterateplan));
        assertEquals("2.5", text(robi, R.id.tv_comissionrateplan));
        assertEquals("0", text(robi, R.id.tv_chargerateplan));

        // A fresh list is built because the first one has already started its details screen; row
        // 1 is Gold.
        RatePlanDetailsActivity gold = details(Robolectric.buildActivity(RatePlanListActivity.class).setup().get(), 1);
        assertEquals(View.VISIBLE, gold.findViewById(R.id.img_editrateplandetails).getVisibility());
        ListView goldRates = (ListView) gold.findViewById(R.id.rateplandetailsList);
        assertEquals("Grameenphone", text(row(goldRates, 0), R.id.tv_namerateplan));
        // Gold has the same nine operators as Base Rate and, unlike it, shows the edit image.
        assertEquals(9, goldRates.getAdapter().getCount());
        click(gold, R.id.img_editrateplandetails);
        next(gold, RatePlanEditActivity.class);
    }

    @Test
    public void editedRatesShowInTheDetailsAndPriceTheResellersRecharge() throws Exception {
        DashboardActivity dashboard = logIn("dealer", "dealer123");
        RatePlanDetailsActivity gold = details(addPlan("Gold"), 1);
        click(gold, R.id.img_editrateplandetails);
        RatePlanEditActivity edit = next(gold, RatePlanEditActivity.class);
        ListView rates = (ListView) edit.findViewById(R.id.rateplandetailsListedit);
        View grameenphone = row(rates, 0);
        // Before editing, Gold's Grameenphone rate is commission 2 and charge 0.
        assertEquals("2", text(grameenphone, R.id.tv_comissionrateplanedit));
        assertEquals("0", text(grameenphone, R.id.tv_chargerateplanedit));
        ((TextView) grameenphone.findViewById(R.id.tv_comissionrateplanedit)).setText("5");
        ((TextView) grameenphone.findViewById(R.id.tv_chargerateplanedit)).setText("1");
        // Each row saves itself through its own button, here sending commission 5 and charge 1.
        grameenphone.findViewById(R.id.btn_saverateplandetailss).performClick();
        row(rates, 1); // a row bound while the save is pending
        waitForToast("Rate of Grameenphone 017 updated");
        // The wait dialog is closed once the save's reply has come.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Reopening the details through a fresh list shows the saved figures, not just the edited
        // row's text.
        RatePlanDetailsActivity again = details(Robolectric.buildActivity(RatePlanListActivity.class).setup().get(), 1);
        View shown = row((ListView) again.findViewById(R.id.rateplandetailsList), 0);
        assertEquals("5", text(shown, R.id.tv_comissionrateplan));
        assertEquals("1", text(shown, R.id.tv_chargerateplan));

        // shop1 goes onto Gold on its edit screen, then recharges 100: 100 - 5% + 1 is taken.
        ResellerEditActivity reseller = Robolectric.buildActivity(ResellerEditActivity.class,
                new Intent(edit, ResellerEditActivity.class).putExtra("userId", "shop1")).setup().get();
        Spinner plans = (Spinner) reseller.findViewById(R.id.spinnerrateplanedit);
        // The plan spinner fills from a reply with two plans, Base Rate and Gold.
        waitUntil(() -> plans.getCount() == 2);
        plans.setSelection(1);
        // The selection is applied asynchronously, so the save waits until the screen's getId
        // gives "2"; Base Rate's id is "1".
        waitUntil(() -> "2".equals(reseller.getId()));
        click(reseller, R.id.btn_savereselleredit);
        waitForToast("Reseller shop1 updated");
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);

        // The dealer was logged out just above, so shop1 can log in on the same device.
        DashboardActivity shop = logIn("shop1", "shop123");
        // A 017 number falls under Grameenphone, the rate just edited on Gold.
        recharge(shop, "01712345678", "100", false);
        waitForToast("Recharge of 100 to 01712345678 is pending");
        DashboardActivity balance = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // shop1 starts with 500, as ResellerTest's list shows. 100 less 5 commission plus the 1
        // charge is 96, which leaves 404.0.
        waitUntil(() -> text(balance, R.id.tv_balance).equals("404.0"));
    }
}
