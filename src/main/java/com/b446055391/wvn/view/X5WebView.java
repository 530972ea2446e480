/*
 * Subclasses the com.tencent.smtt.sdk WebView with context and context-plus-attributes
 * constructors, so it can be created from code or inflated from XML. drawChild only delegates to
 * the parent.
 */
package com.b446055391.wvn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {
    @Override
    protected boolean drawChild(Canvas c, View child, long d) {
        return super.drawChild(c, child, d);
    }

    protected X5WebView() {
        super(null);
    }

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
