/*
 * Shows the static activity_electricity layout; no bill data is read, checked or sent by this
 * activity.
 */
package app.raja.recharge.Activity.Retailer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.raja.recharge.R;

public class Electricity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity);
    }
}
