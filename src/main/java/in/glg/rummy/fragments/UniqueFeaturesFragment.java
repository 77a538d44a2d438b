/*
 * Shows three feature pages in a swipeable pager with a hinge animation, and a row of dots built
 * in code marks the current page. The fragment is its own page-change listener, so onPageSelected
 * repaints the dots whenever the page changes. The on-screen back button pops this fragment by
 * class-name tag, while the hardware back key sends HomeActivity home.
 */
package in.glg.rummy.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import in.glg.rummy.R;
import in.glg.rummy.activities.HomeActivity;
import in.glg.rummy.adapter.UniqueFeaturesAdapter;
import in.glg.rummy.utils.HingeAnimationUF;

public class UniqueFeaturesFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Must equal the number of pages added in addingFragmentsTOpagerAdapter, three, because
     * onPageSelected indexes mDots by page position. Adding a fourth page would index past the end
     * of the array.
     */
    private static final int DOTS_COUNT = 3;
    private ViewPager viewPager;
    private LinearLayout indicator;
    private LinearLayout[] mDots;
    private UniqueFeaturesAdapter pagerAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_unique_features, container, false);
        handleBackButton(view);
        setIdsToViews(view);
        mDots = new LinearLayout[DOTS_COUNT];
        pagerAdapter = new UniqueFeaturesAdapter(getChildFragmentManager());
        addingFragmentsTOpagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The listener is registered before the dots exist, but setUiPageViewController on the
        // next line builds them before any swipe can call onPageSelected.
        viewPager.setOnPageChangeListener(this);
        setUiPageViewController();
        viewPager.setPageTransformer(true, new HingeAnimationUF());
        view.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popFragment(UniqueFeaturesFragment.class.getName());
            }
        });

        return view;
    }

    /**
     * Builds DOTS_COUNT plain LinearLayouts into the indicator row. Dot 0 is marked selected
     * because the pager starts on page 0, and no page-selected callback is relied on for that
     * first page.
     */
    private void setUiPageViewController() {
        mDots = new LinearLayout[DOTS_COUNT];

        for (int i = 0; i < mDots.length; i++) {
            mDots[i] = new LinearLayout(getContext());
            // individual dot view properties
            mDots[i].setBackgroundResource(R.drawable.unselected_dot);
            // parent view layout params
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // setMargins takes raw pixels, not dp: 4 on each side, so neighbouring dots end up 8
            // px apart whatever the screen density.
            params.setMargins(4, 0, 4, 0);
            // adding dots to indicator layout
            indicator.addView(mDots[i], params);
            // selecting first dot
            mDots[0].setBackgroundResource(R.drawable.selected_dot);
        }
    }

    private void addingFragmentsTOpagerAdapter() {
        pagerAdapter.addFragments(new UniqueFeaturesFragment1());
        pagerAdapter.addFragments(new UniqueFeaturesFragment2());
        pagerAdapter.addFragments(new UniqueFeaturesFragment3());
    }

    private void setIdsToViews(View view) {
        indicator = (LinearLayout) view.findViewById(R.id.indicators);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
    }

    private void handleBackButton(View rootView){
        //set on key listener to root view
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                Log.e("flagBackKey@u", HomeActivity.flagBackKey + "");
                // Uses the same alternating flagBackKey scheme as the other screens: an event
                // arriving with the flag at 1 only resets it and is consumed.
                if (HomeActivity.flagBackKey == 1) {
                    HomeActivity.flagBackKey = 0;
                    return true;
                } else {
                    HomeActivity.flagBackKey = 1;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((HomeActivity) getActivity()).showFragment(R.id.home);
                        return true;
                    }
                }
                return false;
            }
        } );
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is reset first, so exactly one stays selected. For example, swiping to page 2
        // clears dots 0, 1 and 2, then marks mDots[2].
        for (int i = 0; i < DOTS_COUNT; i++) {
            mDots[i].setBackgroundResource(R.drawable.unselected_dot);
        }
        // selecting current position
        mDots[position].setBackgroundResource(R.drawable.selected_dot);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
