/*
 * Stand-in for the douglasjunior android-simple-tooltip library (named in the README): a
 * PopupWindow holding the text and an arrow, placed above the anchor view (gravity TOP) or below
 * it (any other gravity). A tap on the tooltip closes it; without a transparent overlay the screen
 * behind is dimmed.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    private final Builder mBuilder;
    private PopupWindow mPopup;
    private boolean mDismissed;

    private SimpleTooltip(Builder builder) {
        mBuilder = builder;
    }

    /** Shows once the anchor is laid out in a window (the next pass of the anchor's queue). */
    public void show() {
        mBuilder.mAnchorView.post(new Runnable() {
            @Override
            public void run() {
                if (!mDismissed && mPopup == null && mBuilder.mAnchorView.getWindowToken() != null) {
                    showNow();
                }
            }
        });
    }

    public void dismiss() {
        mDismissed = true;
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    private void showNow() {
        final Context context = mBuilder.mContext;
        final View anchor = mBuilder.mAnchorView;
        // Only TOP puts the tooltip above the anchor; every other gravity, START and END included,
        // puts it below in this stub, whereas the library also places it beside the anchor for
        // START and END.
        final boolean above = mBuilder.mGravity == Gravity.TOP;
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView text = new TextView(context);
        int padding = (int) (8 * density);
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundColor(mBuilder.mBackgroundColor);
        int bg = mBuilder.mBackgroundColor;
        boolean light = Color.red(bg) * 299 + Color.green(bg) * 587 + Color.blue(bg) * 114 > 128000;
        text.setTextColor(light ? Color.BLACK : Color.WHITE);
        text.setText(mBuilder.mText);

        View arrow = new View(context) {
            private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                Path path = new Path();
                float tip = above ? getHeight() : 0;
                float base = above ? 0 : getHeight();
                path.moveTo(0, base);
                path.lineTo(getWidth(), base);
                path.lineTo(getWidth() / 2f, tip);
                path.close();
                mPaint.setColor(mBuilder.mArrowColor);
                canvas.drawPath(path, mPaint);
            }
        };
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams((int) (16 * density), (int) (8 * density));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (above) {
            content.addView(text, textParams);
            content.addView(arrow, arrowParams);
        } else {
            content.addView(arrow, arrowParams);
            content.addView(text, textParams);
        }
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View root = anchor.getRootView();
        content.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = Math.max(0, Math.min(location[0] + (anchor.getWidth() - width) / 2, root.getWidth() - width));
        int y = above ? location[1] - height : location[1] + anchor.getHeight();

        // A tap outside never closes this stub's popup, which is neither focusable nor
        // outside-touchable; the library by default closes the tooltip on a tap outside it as well
        // as on one inside.
        mPopup = new PopupWindow(content, width, height, false);
        mPopup.setAnimationStyle(mBuilder.mAnimated ? android.R.style.Animation_Toast : 0);
        mPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);

        if (!mBuilder.mTransparentOverlay) {
            View window = content.getRootView();
            ViewGroup.LayoutParams params = window.getLayoutParams();
            if (params instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) params;
                windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                windowParams.dimAmount = 0.3f;
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(window, windowParams);
            }
        }
    }

    public static class Builder {
        private final Context mContext;
        private View mAnchorView;
        private CharSequence mText;
        private int mGravity = Gravity.BOTTOM;
        private boolean mAnimated;
        private int mArrowColor = Color.BLACK;
        private int mBackgroundColor = Color.BLACK;
        private boolean mTransparentOverlay = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder anchorView(View anchorView) {
            mAnchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            mText = text;
            return this;
        }

        public Builder gravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            mAnimated = animated;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            mArrowColor = arrowColor;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            mBackgroundColor = backgroundColor;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            mTransparentOverlay = transparentOverlay;
            return this;
        }

        public SimpleTooltip build() {
            // build() checks nothing here, so a missing anchor fails only later, in show(); the
            // library's build() throws IllegalArgumentException when the context or the anchor
            // view is not set.
            return new SimpleTooltip(this);
        }
    }
}
