/*
 * Stores page fragments in a list: getItem returns the stored instance at a position and getCount
 * is the list size. All pages should therefore be added before the adapter is given to the pager.
 */
package in.glg.rummy.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a carousel (unique features, testimonials), one fragment each, in the order added.
 */
public class UniqueFeaturesAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();

    public UniqueFeaturesAdapter(FragmentManager fm) {
        // With this behaviour only the page on screen is resumed; the pages next to it stay
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragments(Fragment fragment) {
        mFragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
