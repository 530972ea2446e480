// Stand-in for InfiniteCards' stacking transformer (not served here): sets a moving card's
// zIndex; a card with a larger zIndex is drawn behind one with a smaller zIndex.
package com.bakerj.infinitecards;

public interface ZIndexTransformer {
    void transformAnimation(CardItem card, float offset, int cardWidth, int cardHeight, int fromPosition, int toPosition);

    void transformInterpolatedAnimation(CardItem card, float offset, int cardWidth, int cardHeight, int fromPosition, int toPosition);
}
