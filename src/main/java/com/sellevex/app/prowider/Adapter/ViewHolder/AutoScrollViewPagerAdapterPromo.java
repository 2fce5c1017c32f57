/*
 * Feeds a pager with one banner per Job and opens JobDetailActivity with the tapped Job. getView
 * either inflates a view or reuses one through its tagged ViewHolder_Promo, rebinds the click
 * listener, then loads the job's banner URL through the shared ImageLoader with the options below.
 * isInfiniteLoop, set by setInfiniteLoop, switches getCount to Integer.MAX_VALUE and makes
 * getPosition wrap pager positions into the list. getView, both click handlers and getItemViewType
 * all go through getPosition, so they agree on which job a page shows.
 */
package com.sellevex.app.prowider.Adapter.ViewHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellevex.app.prowider.Adapter.RecyclingPagerAdapter;
import com.sellevex.app.prowider.JobDetailActivity;
import com.sellevex.app.prowider.Model.Job;
import com.sellevex.app.prowider.R;

import java.util.ArrayList;

public class AutoScrollViewPagerAdapterPromo extends RecyclingPagerAdapter {

    private Context context;
    private ArrayList<Job> jobs;

    /**
     * Banners are cached on disk only, shown as banner_test while loading, and decoded as RGB_565,
     * which uses two bytes per pixel instead of four for ARGB_8888. resetViewBeforeLoading clears
     * a reused ImageView first, so it does not show the previous page's banner while the new one
     * loads.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .showImageOnLoading(R.drawable.banner_test)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true)
            .build();
    /**
     * False from the constructor until setInfiniteLoop changes it. It is read on every call, so
     * the count and the position mapping follow its current value.
     */
    private boolean isInfiniteLoop;

    public AutoScrollViewPagerAdapterPromo(Context context, ArrayList<Job> jobs) {
        this.context = context;
        this.jobs = jobs;
        isInfiniteLoop = false;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        // The holder keeps both child views in the view's tag, so only a freshly inflated view
        // pays for findViewById.
        final ViewHolder_Promo holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.promoimage_layout, container, false);
            holder = new ViewHolder_Promo();
            holder.promoImage = view.findViewById(R.id.promoImage);
            holder.promoLayout = view.findViewById(R.id.promolayout);
            // Index errors on click are logged and swallowed, so a stale position does nothing
            // instead of crashing.
            holder.promoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Log.i("ASPosition On Click : ", String.valueOf(position));
                        Intent toJobDetailScreen = new Intent(context, JobDetailActivity.class);
                        toJobDetailScreen.putExtra("job", jobs.get(getPosition(position)));
                        context.startActivity(toJobDetailScreen);
                    } catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }
                }
            });
            view.setTag(holder);
        } else {
            // A reused view gets a new listener because the old one captured the position it was
            // created for; without this a tap would open the wrong job.
            holder = (ViewHolder_Promo) view.getTag();
            holder.promoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent toJobDetailScreen = new Intent(context, JobDetailActivity.class);
                        toJobDetailScreen.putExtra("job", jobs.get(getPosition(position)));
                        context.startActivity(toJobDetailScreen);
                    } catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }
                }
            });
        }
        // A null entry shows the banner_test drawable instead of loading a URL.
        if (jobs.get(getPosition(position)) != null) {
            ImageLoader.getInstance().displayImage(jobs.get(getPosition(position)).getJobBannerImageURL(), holder.promoImage, options);
        }
        else
            holder.promoImage.setImageResource(R.drawable.banner_test);
        return view;
    }

    @Override
    public int getCount() {
        // With looping on, the pager runs on past the last banner; an empty list has no pages.
        return isInfiniteLoop && !jobs.isEmpty() ? Integer.MAX_VALUE : jobs.size();
    }

    /**
     * With looping on, position wraps by the list's current size: 4 jobs and position 9 give 1.
     */
    private int getPosition(int position) {
        return isInfiniteLoop ? position % jobs.size() : position;
    }

    private static class ViewHolder_Promo {
        ImageView promoImage;
        LinearLayout promoLayout;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public AutoScrollViewPagerAdapterPromo setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    /**
     * Each job has its own view type, so a recycled view only comes back for the same job.
     */
    @Override
    public int getItemViewType(int position){
        return getPosition(position);
    }
}
