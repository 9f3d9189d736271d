/*
 * Shows the static contact-us layout and does nothing beyond inflating it.
 */
package app.raja.recharge.Activity.LeftMenu.Common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.raja.recharge.R;

public class Contact_us extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
    }
}
