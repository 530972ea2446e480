// Stand-in for InfiniteCards' card transformer (not served here): places one card's view while it
// moves in the stack from position fromPosition to toPosition (0 = front).
package com.bakerj.infinitecards;

import android.view.View;

public interface AnimationTransformer {
    /** Called with the animation's plain progress, offset 0..1. */
    void transformAnimation(View view, float offset, int cardWidth, int cardHeight, int fromPosition, int toPosition);

    /** Called with the progress after the card view's interpolator. */
    void transformInterpolatedAnimation(View view, float offset, int cardWidth, int cardHeight, int fromPosition, int toPosition);
}
