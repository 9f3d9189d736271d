/*
 * Shows the main screen for a signed-in user, using the session values (user type, balances, ids,
 * token, auth key) kept in private shared preferences. It picks a dashboard fragment and a set of
 * side-drawer entries by user type, and wires each drawer entry to open another screen. Fragments
 * share one frame container: load_fragment pushes onto the back stack, load_firstfragment does
 * not, and back presses pop pushed fragments before sending the task to the background. Tapping
 * the balance area posts to the balance endpoint and writes fresh balances to preferences and to
 * the two static text views. Results from an activity started for a result are parsed for
 * transaction fields and passed to Utils.add_balanceUPI.
 */
package app.raja.recharge.Activity.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.raja.recharge.Activity.LeftMenu.Api.operator_code;
import app.raja.recharge.Activity.LeftMenu.Common.Bank_details;
import app.raja.recharge.Activity.LeftMenu.Common.Change_password;
import app.raja.recharge.Activity.LeftMenu.Common.Contact_us;
import app.raja.recharge.Activity.LeftMenu.Common.Feedback;
import app.raja.recharge.Activity.LeftMenu.Common.Ledger_report;
import app.raja.recharge.Activity.LeftMenu.Common.Margin_rate;
import app.raja.recharge.Activity.LeftMenu.Common.Payment_request;
import app.raja.recharge.Activity.LeftMenu.Common.Recv_bal_report;
import app.raja.recharge.Activity.LeftMenu.Common.Update_profile;
import app.raja.recharge.Activity.LeftMenu.Retailer.Complan_list_ret;
import app.raja.recharge.Activity.LeftMenu.Retailer.RechargeReport;
import app.raja.recharge.Activity.LeftMenu.others.Balance_transfer_report;
import app.raja.recharge.Activity.LeftMenu.others.Complain_other;
import app.raja.recharge.Activity.LeftMenu.others.Rcvd_payment_request;
import app.raja.recharge.Fragment.APIuser.Dashboard_frag_api;
import app.raja.recharge.Fragment.others.Dashboard_frag_other;
import app.raja.recharge.Fragment.others.send_balance;
import app.raja.recharge.Fragment.retailer.dashboard_frag_retailer;
import app.raja.recharge.R;
import app.raja.recharge.classes.CustomLoader;
import app.raja.recharge.classes.Utils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Every field is filled in onCreate. bal_tv and u_bal are static, so they hold the views of the
 * most recently created instance and can be reached through the class.
 */
public class Dashboard extends AppCompatActivity {
    public LinearLayout profile, home, footer, wallet, help;
    public DrawerLayout sidemenu;
    /**
     * Drawer rows. onCreate sets some of their visibility by user type, and each row gets its own
     * click listener.
     */
    LinearLayout home_menu,complaint_other,opeartors_commission,feedback,change_password,profilemenu,logout,bank_detail,contactUs,commissionRate,
    OperatorCode,acc_report,recharge_report,payment_req,complain_list_ret,send_payment_request,recv_payment_request,member_reg,member_list,mem_recharge_report,
    b_transfer,b_received,share_app;
    CustomLoader loader;
    RelativeLayout menu,blnc,update_profle;
    String userName,UserType;
    ProgressBar smallLoader;

    SharedPreferences preferences;
    public static TextView bal_tv,u_bal;
    String currentBalance,utilityBalance,userId,token,cname,auth_key;
    public RelativeLayout cl;
    private AlertDialog dialog;
    TextView name,type;
    /**
     * req_id starts as "0". It and the other three values are only overwritten on the send-balance
     * path at the end of onCreate.
     */
    String mob_no,user_id,parentId,req_id="0",amt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // The dialog is built once per activity, before the listeners below that reach its buttons
        // through this reference.
        dialog = new AlertDialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        home = findViewById(R.id.home);
        cl = findViewById(R.id.cl);
        menu = findViewById(R.id.menu_ll);
        // home ends up holding the home_ll row, the same view as home_menu, so the home click
        // listener set later is attached to that row.
        home = findViewById(R.id.home_ll);
        sidemenu = findViewById(R.id.drawer_layout);
        home_menu = findViewById(R.id.home_ll);
        bank_detail = findViewById(R.id.bank_detail);
        contactUs = findViewById(R.id.contactus);
        feedback = findViewById(R.id.feedback);
        OperatorCode = findViewById(R.id.operator_code);
        acc_report = findViewById(R.id.ll_accreport);
        mem_recharge_report = findViewById(R.id.member_recharge_report);
        recharge_report = findViewById(R.id.recharge_report);
        payment_req = findViewById(R.id.payment_req);
        commissionRate = findViewById(R.id.commission_rate);
        complain_list_ret = findViewById(R.id.complain_list_ret);
        update_profle = findViewById(R.id.profile);
        change_password = findViewById(R.id.change_password);
        profilemenu = findViewById(R.id.profilel);
        logout = findViewById(R.id.logout);
        smallLoader = findViewById(R.id.loaderSmall);
        send_payment_request = findViewById(R.id.send_paymnt_request);
        recv_payment_request = findViewById(R.id.rcvd_payment_request);
        member_reg = findViewById(R.id.member_reg);
        member_list = findViewById(R.id.member_list);
        complaint_other = findViewById(R.id.complaint_other);
        opeartors_commission = findViewById(R.id.operators_comm);
        bal_tv = findViewById(R.id.balance);
        u_bal = findViewById(R.id.u_balance);
        blnc = findViewById(R.id.blnc);
        b_transfer = findViewById(R.id.balance_transferred);
        b_received = findViewById(R.id.rcvd_balance);
        share_app = findViewById(R.id.shareapp);
        name = findViewById(R.id.logo);
        type = findViewById(R.id.type);

        // The same loader is shown and cancelled in onActivityResult around the balance-add call.
        loader = new CustomLoader(this,android.R.style.Theme_Translucent_NoTitleBar);
        // Every session value is read with a null default, so a key that was never stored comes
        // back as null.
        preferences = getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userName = preferences.getString("companyName",null);
        currentBalance = preferences.getString("currentBalance",null);
        utilityBalance = preferences.getString("utilityBalance",null);
        UserType = preferences.getString("userType",null);
        cname = preferences.getString("companyName",null);
        auth_key = preferences.getString("authoKey",null);
        userId = preferences.getString("userId",null);
        token = preferences.getString("tokenNumber",null);
        parentId = preferences.getString("parentId",null);

        // Balances are stored as strings and reformatted to two decimals, e.g. "150.5" displays as
        // "150.50". String.format uses the default locale, so the separator may be a comma.
        bal_tv.setText(String.format("%.2f",Float.parseFloat(currentBalance)));
        u_bal.setText(String.format("%.2f",Float.parseFloat(utilityBalance)));
        name.setText(cname);
        type.setText(UserType);

        // contentEquals is an exact, case-sensitive match, and any type other than Retailer or
        // ApiUser gets the other dashboard. load_firstfragment skips the back stack, so a back
        // press never removes this fragment.
        if(UserType.contentEquals("Retailer"))
        {
            load_firstfragment(new dashboard_frag_retailer());
        }else if(UserType.contentEquals("ApiUser")){
            load_firstfragment(new Dashboard_frag_api());
        }else{
            load_firstfragment(new Dashboard_frag_other());
        }
        // Bank details are shown only when parentId is exactly "1".
        if(parentId.contentEquals("1")){
            bank_detail.setVisibility(View.VISIBLE);
        }else{
            bank_detail.setVisibility(View.GONE);
        }
        // Each branch changes only the rows it names, and the rest keep the visibility set in the
        // layout. For example, the MasterDealer branch leaves commissionRate and acc_report as the
        // layout has them.
        if(UserType.contentEquals("Retailer")){
            b_received.setVisibility(View.GONE);
            payment_req.setVisibility(View.GONE);
            complain_list_ret.setVisibility(View.GONE);
            change_password.setVisibility(View.VISIBLE);
            commissionRate.setVisibility(View.VISIBLE);
            acc_report.setVisibility(View.GONE);
            recharge_report.setVisibility(View.GONE);
            share_app.setVisibility(View.VISIBLE);
            logout.setVisibility(View.VISIBLE);
        }else if(UserType.contentEquals("ApiUser")){
            b_received.setVisibility(View.VISIBLE);
            acc_report.setVisibility(View.VISIBLE);
            recharge_report.setVisibility(View.VISIBLE);
            commissionRate.setVisibility(View.VISIBLE);
            send_payment_request.setVisibility(View.VISIBLE);
            OperatorCode.setVisibility(View.VISIBLE);
            complain_list_ret.setVisibility(View.VISIBLE);
            share_app.setVisibility(View.VISIBLE);
            logout.setVisibility(View.VISIBLE);
        }else if(UserType.contentEquals("MasterDealer")){
            change_password.setVisibility(View.VISIBLE);
            share_app.setVisibility(View.VISIBLE);
            logout.setVisibility(View.VISIBLE);
        }else{
            commissionRate.setVisibility(View.VISIBLE);
            change_password.setVisibility(View.VISIBLE);
            share_app.setVisibility(View.VISIBLE);
            logout.setVisibility(View.VISIBLE);
        }

        // The balance area is hidden and the small spinner shown until one of get_bal's callbacks
        // swaps them back, so the area can't be tapped again while a request is in flight.
        blnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smallLoader.setVisibility(View.VISIBLE);
                blnc.setVisibility(View.INVISIBLE);
                get_bal();
            }
        });

        // The keyboard is hidden first so it doesn't stay over the drawer as it opens.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(Dashboard.this);
                sidemenu.openDrawer(Gravity.START);
            }
        });

        // Returns to the type's dashboard fragment and closes the drawer.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserType.contentEquals("Retailer")){
                    load_firstfragment(new dashboard_frag_retailer());
                    sidemenu.closeDrawer(Gravity.START);
                    // clearBackstack reads entry 0, so it is called only when the back stack is
                    // not empty.
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        clearBackstack();
                    }
                }else if(UserType.contentEquals("ApiUser")){
                    // For ApiUser the fragment is not replaced here. The drawer closes and the
                    // back stack is cleared, which leaves whatever fragment sits under the popped
                    // entries.
                    sidemenu.closeDrawer(Gravity.START);
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        clearBackstack();
                    }
                }else{
                    load_firstfragment(new Dashboard_frag_other());
                    sidemenu.closeDrawer(Gravity.START);
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        clearBackstack();
                    }
                }
            }
        });

        acc_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drawer entries follow one pattern: start the target activity, then close the
                // drawer so it is shut when the user comes back to this screen.
                Intent in = new Intent(Dashboard.this, Ledger_report.class);
                startActivity(in);
                sidemenu.closeDrawer(Gravity.START);
            }
        });

        profilemenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Dashboard.this, Update_profile.class);
                startActivity(in);
                sidemenu.closeDrawer(Gravity.START);
            }
        });





        recharge_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Dashboard.this, RechargeReport.class);
                startActivity(in);
                sidemenu.closeDrawer(Gravity.START);
            }
        });



        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Dashboard.this, Contact_us.class);
                startActivity(in);
                sidemenu.closeDrawer(Gravity.START);
            }
        });

        send_payment_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry and payment_req both open Payment_request, and user type decides
                // which of the two rows is visible.
                Intent in = new Intent(Dashboard.this, Payment_request.class);
                startActivity(in);
                sidemenu.closeDrawer(Gravity.START);
            }
        });





        commissionRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Dashboard.this, Margin_rate.class);
                startActivity(in);
                sidemenu.closeDrawer(Gravity.START);
            }
        });

        payment_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Dashboard.this, Payment_request.class);
                startActivity(in);
                sidemenu.closeDrawer(Gravity.START);
            }
        });



        // Opens the complaint list screen. For Retailer this row is hidden, and complaint_other
        // below opens a different complaint screen.
        complain_list_ret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Dashboard.this, Complan_list_ret.class);
                startActivity(in);
                sidemenu.closeDrawer(Gravity.START);
            }
        });

        // The profile header and the profilel drawer row both open Update_profile.
        update_profle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Dashboard.this, Update_profile.class);
                startActivity(in);
                sidemenu.closeDrawer(Gravity.START);
            }
        });

        change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Dashboard.this, Change_password.class);
                startActivity(in);
                sidemenu.closeDrawer(Gravity.START);            }
        });

        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Dashboard.this, Feedback.class);
                startActivity(in);
                sidemenu.closeDrawer(Gravity.START);
            }
        });

        share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text is the app name followed by a store link built from this
                // package's name.
                String body = getResources().getString(R.string.app_name)+ " https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                // The chooser is started from the application context, which has no task of its
                // own, so it needs FLAG_ACTIVITY_NEW_TASK. createChooser returns a new intent, so
                // the flag is added again to the wrapper.
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sharingIntent = Intent.createChooser(sharingIntent, "Share via");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(sharingIntent);
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout only shows the confirmation dialog. The actual logout steps run from the
                // dialog's ok button.
                dialog.show();
            }
        });
        // commit writes synchronously, so the value is stored before Login starts. finish()
        // removes the dashboard so back from Login doesn't return to it.
        dialog.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                preferences.edit().putString("false","false").commit();
                Intent in = new Intent(Dashboard.this,Login.class);
                startActivity(in);
                finish();
                sidemenu.closeDrawer(Gravity.START);
            }
        });
        // dialog.cancel here is the static Button field, while dialog.cancel() inside the listener
        // is Dialog's own cancel method. The cancel and close buttons both just cancel the dialog.
        dialog.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        recv_payment_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Dashboard.this,Rcvd_payment_request.class);
                startActivity(in);
                sidemenu.closeDrawer(Gravity.START);
            }
        });

        complaint_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Dashboard.this, Complain_other.class);
                startActivity(in);
                sidemenu.closeDrawer(Gravity.START);
            }
        });
        OperatorCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Dashboard.this, operator_code.class);
                startActivity(in);
                sidemenu.closeDrawer(Gravity.START);            }
        });
        bank_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Dashboard.this, Bank_details.class);
                startActivity(in);
                sidemenu.closeDrawer(Gravity.START);
            }
        });
        b_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Dashboard.this, Balance_transfer_report.class);
                startActivity(in);
                sidemenu.closeDrawer(Gravity.START);
            }
        });
        b_received.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Dashboard.this, Recv_bal_report.class);
                startActivity(in);
                sidemenu.closeDrawer(Gravity.START);
            }
        });
        // send_sidemenu is a static flag read at creation time. When it is "yes" and the intent
        // has extras, the four extras are copied into a new bundle for send_balance. That fragment
        // is pushed onto the back stack so back returns to the dashboard fragment. The flag isn't
        // cleared here, so it stays in effect for later onCreate calls until it is changed.
        if(send_sidemenu!=null){
            if(send_sidemenu.contentEquals("yes")){
                Bundle bundle = getIntent().getExtras();
                if(bundle!=null){
                    mob_no = bundle.getString("mob_no");
                    user_id = bundle.getString("user_id");
                    req_id = bundle.getString("req_id");
                    amt = bundle.getString("amt");
                    Bundle bnp = new Bundle();
                    bnp.putString("mob_no",mob_no);
                    bnp.putString("user_id",user_id);
                    bnp.putString("req_id",req_id);
                    bnp.putString("amt",amt);
                    Fragment fm = new send_balance();
                    fm.setArguments(bnp);
                    load_fragment(fm);
                }
            }
        }
    }
    /**
     * Static, so a single value is shared by every instance and holds for the process's lifetime.
     */
    public static String send_sidemenu;
    /**
     * Replaces the frame's content and records the change on the back stack, so a back press or
     * clearBackstack can undo it.
     */
    public void load_fragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame, fragment).addToBackStack(null).commit();
    }

    /**
     * Replaces the frame's content without a back-stack entry. This is used for dashboard
     * fragments, which should stay as the base.
     */
    public void load_firstfragment(Fragment fragment){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame, fragment).commit();
    }

    /**
     * Pops every entry up to and including the first one, leaving the frame with the fragment last
     * committed without the back stack. For example, with two pushed report fragments, both are
     * removed. executePendingTransactions makes the pop run now instead of later on the main
     * thread.
     */
    public void clearBackstack() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0);
        fm.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.executePendingTransactions();
    }
    /**
     * The fields are static, so they refer to the views of the most recently constructed dialog.
     * Dashboard reaches them through its dialog reference right after constructing it.
     */
    public static class AlertDialog extends Dialog {
        public static RelativeLayout rl,close;
        public static GifImageView loader;
        public static Button ok,cancel;

        public AlertDialog(Context context, int themeResId) {
            super(context, themeResId);
            // The content view is set in the constructor so the findViewById calls below can find
            // the dialog's buttons.
            setContentView(R.layout.dialog_logout);
            ok = findViewById(R.id.ok_btn);
            cancel = findViewById(R.id.cancel);
            loader = findViewById(R.id.loader);
            rl = findViewById(R.id.rl);
            close = findViewById(R.id.close_btn);
        }
    }
    @Override
    public void onBackPressed() {
        // Pushed fragments are popped one at a time. At the base dashboard fragment, the task
        // moves to the background instead of finishing this activity, so it resumes as it was.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            moveTaskToBack(true);
        }
    }
    private void get_bal() {
        // Request body shape: {"Multi":{"userId":..., "tokenNumber":...}}. If a put fails, the
        // stack trace is printed and the request is sent with whatever was built.
        JSONObject joj_parent = new JSONObject();
        JSONObject joj_child = new JSONObject();
        try {
            joj_child.put("userId", userId);
            joj_child.put("tokenNumber", token);
            joj_parent.put("Multi", joj_child);
        }catch (JSONException mye){
            mye.printStackTrace();
        }
        // The endpoint is the concatenation of the http, server, folder and GetBalance string
        // resources, with slashes before folder and GetBalance. The stored auth key goes in the
        // Authentication header.
        AndroidNetworking.post(getString(R.string.http)+getString(R.string.server)+"/"+getString(R.string.folder)+"/"+getString(R.string.GetBalance))
                .addJSONObjectBody(joj_parent)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The spinner is hidden and the balance area restored before the response
                        // is read, so they come back whatever the response contains.
                        smallLoader.setVisibility(View.GONE);
                        blnc.setVisibility(View.VISIBLE);
                        try {
                            // Only a "Multi" object is read. "Success" updates the balances and
                            // "Fail" shows the server's Message. Any other value, or a missing
                            // key, changes nothing further.
                            if(response.has("Multi")) {
                                JSONObject myJoj = response.getJSONObject("Multi");

                                String res = myJoj.getString("response");
                                if(res.equals("Success")) {

                                    // The new balances are stored as the same strings so that the
                                    // next onCreate shows them. The views are then refreshed with
                                    // the same two-decimal formatting used in onCreate.
                                    preferences.edit().putString("currentBalance",myJoj.getString("currentBalance"))
                                    .putString("utilityBalance",myJoj.getString("utilityBalance"))
                                    .commit();
                                    bal_tv.setText(String.format("%.2f",Float.parseFloat(myJoj.getString("currentBalance"))));
                                    u_bal.setText(String.format("%.2f",Float.parseFloat(myJoj.getString("utilityBalance"))));
                                }else if(res.equals("Fail")){
                                    String msg  = myJoj.getString("Message");
                                    try {
                                        ShowSnackbar(msg);
                                }catch (Exception en){}
                                }
                            }
                        }catch (JSONException ej){

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network or parse error, the views are restored as on success and a
                        // generic snackbar is shown.
                        smallLoader.setVisibility(View.GONE);
                        blnc.setVisibility(View.VISIBLE);
                        ShowSnackbar("Something went wrong. Please try again.");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the response is unparseable, txnRef stays empty and status stays "Success" until the
        // fields are read below.
        String txnRef="";
        String status="Success";
        // Only RESULT_OK is handled. With a null data intent, getStringExtra throws and control
        // goes to the catch.
        if (resultCode == RESULT_OK) {
            try {
                // The response is a string of key=value pairs joined by '&'.
                String response = data.getStringExtra("response");

                // Each pattern captures lazily up to the next '&', and the loop keeps the last
                // match. For "txnId=AB12&Status=SUCCESS&txnRef=R9", txnId gives "AB12" and Status
                // gives "SUCCESS". txnRef finds no match because no '&' follows its value.
                Pattern txid = Pattern.compile("txnId=(.*?)&", Pattern.DOTALL);
                Matcher txi = txid.matcher(response);
                String txnid="";
                while (txi.find()) {
                    txnid = txi.group(1);
                }

                Pattern txref = Pattern.compile("txnRef=(.*?)&", Pattern.DOTALL);
                Matcher txr = txref.matcher(response);
                while (txr.find()) {
                    txnRef =  txr.group(1);
                }

                Pattern stat = Pattern.compile("Status=(.*?)&", Pattern.DOTALL);
                Matcher tst = stat.matcher(response);
                String stats="";
                while (tst.find()) {
                    stats = tst.group(1);
                }
                // Success and Failure each accept the spellings listed. Any other value, including
                // an empty one when Status is absent, becomes "Pending".
                if (stats.contentEquals("Success") || stats.contentEquals("SUCCESS")) {
                    status = "Success";
                } else if (stats.contentEquals("FAILURE") || stats.contentEquals("Failure") || stats.contentEquals("Failed")) {
                    status = "Failure";
                } else {
                    status = "Pending";
                }
                // txnRef is the last parameter when no '&' follows it
                if(txnRef.isEmpty() && response.contains("txnRef=")){
                    // 7 is the length of "txnRef=", so the value runs to the end of the string. In
                    // the example above, txnRef becomes "R9".
                    int start = response.indexOf("txnRef=")+7;
                    int end = response.length();
                    txnRef = response.substring(start,end);
                }
                // The loader is shown here and passed into the call along with the parsed fields
                // and the raw response.
                loader.show();
                // oid is read from preferences and is null if it was never stored.
                String oid = preferences.getString("oid",null);
                Utils.add_balanceUPI(loader,preferences,getApplicationContext(),oid,userId,token,auth_key,txnid,txnRef,status,response);
            }catch (Exception ecd){
                // Any exception in the block, such as a null data intent or response, cancels the
                // loader and shows a verification failure message.
                loader.cancel();
                ShowSnackbar("Payment could not be verified.");
            }

        }
    }
    private void ShowSnackbar(String msg) {
        // The snackbar gets empty text, and a custom view carries the message instead. It is
        // anchored to cl so it appears inside this screen's root layout.
        Snackbar snk = Snackbar.make(cl,"", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snbv = (Snackbar.SnackbarLayout)snk.getView();
        View sv = LayoutInflater.from(getApplicationContext()).inflate(R.layout.snackbar_custom,null);
        ImageView image = sv.findViewById(R.id.image);
        TextView tv = sv.findViewById(R.id.tv);
        tv.setText(msg);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        snbv.setPadding(10,0,0,0);
        // The custom view is inserted at index 0 of the snackbar's own layout, ahead of its
        // built-in children.
        snbv.addView(sv,0);
        snk.show();
    }

}
