/*
 * Covers sending recharges from the dealer account and the screens that show them. It checks the
 * balance taken, refusals that take nothing, choosing a number from the device's contacts,
 * operator package lists, recharge history and the pending list. Balances are read from a freshly
 * built DashboardActivity and polled until the service's figure appears, so each test sees the
 * state its recharge left. The nested Contacts provider answers contact queries for the picker
 * test. That test registers it, walks the permission prompt, then feeds a picked contact back to
 * the recharge screen.
 */
package com.bravavel.cis.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RechargeTest extends ServiceTest {

    @Test
    public void rechargeIsSentAndLowersTheBalance() throws Exception {
        DashboardActivity dashboard = logIn("dealer", "dealer123");
        Recharge recharge = recharge(dashboard, "01812345678", "55", false);
        // The number and amount fields are emptied as soon as the request is sent, before its
        // reply.
        assertEquals("", text(recharge, R.id.et_phonenumber));
        assertEquals("", text(recharge, R.id.et_amount));
        waitForToast("Recharge of 55 to 01812345678 is pending");

        // Robi's base rate: 2.5% commission, 1.375, kept as 1.38, no charge, so 53.62 is taken.
        DashboardActivity again = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The dealer's 5000 less 53.62 leaves 4946.38.
        waitUntil(() -> text(again, R.id.tv_balance).equals("4946.38"));
    }

    @Test
    public void rechargeBeyondTheBalanceIsRefusedAndNothingIsTaken() throws Exception {
        DashboardActivity dashboard = logIn("dealer", "dealer123");
        // 6000 is more than the dealer's 5000, so the service refuses it.
        recharge(dashboard, "01712345678", "6000", false);
        waitForToast("Insufficient balance");
        // Prefix 011 matches no operator rate, so the recharge cannot be priced.
        recharge(dashboard, "01112345678", "10", false);
        waitForToast("No rate for 01112345678");

        PendingActivity pending = Robolectric.buildActivity(PendingActivity.class).setup().get();
        ListView list = (ListView) pending.findViewById(R.id.listviewpending);
        waitUntil(() -> list.getAdapter() != null);
        // Neither refused recharge left a pending entry.
        assertEquals(0, list.getAdapter().getCount());
        DashboardActivity again = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The balance is still the full 5000.
        waitUntil(() -> text(again, R.id.tv_balance).equals("5000.0"));
    }

    /**
     * The device's contacts: one contact with one number.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider ready; it keeps no data to set up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Phone-number queries are told apart from the contact lookup by their URI prefix.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                // Only the exact selection for contact 7 gets a number; any other contact's phone
                // query returns an empty cursor.
                if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = 7").equals(selection)) {
                    phones.addRow(new Object[]{"01812345678"});
                }
                return phones;
            }
            // Any other URI is answered as one contact whose id is the URI's last segment and
            // whose HAS_PHONE_NUMBER is "1".
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contact.addRow(new Object[]{uri.getLastPathSegment(), "1"});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            // Type lookups and writes are not served: each returns null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedContactFillsTheNumber() throws Exception {
        // Registering under the contacts authority routes the screen's contact queries to
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        logIn("dealer", "dealer123");
        Recharge recharge = Robolectric.buildActivity(Recharge.class).setup().get();

        // Asked once and denied: the tap asks again.
        shadowOf(recharge.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        click(recharge, R.id.img_phonebookrecharge);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(recharge).getLastRequestedPermission().requestedPermissions[0]);

        // The permission is granted first and the result delivered after it, and only then does
        // the screen start the contact picker.
        shadowOf(recharge.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        recharge.onRequestPermissionsResult(1000, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(recharge).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The picked contact's URI ends in 7, which the provider's phone query matches, so its
        // number fills the field.
        shadowOf(recharge).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("01812345678", text(recharge, R.id.et_phonenumber));
    }

    @Test
    public void operatorTileListsItsPackages() throws Exception {
        logIn("dealer", "dealer123");
        Recharge recharge = Robolectric.buildActivity(Recharge.class).setup().get();
        // Grid item 1 is the Robi tile, and tapping it opens that operator's package list.
        shadowOf((GridView) recharge.findViewById(R.id.packagelistview)).performItemClick(1);
        PackageListActivity packages = next(recharge, PackageListActivity.class);
        assertEquals("Robi", text(packages, R.id.tv_gplist));
        ViewGroup tile = (ViewGroup) ((GridView) recharge.findViewById(R.id.packagelistview)).getChildAt(1);
        View disc = tile.findViewById(R.id.img_package);
        // The logo must lie wholly inside the tile's padded area on both the left and the right.
        assertTrue(disc.getLeft() >= tile.getPaddingLeft() && disc.getRight() <= tile.getWidth() - tile.getPaddingRight());

        ListView list = (ListView) packages.findViewById(R.id.list_gp);
        View row = row(list, 0);
        // Robi has two packages, and the first is a 7-day 2 GB pack at 118.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2 GB, 7 days", text(row, R.id.tv_packagetitle));
        assertEquals("118", text(row, R.id.tv_packageamount));
    }

    @Test
    public void historyListsTheRechargeAndATappedRowOpensItAgain() throws Exception {
        DashboardActivity dashboard = logIn("dealer", "dealer123");
        // The last argument true makes this a postpaid recharge, as the history row's type shows.
        recharge(dashboard, "01812345678", "50", true);
        waitForToast("Recharge of 50 to 01812345678 is pending");

        dashboard.findViewById(R.id.btn_allrecharge_options).performClick();
        RechargeHistoryActivity history = next(dashboard, RechargeHistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.listviewrechargelist);
        // Robi's base rate: 2.5% commission, so 48.75 is taken.
        View row = row(list, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("01812345678", text(row, R.id.tv_numberrechargelist));
        assertEquals("Postpaid", text(row, R.id.tv_typerechargelist));
        assertEquals("50", text(row, R.id.tv_amountrechargelist));
        assertEquals("48.75", text(row, R.id.tv_deductedrechargelist));
        // The dealer's 5000 less 48.75 leaves 4951.25.
        assertEquals("4951.25", text(row, R.id.tv_balancerechargelist));
        TextView status = (TextView) row.findViewById(R.id.tv_completehistory);
        assertEquals("Pending", status.getText().toString());
        // A pending recharge's status is drawn in red.
        assertEquals(history.getResources().getColor(R.color.red), status.getCurrentTextColor());
        // An 018 number gets the Robi logo.
        assertEquals(R.drawable.robi, shadowOf(((ImageView) row.findViewById(R.id.img_rechargelogo))
                .getDrawable()).getCreatedFromResId());

        // Tapping a history row reopens the recharge screen with that number and amount filled in.
        shadowOf(list).performItemClick(0);
        Recharge again = next(history, Recharge.class);
        assertEquals("01812345678", text(again, R.id.et_phonenumber));
        assertEquals("50", text(again, R.id.et_amount));
    }

    @Test
    public void pendingListsTheRecharge() throws Exception {
        DashboardActivity dashboard = logIn("dealer", "dealer123");
        // false sends a prepaid recharge, as the row's type shows.
        recharge(dashboard, "01912345678", "20", false);
        waitForToast("Recharge of 20 to 01912345678 is pending");

        PendingActivity pending = Robolectric.buildActivity(PendingActivity.class).setup().get();
        ListView list = (ListView) pending.findViewById(R.id.listviewpending);
        View row = row(list, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("01912345678", text(row, R.id.tv_numberpending));
        assertEquals("Prepaid", text(row, R.id.tv_typepending));
        assertEquals("Pending", text(row, R.id.tv_textstatus));
        // Only the TRX prefix is checked, since the rest of the transaction id is not fixed.
        assertTrue(text(row, R.id.tv_trxidpending).startsWith("TRX"));
    }
}
