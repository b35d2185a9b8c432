/*
 * Serves a fixed list of fragments, and a parallel list of tab titles, to a ViewPager. Position i
 * returns fragment i and title i, so titles needs at least as many entries as fragments, in the
 * same order.
 */
package com.quanevan.tyty.qpinst.activity.main.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ManagerFragmentAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments;
    List<String> titles;

    public ManagerFragmentAdapter(@NonNull FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        // With this behavior only the visible page's fragment is resumed; the other pages stop at
        // the started state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
