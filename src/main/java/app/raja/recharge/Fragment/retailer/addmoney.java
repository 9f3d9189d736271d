package app.raja.recharge.Fragment.retailer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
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

import app.raja.recharge.R;
import app.raja.recharge.classes.Constants;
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
 * Adds money to the wallet: the backend opens an order for the amount, whose id is kept as "oid",
 * and a UPI payment app is started for it. Its result reaches Dashboard.onActivityResult.
 */
public class addmoney extends Fragment {
    /**
     * Request code sent with the UPI intent. The activity starts that intent, not this fragment,
     * so the activity's result handler has to compare against this value.
     */
    public static final int UPI_PAYMENT = 2;
    View view;
    EditText amount;
    Button submit;
    CustomLoader loader;
    RelativeLayout rl;
    SharedPreferences preferences;
    /**
     * get_amount keeps the amount exactly as typed and is never parsed, so "250" goes to the
     * server and into the UPI link unchanged.
     */
    String userId, token, auth_key, get_amount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.addmoney, container, false);
        amount = view.findViewById(R.id.amount);
        submit = view.findViewById(R.id.submit);
        rl = view.findViewById(R.id.rl);
        // The loader is shown before the request, and both onResponse and onError cancel it.
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        // The credentials are read once per view creation. A missing key yields null here.
        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is read again on every tap, so a retry after an error uses the text
                // as it is now.
                get_amount = amount.getText().toString();
                Utils.hideSoftKeyboard(getActivity());
                // Only an empty field is refused here; any other text, such as "0", is left for
                // the server to judge.
                if (get_amount.length() == 0)
                    ShowSnackbar("Please enter amount.");
                else if (Utils.isNetworkConnectedAvail(getContext())) {
                    // The loader is shown only on the branch that also sends a request, so each
                    // show is matched by a cancel in one of the callbacks.
                    loader.show();
                    create_order();
                } else
                    ShowSnackbar("No Internet Connection");
            }
        });
        return view;
    }

    /**
     * Sends userId, tokenNumber and amount wrapped in a "Multi" object, with auth_key as the
     * Authentication header. On Success it hands the order id to pay; on Fail it shows the
     * server's Message.
     */
    private void create_order() {
        JSONObject doinput = new JSONObject();
        JSONObject Multi_input = new JSONObject();
        try {
            Multi_input.put("userId", userId);
            Multi_input.put("tokenNumber", token);
            Multi_input.put("amount", get_amount);
            doinput.put("Multi", Multi_input);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is joined from string resources as http + server + "/" + folder + "/" +
        // CreateOrder.
        AndroidNetworking.post(getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.folder) + "/" + getString(R.string.CreateOrder))
                .addJSONObjectBody(doinput)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loader is closed first, before the reply is parsed, so it closes
                        // whatever the reply holds.
                        loader.cancel();
                        try {
                            if (response.has("Multi")) {
                                JSONObject obj = response.getJSONObject("Multi");
                                // Only "Success" and "Fail" lead to a visible reaction. A reply
                                // without "Multi", or with any other response value, changes
                                // nothing on screen.
                                if (obj.getString("response").equals("Success")) {
                                    String oid = obj.getString("orderId");
                                    // commit() writes synchronously, so the order id is stored
                                    // before the payment app is launched and can be read back when
                                    // its result arrives.
                                    preferences.edit().putString(Constants.oid, oid).commit();
                                    pay(oid);
                                } else if (obj.getString("response").equals("Fail")) {
                                    try {
                                        ShowSnackbar(obj.getString("Message"));
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        loader.cancel();
                        try {
                            ShowSnackbar("Something went wrong. Please try again.");
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    /**
     * Builds the UPI link from pa (the upi_id resource), pn, tr, am and cu. For example, order id
     * 17 and amount 250 give tr=17, am=250 and cu=INR. appendQueryParameter percent-encodes each
     * value.
     */
    private void pay(String oid) {
        Uri uri = Uri.parse("upi://pay").buildUpon()
                .appendQueryParameter("pa", getString(R.string.upi_id))
                .appendQueryParameter("pn", Constants.upiname)
                .appendQueryParameter("tr", oid)
                .appendQueryParameter("am", get_amount)
                .appendQueryParameter("cu", "INR")
                .build();
        try {
            // If no installed app handles the upi scheme, startActivityForResult throws
            // ActivityNotFoundException and only a message is shown.
            getActivity().startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), UPI_PAYMENT);
        } catch (ActivityNotFoundException e) {
            ShowSnackbar("No UPI app found.");
        }
    }

    /**
     * Shows a long snackbar on rl with empty text of its own. The message is carried by the
     * inflated snackbar_custom view, in its R.id.tv text view.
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
        // Index 0 places the custom view ahead of the snackbar's own empty text view.
        snackbarLayout.addView(snackView, 0);
        snackbar.show();
    }
}
