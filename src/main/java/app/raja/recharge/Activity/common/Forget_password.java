/*
 * Collects a mobile number, checks it on the device, and posts it to the server's forgot-password
 * endpoint; on a "Success" reply it opens activity_otp with the number as the "mobile_number"
 * extra. The click handler validates input and connectivity, shows the loader, and only then calls
 * submit(), whose response and error callbacks both cancel that loader. get_number is shared
 * state: the click handler sets it, and the asynchronous response callback reads it again later,
 * so it carries the number that was submitted. Every message in this screen goes through
 * ShowSnackbar, which anchors on rl and so needs the views bound in onCreate first.
 */
package app.raja.recharge.Activity.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

public class Forget_password extends AppCompatActivity {
    EditText number;
    CustomLoader loader;
    Button submit;
    String get_number;
    LinearLayout rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        // Plays the slide-in pair on entry; onBackPressed plays its own pair on exit.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);

        number = findViewById(R.id.mobile);
        submit = findViewById(R.id.submit);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar);
        rl = findViewById(R.id.rl);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(Forget_password.this);
                get_number = number.getText().toString();
                // Only the length is checked, not the characters: "12345" gets the 10-digit
                // message, while any text of ten or more characters, such as twelve characters,
                // goes on to the network step.
                if (get_number.length() == 0) {
                    ShowSnackbar("Please enter your mobile number.");
                } else if (get_number.length() < 10) {
                    ShowSnackbar("Mobile no. should be of 10 digits.");
                } else {
                    // Connectivity is checked before the loader is shown, so being offline never
                    // leaves the loader on screen with no request to cancel it.
                    Boolean isOnline = Utils.isNetworkConnectedAvail(getApplicationContext());
                    if (isOnline) {
                        loader.show();
                        submit();
                    } else {
                        ShowSnackbar("No Internet Connection.");
                    }
                }
            }
        });
    }
    private void submit() {
        // The endpoint is assembled from string resources as scheme + server + "/" + folder + "/"
        // + endpoint name.
        String URL = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.folder) + "/" + getString(R.string.ForgotPassword);
        JSONObject jsonObject = new JSONObject();
        JSONObject joj = new JSONObject();
        try {
            // The body has the shape {"Multi":{"mobileNumber":...}}; a JSONException here is only
            // logged, and the request is still sent.
            joj.put("mobileNumber", get_number);
            jsonObject.put("Multi", joj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(URL)
                .addJSONObjectBody(jsonObject)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loader is cancelled before the reply is parsed, so it is dismissed
                        // whatever the outcome.
                        loader.cancel();
                        try {
                            // A reply without "Multi", or with a "response" other than "Success"
                            // or "Fail", shows nothing. A missing "response" or "Message" key
                            // throws JSONException and shows the generic message.
                            if (response.has("Multi")) {
                                JSONObject multi = response.getJSONObject("Multi");
                                String msg = multi.getString("response");
                                String info = multi.getString("Message");
                                if (msg.equals("Success")) {
                                    try {
                                        ShowSnackbar(info);
                                    } catch (Exception ex) {
                                    }
                                    // The snackbar is shown and the OTP screen started at once;
                                    // this activity is not finished, so going back from the OTP
                                    // screen returns here.
                                    Intent intent = new Intent(Forget_password.this, activity_otp.class);
                                    intent.putExtra("mobile_number", get_number);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                                } else if (msg.equals("Fail")) {
                                    try {
                                        ShowSnackbar(info);
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            ShowSnackbar("Something went wrong. Please try again.");
                        }
                    }

                    @Override
                    public void onError(final ANError error) {
                        // handle error
                        loader.cancel();
                        ShowSnackbar("Something went wrong. Please try again.");
                    }
                });
    }
    /**
     * Builds a long-duration snackbar with empty text on rl and inflates the custom
     * snackbar_custom view. That view is inserted at index 0 of the snackbar's own layout, ahead
     * of its built-in children, and its centred white text carries the message.
     */
    private void ShowSnackbar(String msg) {
        Snackbar snackbar = Snackbar.make(rl, "", Snackbar.LENGTH_LONG);

        Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        @SuppressLint("InflateParams") View snackView = inflater.inflate(R.layout.snackbar_custom, null);

        ImageView imageView = snackView.findViewById(R.id.image);
        TextView tv = snackView.findViewById(R.id.tv);
        tv.setText(msg);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        snackbarView.setPadding(10, 0, 0, 0);

        snackbarView.addView(snackView, 0);
        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation runs after super.onBackPressed() has started finishing the activity.
        overridePendingTransition(R.anim.nothing, R.anim.out_from_left);
    }
}
