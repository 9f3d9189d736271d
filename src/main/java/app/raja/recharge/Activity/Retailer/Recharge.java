/*
 * Loads the operators for serviceName from the local operator table into two parallel lists, shows
 * the names in the spinner, and keeps the codes at the same indices. The Browse button sends the
 * selected operator's code and rtype to Browse_plan with startActivityForResult, and the returned
 * amount extra fills the amount field. A subclass can set serviceName, rtype and title in an
 * instance initializer; that runs during construction, before onCreate reads them, so the same
 * screen can serve another service.
 */
package app.raja.recharge.Activity.Retailer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.raja.recharge.R;
import app.raja.recharge.classes.DB;

import java.util.ArrayList;

/**
 * Mobile recharge form: the operators of the local operator table for serviceName, a number, an
 * amount, and Browse plans, whose chosen plan fills the amount. DTH reuses it.
 */
public class Recharge extends AppCompatActivity {
    /**
     * These are the mobile defaults; a subclass's instance initializer overwrites them before
     * onCreate runs.
     */
    String serviceName = "Mobile", rtype = "prepaid", title = "Mobile recharge";
    Spinner operator;
    EditText number, amount;
    Button browse;
    DB db;
    /**
     * The two lists are parallel: index i in each comes from the same cursor row, and the Browse
     * handler relies on that pairing.
     */
    ArrayList<String> operatorNames = new ArrayList<>();
    ArrayList<String> operatorCodes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ((TextView) findViewById(R.id.title)).setText(title);
        operator = findViewById(R.id.operator);
        number = findViewById(R.id.number);
        amount = findViewById(R.id.amount);
        browse = findViewById(R.id.browse);

        db = new DB(this);
        Cursor cursor = db.findCursor("operator", "serviceName=?", new String[]{serviceName}, "order by operatorName");
        // moveToNext returns false once it passes the last row, so an empty result leaves both
        // lists and the spinner empty.
        while (cursor.moveToNext()) {
            operatorNames.add(cursor.getString(cursor.getColumnIndex(DB.Table.Name.operatorName)));
            operatorCodes.add(cursor.getString(cursor.getColumnIndex(DB.Table.Name.operatorCode)));
        }
        // Closed once both lists are filled, because nothing reads the cursor after this point.
        cursor.close();
        // The spinner gets only the names; the selected position is later mapped back to
        // operatorCodes.
        operator.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, operatorNames));

        browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = operator.getSelectedItemPosition();
                // getSelectedItemPosition returns INVALID_POSITION (-1) when the spinner has no
                // items, so with no operators the button does nothing.
                if (position >= 0) {
                    Intent intent = new Intent(Recharge.this, Browse_plan.class);
                    intent.putExtra("operatorCode", operatorCodes.get(position));
                    intent.putExtra("rtype", rtype);
                    // onActivityResult does not check request code 1, so any result that carries
                    // RESULT_OK and data sets the amount.
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pressing Back in Browse_plan returns RESULT_CANCELED with no data, so the amount field
        // is left as it was.
        if (resultCode == RESULT_OK && data != null) {
            // The amount extra is the recharge_amount string that browse_plans_adapter puts into
            // the result Intent, e.g. "199" fills the field with 199.
            amount.setText(data.getStringExtra("amount"));
        }
    }
}
