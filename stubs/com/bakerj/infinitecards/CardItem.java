// Stand-in for InfiniteCards' card record (not served here): one card of the stack, its view, the
// adapter position it shows and its stacking depth.
package com.bakerj.infinitecards;

import android.view.View;

public class CardItem {
    public View view;
    public int adapterIndex;
    /** Larger values are drawn further back. */
    public float zIndex;

    CardItem(View view, int adapterIndex) {
        this.view = view;
        this.adapterIndex = adapterIndex;
    }
}
