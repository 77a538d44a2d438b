/*
 * Works out the on-screen offset between two views and slides the source by that much through
 * ViewPropertyAnimator. The listener is called from the animator's start and end actions.
 * Precondition: setDestinationView must be called before animate.
 */
package in.glg.rummy.anim;

import android.view.View;

/**
 * Moves a view over the screen onto another view, e.g. a card from the deck to a seat.
 */
public class TransferAnimation extends Animation {

    private View mDestinationView;

    public TransferAnimation(View view) {
        super(view);
    }

    public TransferAnimation setDestinationView(View destinationView) {
        mDestinationView = destinationView;
        return this;
    }

    @Override
    public void animate() {
        int[] from = new int[2];
        int[] to = new int[2];
        // These are the screen coordinates of the views' top-left corners. For example, from (100,
        // 400) to (300, 50) gives a move of +200 in x and -350 in y.
        mView.getLocationOnScreen(from);
        mDestinationView.getLocationOnScreen(to);
        // The By methods add to the current translation, and the measured position already
        // includes it, so a view that was moved before still lands on the destination.
        mView.animate()
                .translationXBy(to[0] - from[0])
                .translationYBy(to[1] - from[1])
                .setDuration(mDuration)
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is optional, so both actions check for null before calling
                        // it.
                        if (mListener != null)
                            mListener.onAnimationStart(TransferAnimation.this);
                    }
                })
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null)
                            mListener.onAnimationEnd(TransferAnimation.this);
                    }
                });
    }
}
