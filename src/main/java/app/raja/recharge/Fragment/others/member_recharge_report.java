/*
 * Returns the member_recharge_report layout, inflated without attaching it to the container; no
 * data is fetched or bound here.
 */
package app.raja.recharge.Fragment.others;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.raja.recharge.R;

public class member_recharge_report extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.member_recharge_report, container, false);
    }
}
