/*
 * Login screen, and the app's entry check: if the preference stored under key "false" is "true",
 * it goes straight to Dashboard and stops; otherwise it binds views, restores remembered
 * credentials and wires its listeners. A login click validates the fields and connectivity, then
 * App_Login posts the number, password and device id. On "Success" the response callback caches
 * session fields and server lists in "Mypreference", refreshes the operator table in DB for
 * retailers, opens Dashboard and finishes. The preference object, mobileno and password are shared
 * between the click handler, the checkbox listener and that asynchronous callback.
 */
package app.raja.recharge.Activity.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.raja.recharge.R;
import app.raja.recharge.classes.CustomLoader;
import app.raja.recharge.classes.DB;
import app.raja.recharge.classes.Utils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * Four permissions are requested together in one runtime request under code 1 by
     * requestRuntimePermissions.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    //Used to Request Runtime Permission of users.
    private final static int READ_EXTRENAL_MEDIA_PERMISSIONS_REQUEST = 1;
    CustomLoader loader;
    RelativeLayout login, rl;
    TextView forgot_pswd, sign_up;
    /**
     * Holds the string read from the "false" key; only the exact value "true" counts as logged in.
     */
    String isLoggedIn;
    String dev_id;
    /**
     * mobileno and password are set by the click handler and read later by App_Login and its
     * response callback. rem_mobileno and rem_pass hold the remembered values read at start-up.
     */
    String mobileno, password, rem_mobileno, rem_pass, get_isRemember;
    CheckBox remember;
    EditText phn_no, pswd;
    DB db;
    SharedPreferences preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        db = new DB(this);
        preference = getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        // The login flag lives under the key "false" with value "true", and App_Login writes it on
        // success. A null default means a first launch stays on this screen.
        isLoggedIn = preference.getString("false", null);

        if (isLoggedIn != null && isLoggedIn.contentEquals("true")) {
            Intent intent = new Intent(Login.this, Dashboard.class);
            startActivity(intent);
            finish();
            // The return is needed: finish() does not stop onCreate, and without it the views
            // below would be looked up on a screen that is already leaving.
            return;
        }
        login = findViewById(R.id.Login);
        rl = findViewById(R.id.rl);
        phn_no = findViewById(R.id.mobile);
        pswd = findViewById(R.id.Password);
        forgot_pswd = findViewById(R.id.forgot);
        sign_up = findViewById(R.id.signup);
        remember = findViewById(R.id.remember_me);

        // The networking library is initialised here, before any request that this screen sends.
        AndroidNetworking.initialize(getApplicationContext());
        preference = getSharedPreferences("Mypreference", Context.MODE_PRIVATE);

        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar);
        dev_id = Utils.getDeviceID(getApplicationContext());
        get_isRemember = "No";

        // preference is reassigned to the same "Mypreference" file, here through the application
        // context; all three assignments refer to the same stored data.
        preference = getApplicationContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        rem_mobileno = preference.getString("phone", null);
        rem_pass = preference.getString("pass", null);
        // The default is "" rather than null, so contentEquals below cannot be called on null when
        // nothing has been saved yet.
        get_isRemember = preference.getString("isRemember", "");

        if (get_isRemember.contentEquals("Yes")) {
            remember.setChecked(true);
            phn_no.setText(rem_mobileno);
            pswd.setText(rem_pass);
            // The cursor is moved to the end of each restored value, so typing continues after the
            // remembered text.
            phn_no.setSelection(phn_no.getText().length());
            pswd.setSelection(pswd.getText().length());
        }
        // Checking the box saves whatever the fields hold at that moment, with isRemember set to
        // "Yes". Unchecking writes null for phone and pass and sets isRemember to "No". Text
        // edited after checking is saved again only by a successful login.
        remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mobileno = phn_no.getText().toString();
                    password = pswd.getText().toString();
                    preference.edit().putString("phone", mobileno).putString("pass", password).putString("isRemember", "Yes").commit();
                }
                if (!isChecked) {
                    preference.edit().putString("phone", null).putString("pass", null).putString("isRemember", "No").commit();
                }
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(Login.this);
                mobileno = phn_no.getText().toString();
                password = pswd.getText().toString();
                // Checks run in order and only the first failure is reported: a 9-character number
                // with an empty password shows the 10-digit message, not the password one.
                if (mobileno.length() == 0) {
                    ShowSnackbar("Please enter Mobile number.");
                } else if (mobileno.length() < 10) {
                    ShowSnackbar("Phone no. should be of 10 digits.");
                } else if (password.length() == 0) {
                    ShowSnackbar("Please enter password.");
                } else {
                    // As in the forgot-password screen, the loader is shown only once connectivity
                    // is confirmed.
                    Boolean isOnline = Utils.isNetworkConnectedAvail(getApplicationContext());
                    if (isOnline) {
                        loader.show();
                        App_Login();
                    } else {
                        ShowSnackbar("No Internet Connection.");
                    }
                }
            }
        });
        forgot_pswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, Forget_password.class);
                startActivity(intent);
            }
        });
        sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, SignUp.class);
                startActivity(intent);
            }
        });
    }

    private void App_Login() {
        // Same URL scheme as the other endpoints, with the AppLogin resource as the final segment.
        String URL = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.folder) + "/" + getString(R.string.AppLogin);
        JSONObject jsonObject = new JSONObject();
        JSONObject joj = new JSONObject();
        try {
            // The body is {"Multi":{"mobileNumber","password","deviceId"}}, and the device id
            // comes from Utils.getDeviceID in onCreate.
            joj.put("mobileNumber", mobileno);
            joj.put("password", password);
            joj.put("deviceId", dev_id);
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
                        loader.cancel();
                        try {
                            if (response.has("Multi")) {
                                JSONObject multi = response.getJSONObject("Multi");
                                String msg = multi.getString("response");
                                // Every field is read with getString or getJSONArray, so any
                                // missing key throws JSONException and shows the generic message.
                                // Database changes already made before that point remain, while
                                // the preference writes below do not happen.
                                if (msg.contentEquals("Success")) {
                                    String userId = multi.getString("userId");
                                    String authoKey = multi.getString("authoKey");
                                    String outletId = multi.getString("outletId");
                                    String tokenNumber = multi.getString("tokenNumber");
                                    String currentBalance = multi.getString("currentBalance");
                                    String utilityBalance = multi.getString("utilityBalance");
                                    String companyName = multi.getString("companyName");
                                    String parentId = multi.getString("parentId");
                                    String userType = multi.getString("userType");
                                    if (userType.contentEquals("Retailer")) {
                                        // For "Retailer" users only, the operator table is emptied
                                        // and then refilled row by row. autoInsertUpdate matches
                                        // on operatorId, escaped with sqlEscapeString, and the
                                        // server's "planCode" is stored under "operatorCode".
                                        // Other user types leave any existing rows in place.
                                        db.delete("operator", null, null);
                                        JSONArray operator = multi.getJSONArray("operator");
                                        for (int i = 0; i < operator.length(); i++) {
                                            JSONObject oper = operator.getJSONObject(i);
                                            HashMap<String, String> values = new HashMap<>();
                                            values.put("operatorId", oper.getString("operatorId"));
                                            values.put("operatorName", oper.getString("operatorName"));
                                            values.put("instantPayCode", oper.getString("instantPayCode"));
                                            values.put("serviceName", oper.getString("serviceName"));
                                            values.put("imgUrl", oper.getString("imgUrl"));
                                            values.put("operatorCode", oper.getString("planCode"));
                                            db.autoInsertUpdate("operator", values, DB.Table.Name.operatorId + " = " + DatabaseUtils.sqlEscapeString(oper.getString("operatorId")), null);
                                        }
                                    }
                                    // The five arrays are stored as their JSON string form, not as
                                    // parsed objects.
                                    JSONArray rt_bnk_arr = multi.getJSONArray("bank");
                                    JSONArray rt_acc_arr = multi.getJSONArray("account");
                                    JSONArray holiday_arr = multi.getJSONArray("holiday");
                                    JSONArray ret_holiday_arr = multi.getJSONArray("offers");
                                    JSONArray banner = multi.getJSONArray("androidbanner");
                                    // All session values go in one commit. Writing "true" under
                                    // "false" is what makes the next onCreate skip this screen.
                                    preference.edit()
                                            .putString("userId", userId)
                                            .putString("authoKey", authoKey)
                                            .putString("tokenNumber", tokenNumber)
                                            .putString("currentBalance", currentBalance)
                                            .putString("outletId", outletId)
                                            .putString("utilityBalance", utilityBalance)
                                            .putString("companyName", companyName)
                                            .putString("parentId", parentId)
                                            .putString("userType", userType)
                                            .putString("false", "true")
                                            .putString("bank_array", rt_bnk_arr.toString())
                                            .putString("holiday_array", holiday_arr.toString())
                                            .putString("acc_array", rt_acc_arr.toString())
                                            .putString("ret_holiday_array", ret_holiday_arr.toString())
                                            .putString("banner", banner.toString())
                                            .commit();
                                    // Refreshes the remembered phone and password with the values
                                    // that just logged in; isRemember was already set to "Yes"
                                    // when the box was checked.
                                    if (remember.isChecked()) {
                                        preference.edit().putString("phone", mobileno).putString("pass", password).commit();
                                    }
                                    Intent myIntent = new Intent(Login.this, app.raja.recharge.Activity.common.Dashboard.class);
                                    Login.this.startActivity(myIntent);
                                    // Finishing removes the login screen, so going back from
                                    // Dashboard does not return here.
                                    finish();
                                } else if (msg.contentEquals("Fail")) {
                                    String info = multi.getString("Message");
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
                        // Network or HTTP failures cancel the loader and show the same generic
                        // message as a parse failure.
                        loader.cancel();
                        ShowSnackbar("Something went wrong. Please try again.");
                    }
                });
    }

    //Requesting permission On Run-Time
    public void requestRuntimePermissions() {
        // Both branches show the standard permission request dialog
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.INTERNET) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_NETWORK_STATE)) {
            // The rationale check only chooses a branch: both branches request the same array
            // under code 1.
            ActivityCompat.requestPermissions(this, PERMISSIONS, READ_EXTRENAL_MEDIA_PERMISSIONS_REQUEST);
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, READ_EXTRENAL_MEDIA_PERMISSIONS_REQUEST); // Request permission
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for code 1 are handled here and not passed to super; any other request code is
        // forwarded to the superclass.
        if (requestCode == READ_EXTRENAL_MEDIA_PERMISSIONS_REQUEST) {
            if (grantResults.length == 1) {
                int result = grantResults[0];
            }
        } else if (requestCode == READ_EXTRENAL_MEDIA_PERMISSIONS_REQUEST) {
            if (grantResults.length == 1) {
                int result = grantResults[0];
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Builds the same custom snackbar as the forgot-password screen, anchored on rl, with the
     * message centred in white in the view inserted at index 0.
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
}
