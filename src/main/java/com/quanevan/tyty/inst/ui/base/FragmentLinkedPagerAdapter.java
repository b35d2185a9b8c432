/*
 * Pager adapter that serves pages directly from a caller-owned LinkedList of fragments, so page
 * count and order follow that list.
 */
package com.quanevan.tyty.inst.ui.base;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.LinkedList;

public class FragmentLinkedPagerAdapter extends FragmentPagerAdapter {
	protected LinkedList<Fragment> fragments = new LinkedList<>();
	
	public FragmentLinkedPagerAdapter(FragmentManager fm, LinkedList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}
	
	
	
	/**
	 * Empty override: pages leaving the window are not detached by the base class, so their
	 * fragments stay attached.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}


	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
