/*
 * Robolectric tests of the account screens reached from Dashboard: changing the password, sending
 * feedback and adding a member. Each test logs in through AppTest.login against the local backend
 * and clicks through the screens. It then waits for snackbar texts and checks the backend's
 * records or the balance shown on Dashboard.
 */
package app.raja.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import app.raja.recharge.Activity.LeftMenu.Common.Change_password;
import app.raja.recharge.Activity.LeftMenu.Common.Feedback;
import app.raja.recharge.Activity.common.Dashboard;
import app.raja.recharge.Activity.common.Login;
import app.raja.recharge.Fragment.others.Dashboard_frag_other;

import org.json.JSONObject;
import org.junit.Test;

public class AccountTest extends AppTest {

    /**
     * Taps the side-menu entry and returns the Change_password activity that next builds from the
     * started intent.
     */
    private Change_password openChangePassword(Dashboard dashboard) {
        dashboard.findViewById(R.id.change_password).performClick();
        return next(dashboard, Change_password.class);
    }

    /**
     * Fills all three fields before each submit, so a later call fully replaces the text from an
     * earlier one.
     */
    private static void fill(Change_password screen, String old, String fresh, String confirm) {
        type(screen, R.id.oldP, old);
        type(screen, R.id.newP, fresh);
        type(screen, R.id.confirmP, confirm);
        screen.findViewById(R.id.submit).performClick();
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() {
        // PASSWORDS is indexed in the account order of AppTest: 0 is the retailer, 1 the
        // distributor and 3 the API user.
        Dashboard dashboard = login(RETAILER, PASSWORDS[0]);
        Change_password screen = openChangePassword(dashboard);
        fill(screen, PASSWORDS[0], "newpass1", "newpass1");
        // After success the screen starts a Dashboard, and its snackbar is still looked for on the
        // Change_password screen.
        next(screen, Dashboard.class);
        waitForMessage(screen, "Password changed successfully.");
        // The earlier Dashboard still shows the retailer's starting balance of 500, formatted with
        // two decimals.
        assertEquals("500.00", ((TextView) dashboard.findViewById(R.id.balance)).getText().toString());

        dashboard.findViewById(R.id.logout).performClick();
        // Logout asks for confirmation through a static dialog button, which is clicked directly.
        Dashboard.AlertDialog.ok.performClick();
        Login login = next(dashboard, Login.class);
        type(login, R.id.mobile, RETAILER);
        type(login, R.id.Password, PASSWORDS[0]);
        login.findViewById(R.id.Login).performClick();
        // The old password must now be refused with the login error text.
        waitForMessage(login, "Invalid mobile number or password.");
        // Logging in with the new password must open a Dashboard, and next asserts that it does.
        login(RETAILER, "newpass1");
    }

    @Test
    public void changePasswordChecksAndAWrongOldPassword() {
        Change_password screen = openChangePassword(login(DISTRIBUTOR, PASSWORDS[1]));
        // Each fill targets one check in turn: empty old password, then a 3-character new password
        // against the 6-character minimum, then a mismatched confirmation, then a wrong old
        // password with valid new ones.
        fill(screen, "", "", "");
        waitForMessage(screen, "Please enter old password.");
        fill(screen, PASSWORDS[1], "abc", "abc");
        waitForMessage(screen, "Password should be of minimum 6 characters.");
        fill(screen, PASSWORDS[1], "abcdef", "abcdeg");
        waitForMessage(screen, "Password do not matched.");
        fill(screen, "not-mine", "abcdef", "abcdef");
        waitForMessage(screen, "Old password is incorrect.");
        // Nothing was started, so the screen never left after any failed attempt.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void feedbackReachesTheServerAndReturnsToDashboard() {
        Dashboard dashboard = login(API_USER, PASSWORDS[3]);
        dashboard.findViewById(R.id.feedback).performClick();
        Feedback screen = next(dashboard, Feedback.class);
        screen.findViewById(R.id.submit).performClick();
        waitForMessage(screen, "Please enter your feedback.");
        type(screen, R.id.feedback, "Plans load quickly.");
        screen.findViewById(R.id.submit).performClick();
        next(screen, Dashboard.class);
        waitForMessage(screen, "Thankyou for your feedback.");
        // The backend's first feedback entry must be this text prefixed with "5: ".
        assertEquals("5: Plans load quickly.", backend.feedback.get(0));
    }

    /**
     * Fills the form of whichever fragment is in R.id.frame. The address is always the same and
     * the other fields vary per call.
     */
    private static void addMember(Dashboard dashboard, String name, String mobile, String pin) {
        View form = dashboard.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        type(form, R.id.name, name);
        type(form, R.id.mobile, mobile);
        type(form, R.id.address, "12 Market Road");
        type(form, R.id.pin, pin);
        form.findViewById(R.id.submit).performClick();
    }

    @Test
    public void addedMemberIsRegisteredUnderTheCallerAndADuplicateIsRefused() throws Exception {
        Dashboard dashboard = login(DISTRIBUTOR, PASSWORDS[1]);
        dashboard.findViewById(R.id.add_user).performClick();
        // The form fragment is added asynchronously, so the test waits until its pin field is
        // attached.
        waitFor(() -> dashboard.findViewById(R.id.pin) != null);
        // 9000000001 is the RETAILER account, so the backend reports the mobile number as already
        // registered.
        addMember(dashboard, "Shop", "9000000001", "560001");
        waitForMessage(dashboard, "This mobile number is already registered.");
        // A 4-character pin must trigger the 6-character minimum message.
        addMember(dashboard, "Shop", "9000000001", "5600");
        waitForMessage(dashboard, "The Pin number must be at least 6 characters in length.");

        // The distributor's balance is changed in the backend so that the refresh after a
        // successful add must show "4321.00".
        backend.user(DISTRIBUTOR).put("currentBalance", 4321);
        addMember(dashboard, "New Shop", "9111111111", "560001");
        waitFor(() -> ((TextView) dashboard.findViewById(R.id.balance)).getText().toString().equals("4321.00"));
        JSONObject member = backend.user("9111111111");
        assertEquals("Retailer", member.getString("userType"));
        assertEquals("3", member.getString("parentId"));
        assertEquals("New Shop", member.getString("companyName"));
        // After success the form is replaced by Dashboard_frag_other and no back-stack entry is
        // left.
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof Dashboard_frag_other);
        assertEquals(0, dashboard.getSupportFragmentManager().getBackStackEntryCount());

        dashboard.findViewById(R.id.add_user).performClick();
        waitFor(() -> dashboard.findViewById(R.id.pin) != null);
        backend.user(DISTRIBUTOR).put("currentBalance", 1234);
        addMember(dashboard, "Left Early", "9222222222", "560001");
        // Pressing back right after submitting must still lead to the balance refresh and to
        // Dashboard_frag_other once the reply arrives.
        dashboard.onBackPressed();
        waitFor(() -> ((TextView) dashboard.findViewById(R.id.balance)).getText().toString().equals("1234.00"));
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof Dashboard_frag_other);
    }
}
