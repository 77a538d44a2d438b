/*
 * Callbacks that an Animation calls with itself as the argument.
 */
package in.glg.rummy.anim;

/**
 * Told when an Animation starts and ends.
 */
public interface AnimationListener {

    void onAnimationStart(Animation animation);

    void onAnimationEnd(Animation animation);
}
