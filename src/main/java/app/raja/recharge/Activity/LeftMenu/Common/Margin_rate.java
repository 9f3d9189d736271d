/*
 * Shows the static activity_margin_rate layout and nothing more; there are no fields, extras,
 * network calls or database reads here.
 */
package app.raja.recharge.Activity.LeftMenu.Common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.raja.recharge.R;

public class Margin_rate extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_margin_rate);
    }
}
