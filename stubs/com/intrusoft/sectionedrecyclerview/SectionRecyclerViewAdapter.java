// Stand-in for the unserved library com.intrusoft.sectionedrecyclerview, called members only: a
// RecyclerView adapter that shows each section as a header row followed by a row per child.
package com.intrusoft.sectionedrecyclerview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Flattens the sections into one list: for each section a header row (view type SECTION), then one
 * row per child (view type CHILD). The sections and their child lists are read on every call, so
 * changes made to them show after a notify.
 */
public abstract class SectionRecyclerViewAdapter<S extends Section<C>, C, SVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SECTION = 0;
    private static final int CHILD = 1;

    private final List<S> sectionItemList;

    public SectionRecyclerViewAdapter(Context context, List<S> sectionItemList) {
        this.sectionItemList = sectionItemList;
    }

    public abstract SVH onCreateSectionViewHolder(ViewGroup sectionViewGroup, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

    public abstract void onBindSectionViewHolder(SVH sectionViewHolder, int sectionPosition, S section);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int sectionPosition, int childPosition, C child);

    @Override
    public int getItemCount() {
        int count = 0;
        for (S section : sectionItemList) {
            count += 1 + section.getChildItems().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? SECTION : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == SECTION ? onCreateSectionViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        S section = sectionItemList.get(at[0]);
        if (at[1] < 0) {
            onBindSectionViewHolder((SVH) holder, at[0], section);
        } else {
            onBindChildViewHolder((CVH) holder, at[0], at[1], section.getChildItems().get(at[1]));
        }
    }

    /** The section index and the child index (-1 for the header row) of an adapter position. */
    private int[] locate(int position) {
        for (int i = 0; i < sectionItemList.size(); i++) {
            int size = sectionItemList.get(i).getChildItems().size();
            if (position <= size) {
                return new int[] {i, position - 1};
            }
            position -= 1 + size;
        }
        throw new IndexOutOfBoundsException();
    }
}
