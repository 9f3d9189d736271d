/*
 * Supplies a ViewPager with one banner page per map in the given list. Each page inflates the
 * pager layout and asks Picasso to load the map's image URL into it, hiding the small loader once
 * the image arrives. Pages are attached and removed by the adapter itself.
 */
package app.raja.recharge.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.raja.recharge.R;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomPagerAdapter2 extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * The constructor replaces this empty list with the caller's list, so later changes to that
     * list change getCount.
     */
    ArrayList<HashMap<String ,String >> banner_list=new ArrayList<>();

    public CustomPagerAdapter2(Context context, ArrayList<HashMap<String ,String >> list) {
        mContext=context;
        this.banner_list=list;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return banner_list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires the pager layout's root to be a RelativeLayout; any other root type
        // throws ClassCastException here.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false, so the view is added to the container explicitly before
        // returning.
        View itemView = mLayoutInflater.inflate(R.layout.pager, container, false);
        ImageView imageView = itemView.findViewById(R.id.imageView);
        final ProgressBar loaderSmall=itemView.findViewById(R.id.loaderSmall);
        // Each map must hold an "imgUrl" entry; a missing key yields null and toString throws
        // NullPointerException.
        Picasso.with(mContext).load(banner_list.get(position).get("imgUrl").toString()).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                loaderSmall.setVisibility(View.GONE);
            }

            @Override
            public void onError() {

            }
        });


        container.addView(itemView);
      return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

}
