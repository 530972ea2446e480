// Stand-in for ScrollableLayout's helper (not served here): tells ScrollableLayout whether the
// current inner scrollable view is scrolled to its top.
package com.cpoopc.scrollablelayoutlib;

import android.view.View;

public class ScrollableHelper {

    /** Supplies the inner view (a list, a RecyclerView...) that scrolls once the header is gone. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.container = scrollableContainer;
    }

    /** True when there is no inner view, or it can't scroll further up. */
    public boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
