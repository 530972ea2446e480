// Stand-in for InfiniteCards' InfiniteCardView (not served here): a stack of cards, one per
// adapter item; by(index) animates the card at that depth to the front, placing the moving cards
// through the transformers it is given.
package com.bakerj.infinitecards;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.bakerj.infinitecards.transformer.DefaultTransformerToFront;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InfiniteCardView extends FrameLayout {
    /** The chosen card comes to the front; the cards that were above it move one step back. */
    public static final int ANIM_TYPE_FRONT = 0;
    /** The chosen card and the front card swap places. */
    public static final int ANIM_TYPE_SWITCH = 1;
    /** The cards above the chosen one go to the back of the stack, in order. */
    public static final int ANIM_TYPE_FRONT_TO_LAST = 2;

    /**
     * The duration is fixed at 1000 ms in this stub, with no setter and nothing read from XML
     * attributes, unlike the InfiniteCards view, which lets the animation duration be set.
     */
    private static final long ANIM_DURATION = 1000;

    private final List<CardItem> cards = new ArrayList<>(); // stack order, 0 = front
    private final AnimationTransformer commonTransformer = new DepthTransformer();
    private final ZIndexTransformer commonZIndexTransformer = new DepthZIndexTransformer();
    private BaseAdapter adapter;
    private float cardSizeRatio = 1.4f;
    private int animType = ANIM_TYPE_FRONT;
    private Interpolator animInterpolator = new LinearInterpolator();
    private AnimationTransformer transformerToFront = new DefaultTransformerToFront();
    private AnimationTransformer transformerToBack = new DepthTransformer();
    private ZIndexTransformer zIndexTransformerToBack = new DepthZIndexTransformer();
    private ValueAnimator animator;
    private int[] drawOrder = new int[0];

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindCards();
        }

        @Override
        public void onInvalidated() {
            bindCards();
        }
    };

    public InfiniteCardView(Context context) {
        this(context, null);
    }

    public InfiniteCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        cards.clear();
        removeAllViews();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        bindCards();
    }

    /** Card height as a multiple of its width. */
    public void setCardSizeRatio(float cardSizeRatio) {
        this.cardSizeRatio = cardSizeRatio;
        requestLayout();
    }

    public void setAnimType(int animType) {
        this.animType = animType;
    }

    public void setAnimInterpolator(Interpolator animInterpolator) {
        this.animInterpolator = animInterpolator;
    }

    public void setTransformerToFront(AnimationTransformer transformerToFront) {
        this.transformerToFront = transformerToFront;
    }

    public void setTransformerToBack(AnimationTransformer transformerToBack) {
        this.transformerToBack = transformerToBack;
    }

    public void setZIndexTransformerToBack(ZIndexTransformer zIndexTransformerToBack) {
        this.zIndexTransformerToBack = zIndexTransformerToBack;
    }

    /** Brings the card now at stack depth index (1 = the one behind the front card) to the front. */
    public void by(int index) {
        if (index <= 0 || index >= cards.size() || (animator != null && animator.isRunning())) {
            return;
        }
        final List<CardItem> from = new ArrayList<>(cards);
        final List<CardItem> to = new ArrayList<>(cards);
        if (animType == ANIM_TYPE_SWITCH) {
            Collections.swap(to, 0, index);
        } else if (animType == ANIM_TYPE_FRONT_TO_LAST) {
            Collections.rotate(to, -index);
        } else {
            to.add(0, to.remove(index));
        }
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = animation.getAnimatedFraction();
                float interpolated = animInterpolator.getInterpolation(offset);
                for (CardItem card : from) {
                    placeCard(card, offset, interpolated, from.indexOf(card), to.indexOf(card));
                }
                updateDrawOrder();
                if (offset >= 1f) {
                    cards.clear();
                    cards.addAll(to);
                    placeAtRest();
                }
            }
        });
        animator.start();
    }

    private void placeCard(CardItem card, float offset, float interpolated, int fromPosition, int toPosition) {
        AnimationTransformer transformer = commonTransformer;
        ZIndexTransformer zTransformer = commonZIndexTransformer;
        if (toPosition == 0 && fromPosition != 0) {
            transformer = transformerToFront;
        } else if (fromPosition == 0 && toPosition != 0) {
            transformer = transformerToBack;
            zTransformer = zIndexTransformerToBack;
        }
        int w = card.view.getWidth();
        int h = card.view.getHeight();
        transformer.transformAnimation(card.view, offset, w, h, fromPosition, toPosition);
        transformer.transformInterpolatedAnimation(card.view, interpolated, w, h, fromPosition, toPosition);
        zTransformer.transformAnimation(card, offset, w, h, fromPosition, toPosition);
        zTransformer.transformInterpolatedAnimation(card, interpolated, w, h, fromPosition, toPosition);
    }

    private void placeAtRest() {
        for (int i = 0; i < cards.size(); i++) {
            CardItem card = cards.get(i);
            card.view.setRotationY(0);
            placeCard(card, 1f, 1f, i, i);
        }
        updateDrawOrder();
    }

    /** Keeps one view per adapter item; the stack order survives data changes. */
    private void bindCards() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = cards.size() - 1; i >= 0; i--) {
            if (cards.get(i).adapterIndex >= count) {
                removeView(cards.remove(i).view);
            }
        }
        for (int position = 0; position < count; position++) {
            CardItem card = findCard(position);
            View view = adapter.getView(position, card == null ? null : card.view, this);
            if (card == null) {
                cards.add(new CardItem(view, position));
                addView(view);
            } else if (card.view != view) {
                removeView(card.view);
                card.view = view;
                addView(view);
            }
        }
        placeAtRest();
    }

    private CardItem findCard(int adapterIndex) {
        for (CardItem card : cards) {
            if (card.adapterIndex == adapterIndex) {
                return card;
            }
        }
        return null;
    }

    private void updateDrawOrder() {
        List<CardItem> byDepth = new ArrayList<>(cards);
        Collections.sort(byDepth, new Comparator<CardItem>() {
            @Override
            public int compare(CardItem a, CardItem b) {
                return Float.compare(b.zIndex, a.zIndex);
            }
        });
        int[] order = new int[getChildCount()];
        Arrays.fill(order, -1);
        int next = 0;
        for (CardItem card : byDepth) {
            int child = indexOfChild(card.view);
            if (child >= 0) {
                order[next++] = child;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (!contains(order, i)) {
                order[next++] = i;
            }
        }
        drawOrder = order;
        invalidate();
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        if (drawOrder.length != childCount || drawOrder[drawingPosition] < 0) {
            return drawingPosition;
        }
        return drawOrder[drawingPosition];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int cardWidth = width;
        int cardHeight = (int) (width * cardSizeRatio);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && cardHeight > height && height > 0) {
            cardHeight = height;
            cardWidth = (int) (height / cardSizeRatio);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cardHeight, MeasureSpec.EXACTLY));
        }
        int measuredHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : cardHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int l = (width - child.getMeasuredWidth()) / 2;
            int t = Math.max(getPaddingTop(), (height - child.getMeasuredHeight()) / 2);
            child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
        }
        if (animator == null || !animator.isRunning()) {
            placeAtRest();
        }
    }

    /** Cards step back by depth: 0.1 smaller and a little higher per step, so the ones behind peek out on top. */
    private static class DepthTransformer implements AnimationTransformer {
        @Override
        public void transformAnimation(View view, float offset, int cardWidth, int cardHeight, int fromPosition, int toPosition) {
            float depth = fromPosition + (toPosition - fromPosition) * offset;
            view.setScaleX(0.8f - 0.1f * depth);
            view.setScaleY(0.8f - 0.1f * depth);
            view.setTranslationX(0);
        }

        @Override
        public void transformInterpolatedAnimation(View view, float offset, int cardWidth, int cardHeight, int fromPosition, int toPosition) {
            float depth = fromPosition + (toPosition - fromPosition) * offset;
            view.setTranslationY(-cardHeight * 0.05f * depth - 0.02f * depth * cardWidth);
        }
    }

    /** Stacking follows depth in steps of 0.01, the same steps the app's own transformer uses. */
    private static class DepthZIndexTransformer implements ZIndexTransformer {
        @Override
        public void transformAnimation(CardItem card, float offset, int cardWidth, int cardHeight, int fromPosition, int toPosition) {
            card.zIndex = 1 + 0.01f * (fromPosition + (toPosition - fromPosition) * offset);
        }

        @Override
        public void transformInterpolatedAnimation(CardItem card, float offset, int cardWidth, int cardHeight, int fromPosition, int toPosition) {
        }
    }
}
