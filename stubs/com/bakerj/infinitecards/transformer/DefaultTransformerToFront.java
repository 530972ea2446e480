// Stand-in for InfiniteCards' default "to front" transformer (not served here): the card grows to
// the front size and slides down into place, swinging out to the right on the way.
package com.bakerj.infinitecards.transformer;

import android.view.View;

import com.bakerj.infinitecards.AnimationTransformer;

public class DefaultTransformerToFront implements AnimationTransformer {

    @Override
    public void transformAnimation(View view, float offset, int cardWidth, int cardHeight, int fromPosition, int toPosition) {
        float depth = fromPosition + (toPosition - fromPosition) * offset;
        view.setScaleX(0.8f - 0.1f * depth);
        view.setScaleY(0.8f - 0.1f * depth);
        view.setTranslationX(cardWidth * 0.5f * (float) Math.sin(Math.PI * offset));
    }

    @Override
    public void transformInterpolatedAnimation(View view, float offset, int cardWidth, int cardHeight, int fromPosition, int toPosition) {
        float depth = fromPosition + (toPosition - fromPosition) * offset;
        view.setTranslationY(-cardHeight * 0.05f * depth - 0.02f * depth * cardWidth);
    }
}
