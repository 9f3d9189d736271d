package app.raja.recharge;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.raja.recharge.Activity.common.Dashboard;

import org.junit.Test;

/**
 * The README's start command (not part of the test run): starts the backend stand-in, launches
 * Login under Robolectric and prints what the screen shows, then logs in as the seeded Retailer
 * and prints the Dashboard's header.
 */
public class StartApp extends AppTest {

    private static void print(String title, Activity activity) {
        System.out.println("== " + title);
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() {
        print("Login", openLogin());
        Dashboard dashboard = login(RETAILER, PASSWORDS[0]);
        System.out.println("== Dashboard after logging in as " + RETAILER);
        print(dashboard.findViewById(R.id.top));
    }
}
