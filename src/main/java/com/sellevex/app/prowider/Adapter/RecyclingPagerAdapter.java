package com.sellevex.app.prowider.Adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * A PagerAdapter whose pages come from getView, like a list adapter's rows: a page removed from
 * the pager is kept and handed back as convertView for the next page of the same view type.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final SparseArray<ArrayList<View>> scrapViews = new SparseArray<>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ArrayList<View> scrap = scrapViews.get(getItemViewType(position));
        View convertView = scrap != null && !scrap.isEmpty() ? scrap.remove(scrap.size() - 1) : null;
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        int viewType = getItemViewType(position);
        if (scrapViews.get(viewType) == null) {
            scrapViews.put(viewType, new ArrayList<View>());
        }
        scrapViews.get(viewType).add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
