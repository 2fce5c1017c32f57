/*
 * Bundles a list of JobHistory entries with a header text for the sectioned RecyclerView library,
 * which reads the entries through getChildItems().
 */
package com.sellevex.app.prowider.Model;

import com.intrusoft.sectionedrecyclerview.Section;

import java.util.List;

public class JobHistorySection implements Section<JobHistory>, Comparable<JobHistorySection> {

    public List<JobHistory> childList;
    public String sectionText;
    int index;


    public JobHistorySection(List<JobHistory> childList, String sectionText, int index) {
        this.childList = childList;
        this.sectionText = sectionText;
        this.index = index;
    }

    @Override
    public List<JobHistory> getChildItems() {
        return childList;
    }

    public String getSectionText() {
        return sectionText;
    }


    /**
     * Orders sections by descending index, so sorting sections with indexes 1, 3 and 2 yields 3,
     * 2, 1.
     */
    @Override
    public int compareTo(JobHistorySection other) {
        if (this.index > other.index) {
            return -1;
        } else {
            return 1;
        }
    }
}
