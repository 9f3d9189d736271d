/*
 * Shows one category of plans. It keeps the entries of the static Browse_plan.Plans list whose
 * "recharge_short_description" equals the "type" argument and binds them to a
 * browse_plans_adapter. The "rtype" argument picks the adapter mode: "prepaid" for the prepaid
 * path, otherwise "dth". The host must be a Browse_plan activity, whose toolbar and linear_scroll
 * this fragment makes visible.
 */
package app.raja.recharge.Fragment.retailer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.raja.recharge.Activity.Retailer.Browse_plan;
import app.raja.recharge.Adapter.Retailer.browse_plans_adapter;
import app.raja.recharge.R;
import app.raja.recharge.classes.CustomLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class frag_browse_plans extends Fragment {
    View view;
    LinearLayoutManager linearLayoutManager;
    String recharge_type, from;
    Browse_plan browse_plans;
    RecyclerView rv;
    RelativeLayout noData;
    CustomLoader loader;

    ArrayList<HashMap<String, String>> Plans_type = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.frag_browse_plans, container, false);

        browse_plans = (Browse_plan) getActivity();
        rv = view.findViewById(R.id.rv);
        noData = view.findViewById(R.id.Nodata);

        linearLayoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(linearLayoutManager);


        browse_plans.toolbar.setVisibility(View.VISIBLE);
        browse_plans.linear_scroll.setVisibility(View.VISIBLE);

        // Arguments must be set with both keys. Any "rtype" other than "prepaid", whatever its
        // case, takes the DTH path.
        recharge_type = getArguments().getString("type");
        from = getArguments().getString("rtype");

        if (from.contentEquals("prepaid")) {
            runAdapter_prepaid(recharge_type);
        } else {
            runAdapter_dth(recharge_type);
        }


        return view;
    }

    /**
     * Clears Plans_type first so repeated calls do not stack results. The matching is an exact,
     * case-sensitive string comparison against the type passed in.
     */
    private void runAdapter_prepaid(String type) {
        if (Plans_type != null) {
            Plans_type.clear();
        }

        for (int i = 0; i < Browse_plan.Plans.size(); i++) {
            if (Browse_plan.Plans.get(i).get("recharge_short_description").contentEquals(type)) {
                Plans_type.add(Browse_plan.Plans.get(i));

            }
        }
        // The empty-state view is shown only when plans exist but none match, for example 20
        // loaded plans with none of the requested type. When Plans itself is empty, noData keeps
        // its layout default.
        if (Plans_type.size() == 0 && Browse_plan.Plans.size() != 0) {
            noData.setVisibility(View.VISIBLE);
        }

        browse_plans_adapter browse_plans_adapter = new browse_plans_adapter(getContext(), Plans_type, "prepaid");
        rv.setAdapter(browse_plans_adapter);
    }


    /**
     * Uses the same filter as the prepaid path and differs only in passing "dth" as the adapter
     * mode.
     */
    private void runAdapter_dth(String type) {
        if (Plans_type != null) {
            Plans_type.clear();
        }


        for (int i = 0; i < Browse_plan.Plans.size(); i++) {
            if (Browse_plan.Plans.get(i).get("recharge_short_description").contentEquals(type)) {
                Plans_type.add(Browse_plan.Plans.get(i));
            }
        }

        if (Plans_type.size() == 0 && Browse_plan.Plans.size() != 0) {
            noData.setVisibility(View.VISIBLE);
        }
        browse_plans_adapter browse_plans_adapter = new browse_plans_adapter(getContext(), Plans_type, "dth");
        rv.setAdapter(browse_plans_adapter);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
