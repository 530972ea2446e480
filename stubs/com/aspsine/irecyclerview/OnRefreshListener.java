// Stand-in for IRecyclerView's refresh callback (not served here): called when a pull-to-refresh
// starts.
package com.aspsine.irecyclerview;

public interface OnRefreshListener {
    void onRefresh();
}
