/*
 * Drives the mobile-banking screens as a dealer would: each test logs in through the launcher,
 * opens a dashboard tile and then waits on what the screen itself shows rather than on the
 * service. transfer fills and sends the bKash form, which DbblActivity reuses as a subclass, and
 * waitForSnackbar polls until the reply text appears. ServiceTest starts a new service before
 * every test, so balances and history rows start again from the seed each time, and the expected
 * figures below rely on that.
 */
package com.bravavel.cis.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

public class TransferTest extends ServiceTest {

    /**
     * Opens the dashboard tile's transfer screen and, once its balance shows, sends a transfer.
     */
    BkashActivity transfer(DashboardActivity dashboard, int tile, Class<? extends BkashActivity> screen,
                           String number, String amount) throws Exception {
        shadowOf((GridView) dashboard.findViewById(R.id.gridview)).performItemClick(tile);
        BkashActivity transfer = next(dashboard, screen);
        // A non-empty balance field means the screen's balance request has come back, so the form
        // is filled and sent only after that reply.
        waitUntil(() -> text(transfer, R.id.tv_balance_bkash).length() > 0);
        type(transfer, R.id.et_accountnumberbkash, number);
        type(transfer, R.id.et_amount_bkash, amount);
        type(transfer, R.id.et_pinbkash, "1234");
        click(transfer, R.id.btn_send_bkash);
        return transfer;
    }

    static void waitForSnackbar(BkashActivity screen, String text) throws Exception {
        // The snackbar view exists only once a snackbar has been shown, so the null check must
        // come first; text() would fail on a missing view.
        waitUntil(() -> screen.findViewById(android.support.design.R.id.snackbar_text) != null
                && text(screen, android.support.design.R.id.snackbar_text).equals(text));
    }

    @Test
    public void bkashTransferShowsTheReplyAndClearsTheForm() throws Exception {
        DashboardActivity dashboard = logIn("dealer", "dealer123");
        BkashActivity bkash = transfer(dashboard, 1, BkashActivity.class, "01711111111", "500");
        waitForSnackbar(bkash, "bKash transfer of 500 to 01711111111 is pending");
        // A pending reply clears the number and amount fields, which is what these two checks rely
        // on.
        assertEquals("", text(bkash, R.id.et_accountnumberbkash));
        assertEquals("", text(bkash, R.id.et_amount_bkash));

        type(bkash, R.id.et_accountnumberbkash, "01711111111");
        type(bkash, R.id.et_amount_bkash, "20");
        type(bkash, R.id.et_pinbkash, "9999");
        click(bkash, R.id.btn_send_bkash);
        // The service checks the PIN before it prices or keeps anything, so this refused send
        // leaves the balance as the first transfer left it.
        waitForSnackbar(bkash, "Invalid Pin");

        type(bkash, R.id.et_amount_bkash, "20");
        // Reset clears the amount that was just typed, without sending.
        click(bkash, R.id.btn_reset_bkash);
        assertEquals("", text(bkash, R.id.et_amount_bkash));
        // bKash's base rate: a charge of 10.
        bkash.onResume();
        // onResume is called directly to make the screen load its balance again, and the wait ends
        // only when the new figure is shown.
        waitUntil(() -> text(bkash, R.id.tv_balance_bkash).equals("4490.0"));
    }

    @Test
    public void dbblScreenSendsADbblTransfer() throws Exception {
        DashboardActivity dashboard = logIn("dealer", "dealer123");
        BkashActivity dbbl = transfer(dashboard, 2, DbblActivity.class, "01822222222", "300");
        // DBBL is already chosen in the shared bank spinner, so the same form sends a DBBL
        // transfer with no extra step.
        assertEquals("DBBL", ((Spinner) dbbl.findViewById(R.id.spinnerbkash)).getSelectedItem().toString());
        waitForSnackbar(dbbl, "DBBL transfer of 300 to 01822222222 is pending");
    }

    @Test
    public void surecashShowsTheBalanceAndItsChoices() throws Exception {
        DashboardActivity dashboard = logIn("dealer", "dealer123");
        shadowOf((GridView) dashboard.findViewById(R.id.gridview)).performItemClick(3);
        SurecashActivity surecash = next(dashboard, SurecashActivity.class);
        waitUntil(() -> text(surecash, R.id.tv_balance_surecash).equals("5000.0"));
        assertEquals(surecash.getResources().getStringArray(R.array.surecash_array).length,
                ((Spinner) surecash.findViewById(R.id.spinnersurecash)).getCount());
        // The account-type spinner has exactly two choices, unlike the bank spinner, whose count
        // comes from the string array.
        assertEquals(2, ((Spinner) surecash.findViewById(R.id.spinnersurecashaccountype)).getCount());
    }

    @Test
    public void mobileBankingHistoryListsTransfersWithTheirBank() throws Exception {
        DashboardActivity dashboard = logIn("dealer", "dealer123");
        waitForSnackbar(transfer(dashboard, 1, BkashActivity.class, "01711111111", "500"),
                "bKash transfer of 500 to 01711111111 is pending");
        BkashActivity dbbl = transfer(dashboard, 2, DbblActivity.class, "01822222222", "300");
        waitForSnackbar(dbbl, "DBBL transfer of 300 to 01822222222 is pending");

        ((TabLayout) dashboard.findViewById(R.id.tablayoutdashboard)).getTabAt(1).select();
        click(dashboard, R.id.img_mbanking);
        RechargeHistoryActivity history = next(dashboard, RechargeHistoryActivity.class);
        assertEquals("Mobile Banking History", text(history, R.id.tv_historytitle));
        ListView list = (ListView) history.findViewById(R.id.listviewrechargelist);
        // row() waits for the adapter to be set; row 0 is the newest transfer, so the DBBL send,
        // made second, comes first.
        View dbblRow = row(list, 0);
        // Two rows are expected because the service is new for this test and only these two
        // transfers were sent.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("01822222222", text(dbblRow, R.id.tv_numberrechargelist));
        assertEquals("305", text(dbblRow, R.id.tv_deductedrechargelist));
        // 4185 is 4490 − 305: the balance left after the bKash transfer of 500, as in the first
        // test, minus the 305 taken for the DBBL send.
        assertEquals("4185", text(dbblRow, R.id.tv_balancerechargelist));
        assertEquals("Pending", text(dbblRow, R.id.tv_completehistory));
        assertEquals(R.drawable.dbbllogo, logo(dbblRow));
        // Row 1 is the older bKash transfer, and this test never set a type for it.
        View bkashRow = list.getAdapter().getView(1, null, list);
        assertEquals("personal", text(bkashRow, R.id.tv_typerechargelist));
        assertEquals(R.drawable.bkashlogoback, logo(bkashRow));
    }

    static int logo(View row) {
        // Robolectric records which drawable resource an ImageView's image came from, so logos are
        // compared by resource id instead of by pixels.
        return shadowOf(((ImageView) row.findViewById(R.id.img_rechargelogo)).getDrawable()).getCreatedFromResId();
    }
}
