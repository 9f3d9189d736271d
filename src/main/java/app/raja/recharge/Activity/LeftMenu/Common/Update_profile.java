/*
 * Sets activity_update_profile as the content view and stops there; nothing is read, validated,
 * saved or sent by this code.
 */
package app.raja.recharge.Activity.LeftMenu.Common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.raja.recharge.R;

public class Update_profile extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
    }
}
