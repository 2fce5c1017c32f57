/*
 * A scroll listener that compares the adapter size with the visible range after every scroll event
 * and calls the subclass's onLoadMore at the end of the list. The counts come from the
 * LinearLayoutManager given to the constructor, which must be the one attached to the scrolled
 * RecyclerView. onScrollStateChanged only logs, so the loading decision rests entirely on
 * onScrolled and on the one boolean flag.
 */
package com.sellevex.app.prowider.Utils;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore once when the end of the list is on screen. It stays quiet until
 * dismissProgressBar or reset clears the flag.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Recomputed on every onScrolled call; they hold no state between events.
     */
    int totalItemCount, firstVisibleItem, visibleItemCount;
    public static String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();
    private int previousTotal = 0;
    private int visibleThreshold = 9;
    private boolean progressBarIsShowing = false;
    private LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // This counts the attached child views, so partially visible rows count as well.
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        Log.i("CheckScrolled", "TotCount" + totalItemCount + ", VisibleItemCount" + visibleItemCount + ", FirstVisibleItem" + firstVisibleItem + ", VisibleTreshold" + visibleThreshold);
        if (!progressBarIsShowing) {
            // For example, 20 items, first visible position 14 and 6 attached children give 14 + 6
            // = 20, which equals the total, so onLoadMore(20) fires.
            if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
                onLoadMore(totalItemCount);
                // The flag is set after onLoadMore returns, so dismissProgressBar has to be called
                // once loading finishes, not from inside onLoadMore, or this line immediately
                // blocks further loads again.
                progressBarIsShowing = true;
            }
        }

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                Log.i("RecyclerView", " is idle");
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                Log.i("RecyclerView", " is dragging");
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                Log.i("RecyclerView", " is settling");
                break;
        }
    }

    /**
     * Also zeroes previousTotal; call this when the list contents are replaced instead of
     * appended.
     */
    public void reset() {
        progressBarIsShowing = false;
        previousTotal = 0;
    }

    public void dismissProgressBar() {
        progressBarIsShowing = false;
    }
    public abstract void onLoadMore(int totalItemCount);
}
