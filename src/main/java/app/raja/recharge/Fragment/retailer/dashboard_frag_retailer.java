/*
 * Builds the retailer dashboard screen and wires its service tiles. It fills a ViewFlipper with
 * the "Retailer" news messages stored in shared preferences and builds a banner pager from the
 * stored "banner" JSON. It runs a horizontal image marquee through a main-looper Handler, and a
 * Timer moves the banner pager forward every six seconds. The tiles start activities, or load the
 * add-money fragment through the host Dashboard. onDestroyView stops the Handler posts and the
 * Timer, so it depends on onCreateView having created both.
 */
package app.raja.recharge.Fragment.retailer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.raja.recharge.Activity.LeftMenu.Common.Recv_bal_report;
import app.raja.recharge.Activity.LeftMenu.Retailer.RechargeReport;
import app.raja.recharge.Activity.Retailer.DTH;
import app.raja.recharge.Activity.Retailer.Electricity;
import app.raja.recharge.Activity.Retailer.MoneyTransfer;
import app.raja.recharge.Activity.Retailer.Recharge;
import app.raja.recharge.Activity.common.ComingSoon;
import app.raja.recharge.Activity.common.Dashboard;
import app.raja.recharge.Adapter.Retailer.marquee_rv;
import app.raja.recharge.R;
import app.raja.recharge.classes.CustomPagerAdapter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class dashboard_frag_retailer extends Fragment {
    Dashboard dashboard;
    View view;
    LinearLayout mobile, dth, money_transfer, electricity,addmoney_,
            aeps, landline, water, b_received, rec_rep, insurance,
            flight, hotel, giftcard;

    ViewPager mViewPager;
    CustomPagerAdapter2 mCustomPagerAdapter;

    LinearLayoutManager linearLayoutManager;

    int scrollCount = 0;
    String info = "";
    ViewFlipper vf;
    RecyclerView rv;
    SharedPreferences preferences;
    /**
     * Drawable ids passed to the marquee adapter, one image per item, so the marquee has seven
     * items.
     */
    int[] list = new int[]{R.drawable.img1, R.drawable.img2, R.drawable.img3, R.drawable.img4, R.drawable.img5, R.drawable.img6, R.drawable.img7};
    int count = 0;


    /**
     * Each map holds the single key "imgUrl". The list is cleared and refilled in onCreateView, so
     * a recreated view does not add the same banners twice.
     */
    ArrayList<HashMap<String, String>> banner_list = new ArrayList<>();

    int currentPage;
    /**
     * The marquee moves pixelsToMove pixels every duration milliseconds, for a nominal 30 px per
     * 10 ms, about 3000 px per second.
     */
    final int duration = 10;
    final int pixelsToMove = 30;
    JSONArray jsonArray2;
    Handler handler;
    Timer timerSlider;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dashboard, container, false);

        mobile = view.findViewById(R.id.mobile);
        dth = view.findViewById(R.id.dth);
        money_transfer = view.findViewById(R.id.money_transfer);
        mViewPager = view.findViewById(R.id.pager);
        electricity = view.findViewById(R.id.bill);
        aeps = view.findViewById(R.id.aeps);
        rec_rep = view.findViewById(R.id.rech_rep);
        vf = view.findViewById(R.id.viewflipper);
        rv = view.findViewById(R.id.rv);
        b_received = view.findViewById(R.id.rcvd_balance);
        addmoney_ = view.findViewById(R.id.addmoney);

        // The host activity must be a Dashboard; any other host throws ClassCastException here.
        dashboard = (Dashboard) getActivity();
        dashboard.cl.setBackgroundColor(getResources().getColor(R.color.white));

        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        // News is added only when the key exists. If the JSON fails to parse, the flipper keeps
        // whatever messages were added before the error.
        if (preferences.getString("ret_holiday_array", null) != null) {
            try {
                jsonArray2 = new JSONArray(preferences.getString("ret_holiday_array", null));

                for (int i = 0; i < jsonArray2.length(); i++) {
                    // The match is exact and case-sensitive. An entry without "newsFor" or
                    // "message" throws JSONException, which stops the loop at that entry.
                    if (jsonArray2.getJSONObject(i).getString("newsFor").contentEquals("Retailer")) {
                        String news = jsonArray2.getJSONObject(i).getString("message");
                        TextView textView = new TextView(getContext());
                        textView.setTextColor(Color.WHITE);
                        textView.setText(news);
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setTextSize(14);
                        textView.setTypeface(Typeface.DEFAULT);
                        vf.addView(textView);

                    }


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        try {

            // The default "[]" turns a missing key into an empty banner list instead of an
            // exception.
            JSONArray jsonArray = new JSONArray(preferences.getString("banner", "[]"));

            if (banner_list != null) {
                banner_list.clear();
            }

            for (int i = 0; i < jsonArray.length(); i++) {

                String image = jsonArray.getJSONObject(i).getString("imgUrl");

                HashMap<String, String> map = new HashMap<>();
                map.put("imgUrl", image);
                banner_list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // With an empty banner_list the pager has no pages, and the slider timer then keeps
        // setting item 0.
        mCustomPagerAdapter = new CustomPagerAdapter2(getContext(), banner_list);
        mViewPager.setAdapter(mCustomPagerAdapter);


        //  Start Marquee recycler View

        handler = new Handler(Looper.getMainLooper());
        // Moves the marquee 30 px right every 10 ms and posts itself again, until onDestroyView
        // removes it.
        final Runnable SCROLLING_RUNNABLE = new Runnable() {

            @Override
            public void run() {
                rv.smoothScrollBy(pixelsToMove, 0);
                handler.postDelayed(this, duration);
            }
        };
        final marquee_rv mrv = new marquee_rv(getContext(), list);

        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(mrv);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires once the last item is fully visible, for example position 6 of the seven
                // marquee images.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() ==
                        linearLayoutManager.getItemCount() - 1) {

                    // Last item reached: pause, then restart the marquee from the beginning.
                    // Removing every pending post also drops a reset queued by an earlier
                    // callback, so only one reset, and one scrolling chain, follows.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Detaching and reattaching the same adapter rebinds the list from its
                            // first item, which puts the marquee back at the start.
                            rv.setAdapter(null);
                            rv.setAdapter(mrv);
                            // The reset waits two seconds and scrolling resumes two seconds later,
                            // so the marquee pauses about four seconds at the end.
                            handler.postDelayed(SCROLLING_RUNNABLE, 2000);
                        }
                    }, 2000);
                }
            }
        });

        // Starts the first scrolling chain two seconds after the view is built.
        handler.postDelayed(SCROLLING_RUNNABLE, 2000);


        // Banner

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int currentPage) {
                // The parameter shadows the field, so the qualified name is needed to store the
                // selected page.
                dashboard_frag_retailer.this.currentPage = currentPage;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        timerSlider = new Timer();
        // First advance after 4 seconds, then every 6 seconds. The task runs on the Timer's own
        // thread.
        timerSlider.scheduleAtFixedRate(new SliderTimer(), 4000, 6000);


        mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), Recharge.class);
                startActivity(i);


            }
        });


        rec_rep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), RechargeReport.class);
                startActivity(i);
            }
        });

        // Swaps in the addmoney fragment through the host Dashboard instead of starting an
        // activity.
        addmoney_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getContext()).load_fragment(new addmoney());

            }
        });


        // The AePS tile opens only the ComingSoon screen.
        aeps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), ComingSoon.class);
                startActivity(i);
            }
        });


        b_received.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), Recv_bal_report.class);
                startActivity(i);

            }
        });

        dth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), DTH.class);
                startActivity(i);

            }
        });


        money_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), MoneyTransfer.class);
                startActivity(i);

            }
        });


        electricity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), Electricity.class);
                startActivity(i);

            }
        });

        return view;
    }

    /**
     * Clears every pending marquee post and cancels the timer, so neither touches views after they
     * are destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        timerSlider.cancel();
    }

    /**
     * Steps rv forward one position every 1.5 seconds on its own Handler, using the shared count
     * field. With 7 items, count goes 1 through 7. On the next run count equals 7, so it scrolls
     * to 0, resets, and in the same run moves on to position 1. With 0 items it scrolls to 0 once
     * and posts nothing more.
     */
    public void autoScroll(final marquee_rv mrv, final RecyclerView rv) {


        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (count == mrv.getItemCount()) {
                    rv.smoothScrollToPosition(0);
                    count = 0;
                }

                if (count < mrv.getItemCount()) {
                    rv.smoothScrollToPosition(++count);
                    handler.postDelayed(this, 1500);
                }
            }
        }, 1500);
    }

    /**
     * Runs on the Timer thread and hands the page change to the UI thread. If the fragment has no
     * activity, the tick is skipped.
     */
    private class SliderTimer extends TimerTask {

        @Override
        public void run() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Wraps around: with 3 banners the pages go 0, 1, 2, 0.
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
