/*
 * Drives the add-money flow end to end. The test opens addmoney from Dashboard and checks the
 * empty-amount message. It then creates orders on the backend and returns UPI results to
 * Dashboard, as a payment app would. order and pay are kept apart so one payment intent can be
 * answered twice. Constants.api is pointed at the backend's UpiResponseCash path before login,
 * because add_balanceUPI posts there.
 */
package app.raja.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import app.raja.recharge.Activity.common.Dashboard;
import app.raja.recharge.Fragment.retailer.addmoney;
import app.raja.recharge.classes.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AddMoneyTest extends AppTest {

    private static String balance(Dashboard dashboard) {
        return ((TextView) dashboard.findViewById(R.id.balance)).getText().toString();
    }

    /** Asks for the amount on the addmoney screen and returns the UPI payment it starts. */
    private static ShadowActivity.IntentForResult order(Dashboard dashboard, String amount) {
        // Empties the queue of recorded starts, so the start read at the end of this helper is
        // this payment.
        while (shadowOf(dashboard).getNextStartedActivityForResult() != null) {
            // screens started before this payment
        }
        View form = dashboard.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        type(form, R.id.amount, amount);
        form.findViewById(R.id.submit).performClick();
        // Order creation is asynchronous, so the test waits for the payment start to be recorded.
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivityForResult() != null);
        return shadowOf(dashboard).getNextStartedActivityForResult();
    }

    private static void pay(Dashboard dashboard, ShadowActivity.IntentForResult payment, String status) {
        // The tr parameter holds the order id. It is reused as txnRef and inside txnId, so for
        // tr=17 the response reads "txnId=UPI17&responseCode=00&Status=SUCCESS&txnRef=17".
        String ref = payment.intent.getData().getQueryParameter("tr");
        // receiveResult hands this intent to Dashboard's onActivityResult with RESULT_OK, as if
        // the payment app had finished.
        shadowOf(dashboard).receiveResult(payment.intent, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=UPI" + ref + "&responseCode=00&Status=" + status + "&txnRef=" + ref));
    }

    @Test
    public void paidOrderIsCreditedOnceAndAFailedOneNot() {
        String server = context.getString(R.string.server);
        Constants.api = "http://" + server + "/" + context.getString(R.string.folder) + "/UpiResponseCash";
        Dashboard dashboard = login(RETAILER, PASSWORDS[0]);
        dashboard.findViewById(R.id.addmoney).performClick();
        waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof addmoney);
        // Submitting the still-empty amount field must give the empty-amount message.
        dashboard.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.submit).performClick();
        waitForMessage(dashboard, "Please enter amount.");

        ShadowActivity.IntentForResult payment = order(dashboard, "250");
        Uri upi = payment.intent.getData();
        assertEquals(Intent.ACTION_VIEW, payment.intent.getAction());
        assertEquals("upi", upi.getScheme());
        // The UPI link carries the same order id that addmoney saved under "oid".
        assertEquals(prefs().getString("oid", null), upi.getQueryParameter("tr"));
        assertEquals("250", upi.getQueryParameter("am"));
        assertEquals("INR", upi.getQueryParameter("cu"));
        assertEquals(Constants.upiname, upi.getQueryParameter("pn"));

        pay(dashboard, payment, "SUCCESS");
        // The retailer's 500 plus the ordered 250 gives "750.00".
        waitFor(() -> balance(dashboard).equals("750.00"));
        assertEquals("750.00", prefs().getString("currentBalance", null));
        // The same successful result is sent again; the backend must refuse it and the balance
        // must stay at 750.00.
        pay(dashboard, payment, "SUCCESS");
        waitFor(() -> "This order is already paid.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("750.00", balance(dashboard));

        // A FAILURE status on a new order of 100 must not change the balance.
        pay(dashboard, order(dashboard, "100"), "FAILURE");
        waitFor(() -> "Payment failure: no money was added.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("750.00", balance(dashboard));

        ShadowActivity.IntentForResult unread = order(dashboard, "100");
        // A result without a "response" extra must end in the "Payment could not be verified."
        // message.
        shadowOf(dashboard).receiveResult(unread.intent, Activity.RESULT_OK, new Intent());
        waitForMessage(dashboard, "Payment could not be verified.");
    }
}
