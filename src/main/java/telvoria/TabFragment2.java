/*
 * An abstract fragment that shows one page per tab under a TabLayout placed in a header.
 * onRootViewReady calls initPages, which adds a TabLayoutTitleFragment header, takes its
 * TabLayout, wraps the frame container in a PageTabBar and calls the subclass's createTabs.
 * setupTabs then pairs each tab's view with the page at the same index and selects the first tab.
 * Subclasses add tabs with addTab during createTabs, which keeps the tabs and the pages list in
 * the same order; release2 releases each page.
 */
package telvoria;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabLayoutTitleFragment;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import ui.subview.LayoutSubview;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

public abstract class TabFragment2 extends RightBaseFragment2 {
    protected TabLayout tabLayout;
    protected PageTabBar pagerAdapter;

    TabLayoutTitleFragment pageHost;

    ViewGroup container;

    /**
     * Same order as the tabs in tabLayout, because addTab appends to both; setupTabs and release2
     * look pages up by tab index.
     */
    private List<UISubviewBase> pages = new ArrayList<>();

    public TabFragment2(BaseActivity context) {
        super(context);
    }

    /**
     * Stays 0 in this class, so setupTabs selects the first tab.
     */
    private int selectedIndex = 0;
    /**
     * 0 adds the header with addHeaderView; any other value is passed to addHeaderViewWithHeight
     * as the header height.
     */
    private int tabPosition = 0;

    public abstract void createTabs();


    /**
     * Needs tabLayout, so it can only be called from createTabs or later; the page is also set as
     * the tab's tag.
     */
    protected void addTab(String tabName, LayoutSubview view) {
        tabLayout.addTab(tabLayout.newTab().setText(tabName).setTag(view));

        pages.add(view);
    }

    public void setTabPosition(int tabPosition){
        this.tabPosition = tabPosition;
    }

    /**
     * Another way to add a page: the text view goes into the header and is registered with the
     * PageTabBar directly, without touching tabLayout or pages.
     */
    protected View createTabView(UISubviewBase subView, @StringRes int tabResId) {
        View tabView = pageHost.addTextView(SkinUtils.getString(tabResId));
        pagerAdapter.addChildView(subView, tabView);
        return tabView;
    }

    protected void setupTabs() {
        // With no tabs there is nothing to bind, and selectTab is skipped too.
        if (tabLayout.getTabCount() == 0) {
            return;
        }

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            final int index = i;
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                UISubviewBase pageView = pages.get(i);
                // Each tab's own view becomes the control that shows its page in the PageTabBar.
                pagerAdapter.addPlainTab(tab.view, -2, -2, pageView);

                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        AppBootstrap.soundManager.playClick();
                        clearTabListener();
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            }
        }

        // A single tab needs no switcher, so the bar is hidden while its page still shows.
        if (tabLayout.getTabCount() == 1) {
            tabLayout.setVisibility(View.GONE);
        }

        selectTab(selectedIndex);
    }


    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        initPages();
    }

    protected void initPages() {
        setTabPosition(0);
        pageHost = new TabLayoutTitleFragment();
        if( tabPosition == 0 ) {
            addHeaderView(pageHost);
        }else{
            addHeaderViewWithHeight(pageHost, tabPosition);
        }
        tabLayout = pageHost.getTabLayout();
        tabLayout.setBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
        container = getFrameContainer();

        pagerAdapter = new PageTabBar(container);

        // Runs after tabLayout and pagerAdapter exist, so subclass addTab calls can use them;
        // setupTabs must come after it.
        createTabs();

        setupTabs();
    }

    /**
     * getTabAt returns null for an out-of-range index, so the TabLayout is then left as is, while
     * the index is still passed to the PageTabBar.
     */
    public void selectTab(int index) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            tabLayout.selectTab(tab);
        }

        pagerAdapter.selectAt(index);
    }

    @Override
    public void release2() {
        // Goes through tabLayout's tab count and releases the page at each index before the
        // fragment itself is released.
        if (tabLayout != null) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                if (tabLayout.getTabAt(i) != null) {
                    refreshPage(pages.get(i));
                }
            }
        }
        super.release2();
    }

    /**
     * A null page is skipped.
     */
    protected void refreshPage(UISubviewBase page) {
        if (page != null) {
            page.release2();
        }
    }

    @Override
    protected View bindParentView(ViewGroup container) {
        return super.bindParentView(container);
    }

    protected TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public void onFocusChanged(boolean isVisibleToUser) {

    }

    /**
     * Needs pagerAdapter, so it only works once initPages has run.
     */
    protected void setPageChangeListener(PageTabBar.PageViewListener listener) {
        pagerAdapter.setPageListener(listener);
    }

    private TabPageListener clearTabListener() {
        return null;
    }

    public interface TabPageListener {

    }
}
