// Stand-in for AutoLayout (not served here): a layout helper that would rescale view sizes from a
// design size to the screen; here views keep the sizes their layouts give them.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    /** Would scale the view's size, margins, paddings and text size; leaves them as laid out. */
    public static void auto(View view) {
    }

    /** Would scale the view's width and height only; leaves them as laid out. */
    public static void autoSize(View view) {
    }
}
