/*
 * Covers moving balance between accounts. A distributor picks a received payment request from the
 * drawer, which sets Dashboard.send_sidemenu to yes and opens a new Dashboard whose send_balance
 * form is already filled. Submitting it moves 200: the distributor's shown balance goes from
 * 5000.00 to 4800.00, the retailer's backend balance from 500 to 700, and the request list
 * empties. A master uses the send_balance tile to check the form's messages in order and is
 * refused an amount above its 20000.00 balance, with both balances unchanged.
 */
package app.raja.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.raja.recharge.Activity.LeftMenu.others.Rcvd_payment_request;
import app.raja.recharge.Activity.common.Dashboard;
import app.raja.recharge.Fragment.others.Dashboard_frag_other;
import app.raja.recharge.Fragment.others.send_balance;

import org.junit.Test;

public class SendBalanceTest extends AppTest {

    private static Rcvd_payment_request openRequests(Dashboard dashboard) {
        ((ViewGroup) dashboard.findViewById(R.id.drawer_layout)).getChildAt(1).findViewById(R.id.rcvd_payment_request).performClick();
        Rcvd_payment_request requests = next(dashboard, Rcvd_payment_request.class);
        // The list adapter is set only after the reply arrives, so this waits for it before anyone
        // reads the list.
        waitFor(() -> ((ListView) requests.findViewById(R.id.list)).getAdapter() != null);
        return requests;
    }

    private static String balance(Dashboard dashboard) {
        return ((TextView) dashboard.findViewById(R.id.balance)).getText().toString();
    }

    @Test
    public void chosenRequestOpensAFilledSendBalanceThatMovesTheBalance() throws Exception {
        Dashboard dashboard = login(DISTRIBUTOR, PASSWORDS[1]);
        Rcvd_payment_request requests = openRequests(dashboard);
        ListView list = requests.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Raja Mobile Point (9000000001)"));
        // Clicking position 0 picks the retailer's request. The views passed in are null and the
        // id is 0.
        list.performItemClick(null, 0, 0);
        assertEquals("yes", Dashboard.send_sidemenu);

        // The transfer happens in a new Dashboard started from the requests screen, not in the
        // original one.
        Dashboard sending = next(requests, Dashboard.class);
        waitFor(() -> sending.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof send_balance);
        View form = sending.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        assertEquals(RETAILER, ((EditText) form.findViewById(R.id.mobile)).getText().toString());
        assertEquals("200.00", ((EditText) form.findViewById(R.id.amount)).getText().toString());
        form.findViewById(R.id.submit).performClick();
        // Waits until the shown balance drops by the 200 requested, from 5000.00 to 4800.00.
        waitFor(() -> balance(sending).equals("4800.00"));
        assertEquals(700.0, backend.user(RETAILER).getDouble("currentBalance"), 0.001);
        assertEquals("4800.00", prefs().getString("currentBalance", null));
        // After a successful transfer, the frame goes back to the home fragment.
        assertTrue(sending.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof Dashboard_frag_other);
        // Reopening the requests shows none left, because the handled request is gone.
        assertEquals(0, ((ListView) openRequests(sending).findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void sendBalanceTileChecksTheFormAndRefusesMoreThanTheBalance() throws Exception {
        Dashboard dashboard = login(MASTER, PASSWORDS[2]);
        dashboard.findViewById(R.id.send_balance).performClick();
        waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof send_balance);
        View form = dashboard.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        form.findViewById(R.id.submit).performClick();
        // Each click fills one more field, so the mobile message comes before the amount message,
        // and the balance check comes last.
        waitForMessage(dashboard, "Please enter mobile number.");
        type(form, R.id.mobile, DISTRIBUTOR);
        form.findViewById(R.id.submit).performClick();
        waitForMessage(dashboard, "Please enter amount.");
        type(form, R.id.amount, "999999");
        form.findViewById(R.id.submit).performClick();
        waitForMessage(dashboard, "Insufficient balance.");
        // The refused transfer leaves both the master's shown balance and the distributor's
        // backend balance unchanged.
        assertEquals("20000.00", balance(dashboard));
        assertEquals(5000.0, backend.user(DISTRIBUTOR).getDouble("currentBalance"), 0.001);
    }
}
