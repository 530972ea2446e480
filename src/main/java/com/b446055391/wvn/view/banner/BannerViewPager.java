/*
 * Builds itself from a ViewPager with a LinearLayout of dot views on top. setImages fills the
 * shared images list, and refresh puts a new ImageAdapter on the pager, rebuilds the dots and
 * restarts the timer. The nextPage runnable steps the pager forward and reposts itself; it is
 * posted only from scheduleNext, and only while auto play is on, there are two or more images and
 * the view is attached. Page events from the pager recolor the dots and pause or restart the timer
 * around manual drags before they reach the caller's listener.
 */
package com.b446055391.wvn.view.banner;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.b446055391.wvn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: a ViewPager of images with a row of dots at the bottom. Pages are the images in
 * order (no extra wrap pages), so every position reported is the 0-based image index. With
 * auto play on it moves to the next image every {@link #DELAY_MS}; from the last image it goes
 * back to the first only when {@link #setToFirst(boolean)} allows it.
 */
public class BannerViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {
    /**
     * {@link #setBannerStyle(int)}: dots under the images. Any other style shows none.
     */
    public static final int STYLE_DOTS = 1;
    private static final long DELAY_MS = 3000;

    private final ViewPager pager;
    private final LinearLayout indicator;
    /**
     * Each entry is either an Integer drawable resource or an item handed to
     * OnBannerImageListener.
     */
    private final List<Object> images = new ArrayList<>();
    private int style = STYLE_DOTS;
    private boolean autoPlay = true;
    private boolean toFirst = true;
    private boolean round;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
    private OnBannerImageListener imageListener;
    private OnBannerClickListener clickListener;
    /**
     * Receives every page event after the banner's own handling.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            int next = pager.getCurrentItem() + 1;
            // Past the last image, auto play stops when wrapping is off and otherwise jumps to 0.
            if (next >= count) {
                if (!toFirst) {
                    // Returning without scheduleNext ends auto play until something calls
                    // scheduleNext again, such as the end of a manual drag, a new image list,
                    // setAutoPlay or a reattach.
                    return;
                }
                next = 0;
            }
            // The jump back to 0 is not animated, so the pager does not slide back across every
            // page; forward steps are animated.
            pager.setCurrentItem(next, next != 0);
            // An animated move also ends in SCROLL_STATE_IDLE, which calls scheduleNext again.
            // Because scheduleNext removes any queued run first, only one run stays queued.
            scheduleNext();
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Keeps the dots 8 dp above the bottom edge.
        params.bottomMargin = dp(8);
        addView(indicator, params);
        // The banner listens to its own pager and passes each event on to pageChangeListener.
        pager.addOnPageChangeListener(this);
    }

    public void setBannerStyle(int style) {
        this.style = style;
        refreshIndicator();
    }

    public void setOnBannerImageListener(OnBannerImageListener imageListener) {
        this.imageListener = imageListener;
    }

    public void setOnBannerClickListener(OnBannerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Turning auto play off also drops a queued page change, since scheduleNext removes it
        // before deciding.
        scheduleNext();
    }

    /**
     * 翻页到头是否回到第一张
     */
    public void setToFirst(boolean toFirst) {
        // Read only when the next automatic step reaches the last image.
        this.toFirst = toFirst;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // Scale type and round corners are read when a page view is made, so set them before
        // setImages; pages already built keep the old values.
        this.scaleType = scaleType;
    }

    /**
     * 图片是否为圆角
     */
    public void setRound(boolean round) {
        this.round = round;
    }

    /**
     * 网络图片: 每项交给 {@link OnBannerImageListener} 加载
     */
    public void setImages(List<?> images) {
        this.images.clear();
        // The items are copied into the banner's own list, so later changes to the caller's list
        // do not show.
        this.images.addAll(images);
        refresh();
    }

    /**
     * 本地图片资源
     */
    public void setImages(int[] imageRes) {
        images.clear();
        for (int res : imageRes) {
            // Each resource is boxed as an Integer, which is how instantiateItem tells local
            // images from the listener's items.
            images.add(res);
        }
        refresh();
    }

    private void refresh() {
        // A new adapter makes the pager build all its pages again from the current list.
        pager.setAdapter(new ImageAdapter());
        refreshIndicator();
        scheduleNext();
    }

    private void refreshIndicator() {
        indicator.removeAllViews();
        // Dots appear only in dot style with two or more images, so a single image gets none.
        if (style != STYLE_DOTS || images.size() < 2) {
            return;
        }
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = params.rightMargin = dp(3);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // Each dot gets its own GradientDrawable, so selectDot can color the dots one by one.
            dot.setBackground(shape);
            indicator.addView(dot, params);
        }
        // Matches the dots to the page the pager shows now.
        selectDot(pager.getCurrentItem());
    }

    private void selectDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // The cast relies on refreshIndicator having given each dot a GradientDrawable; with
            // no dots the loop does nothing.
            GradientDrawable shape = (GradientDrawable) indicator.getChildAt(i).getBackground();
            shape.setColor(getResources().getColor(i == position ? R.color.ui_indicator_selected : R.color.ui_indicator));
        }
    }

    private void scheduleNext() {
        removeCallbacks(nextPage);
        // The attached check keeps a detached banner from queuing work; onAttachedToWindow calls
        // this again.
        if (autoPlay && images.size() > 1 && isAttachedToWindow()) {
            postDelayed(nextPage, DELAY_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectDot(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A drag by hand restarts the wait for the next automatic page.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            removeCallbacks(nextPage);
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            // IDLE also follows each settled move, so the full DELAY_MS wait starts again after
            // every page change.
            scheduleNext();
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, as returned from instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(scaleType);
            // Outline clipping is available only from Lollipop on; older systems show square
            // corners.
            if (round && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // The outline uses the view's current size, so the 8 dp corners follow the
                        // page size.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), dp(8));
                    }
                });
                imageView.setClipToOutline(true);
            }
            Object image = images.get(position);
            // An Integer is a drawable resource from the int[] setImages. Anything else goes to
            // the image listener, and without a listener the page stays blank.
            if (image instanceof Integer) {
                imageView.setImageResource((Integer) image);
            } else if (imageListener != null) {
                imageListener.displayImage(imageView, image);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // position is fixed when the page is made and equals the image index,
                        // because there are no wrap pages.
                        clickListener.onBannerClick(v, position);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 加载一张图片到 imageView
     */
    public interface OnBannerImageListener {
        void displayImage(ImageView imageView, Object image);
    }

    /**
     * @param position 图片的序号, 从0开始
     */
    public interface OnBannerClickListener {
        void onBannerClick(View view, int position);
    }
}
