/*
 * Each frame sets the view's layout height by linear interpolation and asks for a new layout pass.
 */
package in.glg.rummy.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows or shrinks a view's height from one value (px) to another.
 */
public class SlideAnimation extends Animation {

    private final View mView;
    private final int mFromHeight;
    private final int mToHeight;

    public SlideAnimation(View view, int fromHeight, int toHeight) {
        mView = view;
        mFromHeight = fromHeight;
        mToHeight = toHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // With a start of 0, an end of 200 and interpolatedTime 0.25, the height becomes 50 px;
        // the cast truncates fractions, and the interpolator has already shaped the time.
        mView.getLayoutParams().height = (int) (mFromHeight + (mToHeight - mFromHeight) * interpolatedTime);
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Declares that the bounds change, since height is changed through the layout params and
        // not by a drawing transform.
        return true;
    }
}
