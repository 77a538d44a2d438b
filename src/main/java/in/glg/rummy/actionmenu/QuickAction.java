/*
 * Builds a pop-up row of buttons: a LinearLayout inside a PopupWindow. Each added item becomes a
 * button whose click reports its position and action id to a single listener. show measures the
 * row first, then places it so its bottom meets the top of the anchor.
 */
package in.glg.rummy.actionmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A small pop-up menu of ActionItems shown above a view (a card of the hand). orientation is
 * LinearLayout's: 0 lays the items side by side, 1 stacks them.
 */
public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final Context mContext;
    private final LinearLayout mTrack;
    private final PopupWindow mWindow;
    private OnActionItemClickListener mListener;

    public QuickAction(Context context, int orientation) {
        mContext = context;
        mTrack = new LinearLayout(context);
        mTrack.setOrientation(orientation);
        mTrack.setBackgroundColor(Color.DKGRAY);
        mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setOutsideTouchable(false);
    }

    public void addActionItem(final ActionItem item) {
        // The position is the child count before adding, so items are numbered 0, 1, 2 in the
        // order added.
        final int pos = mTrack.getChildCount();
        Button button = new Button(mContext);
        button.setText(item.getTitle());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a click does nothing, and the window stays open until dismiss.
                if (mListener != null)
                    mListener.onItemClick(QuickAction.this, pos, item.getActionId());
            }
        });
        mTrack.addView(button);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mListener = listener;
    }

    public void show(View anchor) {
        // Measured first so getMeasuredHeight is known before the window is placed.
        mTrack.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the window under the anchor; the negative offset lifts it above,
        // e.g. a 120 px card and a 60 px menu give an offset of -180.
        mWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - mTrack.getMeasuredHeight());
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
