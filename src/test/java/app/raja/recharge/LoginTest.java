/*
 * Exercises the Login screen and the screens reached from it against the test backend. A retailer
 * login is checked to store the token, auth key, banners, bank list and operator rows, then open
 * Dashboard with the retailer home fragment. Other tests check the order of the input checks, the
 * server's error message, a reply missing a field, remember-me, a stored login skipping the form,
 * the sign-up link, and the forgot-password flow to the OTP screen.
 */
package app.raja.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.raja.recharge.Activity.common.Dashboard;
import app.raja.recharge.Activity.common.Forget_password;
import app.raja.recharge.Activity.common.Login;
import app.raja.recharge.Activity.common.SignUp;
import app.raja.recharge.Activity.common.activity_otp;
import app.raja.recharge.Fragment.retailer.dashboard_frag_retailer;
import app.raja.recharge.classes.DB;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {

    @Test
    public void retailerLoginStoresTheSessionAndTheOperatorsAndOpensDashboard() throws Exception {
        Dashboard dashboard = login(RETAILER, PASSWORDS[0]);
        // After a successful login, the preference keyed false holds true. After a failed login,
        // it stays unset.
        assertEquals("true", prefs().getString("false", null));
        assertEquals("Retailer", prefs().getString("userType", null));
        // The token and auth key are copied verbatim from the backend's user record.
        assertEquals(backend.user(RETAILER).getString("tokenNumber"), prefs().getString("tokenNumber", null));
        assertEquals(backend.user(RETAILER).getString("authoKey"), prefs().getString("authoKey", null));
        assertEquals(2, new JSONArray(prefs().getString("banner", null)).length());
        assertEquals(1, new JSONArray(prefs().getString("bank_array", null)).length());
        // The operator list from the login reply is written to the operator table with its codes.
        // The two DTH rows sort with Dish TV first, whose code is DT.
        Cursor cursor = new DB(context).findCursor("operator", "serviceName=?", new String[]{"DTH"}, "order by operatorName");
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Dish TV", cursor.getString(cursor.getColumnIndex("operatorName")));
        assertEquals("DT", cursor.getString(cursor.getColumnIndex("operatorCode")));
        cursor.close();
        assertEquals("500.00", ((TextView) dashboard.findViewById(R.id.balance)).getText().toString());
        assertEquals("Raja Mobile Point", ((TextView) dashboard.findViewById(R.id.logo)).getText().toString());
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof dashboard_frag_retailer);
    }

    @Test
    public void checksRunInOrderBeforeAnyRequest() {
        Login login = openLogin();
        login.findViewById(R.id.Login).performClick();
        waitForMessage(login, "Please enter Mobile number.");
        type(login, R.id.mobile, "90000");
        login.findViewById(R.id.Login).performClick();
        waitForMessage(login, "Phone no. should be of 10 digits.");
        type(login, R.id.mobile, RETAILER);
        login.findViewById(R.id.Login).performClick();
        waitForMessage(login, "Please enter password.");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(login, R.id.Password, PASSWORDS[0]);
        login.findViewById(R.id.Login).performClick();
        waitForMessage(login, "No Internet Connection.");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Login login = openLogin();
        type(login, R.id.mobile, RETAILER);
        type(login, R.id.Password, "wrong-pass");
        login.findViewById(R.id.Login).performClick();
        // The text shown is the message carried in the server's reply.
        waitForMessage(login, "Invalid mobile number or password.");
        assertNull(prefs().getString("false", null));
    }

    @Test
    public void aReplyMissingAFieldClosesTheLoaderWithAMessage() throws Exception {
        // Removing planCode from the first seeded operator makes the login reply lack a field. The
        // app shows the generic message, dismisses the latest dialog and stays on Login.
        backend.seed.getJSONArray("operators").getJSONObject(0).remove("planCode");
        Login login = openLogin();
        type(login, R.id.mobile, RETAILER);
        type(login, R.id.Password, PASSWORDS[0]);
        login.findViewById(R.id.Login).performClick();
        waitForMessage(login, "Something went wrong. Please try again.");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberMeFillsTheFieldsNextTimeAndAStoredLoginSkipsLogin() {
        Login login = openLogin();
        type(login, R.id.mobile, RETAILER);
        type(login, R.id.Password, PASSWORDS[0]);
        ((CheckBox) login.findViewById(R.id.remember_me)).setChecked(true);
        Login again = openLogin();
        assertEquals(RETAILER, ((EditText) again.findViewById(R.id.mobile)).getText().toString());
        assertEquals(PASSWORDS[0], ((EditText) again.findViewById(R.id.Password)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.remember_me)).isChecked());
        assertNull(shadowOf(again).getNextStartedActivity());

        // Once a real login has stored a session, opening Login forwards straight to Dashboard.
        login(RETAILER, PASSWORDS[0]);
        Login stored = openLogin();
        assertEquals(Dashboard.class.getName(), shadowOf(stored).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpLinkOpensSignUp() {
        Login login = openLogin();
        login.findViewById(R.id.signup).performClick();
        next(login, SignUp.class);
    }

    @Test
    public void forgotPasswordOpensOtpForARegisteredNumberAndRefusesAnUnknownOne() {
        Login login = openLogin();
        login.findViewById(R.id.forgot).performClick();
        Forget_password forgot = next(login, Forget_password.class);
        forgot.findViewById(R.id.submit).performClick();
        waitForMessage(forgot, "Please enter your mobile number.");
        type(forgot, R.id.mobile, "9999999999");
        forgot.findViewById(R.id.submit).performClick();
        // An unknown number is refused with a message and no OTP screen.
        waitForMessage(forgot, "This mobile number is not registered.");
        assertNull(shadowOf(forgot).getNextStartedActivity());

        type(forgot, R.id.mobile, DISTRIBUTOR);
        forgot.findViewById(R.id.submit).performClick();
        // A registered number opens activity_otp, whose number label contains it, and the forgot
        // screen also shows a message.
        activity_otp otp = next(forgot, activity_otp.class);
        assertTrue(((TextView) otp.findViewById(R.id.number)).getText().toString().contains(DISTRIBUTOR));
        assertFalse(messages(forgot).isEmpty());

        // With the backend stopped, the request fails and the generic error message appears.
        backend.stop();
        forgot.findViewById(R.id.submit).performClick();
        waitForMessage(forgot, "Something went wrong. Please try again.");
    }
}
