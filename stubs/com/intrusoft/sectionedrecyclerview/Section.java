// Stand-in for the unserved library com.intrusoft.sectionedrecyclerview, called members only: a
// RecyclerView adapter that shows each section as a header row followed by a row per child.
package com.intrusoft.sectionedrecyclerview;

import java.util.List;

/** A section: its header is the section itself, its rows are the child items. */
public interface Section<C> {
    List<C> getChildItems();
}
