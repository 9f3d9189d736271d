/*
 * Sends free-text feedback for the signed-in user. The submit tap captures the text, rejects an
 * empty message, checks the network and posts the message with the stored user id and token inside
 * a "Multi" object, with the stored auth key as the Authentication header. The response callback
 * cancels the loader, shows a fixed thank-you on "Success" and then opens the dashboard, or shows
 * the server's message on "Fail". The error callback cancels the loader and shows a generic
 * message. The snackbar helper works the same way as the one in Change_password.
 */
package app.raja.recharge.Activity.LeftMenu.Common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class Feedback extends AppCompatActivity {
    SharedPreferences preferences;
    /**
     * msg holds the feedback text captured at tap time and is read later by sendFeedback.
     */
    String userId, token, auth_key, msg, UserType;
    EditText feedback;
    Button submit;
    CustomLoader loader;
    LinearLayout rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        feedback = findViewById(R.id.feedback);
        submit = findViewById(R.id.submit);
        rl = findViewById(R.id.rl);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar);
        // Session values are read once from "Mypreference" at creation; a missing key gives null.
        preferences = getApplicationContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);
        UserType = preferences.getString("userType", null);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msg = feedback.getText().toString();
                // The only check is length zero, so a message made only of spaces passes and is
                // sent.
                if (msg.length() == 0) {
                    ShowSnackbar("Please enter your feedback.");
                } else if (Utils.isNetworkConnectedAvail(getApplicationContext())){
                    loader.show();
                    sendFeedback();
                } else {
                    ShowSnackbar("No Internet Connection.");
                }
            }
        });
    }

    private void sendFeedback() {
        // The body has the form {"Multi": {"userId", "message", "tokenNumber"}}. A JSONException
        // is only printed, and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("userId", userId);
            jobj.put("message", msg);
            jobj.put("tokenNumber", token);
            jsonObject.put("Multi", jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint URL is the http, server and folder resources plus the AddFeedBack resource,
        // joined with "/".
        AndroidNetworking.post(getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.folder) + "/" + getString(R.string.AddFeedBack))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loader is cancelled first, so it is dismissed even if the parsing
                        // below throws.
                        loader.cancel();
                        try {
                            // Unlike the password screen, "Multi" is read without a has() check,
                            // so a missing key throws a JSONException that is silently caught.
                            // "Message" is also read before branching, so a "Success" reply
                            // without it shows nothing and does not open the dashboard.
                            JSONObject jsonObject = response.getJSONObject("Multi");
                            String responseText = jsonObject.getString("response");
                            String message = jsonObject.getString("Message");
                            if (responseText.equals("Success")) {
                                try {
                                    // The success text is fixed here, and the server's message is
                                    // used only on "Fail".
                                    ShowSnackbar("Thankyou for your feedback.");
                                } catch (Exception e) {

                                }
                                // All three user-type branches start Dashboard in the same way.
                                if (UserType.contentEquals("Retailer")) {
                                    Intent intent = new Intent(Feedback.this, Dashboard.class);
                                    startActivity(intent);
                                } else if (UserType.contentEquals("ApiUser")) {
                                    Intent intent = new Intent(Feedback.this, Dashboard.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(Feedback.this, Dashboard.class);
                                    startActivity(intent);
                                }
                            } else if (responseText.equals("Fail")) {
                                try {
                                    ShowSnackbar(message);
                                } catch (Exception e) {

                                }

                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network or HTTP failures show only this generic text.
                        loader.cancel();
                        ShowSnackbar("Something went wrong. Please try again.");
                    }
                });
    }

    /**
     * Same construction as in Change_password: empty snackbar text with the custom layout inserted
     * at index 0 and shown for LENGTH_LONG.
     */
    private void ShowSnackbar(String s) {
        Snackbar snackbar = Snackbar.make(rl, "", Snackbar.LENGTH_LONG);


        Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.snackbar_custom, null);
        ImageView iv = view.findViewById(R.id.image);
        TextView textView = view.findViewById(R.id.tv);
        textView.setText(s);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        snackBarView.setPadding(10, 0, 0, 0);
        snackBarView.addView(view, 0);
        snackbar.show();
    }
}
