package app.raja.recharge.Activity.common;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.raja.recharge.R;

/**
 * Opened by Forget_password once the server has sent an OTP; shows the number it went to.
 */
public class activity_otp extends AppCompatActivity {
    TextView number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        number = findViewById(R.id.number);
        number.setText("OTP sent to " + getIntent().getStringExtra("mobile_number"));
    }
}
