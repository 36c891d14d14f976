package isc.app.autocareplus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * One page per tab of the photo viewer, each the picture grid of that tab. Every page answers
 * POSITION_NONE, so notifyDataSetChanged rebuilds the pages from the claim folder.
 */
public class TabsPagerAdapter extends FragmentStatePagerAdapter {

    private final int tabCount;

    public TabsPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        return PhotoPageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
