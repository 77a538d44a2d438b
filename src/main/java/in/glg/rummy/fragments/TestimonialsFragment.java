/*
 * Shows two testimonial pages in a swipeable pager with a hinge page animation, and a tab strip
 * marks the current page. The on-screen back button pops this fragment by its class-name tag,
 * while the hardware back key sends HomeActivity to the home screen.
 */
package in.glg.rummy.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.glg.rummy.R;
import in.glg.rummy.activities.HomeActivity;
import in.glg.rummy.adapter.UniqueFeaturesAdapter;
import in.glg.rummy.utils.HingeAnimationUF;

public class TestimonialsFragment extends BaseFragment {
    private ViewPager viewPager;
    private UniqueFeaturesAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_testimonials, container, false);
        handleBackButton(view);
        setIdsToViews(view);
        // Uses the child fragment manager because the pages are nested fragments; both pages are
        // added before the adapter is attached to the pager.
        pagerAdapter = new UniqueFeaturesAdapter(getChildFragmentManager());
        addingFragmentsTOpagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, new HingeAnimationUF());
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // Linked after setAdapter so the tabs are built from the pager's pages; passing true makes
        // the tabs rebuild when the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager,true);
        view.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popFragment(TestimonialsFragment.class.getName());
            }
        });

        return view;
    }

    private void addingFragmentsTOpagerAdapter() {
        pagerAdapter.addFragments(new TestimonialFragment1());
        pagerAdapter.addFragments(new TestimonialFragment2());
    }

    private void setIdsToViews(View view) {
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
                Log.e("flagBackKey" , HomeActivity.flagBackKey + "");
                // Follows the same alternating flagBackKey scheme as the support screen. The first
                // key event seen with the flag at 0 acts, going home on back, and the next event
                // is swallowed as it resets the flag.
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
}
