/*
 * Supplies the fragments for a ViewPager: the fixed update list at position 0 and the tentative
 * update list at position 1, with the page count set by the caller.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.update.FixUpdateListFragment;
import app.update.TentativeUpdateListFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private int pageCount = 0;

    public MainPagerAdapter(FragmentManager fm, int pageCount) {
        // With this behavior, only the fragment currently shown reaches the resumed state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;

    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FixUpdateListFragment();
            case 1:
                return new TentativeUpdateListFragment();

            // Only positions 0 and 1 have a fragment, and any other position returns null.
            default:
                return null;
        }


    }

}
