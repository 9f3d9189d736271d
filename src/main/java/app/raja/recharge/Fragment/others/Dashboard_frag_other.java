/*
 * Builds the home screen for dealer-level users from values cached in the "Mypreference"
 * SharedPreferences. Banner image URLs fill a ViewPager carousel, and news messages fill a
 * ViewFlipper. A Timer created with the view advances the carousel, and onDestroyView cancels it.
 * The stored userType decides which shortcut tiles are visible. Most tiles ask the host Dashboard
 * activity to load another fragment, while the received-balance tile starts the Recv_bal_report
 * activity instead.
 */
package app.raja.recharge.Fragment.others;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.raja.recharge.Activity.LeftMenu.Common.Recv_bal_report;
import app.raja.recharge.Activity.common.Dashboard;
import app.raja.recharge.Fragment.retailer.addmoney;
import app.raja.recharge.R;
import app.raja.recharge.classes.CustomPagerAdapter2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Must be hosted by Dashboard, because most click handlers cast the activity or context to
 * Dashboard to call load_fragment.
 */
public class Dashboard_frag_other extends Fragment {
    View view;
    LinearLayout transfer_report, b_received, revert, member_rep, acc_rep, user_list, add_user, send_balance, send_request, addmoney_, addmoney_2;
    SharedPreferences preferences;
    private String UserType;
    ViewFlipper vf;
    JSONArray jsonArray2;
    /**
     * Each entry is a single-key map under "imgUrl". The same list instance is handed to
     * CustomPagerAdapter2, so clearing or filling it changes what the carousel shows.
     */
    ArrayList<HashMap<String, String>> banner_list = new ArrayList<>();
    CustomPagerAdapter2 mCustomPagerAdapter;
    ViewPager mViewPager;
    /**
     * Created anew on every onCreateView and cancelled in onDestroyView, so each view owns exactly
     * one slider timer.
     */
    Timer timer;

    public Dashboard_frag_other() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.dashboard_other_new, container, false);
        vf = view.findViewById(R.id.viewflipper);
        mViewPager = view.findViewById(R.id.pager);
        revert = view.findViewById(R.id.revert);
        transfer_report = view.findViewById(R.id.transfer_report);
        send_balance = view.findViewById(R.id.send_balance);
        user_list = view.findViewById(R.id.user_list);
        send_request = view.findViewById(R.id.send_req);
        add_user = view.findViewById(R.id.add_user);
        acc_rep = view.findViewById(R.id.acc_report);
        member_rep = view.findViewById(R.id.mem_report);
        b_received = view.findViewById(R.id.rcvd_balance);
        addmoney_ = view.findViewById(R.id.addmoney);
        addmoney_2 = view.findViewById(R.id.addmoney2);
        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        UserType = preferences.getString("userType", null);

        try {
            // The "[]" default means a missing "banner" key gives an empty carousel rather than a
            // JSONException.
            JSONArray jsonArray = new JSONArray(preferences.getString("banner", "[]"));
            // The list is a field that outlives the view, so it is cleared before refilling.
            // Without this, recreating the view would append every banner a second time.
            if (banner_list != null)
                banner_list.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                // If an entry lacks "imgUrl", getString throws, the loop stops, and only the
                // banners read before it remain.
                String banner = jsonArray.getJSONObject(i).getString("imgUrl");
                HashMap<String, String> map = new HashMap<>();
                map.put("imgUrl", banner);
                banner_list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCustomPagerAdapter = new CustomPagerAdapter2(getContext(), banner_list);
        mViewPager.setAdapter(mCustomPagerAdapter);

        try {
            // News lives under "ret_holiday_array" with the same "[]" default, so an absent key
            // adds no views to the flipper.
            jsonArray2 = new JSONArray(preferences.getString("ret_holiday_array", "[]"));
            for (int i = 0; i < jsonArray2.length(); i++) {
                // Only entries whose "newsFor" is exactly "Parent" (case-sensitive) are shown. For
                // example, [{newsFor:"Parent",message:"A"},{newsFor:"Retailer",message:"B"}] adds
                // one TextView, reading "A".
                if (jsonArray2.getJSONObject(i).getString("newsFor").contentEquals("Parent")) {
                    String holiday_news = jsonArray2.getJSONObject(i).getString("message");
                    TextView myText = new TextView(getContext());
                    myText.setTextColor(Color.WHITE);
                    myText.setText(holiday_news);
                    myText.setTextSize(15);
                    myText.setTypeface(Typeface.DEFAULT);
                    vf.addView(myText);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        timer = new Timer();
        // The first slide change comes 4 seconds after creation and later ones every 6 seconds.
        // The task runs on the Timer's background thread, which is why SliderTimer hops to the UI
        // thread.
        timer.scheduleAtFixedRate(new SliderTimer(), 4000, 6000);

        // MasterDealer hides add-user, received-balance and the second add-money tile. Distributor
        // shows those three and hides send-balance instead. Any other type keeps the visibility
        // set in the layout.
        if (UserType.contentEquals("MasterDealer")) {
            add_user.setVisibility(View.GONE);
            b_received.setVisibility(View.GONE);
            addmoney_2.setVisibility(View.GONE);
        } else if (UserType.contentEquals("Distributor")) {
            add_user.setVisibility(View.VISIBLE);
            b_received.setVisibility(View.VISIBLE);
            addmoney_2.setVisibility(View.VISIBLE);
            send_balance.setVisibility(View.GONE);
        }

        // Unlike the other tiles, this one opens a separate activity rather than swapping
        // fragments inside Dashboard.
        b_received.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), Recv_bal_report.class);
                startActivity(intent);
            }
        });

        revert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                revert_balance fragment2 = new revert_balance();
                ((Dashboard) getActivity()).load_fragment(fragment2);
            }
        });

        // getContext() returns the host activity here, so this cast reaches the same Dashboard as
        // the getActivity() casts in the other handlers.
        addmoney_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addmoney fragment2 = new addmoney();
                ((Dashboard) getContext()).load_fragment(fragment2);
            }
        });

        addmoney_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addmoney fragment2 = new addmoney();
                ((Dashboard) getContext()).load_fragment(fragment2);
            }
        });

        transfer_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frag_transfer_report fragment2 = new frag_transfer_report();
                ((Dashboard) getActivity()).load_fragment(fragment2);
            }
        });

        send_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Balance_transfer fragment2 = new Balance_transfer();
                ((Dashboard) getActivity()).load_fragment(fragment2);
            }
        });

        user_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frag_user_list fragment2 = new frag_user_list();
                ((Dashboard) getActivity()).load_fragment(fragment2);
            }
        });

        add_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_member fragment2 = new add_member();
                ((Dashboard) getActivity()).load_fragment(fragment2);
            }
        });

        acc_rep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        member_rep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                member_recharge_report fragment2 = new member_recharge_report();
                ((Dashboard) getActivity()).load_fragment(fragment2);

            }
        });

        send_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the scheduled slider. Otherwise the task would keep firing against a ViewPager
        // whose view has been destroyed, and another timer would start on the next onCreateView.
        timer.cancel();
    }


    /**
     * Expects cal to be a String of epoch seconds, since it is cast to String before parsing. The
     * result uses the pattern "MMM-dd-yyyy, EEEE ", including the trailing space.
     */
    public String getDate(CharSequence cal) {

        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        // Converts seconds to the milliseconds Calendar needs, for example "60" becomes 60000.
        calendar.setTimeInMillis(Long.parseLong((String) cal) * 1000);
        String date = DateFormat.format("MMM-dd-yyyy, EEEE ", calendar).toString();
        return date;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Advances the banner carousel by one page each time the timer fires, wrapping back to the
     * first page after the last.
     */
    private class SliderTimer extends TimerTask {
        @Override
        public void run() {
            // When the fragment is no longer attached, getActivity() is null, so the tick is
            // skipped instead of posting to the UI.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With 3 banners the pages go 0→1→2→0. With none, getCount() - 1 is -1,
                        // the test 0 < -1 fails, and setCurrentItem(0) runs.
                        if (mViewPager.getCurrentItem() < mViewPager.getAdapter().getCount() - 1) {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                        } else {
                            mViewPager.setCurrentItem(0);
                        }
                    }
                });
            }
        }
    }
}
