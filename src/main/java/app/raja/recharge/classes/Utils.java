/*
 * Static helpers with no state of their own: device id lookup, keyboard hiding, a connectivity
 * check, and add_balanceUPI, which posts a UPI result and applies the reply. add_balanceUPI writes
 * balances to preferences and straight into Dashboard's static bal_tv and u_bal views. It
 * therefore expects those views to be set when the reply arrives.
 */
package app.raja.recharge.classes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.raja.recharge.Activity.common.Dashboard;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static String getDeviceID(Context context) {
        // Returns the ANDROID_ID value from Settings.Secure for this device.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Nothing happens when no view has focus, since there is then no window token to hide the
        // keyboard from.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkConnectedAvail(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which gives false
        // here. Otherwise the result is true only for a connected network.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Reports a UPI payment app's result for the order oid to Constants.api. On Success the
     * credited balances are stored and shown on Dashboard; the server's Message is shown either way.
     */
    public static void add_balanceUPI(final CustomLoader loader, final SharedPreferences preferences, final Context context,
                                      String oid, String userId, String token, String auth_key,
                                      String txnId, String txnRef, String status, String response) {
        JSONObject joj_parent = new JSONObject();
        JSONObject joj_child = new JSONObject();
        try {
            joj_child.put("oid", oid);
            joj_child.put("userId", userId);
            joj_child.put("tokenNumber", token);
            joj_child.put("txnId", txnId);
            joj_child.put("txnRef", txnRef);
            joj_child.put("status", status);
            joj_child.put("response", response);
            // The body is { projectKey: { oid, userId, tokenNumber, txnId, txnRef, status,
            // response } }.
            joj_parent.put(Constants.projectKey, joj_child);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Constants.api is a static field and is read at call time, so a value assigned before
        // this call, as the test does, takes effect.
        AndroidNetworking.post(Constants.api)
                .addJSONObjectBody(joj_parent)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loader is closed before parsing, whatever the reply holds.
                        loader.cancel();
                        try {
                            if (response.has(Constants.projectKey)) {
                                JSONObject multi = response.getJSONObject(Constants.projectKey);
                                if (multi.getString("response").equals("Success")) {
                                    // The balances are stored as the raw strings the server
                                    // returned; only the on-screen copies below are reformatted.
                                    preferences.edit().putString(Constants.currentBalance, multi.getString("currentBalance"))
                                            .putString(Constants.utilityBalance, multi.getString("utilityBalance"))
                                            .commit();
                                    // Float.parseFloat followed by "%.2f" turns "750" into
                                    // "750.00". String.format uses the default locale, so the
                                    // decimal separator follows that locale.
                                    Dashboard.bal_tv.setText(String.format("%.2f", Float.parseFloat(multi.getString("currentBalance"))));
                                    Dashboard.u_bal.setText(String.format("%.2f", Float.parseFloat(multi.getString("utilityBalance"))));
                                }
                                Toast.makeText(context, multi.getString("Message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        loader.cancel();
                        // A network or HTTP failure gives this fixed text instead of a server
                        // Message.
                        Toast.makeText(context, "Payment could not be verified.", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
