package com.quanevan.tyty.inst.ui.opw.ui.preparation

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import java.util.ArrayList

class AdapterFragmentPager : FragmentStateAdapter {

    /**
     * This starts empty, so the pager sees no pages until it is filled.
     */
    private var fragments: ArrayList<Fragment> = ArrayList()

    // Passes no host fragment to the base adapter
    protected constructor() : super(null as Fragment)

    /**
     * Returns the stored instance for that position instead of creating a new one.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments.get(position) as Fragment
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

}
