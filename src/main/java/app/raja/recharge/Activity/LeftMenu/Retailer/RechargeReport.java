/*
 * Inflates activity_recharge_report as its content view; it keeps no state, reads no extras and
 * loads no report data.
 */
package app.raja.recharge.Activity.LeftMenu.Retailer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.raja.recharge.R;

public class RechargeReport extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_report);
    }
}
