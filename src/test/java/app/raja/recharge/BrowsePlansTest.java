/*
 * Tests plan browsing from the Recharge and DTH screens. They check the operator list per tile,
 * the plan-type tabs in Browse_plan.linear_scroll, the plan rows and the amount a chosen plan
 * sends back. plans() measures and lays out the list at a fixed 480x800, so that view holders
 * exist before rows are looked up. choosePlan passes the browse screen's result to the recharge
 * screen by hand through receiveResult.
 */
package app.raja.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.raja.recharge.Activity.Retailer.Browse_plan;
import app.raja.recharge.Activity.Retailer.DTH;
import app.raja.recharge.Activity.Retailer.Recharge;
import app.raja.recharge.Activity.common.Dashboard;
import app.raja.recharge.Fragment.retailer.frag_browse_plans;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

public class BrowsePlansTest extends AppTest {

    /**
     * Without measure and layout, findViewHolderForAdapterPosition has no bound holders to return.
     */
    private static RecyclerView plans(Browse_plan browse) {
        RecyclerView rv = browse.findViewById(R.id.frame).findViewById(R.id.rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    /**
     * Joins the tab labels with commas and no trailing comma, for example
     * "Unlimited,Data,Talktime".
     */
    private static String types(Browse_plan browse) {
        LinearLayout strip = browse.linear_scroll;
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            types.append(((TextView) strip.getChildAt(i)).getText()).append(i < strip.getChildCount() - 1 ? "," : "");
        }
        return types.toString();
    }

    /** Picks the operator, browses its plans and returns the plans screen once they are shown. */
    private static Browse_plan browse(Recharge recharge, int operator) {
        ((Spinner) recharge.findViewById(R.id.operator)).setSelection(operator);
        // The operator is chosen before tapping browse, so the started intent carries that
        // operator.
        recharge.findViewById(R.id.browse).performClick();
        Browse_plan browse = next(recharge, Browse_plan.class);
        // The plans fragment is attached asynchronously, so the test waits until its list is in
        // the frame.
        waitFor(() -> browse.findViewById(R.id.frame).findViewById(R.id.rv) != null);
        return browse;
    }

    private static void choosePlan(Recharge recharge, Browse_plan browse, int row) {
        plans(browse).findViewHolderForAdapterPosition(row).itemView.performClick();
        // A row click must set RESULT_OK on the browse screen before its result is forwarded.
        assertEquals(Activity.RESULT_OK, shadowOf(browse).getResultCode());
        // The browse screen's own intent and result are passed to the opening screen's
        // onActivityResult.
        shadowOf(recharge).receiveResult(browse.getIntent(), shadowOf(browse).getResultCode(), shadowOf(browse).getResultIntent());
    }

    @Test
    public void mobileTileListsTheMobileOperatorsAndAChosenPlanFillsTheAmount() {
        Dashboard dashboard = login(RETAILER, PASSWORDS[0]);
        dashboard.findViewById(R.id.mobile).performClick();
        Recharge recharge = next(dashboard, Recharge.class);
        Spinner operators = recharge.findViewById(R.id.operator);
        // The mobile tile lists exactly three operators.
        assertEquals(3, operators.getAdapter().getCount());
        assertEquals("Airtel", operators.getAdapter().getItem(0));
        assertEquals("Vi", operators.getAdapter().getItem(2));

        Browse_plan browse = browse(recharge, 0);
        assertEquals("Unlimited,Data,Talktime", types(browse));
        // The first tab starts with two plans.
        assertEquals(2, plans(browse).getAdapter().getItemCount());
        browse.linear_scroll.getChildAt(1).performClick();
        // Tapping the second tab reloads the list with its single plan.
        waitFor(() -> plans(browse).getAdapter().getItemCount() == 1);
        View row = plans(browse).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Validity: Existing plan", ((TextView) row.findViewById(R.id.validity)).getText().toString());
        assertEquals("5 GB data", ((TextView) row.findViewById(R.id.description)).getText().toString());
        choosePlan(recharge, browse, 0);
        // Choosing that plan writes its price, 98, into the amount field.
        assertEquals("98", ((EditText) recharge.findViewById(R.id.amount)).getText().toString());
    }

    @Test
    public void dthTileBrowsesTheDthOperatorsInDthMode() {
        Dashboard dashboard = login(RETAILER, PASSWORDS[0]);
        dashboard.findViewById(R.id.dth).performClick();
        DTH dth = next(dashboard, DTH.class);
        Spinner operators = dth.findViewById(R.id.operator);
        assertEquals(2, operators.getAdapter().getCount());
        assertEquals("Tata Play", operators.getAdapter().getItem(1));
        Browse_plan browse = browse(dth, 1);
        // The operator code is passed on in the intent extras.
        assertEquals("TP", browse.getIntent().getStringExtra("operatorCode"));
        assertEquals("Monthly,Yearly", types(browse));
        // On the DTH list the validity field reads as a duration.
        View row = plans(browse).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Duration: 1 month", ((TextView) row.findViewById(R.id.validity)).getText().toString());
        choosePlan(dth, browse, 1);
        // The second plan's price, 350, must reach the DTH amount field.
        assertEquals("350", ((EditText) dth.findViewById(R.id.amount)).getText().toString());
    }

    @Test
    public void unknownOperatorShowsTheFailAndAMissingTypeShowsNodata() {
        Dashboard dashboard = login(RETAILER, PASSWORDS[0]);
        dashboard.findViewById(R.id.mobile).performClick();
        Recharge recharge = next(dashboard, Recharge.class);
        ((Spinner) recharge.findViewById(R.id.operator)).setSelection(2);
        recharge.findViewById(R.id.browse).performClick();
        Browse_plan browse = next(recharge, Browse_plan.class);
        // Operator index 2 has no plans, so a fail message is shown and no tabs are added.
        waitForMessage(browse, "No plans found for this operator.");
        assertEquals(0, browse.linear_scroll.getChildCount());

        HashMap<String, String> plan = new HashMap<>();
        plan.put("recharge_short_description", "Data");
        // Browse_plan.Plans is a static list, so the test replaces it with a single "Data" plan
        // before the fragment reads it.
        Browse_plan.Plans = new ArrayList<>();
        Browse_plan.Plans.add(plan);
        Bundle arguments = new Bundle();
        arguments.putString("type", "Unlimited");
        arguments.putString("rtype", "prepaid");
        frag_browse_plans fragment = new frag_browse_plans();
        fragment.setArguments(arguments);
        // commitNow attaches the fragment synchronously, so its view can be checked at once. With
        // type "Unlimited" no plan matches, which shows Nodata and leaves zero rows.
        browse.getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitNow();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.Nodata).getVisibility());
        assertEquals(0, plans(browse).getAdapter().getItemCount());
    }
}
