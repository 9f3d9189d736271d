/*
 * Shows the activity_operator_code layout and does nothing else: it holds no state, reads no
 * extras and makes no network or database calls.
 */
package app.raja.recharge.Activity.LeftMenu.Api;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.raja.recharge.R;

public class operator_code extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_code);
    }
}
