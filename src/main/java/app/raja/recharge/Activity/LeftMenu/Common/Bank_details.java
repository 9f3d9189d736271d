/*
 * Reads a JSON array string from the Mypreference store and turns each object in it into one
 * multi-line text row of "key: value" pairs. It hands the rows to a plain ArrayAdapter on the list
 * view. Nothing is fetched from the network, so the screen shows only what was saved earlier.
 */
package app.raja.recharge.Activity.LeftMenu.Common;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.raja.recharge.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the bank entries that Login stored under bank_array, one row per entry with each of its
 * fields on a line.
 */
public class Bank_details extends AppCompatActivity {
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);
        list = findViewById(R.id.list);
        ArrayList<String> rows = new ArrayList<>();
        try {
            // If the bank_array key is missing, the default "[]" parses to an empty array, so the
            // list is simply empty and nothing throws.
            JSONArray banks = new JSONArray(getSharedPreferences("Mypreference", Context.MODE_PRIVATE).getString("bank_array", "[]"));
            for (int i = 0; i < banks.length(); i++) {
                JSONObject bank = banks.getJSONObject(i);
                StringBuilder row = new StringBuilder();
                for (Iterator<String> keys = bank.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // A newline is added only between fields, never before the first one. For an
                    // object with keys a and b, the row is "a: …\nb: …", with the keys in whatever
                    // order keys() yields them.
                    row.append(row.length() == 0 ? "" : "\n").append(key).append(": ").append(bank.getString(key));
                }
                rows.add(row.toString());
            }
        } catch (JSONException e) {
            // Malformed JSON stops the loop early, but the rows built before the failure are still
            // shown, because the adapter is set after the catch.
            e.printStackTrace();
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
