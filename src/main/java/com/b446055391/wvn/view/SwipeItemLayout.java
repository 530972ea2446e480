/*
 * Scrolls its own content sideways, with scrollX running from 0 (closed) to menuWidth (open).
 * onMeasure gives the first child the full width and sums the other visible children into
 * menuWidth, and onLayout lines all children up left to right. The touch methods move scrollX with
 * the finger, and on release a Scroller, driven by computeScroll, animates the row to fully open
 * or closed. The down position and the scrollX at down are shared between onInterceptTouchEvent
 * and onTouchEvent, because a child may take the down and the drag is taken over only once it
 * turns horizontal.
 */
package com.b446055391.wvn.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List row that slides left to show its action views. The first child is the row itself, full
 * width; the other children are the actions, laid out in order to its right. A drag left past half
 * of the actions' width leaves them open; a tap on the open row closes it. Add
 * {@link OnSwipeItemTouchListener} to the RecyclerView so a touch on another row closes an open one.
 */
public class SwipeItemLayout extends ViewGroup {
    private final Scroller scroller;
    /**
     * Finger travel, in px, that a move must exceed before it counts as a drag.
     */
    private final int touchSlop;
    /**
     * Total width of the visible action views, set in onMeasure; 0 means the row cannot open.
     */
    private int menuWidth;
    private float downX, downY;
    /**
     * scrollX when the finger went down, so a drag on an open row starts from open.
     */
    private int downScrollX;
    private boolean dragging;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    public void open() {
        smoothScrollTo(menuWidth);
    }

    public void close() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        scroller.abortAnimation();
        // Any running animation is dropped first, so the new one starts from the current scrollX.
        // From scrollX 40 to open at 160, the scroller moves by +120 over 200 ms.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's current x and asks for another frame until the
        // scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // The row is forced to the full width, and its height decides the height of the whole
            // item.
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        // Reset on each pass, so actions that turned GONE stop counting.
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = menu.getLayoutParams();
            // An action with a fixed width gets that width; otherwise it may take up to the item's
            // width.
            int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            // Every action takes the row's height.
            menu.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The row starts at 0 and each action follows the right edge of the one before, so the
            // actions begin just off screen and come into view as scrollX grows.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // If the actions got narrower while open, scrollX is pulled back so no empty space shows
        // past them.
        if (getScrollX() > menuWidth) {
            scrollTo(menuWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScrollX = getScrollX();
                dragging = false;
                // Stopping a running animation lets a drag start from where the row now is. In the
                // return below, x < width - scrollX means the touch lies left of the shown
                // actions. For example, with width 400 and scrollX 160, a down at x 300 is taken
                // and its up closes the row, while a down at x 350 goes to the action.
                scroller.abortAnimation();
                // A tap on the row part of an open item only closes it.
                return isOpen() && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                // Moves are taken from the children only once they turn out to be a horizontal
                // drag.
                return startDragIfHorizontal(ev);
            default:
                return false;
        }
    }

    private boolean startDragIfHorizontal(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // A drag needs something to open, travel past the slop, and more horizontal than vertical
        // travel; a mostly vertical move stays with the parent list for scrolling.
        if (!dragging && menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            if (getParent() != null) {
                // Keeps the parent from taking the rest of this gesture as its own scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps the following moves and the up coming here when no child
                // took the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfHorizontal(ev)) {
                    // Moving the finger left raises scrollX. A down at x 300 with scrollX 0, now
                    // at x 220, gives 80; the result is clamped to 0..menuWidth.
                    int x = downScrollX - (int) (ev.getX() - downX);
                    scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Half the action width decides. With menuWidth 160, a release at scrollX 90 opens
                // and one at 70 closes. A release without a drag, such as the tap taken at down,
                // closes.
                if (dragging && getScrollX() > menuWidth / 2) {
                    open();
                } else {
                    close();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * @return the view itself when it is a SwipeItemLayout, else the first one inside it, else null
     */
    static SwipeItemLayout find(View view) {
        // Searches depth-first and returns the first match in child order.
        if (view instanceof SwipeItemLayout) {
            return (SwipeItemLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeItemLayout found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Closes the open row when a touch starts on another row; that touch does nothing else.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * The context is not used.
         */
        public OnSwipeItemTouchListener(Context context) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Only the start of a gesture is checked. Returning true hands the rest of that
            // gesture to onTouchEvent, which does nothing with it, so the touch that closes a row
            // has no other effect.
            if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
                return false;
            }
            View touched = rv.findChildViewUnder(e.getX(), e.getY());
            // The touched row is left alone, so it can still be dragged or tapped.
            SwipeItemLayout touchedItem = touched != null ? find(touched) : null;
            boolean closed = false;
            // Every attached child is checked, so each open row other than the touched one is
            // closed.
            for (int i = 0; i < rv.getChildCount(); i++) {
                SwipeItemLayout item = find(rv.getChildAt(i));
                if (item != null && item != touchedItem && item.isOpen()) {
                    item.close();
                    closed = true;
                }
            }
            return closed;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
