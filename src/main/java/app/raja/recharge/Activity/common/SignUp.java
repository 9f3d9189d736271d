/*
 * Shows the activity_sign_up layout with no behaviour of its own; no field is read and nothing is
 * sent.
 */
package app.raja.recharge.Activity.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.raja.recharge.R;

public class SignUp extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
    }
}
