// Stand-in for IRecyclerView's load-more callback (not served here): called when the list is
// scrolled to its end and more items should be loaded.
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
