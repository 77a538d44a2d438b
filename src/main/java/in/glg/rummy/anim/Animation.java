/*
 * Base for view animations. It holds the target view, a duration in milliseconds of 300 by
 * default, and an optional listener, all of which subclasses read when animate() runs, so set them
 * first.
 */
package in.glg.rummy.anim;

import android.view.View;

/**
 * An animation of one view, run by animate().
 */
public abstract class Animation {

    protected final View mView;
    protected long mDuration = 300;
    protected AnimationListener mListener;

    public Animation(View view) {
        mView = view;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setListener(AnimationListener listener) {
        mListener = listener;
    }

    public abstract void animate();
}
