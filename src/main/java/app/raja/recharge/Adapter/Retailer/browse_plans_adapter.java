/*
 * Binds the plan maps to plan_row views through Holder, reading recharge_amount, recharge_validity
 * and recharge_description by key. The list passed to the constructor is kept by reference, not
 * copied. The tap handler casts the context to Activity and finishes it with the amount as its
 * result. Through Browse_plan being started with startActivityForResult, that result reaches
 * Recharge.onActivityResult.
 */
package app.raja.recharge.Adapter.Retailer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.raja.recharge.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per plan: amount, validity and description. Tapping a row returns its amount as the
 * result of the hosting Browse_plan. The mode ("prepaid" or "dth") names the validity line.
 */
public class browse_plans_adapter extends RecyclerView.Adapter<browse_plans_adapter.Holder> {
    Context context;
    /**
     * Read live by getItemCount and onBindViewHolder, so changes to this list show only after a
     * notify call.
     */
    ArrayList<HashMap<String, String>> plans;
    /**
     * Matched with contentEquals("prepaid"); any other value, such as "dth", labels the line
     * "Duration:".
     */
    String mode;

    public browse_plans_adapter(Context context, ArrayList<HashMap<String, String>> plans, String mode) {
        this.context = context;
        this.plans = plans;
        this.mode = mode;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so that the row's layout params are resolved against it.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.plan_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Declared final so that the tap listener below can capture this row's plan.
        final HashMap<String, String> plan = plans.get(position);
        // A missing key shows the text "null" after the rupee sign, because string concatenation
        // turns null into "null".
        holder.amount.setText("\u20B9 " + plan.get("recharge_amount"));
        holder.validity.setText((mode.contentEquals("prepaid") ? "Validity: " : "Duration: ") + plan.get("recharge_validity"));
        holder.description.setText(plan.get("recharge_description"));
        // A new listener is set on every bind, replacing the one left by the row's previous
        // position when views are recycled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter to be built with an Activity context; a
                // non-Activity context throws ClassCastException here.
                Activity activity = (Activity) context;
                // The result is set before finish, so the caller receives RESULT_OK together with
                // this plan's amount.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("amount", plan.get("recharge_amount")));
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    /**
     * Looks up the three TextViews once per row view, so later binds do not search the view
     * hierarchy again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView amount, validity, description;

        Holder(View itemView) {
            super(itemView);
            amount = itemView.findViewById(R.id.amount);
            validity = itemView.findViewById(R.id.validity);
            description = itemView.findViewById(R.id.description);
        }
    }
}
