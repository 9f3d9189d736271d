/*
 * Posts the session's userId and tokenNumber to the PaymentRequestList endpoint and keeps the
 * returned array in requests. It shows one two-line text row per entry. onCreate reads the session
 * values from Mypreference, registers the tap handler, shows the loader and starts the request,
 * and the response callback fills the list. A tap looks up the entry at the same index in requests
 * and sets Dashboard's static send_sidemenu flag. It then passes the entry's mobileNumber, userId,
 * reqId and amount to Dashboard as extras and finishes this screen.
 */
package app.raja.recharge.Activity.LeftMenu.others;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.raja.recharge.Activity.common.Dashboard;
import app.raja.recharge.R;
import app.raja.recharge.classes.CustomLoader;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the open payment requests made to this user. Choosing one opens Dashboard's send_balance
 * form filled with it.
 */
public class Rcvd_payment_request extends AppCompatActivity {
    ListView list;
    LinearLayout rl;
    CustomLoader loader;
    SharedPreferences preferences;
    String userId, token, auth_key;
    /**
     * Starts empty and is replaced as a whole on a Success reply. List positions match its
     * indices, and the tap handler depends on that.
     */
    JSONArray requests = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcvd_payment_request);
        list = findViewById(R.id.list);
        rl = findViewById(R.id.rl);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar);
        preferences = getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        // If a key is missing, these are null; JSONObject.put with a null value leaves that field
        // out of the request body.
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If the entry lacks any of the four keys, getString throws and the empty catch
                // turns the tap into a no-op, with no Intent started.
                try {
                    // The position can index requests directly because the adapter rows were built
                    // from this same array, in the same order.
                    JSONObject request = requests.getJSONObject(position);
                    // This is a static field, not an Intent extra, so it stays "yes" for the rest
                    // of the process until some other code changes it.
                    Dashboard.send_sidemenu = "yes";
                    Intent intent = new Intent(Rcvd_payment_request.this, Dashboard.class);
                    intent.putExtra("mob_no", request.getString("mobileNumber"));
                    intent.putExtra("user_id", request.getString("userId"));
                    intent.putExtra("req_id", request.getString("reqId"));
                    intent.putExtra("amt", request.getString("amount"));
                    startActivity(intent);
                    // finish() removes this screen, so pressing Back from Dashboard does not come
                    // back to the request list.
                    finish();
                } catch (JSONException e) {
                }
            }
        });
        // The loader is shown before the call, and both callbacks cancel it first. It therefore
        // closes on success, on Fail, on malformed replies and on network errors.
        loader.show();
        get_requests();
    }

    private void get_requests() {
        // The body shape is {"Multi": {"userId": …, "tokenNumber": …}}, and the reply is expected
        // to use the same Multi wrapper.
        JSONObject jsonObject = new JSONObject();
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("userId", userId);
            jobj.put("tokenNumber", token);
            jsonObject.put("Multi", jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is built from the http, server and folder string resources plus the endpoint
        // name, the same way as in the other screens, so changing those resources moves every
        // endpoint together.
        AndroidNetworking.post(getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.folder) + "/" + getString(R.string.PaymentRequestList))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cancelled before any parsing, so the loader closes even if reading the
                        // reply throws below.
                        loader.cancel();
                        try {
                            // A reply with no Multi, or with a response other than Success or
                            // Fail, is ignored and the list keeps its previous content.
                            if (response.has("Multi")) {
                                JSONObject multi = response.getJSONObject("Multi");
                                if (multi.getString("response").equals("Success")) {
                                    // Replacing the field here keeps the tap handler reading the
                                    // same array that the new rows are built from.
                                    requests = multi.getJSONArray("requests");
                                    ArrayList<String> rows = new ArrayList<>();
                                    for (int i = 0; i < requests.length(); i++) {
                                        JSONObject request = requests.getJSONObject(i);
                                        // Each row reads "companyName (mobileNumber)", then a line
                                        // break, the rupee sign and the amount, e.g. "A (N)\n₹
                                        // 500". If any entry lacks one of these keys, the loop
                                        // ends before the adapter is set, so nothing is shown.
                                        rows.add(request.getString("companyName") + " (" + request.getString("mobileNumber") + ")\n\u20B9 " + request.getString("amount"));
                                    }
                                    list.setAdapter(new ArrayAdapter<>(Rcvd_payment_request.this, android.R.layout.simple_list_item_1, rows));
                                } else if (multi.getString("response").equals("Fail")) {
                                    try {
                                        // The inner catch stops a missing Message key or a
                                        // snackbar failure from reaching the outer handler.
                                        ShowSnackbar(multi.getString("Message"));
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
                        // Every network or HTTP failure shows this same fixed text; the ANError
                        // details are not read.
                        ShowSnackbar("Something went wrong. Please try again.");
                    }
                });
    }

    /**
     * Makes a long snackbar on rl with empty text and inserts the inflated snackbar_custom view at
     * child index 0. The message then shows in that view's centred white TextView.
     */
    private void ShowSnackbar(String msg) {
        Snackbar snackbar = Snackbar.make(rl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();
        View snackView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.snackbar_custom, null);
        ImageView imageView = snackView.findViewById(R.id.image);
        TextView tv = snackView.findViewById(R.id.tv);
        tv.setText(msg);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        // The padding is in raw pixels, not dp, and only the left edge gets any.
        snackbarView.setPadding(10, 0, 0, 0);
        snackbarView.addView(snackView, 0);
        snackbar.show();
    }
}
