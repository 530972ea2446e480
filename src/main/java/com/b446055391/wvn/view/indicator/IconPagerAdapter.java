package com.b446055391.wvn.view.indicator;

public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Number of pages in the adapter; getIconResId takes an index for each of these pages.
     */
    int getCount();
}
