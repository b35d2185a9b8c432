package com.quanevan.common.UI.fragment;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pages of late-loading fragments, one for each given class (made with its no-argument constructor). A page's
 * title is its entry of titles where that is given and not empty, else its entry of pageTitles. Each adapter makes
 * its own fragments, so a screen that builds its pager again (same id, new view) gets its pages shown in the new one.
 */
public class CommonDelayMultipleFragmentPagerAdapter<T extends BaseDelayFragment2> extends FragmentStatePagerAdapter {
    private final String[] pageTitles;
    private final String[] titles;
    private final Class<?>[] pageClasses;
    private final SparseArray<T> fragments = new SparseArray<>();

    public CommonDelayMultipleFragmentPagerAdapter(FragmentManager fm, String[] pageTitles, String[] titles, Class<?>[] pageClasses) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pageTitles = pageTitles;
        this.titles = titles;
        this.pageClasses = pageClasses;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        try {
            return (Fragment) pageClasses[position].newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("page " + pageClasses[position].getName() + " can't be made", e);
        }
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        fragments.put(position, (T) fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The page's fragment while it stands; null before it is made. */
    public T getFragment(int index) {
        return fragments.get(index);
    }

    @Override
    public int getCount() {
        return pageClasses.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && position < titles.length && titles[position] != null && !titles[position].isEmpty()) {
            return titles[position];
        }
        return pageTitles != null && position < pageTitles.length ? pageTitles[position] : "";
    }
}
