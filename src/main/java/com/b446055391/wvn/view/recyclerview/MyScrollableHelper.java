/*
 * Decides whether the current scrollable container's view is scrolled to its top, asking a
 * RecyclerViewWrap itself and deferring to ScrollableHelper for other views.
 * setCurrentScrollableContainer must be called before isTop, since isTop reads the stored
 * container without a null check.
 */
package com.b446055391.wvn.view.recyclerview;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;

public class MyScrollableHelper extends ScrollableHelper {
    private ScrollableHelper.ScrollableContainer container;

    @Override
    public void setCurrentScrollableContainer(ScrollableHelper.ScrollableContainer scrollableContainer) {
        this.container = scrollableContainer;
    }

    @Override
    public boolean isTop() {
        // With no scrollable view, the result stays true, so the view counts as at the top.
        boolean result = true;
        if (container.getScrollableView() != null) {
            // RecyclerViewWrap reports its own top state; other views use the default check
            if (container.getScrollableView() instanceof RecyclerViewWrap) {
                RecyclerViewWrap scrollableView = (RecyclerViewWrap) container.getScrollableView();
                result = scrollableView.isTop();
            } else {
                result = super.isTop();
            }
        }

        return result;
    }
}
