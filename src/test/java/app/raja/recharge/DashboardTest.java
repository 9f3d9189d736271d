/*
 * Drives Dashboard under Robolectric after logging in as each user type: retailer, distributor,
 * master and API user. For each, it checks which home fragment fills the frame, how many news,
 * banner and tile items appear, which drawer items are visible, and which screen each of them
 * opens. openDrawerItems walks the DRAWER table, and tileLoads handles home tiles that swap
 * fragments instead of starting activities. timers and marqueePosts inspect live threads and the
 * main looper queue to count the slider's Timer threads and the marquee's pending runnables. The
 * remaining tests cover the balance refresh (including a stale token), the logout dialog, the
 * share intent and the bank list.
 */
package app.raja.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.raja.recharge.Activity.LeftMenu.Api.operator_code;
import app.raja.recharge.Activity.LeftMenu.Common.Bank_details;
import app.raja.recharge.Activity.LeftMenu.Common.Change_password;
import app.raja.recharge.Activity.LeftMenu.Common.Contact_us;
import app.raja.recharge.Activity.LeftMenu.Common.Feedback;
import app.raja.recharge.Activity.LeftMenu.Common.Ledger_report;
import app.raja.recharge.Activity.LeftMenu.Common.Margin_rate;
import app.raja.recharge.Activity.LeftMenu.Common.Payment_request;
import app.raja.recharge.Activity.LeftMenu.Common.Recv_bal_report;
import app.raja.recharge.Activity.LeftMenu.Common.Update_profile;
import app.raja.recharge.Activity.LeftMenu.Retailer.Complan_list_ret;
import app.raja.recharge.Activity.LeftMenu.Retailer.RechargeReport;
import app.raja.recharge.Activity.LeftMenu.others.Balance_transfer_report;
import app.raja.recharge.Activity.LeftMenu.others.Complain_other;
import app.raja.recharge.Activity.LeftMenu.others.Rcvd_payment_request;
import app.raja.recharge.Activity.Retailer.DTH;
import app.raja.recharge.Activity.Retailer.Electricity;
import app.raja.recharge.Activity.Retailer.MoneyTransfer;
import app.raja.recharge.Activity.Retailer.Recharge;
import app.raja.recharge.Activity.common.ComingSoon;
import app.raja.recharge.Activity.common.Dashboard;
import app.raja.recharge.Activity.common.Login;
import app.raja.recharge.Fragment.APIuser.Dashboard_frag_api;
import app.raja.recharge.Fragment.others.Balance_transfer;
import app.raja.recharge.Fragment.others.Dashboard_frag_other;
import app.raja.recharge.Fragment.others.add_member;
import app.raja.recharge.Fragment.others.frag_transfer_report;
import app.raja.recharge.Fragment.others.frag_user_list;
import app.raja.recharge.Fragment.others.member_recharge_report;
import app.raja.recharge.Fragment.others.revert_balance;
import app.raja.recharge.Fragment.retailer.addmoney;
import app.raja.recharge.Fragment.retailer.dashboard_frag_retailer;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DashboardTest extends AppTest {
    /**
     * Pairs each drawer view id with the activity class it should open. The row order fixes the
     * order of names that openDrawerItems returns, which the tests compare as one string. profile
     * and profilel both map to Update_profile, and payment_req and send_paymnt_request both map to
     * Payment_request.
     */
    static final Object[][] DRAWER = {
            {R.id.profile, Update_profile.class}, {R.id.profilel, Update_profile.class},
            {R.id.bank_detail, Bank_details.class}, {R.id.contactus, Contact_us.class},
            {R.id.feedback, Feedback.class}, {R.id.operator_code, operator_code.class},
            {R.id.ll_accreport, Ledger_report.class}, {R.id.recharge_report, RechargeReport.class},
            {R.id.payment_req, Payment_request.class}, {R.id.commission_rate, Margin_rate.class},
            {R.id.complain_list_ret, Complan_list_ret.class}, {R.id.change_password, Change_password.class},
            {R.id.send_paymnt_request, Payment_request.class}, {R.id.rcvd_payment_request, Rcvd_payment_request.class},
            {R.id.complaint_other, Complain_other.class}, {R.id.balance_transferred, Balance_transfer_report.class},
            {R.id.rcvd_balance, Recv_bal_report.class}};

    /** Opens every visible drawer item's screen and returns the ids that were visible. */
    private String openDrawerItems(Dashboard dashboard) {
        StringBuilder visible = new StringBuilder();
        // Child 1 of the drawer layout is the drawer panel. Searching only inside it keeps ids
        // that also exist on home tiles, such as rcvd_balance, from resolving to the tile instead
        // of the drawer item.
        View drawer = ((ViewGroup) dashboard.findViewById(R.id.drawer_layout)).getChildAt(1);
        for (Object[] item : DRAWER) {
            View view = drawer.findViewById((Integer) item[0]);
            // Hidden items are neither clicked nor named, so the result lists exactly the visible
            // items, in DRAWER order.
            if (view.getVisibility() == View.VISIBLE) {
                visible.append(dashboard.getResources().getResourceEntryName((Integer) item[0])).append(' ');
                view.performClick();
                // Each clicked item is paired with its expected activity class from the table.
                next(dashboard, (Class<? extends Activity>) item[1]);
            }
        }
        // trim drops the trailing space. If no item is visible, the result is an empty string.
        return visible.toString().trim();
    }

    /**
     * The home fragment is attached after setup, so this waits until the frame holds a fragment
     * before reading it.
     */
    private static Fragment home(Dashboard dashboard) {
        waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.frame) != null);
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * Collects every live thread whose class is java.util.TimerThread, the thread behind each
     * java.util.Timer. Tests take one snapshot before login and subtract it from a later one,
     * isolating the Timers started by the dashboard.
     */
    private static Set<Thread> timers() {
        Set<Thread> found = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("java.util.TimerThread")) {
                found.add(thread);
            }
        }
        return found;
    }

    /** The retailer marquee's runnables waiting on the main looper (the slider's ticks aside). */
    private static int marqueePosts() {
        // Dumps the main looper's queue as text and counts the lines naming an inner class of
        // dashboard_frag_retailer. Lines that mention SliderTimer are excluded, so only the
        // marquee's posts are counted.
        StringBuilder queue = new StringBuilder();
        Looper.getMainLooper().dump(line -> queue.append(line).append('\n'), "");
        int count = 0;
        for (String line : queue.toString().split("\n")) {
            if (line.contains("dashboard_frag_retailer$") && !line.contains("SliderTimer")) {
                count++;
            }
        }
        return count;
    }

    /** Opens Dashboard anew as a stored login that has no banner list or news saved. */
    private Dashboard reopenWithoutBannersOrNews() {
        // Removing the saved banner and news entries before building a fresh activity means the
        // pager must come up with zero pages, which the assertion checks. setup runs the activity
        // through its create, start and resume steps.
        prefs().edit().remove("banner").remove("ret_holiday_array").commit();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        home(dashboard);
        assertEquals(0, ((ViewPager) dashboard.findViewById(R.id.pager)).getAdapter().getCount());
        return dashboard;
    }

    /** Clicks a home tile that loads a fragment, checks it, and goes back home. */
    private static void tileLoads(Dashboard dashboard, int tile, Class<? extends Fragment> type) {
        // Clicks the tile, waits until the frame holds the expected fragment type, and checks that
        // its view is shown. After pressing back, it waits until that type has left the frame, so
        // the next call starts from home again.
        dashboard.findViewById(tile).performClick();
        waitFor(() -> type.isInstance(dashboard.getSupportFragmentManager().findFragmentById(R.id.frame)));
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.frame).getView().isShown());
        dashboard.onBackPressed();
        waitFor(() -> !type.isInstance(dashboard.getSupportFragmentManager().findFragmentById(R.id.frame)));
    }

    @Test
    public void retailerHomeShowsNewsBannersMarqueeAndOpensEachTile() {
        // The snapshot taken before login leaves exactly one new Timer thread after login, which
        // belongs to the home slider. After the tiles have been visited, the test waits for that
        // thread to end.
        Set<Thread> before = timers();
        Dashboard dashboard = login(RETAILER, PASSWORDS[0]);
        assertTrue(home(dashboard) instanceof dashboard_frag_retailer);
        Set<Thread> slider = timers();
        slider.removeAll(before);
        assertEquals(1, slider.size());
        assertEquals("Retailer", ((TextView) dashboard.findViewById(R.id.type)).getText().toString());
        // The balance text is formatted with two decimals.
        assertEquals("120.00", ((TextView) dashboard.findViewById(R.id.u_balance)).getText().toString());
        ViewFlipper news = dashboard.findViewById(R.id.viewflipper);
        assertEquals(1, news.getChildCount());
        assertEquals("Earn 3% on every DTH recharge this week.", ((TextView) news.getChildAt(0)).getText().toString());
        assertEquals(2, ((ViewPager) dashboard.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(7, ((RecyclerView) dashboard.findViewById(R.id.rv)).getAdapter().getItemCount());

        // Each retailer home tile is paired with the activity it starts. aeps opens ComingSoon.
        Object[][] tiles = {{R.id.mobile, Recharge.class}, {R.id.rech_rep, RechargeReport.class}, {R.id.aeps, ComingSoon.class},
                {R.id.rcvd_balance, Recv_bal_report.class}, {R.id.dth, DTH.class}, {R.id.money_transfer, MoneyTransfer.class},
                {R.id.bill, Electricity.class}};
        for (Object[] tile : tiles) {
            dashboard.findViewById((Integer) tile[0]).performClick();
            next(dashboard, (Class<? extends Activity>) tile[1]);
        }
        // addmoney swaps in a fragment rather than starting an activity, so it goes through
        // tileLoads.
        tileLoads(dashboard, R.id.addmoney, addmoney.class);
        // After returning home, exactly one marquee runnable is waiting on the main looper.
        assertEquals(1, marqueePosts());
        waitFor(() -> slider.stream().noneMatch(Thread::isAlive));

        // A retailer sees nine drawer items. bank_detail, operator_code, the report items and
        // send_paymnt_request stay hidden.
        assertEquals("profile profilel contactus feedback commission_rate change_password rcvd_payment_request complaint_other balance_transferred",
                openDrawerItems(dashboard));
        // With no banners or news saved, the retailer home fragment still loads.
        assertTrue(home(reopenWithoutBannersOrNews()) instanceof dashboard_frag_retailer);
    }

    @Test
    public void distributorHomeShowsParentNewsAndItsTiles() {
        Set<Thread> before = timers();
        Dashboard dashboard = login(DISTRIBUTOR, PASSWORDS[1]);
        // Distributor and master share Dashboard_frag_other. A distributor sees add_user but not
        // send_balance, while the master test checks add_user and addmoney2 are hidden and
        // send_balance works.
        assertTrue(home(dashboard) instanceof Dashboard_frag_other);
        Set<Thread> slider = timers();
        slider.removeAll(before);
        assertEquals(1, slider.size());
        ViewFlipper news = dashboard.findViewById(R.id.viewflipper);
        assertEquals("New members get 1% extra margin this month.", ((TextView) news.getChildAt(0)).getText().toString());
        assertEquals(2, ((ViewPager) dashboard.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.GONE, dashboard.findViewById(R.id.send_balance).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.add_user).getVisibility());
        // Here the slider's Timer thread is expected to end after the revert tile is opened and
        // closed.
        tileLoads(dashboard, R.id.revert, revert_balance.class);
        waitFor(() -> slider.stream().noneMatch(Thread::isAlive));
        tileLoads(dashboard, R.id.addmoney, addmoney.class);
        tileLoads(dashboard, R.id.addmoney2, addmoney.class);
        tileLoads(dashboard, R.id.transfer_report, frag_transfer_report.class);
        tileLoads(dashboard, R.id.user_list, frag_user_list.class);
        tileLoads(dashboard, R.id.add_user, add_member.class);
        tileLoads(dashboard, R.id.mem_report, member_recharge_report.class);
        // rcvd_balance is looked up inside the frame, so this clicks the home tile rather than the
        // drawer item with the same id.
        dashboard.findViewById(R.id.frame).findViewById(R.id.rcvd_balance).performClick();
        next(dashboard, Recv_bal_report.class);

        assertEquals("profile profilel bank_detail contactus feedback payment_req commission_rate change_password rcvd_payment_request complaint_other balance_transferred",
                openDrawerItems(dashboard));
        // With no news saved, the news flipper has no children.
        assertEquals(0, ((ViewFlipper) reopenWithoutBannersOrNews().findViewById(R.id.viewflipper)).getChildCount());
    }

    @Test
    public void masterDealerHomeHidesMemberTilesAndSendsBalance() {
        Dashboard dashboard = login(MASTER, PASSWORDS[2]);
        assertTrue(home(dashboard) instanceof Dashboard_frag_other);
        assertEquals(View.GONE, dashboard.findViewById(R.id.add_user).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.addmoney2).getVisibility());
        tileLoads(dashboard, R.id.send_balance, Balance_transfer.class);
        assertEquals("profile profilel bank_detail contactus feedback payment_req change_password rcvd_payment_request complaint_other balance_transferred",
                openDrawerItems(dashboard));
    }

    @Test
    public void apiUserHomeAndItsDrawer() {
        Dashboard dashboard = login(API_USER, PASSWORDS[3]);
        assertTrue(home(dashboard) instanceof Dashboard_frag_api);
        // change_password is hidden for the API user and missing from its drawer list, which
        // includes the report and request items the other roles lack.
        assertEquals(View.GONE, dashboard.findViewById(R.id.change_password).getVisibility());
        assertEquals("profile profilel contactus feedback operator_code ll_accreport recharge_report payment_req commission_rate complain_list_ret send_paymnt_request rcvd_payment_request complaint_other balance_transferred rcvd_balance",
                openDrawerItems(dashboard));
    }

    @Test
    public void bankDetailsListsTheStoredBanks() {
        Dashboard dashboard = login(DISTRIBUTOR, PASSWORDS[1]);
        dashboard.findViewById(R.id.bank_detail).performClick();
        Bank_details banks = next(dashboard, Bank_details.class);
        ListView list = banks.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // The single stored bank appears as one list item whose text contains its IFSC.
        assertTrue(list.getAdapter().getItem(0).toString().contains("ifsc: SBIN0001234"));
    }

    @Test
    public void tappingTheBalanceShowsTheServersBalance() throws Exception {
        Dashboard dashboard = login(RETAILER, PASSWORDS[0]);
        // The backend values change only after login, so 750.50 and 80.00 can only come from a new
        // request made by the blnc click. The refreshed balance is also written back to
        // preferences.
        backend.user(RETAILER).put("currentBalance", 750.5).put("utilityBalance", 80);
        dashboard.findViewById(R.id.blnc).performClick();
        waitFor(() -> ((TextView) dashboard.findViewById(R.id.balance)).getText().toString().equals("750.50"));
        assertEquals("80.00", ((TextView) dashboard.findViewById(R.id.u_balance)).getText().toString());
        assertEquals("750.50", prefs().getString("currentBalance", null));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.blnc).getVisibility());

        // A fresh Dashboard reads the overwritten token from preferences. Its refresh is answered
        // with the session-expired message, and blnc stays visible.
        prefs().edit().putString("tokenNumber", "stale").commit();
        Dashboard stale = Robolectric.buildActivity(Dashboard.class).setup().get();
        stale.findViewById(R.id.blnc).performClick();
        waitForMessage(stale, "Session expired. Please login again.");
        assertEquals(View.VISIBLE, stale.findViewById(R.id.blnc).getVisibility());
    }

    @Test
    public void logoutOkReturnsToLoginAndCancelKeepsDashboard() {
        Dashboard dashboard = login(RETAILER, PASSWORDS[0]);
        dashboard.findViewById(R.id.logout).performClick();
        // The logout dialog's buttons are reached through static fields on Dashboard.AlertDialog.
        // Both cancel and close dismiss it while leaving the dashboard running.
        assertTrue(Dashboard.AlertDialog.ok.isShown());
        Dashboard.AlertDialog.cancel.performClick();
        assertFalse(Dashboard.AlertDialog.ok.isShown());
        assertFalse(dashboard.isFinishing());
        dashboard.findViewById(R.id.logout).performClick();
        Dashboard.AlertDialog.close.performClick();
        assertFalse(Dashboard.AlertDialog.ok.isShown());

        dashboard.findViewById(R.id.logout).performClick();
        // Confirming logout starts Login, finishes the dashboard and sets the preference keyed
        // false to false. After that, Login starts no activity, whereas after a stored login it
        // forwards to Dashboard.
        Dashboard.AlertDialog.ok.performClick();
        next(dashboard, Login.class);
        assertTrue(dashboard.isFinishing());
        assertEquals("false", prefs().getString("false", null));
        assertNull(shadowOf(openLogin()).getNextStartedActivity());
    }

    @Test
    public void shareAppSendsThePlainTextShare() {
        Dashboard dashboard = login(RETAILER, PASSWORDS[0]);
        dashboard.findViewById(R.id.shareapp).performClick();
        // Sharing starts a chooser that wraps a plain-text ACTION_SEND whose text contains the
        // package name.
        Intent chooser = shadowOf(dashboard.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("app.raja.recharge"));
    }
}
