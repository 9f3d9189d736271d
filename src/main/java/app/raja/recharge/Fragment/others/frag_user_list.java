/*
 * Inflates frag_user_list without attaching it to the container; the fragment has no fields,
 * requests or adapters.
 */
package app.raja.recharge.Fragment.others;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.raja.recharge.R;

public class frag_user_list extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_user_list, container, false);
    }
}
