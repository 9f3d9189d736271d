/*
 * Lets a signed-in user change their password. A tap on submit checks the three fields in order,
 * checks the network, and then posts the old and new password with the stored user id and token,
 * wrapped in a "Multi" object, with the stored auth key as the Authentication header. The loader
 * is shown before the request and is cancelled in both the response and error callbacks. A
 * "Success" reply saves the returned balances to preferences, writes the current balance into the
 * dashboard's balance view and opens the dashboard; a "Fail" reply shows the server's message in
 * the custom snackbar.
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
import android.widget.RelativeLayout;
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

public class Change_password extends AppCompatActivity {
    /**
     * Shared "Mypreference" file: read once in onCreate for the session values and written again
     * with the balances after a successful change.
     */
    SharedPreferences preferences;
    String userId, token, auth_key, UserType;
    EditText pass, new_pass, confirm_pass;
    Button submit;
    CustomLoader loader;
    /**
     * Field values captured at tap time; update_password reads get_pass and get_newpass from here,
     * so it must run only after onClick has filled them.
     */
    String get_confirm_pass, get_pass, get_newpass;
    /**
     * Root layout that every snackbar from ShowSnackbar attaches to.
     */
    RelativeLayout rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        submit = findViewById(R.id.submit);
        loader = new CustomLoader(Change_password.this, android.R.style.Theme_Translucent_NoTitleBar);
        pass = findViewById(R.id.oldP);
        new_pass = findViewById(R.id.newP);
        confirm_pass = findViewById(R.id.confirmP);


        rl = findViewById(R.id.rl);
        // Session values are read once, when the activity is created, and each defaults to null
        // when its key is absent, so later changes to the preferences are not seen until the
        // activity is recreated.
        preferences = getApplicationContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);
        UserType = preferences.getString("userType", null);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(Change_password.this);
                get_pass = pass.getText().toString();
                get_newpass = new_pass.getText().toString();
                get_confirm_pass = confirm_pass.getText().toString();
                // Only the first failing check is reported. For example, old "abc", new "12345"
                // and confirm "12346" reports the 6-character rule rather than the mismatch,
                // because 5 < 6 is tested first. The length rule applies only to the new password,
                // and the match test is exact and case-sensitive.
                if (get_pass.length() == 0) {
                    ShowSnackbar("Please enter old password.");
                } else if (get_newpass.length() == 0) {
                    ShowSnackbar("Please enter new password.");
                } else if (get_confirm_pass.length() == 0) {
                    ShowSnackbar("Please enter new password again.");
                } else if (get_newpass.length() < 6){
                    ShowSnackbar("Password should be of minimum 6 characters.");
                } else if (!get_newpass.contentEquals(get_confirm_pass)) {
                    ShowSnackbar("Password do not matched.");
                } else if(Utils.isNetworkConnectedAvail(getApplicationContext())){
                    // The loader stays up until one of the callbacks in update_password cancels
                    // it.
                    loader.show();
                    update_password();
                } else {
                    ShowSnackbar("No Internet Connection.");
                }
            }
        });
    }

    private void update_password() {
        // The body has the form {"Multi": {"userId", "password", "newPassword", "tokenNumber"}}. A
        // null value passed to put drops that key, and a JSONException is only printed, so the
        // request is still sent with whatever was added.
        JSONObject jsonObject = new JSONObject();
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("userId", userId);
            jobj.put("password", get_pass);
            jobj.put("newPassword", get_newpass);
            jobj.put("tokenNumber", token);
            jsonObject.put("Multi", jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint URL is the http, server, folder and UpdatePassword string resources joined
        // with "/" between server, folder and endpoint.
        AndroidNetworking.post(getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.folder) + "/" + getString(R.string.UpdatePassword))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loader is cancelled before any parsing, so it is dismissed even when
                        // the reply fails to parse.
                        loader.cancel();
                        try {
                            // A reply without "Multi", or with a response other than "Success" or
                            // "Fail", does nothing visible. A JSONException from a missing key,
                            // such as "Message" or "currentBalance", is swallowed by the outer
                            // catch.
                            if (response.has("Multi")) {
                                JSONObject jsonObject = response.getJSONObject("Multi");
                                String responseText = jsonObject.getString("response");
                                if (responseText.equals("Success")) {
                                    String message = jsonObject.getString("Message");
                                    SharedPreferences.Editor edit = preferences.edit();
                                    // commit writes both balances synchronously before the
                                    // dashboard view is updated.
                                    edit.putString("currentBalance", jsonObject.getString("currentBalance"))
                                            .putString("utilityBalance", jsonObject.getString("utilityBalance"))
                                            .commit();

                                    // The balance string is parsed as a float and shown with two
                                    // decimals; for example, "1234.5" is shown as "1234.50" in the
                                    // static view that Dashboard holds.
                                    Dashboard.bal_tv.setText(String.format("%.2f", Float.parseFloat(jsonObject.getString("currentBalance"))));
                                    try {
                                        // The snackbar is attached to this activity's layout and
                                        // the dashboard is started right after it.
                                        ShowSnackbar(message);
                                    } catch (Exception e) {

                                    }
                                    // Both branches start Dashboard in the same way, so the user
                                    // type does not change where the user lands.
                                    if (UserType.contentEquals("Retailer")) {
                                        Intent intent = new Intent(Change_password.this, Dashboard.class);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(Change_password.this, Dashboard.class);
                                        startActivity(intent);
                                    }
                                } else if (responseText.equals("Fail")) {
                                    String message = jsonObject.getString("Message");
                                    try {
                                        ShowSnackbar(message);
                                    } catch (Exception e) {

                                    }

                                }
                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Any network or HTTP failure shows one generic message, and no server
                        // text is shown.
                        loader.cancel();
                        ShowSnackbar("Something went wrong. Please try again.");
                    }
                });
    }

    /**
     * Builds a long snackbar with empty text of its own and inserts the inflated custom layout at
     * index 0 of the snackbar's view, so the custom text sits ahead of the default children. The
     * image view is looked up but left unchanged.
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
