/*
 * ViewPager calls transformPage for each attached page with its offset: 0 centred, −1 one page to
 * the left, +1 one page to the right.
 */
package in.glg.rummy.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transition: the leaving page swings down on a hinge at its top-left corner and fades out,
 * while the next page stays in place underneath.
 */
public class HingeAnimationUF implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Cancels the pager's own sliding, so pages stay in place and only rotation and alpha show
        // the change.
        page.setTranslationX(-position * page.getWidth());
        page.setPivotX(0);
        page.setPivotY(0);
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            // At −0.5 the page is turned 45° clockwise about its top-left corner and half
            // transparent; at −1 it hangs at 90° and is invisible.
            page.setRotation(90 * Math.abs(position));
            page.setAlpha(1 - Math.abs(position));
        } else {
            page.setRotation(0);
            page.setAlpha(1f);
        }
    }
}
