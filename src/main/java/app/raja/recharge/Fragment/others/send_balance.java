/*
 * Validates a mobile number and an amount, then posts them to the SendBalance endpoint together
 * with the session values and req_id. onCreateView reads Mypreference, casts the host to Dashboard
 * and prefills the fields from any arguments. The submit handler checks the inputs in order and
 * only then shows the loader and calls send. On Success, the two new balances are saved to
 * Mypreference and written to Dashboard's bal_tv and u_bal. Dashboard is then switched to
 * Dashboard_frag_other and its back stack cleared. On Fail, the server message is shown and
 * nothing else changes.
 */
package app.raja.recharge.Fragment.others;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.raja.recharge.Activity.common.Dashboard;
import app.raja.recharge.R;
import app.raja.recharge.classes.CustomLoader;
import app.raja.recharge.classes.Utils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends balance to a member through the SendBalance endpoint. Opened from a received payment
 * request, its arguments mob_no, amt and req_id fill the form; opened empty, req_id is "0".
 */
public class send_balance extends Fragment {
    View view;
    EditText mobile_no, amount;
    Dashboard dashboard;
    Button submit;
    CustomLoader loader;
    RelativeLayout rl;
    SharedPreferences preferences;
    /**
     * req_id stays "0" unless the arguments supply one. get_mobile and get_amount are set on each
     * submit and then read by send.
     */
    String userId, token, auth_key, get_mobile, get_amount, req_id = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.send_balance, container, false);
        mobile_no = view.findViewById(R.id.mobile);
        amount = view.findViewById(R.id.amount);
        submit = view.findViewById(R.id.submit);
        rl = view.findViewById(R.id.rl);
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);
        // This cast ties the fragment to a Dashboard host; inside any other activity it throws
        // ClassCastException.
        dashboard = (Dashboard) getActivity();
        if (getArguments() != null) {
            mobile_no.setText(getArguments().getString("mob_no"));
            amount.setText(getArguments().getString("amt"));
            // The default "0" also covers a bundle that has no req_id key.
            req_id = getArguments().getString("req_id", "0");
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so any edits made after prefilling are the ones that get sent.
                get_mobile = mobile_no.getText().toString();
                get_amount = amount.getText().toString();
                Utils.hideSoftKeyboard(getActivity());
                // The checks run in order and stop at the first failure: empty number, then fewer
                // than 10 characters, then empty amount, then connectivity. A 9-character number
                // fails the second check; only a minimum length is enforced here, so a
                // 12-character one passes.
                if (get_mobile.length() == 0)
                    ShowSnackbar("Please enter mobile number.");
                else if (get_mobile.length() < 10)
                    ShowSnackbar("Mobile no. should be of 10 digits.");
                else if (get_amount.length() == 0)
                    ShowSnackbar("Please enter amount.");
                else if (Utils.isNetworkConnectedAvail(getContext())) {
                    // The loader is shown only after every check passes; both callbacks in send
                    // cancel it.
                    loader.show();
                    send();
                } else
                    ShowSnackbar("No Internet Connection");
            }
        });
        return view;
    }

    private void send() {
        // The body shape is {"Multi": {userId, tokenNumber, mobileNumber, amount, req_id}}, with
        // the amount sent as the raw text from the field.
        JSONObject doinput = new JSONObject();
        JSONObject Multi_input = new JSONObject();
        try {
            Multi_input.put("userId", userId);
            Multi_input.put("tokenNumber", token);
            Multi_input.put("mobileNumber", get_mobile);
            Multi_input.put("amount", get_amount);
            Multi_input.put("req_id", req_id);
            doinput.put("Multi", Multi_input);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.folder) + "/" + getString(R.string.SendBalance))
                .addJSONObjectBody(doinput)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cancelled first, so the loader closes even if the reply fails to parse.
                        loader.cancel();
                        try {
                            if (response.has("Multi")) {
                                JSONObject obj = response.getJSONObject("Multi");
                                String response_value = obj.getString("response");
                                // Message is read before the branch, so a reply without it throws
                                // into the silent catch and nothing is shown, for Success and Fail
                                // alike.
                                String msg = obj.getString("Message");
                                if (response_value.equals("Success")) {
                                    // The balances are saved before the views change. commit()
                                    // writes synchronously and returns a boolean, which is ignored
                                    // here.
                                    preferences.edit().putString("currentBalance", obj.getString("currentBalance")).putString("utilityBalance", obj.getString("utilityBalance")).commit();
                                    // The server string is parsed as a float and shown with two
                                    // decimals: "1234.5" becomes "1234.50". String.format uses the
                                    // default locale, so the decimal separator follows the device.
                                    dashboard.bal_tv.setText(String.format("%.2f", Float.parseFloat(obj.getString("currentBalance"))));
                                    dashboard.u_bal.setText(String.format("%.2f", Float.parseFloat(obj.getString("utilityBalance"))));
                                    dashboard.load_fragment(new Dashboard_frag_other());
                                    dashboard.clearBackstack();
                                    // Wrapped so that a failure while building the snackbar cannot
                                    // escape the response callback after the host has switched
                                    // fragments.
                                    try {
                                        ShowSnackbar(msg);
                                    } catch (Exception ignored) {
                                    }
                                } else if (response_value.equals("Fail"))
                                    try {
                                        ShowSnackbar(msg);
                                    } catch (Exception ignored) {
                                    }
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Every network or HTTP error gets this same fixed text; the try keeps a
                        // snackbar failure inside the callback.
                        loader.cancel();
                        try {
                            ShowSnackbar("Something went wrong. Please try again.");
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    /**
     * Builds the same custom snackbar as the activities, but inflates it with the fragment's
     * context, which is null once the fragment is detached. That is why the callback callers wrap
     * it in try/catch.
     */
    private void ShowSnackbar(String msg) {
        Snackbar snackbar = Snackbar.make(rl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        View snackView = LayoutInflater.from(getContext()).inflate(R.layout.snackbar_custom, null);
        ImageView image = snackView.findViewById(R.id.image);
        TextView textViewTop = snackView.findViewById(R.id.tv);
        textViewTop.setText(msg);
        textViewTop.setGravity(Gravity.CENTER);
        textViewTop.setTextColor(Color.WHITE);
        snackbarLayout.setPadding(10, 0, 0, 0);
        snackbarLayout.addView(snackView, 0);
        snackbar.show();
    }
}
