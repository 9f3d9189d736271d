/*
 * Shows the activity_balance_transfer_report layout and nothing else; no fields, extras, requests
 * or queries are involved in this activity.
 */
package app.raja.recharge.Activity.LeftMenu.others;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.raja.recharge.R;

public class Balance_transfer_report extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_transfer_report);
    }
}
