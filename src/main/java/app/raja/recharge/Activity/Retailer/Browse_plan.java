/*
 * Posts the session values and one operator code to the GetPlans endpoint. It copies every
 * returned plan into a string map in the static Plans list and groups the plans by
 * recharge_short_description. Each distinct description becomes a tappable TextView in
 * linear_scroll, in first-seen order. Tapping one, or the automatic load of the first one,
 * replaces the fragment in R.id.frame with a frag_browse_plans built from that type and the rtype
 * extra. Only the type and rtype go into the fragment arguments; the plans themselves stay in
 * Plans, which show_plans fills completely before the first load_plans call.
 */
package app.raja.recharge.Activity.Retailer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.raja.recharge.Fragment.retailer.frag_browse_plans;
import app.raja.recharge.R;
import app.raja.recharge.classes.CustomLoader;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the plans of the operatorCode extra into Plans, shows one entry per plan type in
 * linear_scroll, and lists the chosen type's plans in frag_browse_plans.
 */
public class Browse_plan extends AppCompatActivity {
    /**
     * Because it is static, it outlives this activity and is shared with anything that reads
     * Browse_plan.Plans. show_plans clears it before refilling, so a second visit does not add to
     * the previous operator's plans.
     */
    public static ArrayList<HashMap<String, String>> Plans = new ArrayList<>();
    public Toolbar toolbar;
    public LinearLayout linear_scroll;
    LinearLayout rl;
    CustomLoader loader;
    SharedPreferences preferences;
    /**
     * operatorCode and rtype come from the Intent extras that Recharge puts in; the other three
     * come from Mypreference.
     */
    String operatorCode, rtype, userId, token, auth_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_plan);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Browse plans");
        linear_scroll = findViewById(R.id.linear_scroll);
        rl = findViewById(R.id.rl);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar);
        preferences = getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);
        operatorCode = getIntent().getStringExtra("operatorCode");
        rtype = getIntent().getStringExtra("rtype");
        // Shown before the request starts; both callbacks dismiss it.
        loader.show();
        get_plans();
    }

    private void get_plans() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("userId", userId);
            jobj.put("tokenNumber", token);
            // Besides the session values, this is the only field sent, and it selects which
            // operator's plans the server returns.
            jobj.put("operatorCode", operatorCode);
            jsonObject.put("Multi", jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.folder) + "/" + getString(R.string.GetPlans))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cancelled first, so the loader closes even if show_plans or the parsing
                        // throws.
                        loader.cancel();
                        try {
                            if (response.has("Multi")) {
                                JSONObject multi = response.getJSONObject("Multi");
                                if (multi.getString("response").equals("Success")) {
                                    // If a plan is malformed, show_plans throws before any type
                                    // entry is added, and the silent catch below leaves the screen
                                    // empty, even though Plans may already hold the plans read so
                                    // far.
                                    show_plans(multi.getJSONArray("plans"));
                                } else if (multi.getString("response").equals("Fail")) {
                                    try {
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
                        ShowSnackbar("Something went wrong. Please try again.");
                    }
                });
    }

    /**
     * Example: the descriptions [Topup, Data, Topup] give two entries, Topup then Data, and the
     * Topup group is loaded at once. An empty array leaves both the bar and the frame empty.
     */
    private void show_plans(JSONArray plans) throws JSONException {
        // Cleared first because Plans is static and may still hold the plans of a previous
        // operator.
        Plans.clear();
        ArrayList<String> types = new ArrayList<>();
        for (int i = 0; i < plans.length(); i++) {
            JSONObject plan = plans.getJSONObject(i);
            HashMap<String, String> map = new HashMap<>();
            for (Iterator<String> keys = plan.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every value is stored through getString, so numeric fields such as amounts
                // arrive as their text form.
                map.put(key, plan.getString(key));
            }
            Plans.add(map);
            // contains is a linear scan, so grouping costs about plans × types comparisons. A plan
            // without the key contributes null as a type, once.
            if (!types.contains(map.get("recharge_short_description"))) {
                types.add(map.get("recharge_short_description"));
            }
        }
        // Each listener captures its own type, so every entry loads only its own group.
        for (final String type : types) {
            TextView entry = new TextView(this);
            entry.setText(type);
            // The padding is in raw pixels, not dp.
            entry.setPadding(24, 16, 24, 16);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    load_plans(type);
                }
            });
            linear_scroll.addView(entry);
        }
        // This guard keeps types.get(0) from throwing when the reply has no plans.
        if (!types.isEmpty()) {
            // The first group is shown straight away, so the frame is not blank before the user
            // taps an entry.
            load_plans(types.get(0));
        }
    }

    /**
     * Uses replace rather than add, so only one group's fragment is in the frame at a time.
     * Nothing is added to the back stack, so Back leaves the activity instead of stepping through
     * earlier groups.
     */
    private void load_plans(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("rtype", rtype);
        frag_browse_plans fragment = new frag_browse_plans();
        fragment.setArguments(bundle);
        // commit() only schedules the transaction; it runs on the main thread shortly afterwards,
        // not inside this call.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
    }

    /**
     * The same custom snackbar as in the other screens: long duration, shown on rl, with the
     * snackbar_custom view inserted first and the text centred in white.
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
        snackbarView.setPadding(10, 0, 0, 0);
        snackbarView.addView(snackView, 0);
        snackbar.show();
    }
}
