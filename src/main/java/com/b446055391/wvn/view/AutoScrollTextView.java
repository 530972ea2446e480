/*
 * The list, index and scrolling flag are shared by setList, the next runnable and performClick.
 * setList copies the items and shows the first. startScroll queues next on the view's handler, and
 * each run of next advances the index, shows that item and queues itself again. The scrolling flag
 * remembers that scrolling was asked for, so it resumes after a reattach or a new list.
 */
package com.b446055391.wvn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line news ticker: shows the items of its list in turn, one every {@link #INTERVAL_MS}, and
 * tells its {@link OnTextClickListener} the index of the item shown when tapped.
 */
public class AutoScrollTextView extends TextView {
    private static final long INTERVAL_MS = 3000;
    private final List<String> list = new ArrayList<>();
    private int index;
    private boolean scrolling;
    private OnTextClickListener clickListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Stops the chain if the list was emptied, since the modulo below would divide by
            // zero.
            if (list.isEmpty()) {
                return;
            }
            // Wraps around: with three items the index runs 0, 1, 2, 0.
            index = (index + 1) % list.size();
            setText(list.get(index));
            // Reposts itself, so the loop ends only through removeCallbacks in startScroll,
            // stopScroll or a detach.
            postDelayed(this, INTERVAL_MS);
        }
    };

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setClickLisener(OnTextClickListener clickListener) {
        this.clickListener = clickListener;
        // A TextView is not clickable by default, so without this the listener would get no taps.
        setClickable(true);
    }

    /**
     * 新的列表从第一项开始
     */
    public void setList(List<String> items) {
        // The items are copied into this view's own list, so later changes to the caller's list do
        // not reach the ticker.
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        index = 0;
        if (!list.isEmpty()) {
            setText(list.get(0));
        }
        if (scrolling) {
            startScroll();
        }
    }

    public void startScroll() {
        scrolling = true;
        // Clears any queued run first, so repeated calls never stack two loops.
        removeCallbacks(next);
        // A single item stays on screen with nothing to turn to.
        if (list.size() > 1) {
            postDelayed(next, INTERVAL_MS);
        }
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(next);
    }

    @Override
    public boolean performClick() {
        // index is the item on screen, so the listener gets the item the user saw.
        if (clickListener != null && !list.isEmpty()) {
            clickListener.onClick(index);
        }
        return super.performClick();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    public interface OnTextClickListener {
        void onClick(int index);
    }
}
