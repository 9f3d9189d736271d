/*
 * Collects a new member's name, mobile number, address and pin, and registers the member with the
 * server. A click validates the fields in a fixed order and shows the first failure in a custom
 * snackbar. Only when all checks pass and the network is available does it show the loader and
 * call register(). register() posts the values with the stored userId, token and auth key. On
 * "Success" it saves and displays the returned balances, then returns to Dashboard_frag_other with
 * a cleared back stack.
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

public class add_member extends Fragment {
    View view;
    EditText name, mobile_no, address, pin;
    Dashboard dashboard;
    Button submit;
    CustomLoader loader;
    RelativeLayout rl;
    SharedPreferences preferences;
    /**
     * The get_* fields are filled by the submit click before register() reads them. Calling
     * register() without that click would send stale or null values.
     */
    String userId, token, auth_key, get_name, get_mobile, get_address, get_pin;

    public add_member() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.add_user, container, false);
        name = view.findViewById(R.id.name);
        mobile_no = view.findViewById(R.id.mobile);
        address = view.findViewById(R.id.address);
        pin = view.findViewById(R.id.pin);
        submit = view.findViewById(R.id.submit);
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        rl = view.findViewById(R.id.rl);
        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);
        // Cached once when the view is created and used later in the network callback to update
        // Dashboard's balance views.
        dashboard = (Dashboard) getActivity();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_mobile = mobile_no.getText().toString();
                get_name = name.getText().toString();
                get_address = address.getText().toString();
                get_pin = pin.getText().toString();

                Utils.hideSoftKeyboard(getActivity());
                // Fields are read untrimmed, so spaces count toward length, and only the first
                // failing check is reported. For example, name "A" with mobile "98765" shows the
                // 10-digit message. The mobile and pin rules set only minimum lengths, so an
                // 11-digit mobile or a 7-character pin passes.
                if (get_name.length() == 0)
                    ShowSnackbar("Please enter name.");
                else if (get_mobile.length() == 0)
                    ShowSnackbar("Please enter mobile number.");
                else if (get_mobile.length() < 10)
                    ShowSnackbar("Mobile no. should be of 10 digits.");
                else if (get_address.length() == 0)
                    ShowSnackbar("Please enter address.");
                else if (get_pin.length() == 0)
                    ShowSnackbar("Please enter pin number.");
                else if (get_pin.length() < 6)
                    ShowSnackbar("The Pin number must be at least 6 characters in length.");
                else if (Utils.isNetworkConnectedAvail(getContext())) {
                    // The loader goes up before the request, and both onResponse and onError
                    // cancel it.
                    loader.show();
                    register();
                } else
                    ShowSnackbar("No Internet Connection");
            }
        });
        return view;
    }

    /**
     * Sends {"Multi":{userId, companyName, mobileNumber, address, pincode, tokenNumber}}, with the
     * entered name carried as companyName. A JSONException while building the body is only
     * printed, and the request is still sent.
     */
    private void register() {
        JSONObject doinput = new JSONObject();
        JSONObject Multi_input = new JSONObject();
        try {
            Multi_input.put("userId", userId);
            Multi_input.put("companyName", get_name);
            Multi_input.put("mobileNumber", get_mobile);
            Multi_input.put("address", get_address);
            Multi_input.put("pincode", get_pin);
            Multi_input.put("tokenNumber", token);
            doinput.put("Multi", Multi_input);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The URL is http + server + "/" + folder + "/" + AddMember, all from string resources.
        // The stored authoKey travels in the "Authentication" header.
        AndroidNetworking.post(getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.folder) + "/" + getString(R.string.AddMember))
                .addJSONObjectBody(doinput)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed first, so a parse failure below cannot leave the loader on
                        // screen.
                        loader.cancel();
                        try {
                            // A reply without "Multi", or with a response other than "Success" or
                            // "Fail", dismisses the loader and shows nothing.
                            if (response.has("Multi")) {
                                JSONObject obj = response.getJSONObject("Multi");
                                String response_value = obj.getString("response");
                                String msg = obj.getString("Message");

                                if (response_value.equals("Success")) {
                                    // commit() writes synchronously, storing the balances as the
                                    // strings received.
                                    preferences.edit().putString("currentBalance", obj.getString("currentBalance")).putString("utilityBalance", obj.getString("utilityBalance")).commit();
                                    // Balances are parsed as floats and shown to two decimals, for
                                    // example "1234.5" becomes "1234.50".
                                    dashboard.bal_tv.setText(String.format("%.2f", Float.parseFloat(obj.getString("currentBalance"))));
                                    dashboard.u_bal.setText(String.format("%.2f", Float.parseFloat(obj.getString("utilityBalance"))));
                                    // A user who already left this form stays where they went.
                                    if (isAdded()) {
                                        ((Dashboard) getContext()).load_fragment(new Dashboard_frag_other());
                                        ((Dashboard) getContext()).clearBackstack();
                                    }
                                    // Wrapped so that a failure while building the snackbar, as
                                    // can happen after the navigation above has replaced this
                                    // view, does not escape the callback.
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
                        // Any network or HTTP failure shows one generic message, without the
                        // server's details.
                        loader.cancel();
                        try {
                            ShowSnackbar("Something went wrong. Please try again.");
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shows msg in a custom layout inside a long-duration Snackbar anchored to rl. The built-in
     * text is left empty, and the inflated view is added at index 0 of the snackbar's layout with
     * 10 px of left padding.
     */
    private void ShowSnackbar(String msg) {
        Snackbar snackbar;
        snackbar = Snackbar.make(rl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View snackView = mInflater.inflate(R.layout.snackbar_custom, null);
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
