/*
 * Holds the pager's fragments and tab titles in two lists paired by index: fragment i is page i,
 * and titles.get(i) is its tab label. Both lists must be filled in the same order, and every
 * fragment needs a title at its index.
 */
package com.talretix.yinyuemus.ciufowey;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of fragments; titles are paired with fragments by index and show in the TabLayout.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addAll(List<Fragment> fragments) {
        this.fragments.addAll(fragments);
    }

    public void addTitles(List<String> titles) {
        this.titles.addAll(titles);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragments alone; titles are read only by index in
        // getPageTitle.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
