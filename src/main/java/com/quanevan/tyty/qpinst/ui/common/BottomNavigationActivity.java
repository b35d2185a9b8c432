/*
 * Builds a bottom tab bar over a non-swipeable view pager, for subclasses that supply tab
 * descriptions and one page per tag. onCreate sets the layout and runs init, which calls initViews
 * and then initListener. initViews inflates one weighted tab view per TabItem, registers each with
 * the ViewTabGroup, collects pages and attaches the pager adapter. A selection reported by the
 * ViewTabGroup listener plays a click sound and runs the item's click listener if it has one. If
 * the tag has a page, the listener also activates the tab through onTabSelected and switches the
 * pager. rebuild clears tabs, reruns init and reselects currentIndex.
 */
package com.quanevan.tyty.qpinst.ui.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MyViewPager;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.activity.main.MainViewPageAdapter;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;
import app.device.SizeUtils;
import ui.subview.LayoutSubview;
import ui.subview.UISubviewBase;
import ui.subview.ViewTabGroup;

public abstract class BottomNavigationActivity extends BaseActivity {

    /**
     * Describes one tab. The tag keys both selection and page lookup, and uplift picks the taller
     * raised tab layout. When clickListener is set, the tab is registered with false as the third
     * argument of addItemWithTag instead of true.
     */
    public static class TabItem {
        String title;
        int iconRes;
        String tag;
        boolean uplift;
        View.OnClickListener clickListener;
        /**
         * Defaults uplift to false and leaves clickListener null.
         */
        public TabItem(String t, int res, String ta) {
            this(t, res, ta, false);
        }

        public TabItem(String t, int res, String ta, boolean up) {
            title = t;
            iconRes = res;
            tag = ta;
            uplift = up;
        }

        public TabItem(String t, int res, String ta, boolean up, View.OnClickListener clickListener) {
            title = t;
            iconRes = res;
            tag = ta;
            uplift = up;
            this.clickListener = clickListener;
        }
    }


    // -------------------
    // 用于主界面的 TAB 控件对象
    private AutoLinearLayout navigationLayout;
    private MyViewPager viewPager;

    // 管理 TAB 选择的对象
    private MainViewPageAdapter pagerAdapter;
    private ViewTabGroup tabManager;
    private String currentTag;
    private UISubviewBase currentFragment;


    // ============= 界面布局显示相关 ==============

    protected int currentIndex;

    /**
     * Activates the icon and the text together. A null view is ignored because getTabView returns
     * null for an index outside the bar.
     */
    private void setTabActivated(View view, boolean activated) {
        if (view == null) return;

        view.findViewById(R.id.tab_icon).setActivated(activated);
        ((TextView) view.findViewById(R.id.tab_text)).setActivated(activated);
    }

    // ------------------
    // 管理 Fragment 的对象


    protected abstract List<TabItem> getTabItems();

    protected abstract LayoutSubview createFragment(String t);


    /**
     * Tabs are added in getTabItems order, so the child index equals the TabItem position.
     */
    protected View getTabView(int index) {
        return navigationLayout.getChildAt(index);
    }

    public ViewTabGroup getTabManager() {
        return tabManager;
    }

    /**
     * Called on selection only for tags that have a page. The default just activates the tab view,
     * so an override that skips super must activate it itself.
     */
    protected void onTabSelected(View tabView, UISubviewBase fragment, int index, String tag) {
        setTabActivated(tabView, true);
    }


    /**
     * Pages are kept in creation order and tags whose createFragment returned null are skipped, so
     * a pager position can differ from a tab index. For tabs A, B, C where B has no page, C is tab
     * 2 but page 1.
     */
    List<UISubviewBase> fragments = new ArrayList<>();
    Map<String, UISubviewBase> fragmentsByTag = new HashMap<>();


    public View addTab(@DrawableRes int drawable, String title, boolean uplift) {
        View tab = createTabView(drawable, title, uplift);

        navigationLayout.addView(tab);

        return tab;
    }


    /**
     * The view is inflated without a parent, so its layout params are set here. Width 0 with
     * weight 1 shares the bar equally, and uplift tabs get a fixed height of 142 and a bottom
     * margin of 14, both scaled by screen width.
     */
    protected View createTabView(int drawable, String title, boolean uplift) {
        View view;
        if (uplift)
            view = LayoutInflater.from(this).inflate(R.layout.include_bottom_tab_uplift, null);
        else
            view = LayoutInflater.from(this).inflate(R.layout.include_bottom_tab, null);

        ((ImageView)view.findViewById(R.id.tab_icon)).setImageDrawable(SkinUtils.getDrawable(drawable));
        ((TextView)view.findViewById(R.id.tab_text)).setText(title);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        if(uplift) {
            params.height = SizeUtils.scaleWidth(142);
            params.bottomMargin = SizeUtils.scaleWidth(14);
        }
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Compares by identity and returns -1 when the page is not in the list.
     */
    protected int indexOfFragment(UISubviewBase fragment) {
        for (int i = 0; i < fragments.size(); i++) {
            if (fragment == fragments.get(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans getTabItems on every call and returns the first tag match, or null. TextUtils.equals
     * also matches two null tags.
     */
    protected TabItem findTabItem(String tag) {
        final List<TabItem> items = getTabItems();
        for (TabItem item : items) {
            if (TextUtils.equals(tag, item.tag)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Indexes at or past the tab count are ignored. After release, navigationLayout is null, so
     * this becomes a no-op.
     */
    public void hideBadge(int index) {
        TextView textView;
        if (null == navigationLayout || navigationLayout.getChildCount() <= index)
            return;
        textView = navigationLayout.getChildAt(index).findViewById(R.id.tvMsgRdt);
        if (null != textView)
            textView.setVisibility(View.GONE);
    }

    /**
     * Needs the content view already set, because it looks up the navigation and main_viewpager
     * views. Pager scrolling is disabled, so only tab selection changes the page. The lists are
     * cleared so that a rebuild does not keep pages from the previous pass.
     */
    protected void initViews() {
        navigationLayout = findViewById(R.id.navigation);
        viewPager = findView2(R.id.main_viewpager);
        viewPager.setCanScroll(false);

        tabManager = new ViewTabGroup();
        fragments.clear();
        fragmentsByTag.clear();

        final List<TabItem> tabs = getTabItems();
        for (int i = 0; i < tabs.size(); i++) {
            TabItem info = tabs.get(i);
            View tabView = addTab(info.iconRes, info.title, info.uplift);
            // The third argument is true only for tabs without a click listener.
            tabManager.addItemWithTag(tabView, info.tag, info.clickListener == null);

            LayoutSubview layoutSubview = createFragment(info.tag);
            if (layoutSubview != null) {
                fragments.add(layoutSubview);
                fragmentsByTag.put(info.tag, layoutSubview);
            }
        }
        pagerAdapter = new MainViewPageAdapter(fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Tab views are removed before init adds them again; otherwise the bar would hold duplicates.
     * currentIndex is never written in this class, so subclasses keep it current.
     */
    protected void rebuild() {
        tabManager.clearItems();
        navigationLayout.removeAllViews();

        init();

        selectTab(currentIndex);
    }

    /**
     * Activates the tab view directly, then asks the tab manager to select it, which reaches the
     * selection listener.
     */
    public void selectTab(int index) {
        View tabView = getTabView(index);
        setTabActivated(tabView, true);

        tabManager.selectAt(index);
    }


    public void showBadge(int index) {
        TextView textView;
        if (null == navigationLayout || navigationLayout.getChildCount() <= index)
            return;
        textView = navigationLayout.getChildAt(index).findViewById(R.id.tvMsgRdt);
        if (null != textView)
            textView.setVisibility(View.VISIBLE);
    }


    protected int getLayoutResId() {
        return R.layout.activity_bottom_navigation;
    }

    /**
     * The layout from getLayoutResId must contain the navigation and main_viewpager ids that
     * initViews looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        init();
    }

    private void init() {
        initViews();

        initListener();
    }

    @Override
    protected void onDestroy() {

        release();

        super.onDestroy();
    }


    /**
     * Drops the tab manager and the bar. showBadge and hideBadge check navigationLayout for null,
     * so they do nothing after this.
     */
    public void release() {
        if(null != tabManager) {
            tabManager.clearItems();
            tabManager = null;
        }
        if(null != navigationLayout)
            navigationLayout = null;
    }



    protected void initListener() {
        tabManager.setSelectionListener(new ViewTabGroup.SelectionListener() {
            @Override
            public void onItemSelected(int index, String tag) {
                // An empty tag stops here, before the sound or any page change.
                if (TextUtils.isEmpty(tag)) return;

                AppBootstrap.soundManager.playClickSound();

                currentTag = tag;

                UISubviewBase fragment = fragmentsByTag.get(tag);

                TabItem tabItem = findTabItem(tag);
                // The item's click listener runs before any page switch and receives the tab view.
                // A tab with both a listener and a page gets both.
                if (tabItem != null && tabItem.clickListener != null) {
                    findTabItem(tag).clickListener.onClick(tabManager.findItemView(tag));
                }

                if (fragment != null) {
                    currentFragment = fragment;
                    onTabSelected(tabManager.findItemView(tag), fragment, index, tag);
                    // indexOfFragment maps the tag's page to its pager position, because null
                    // pages were skipped; false switches without animation.
                    viewPager.setCurrentItem(indexOfFragment(fragment), false);
                }
            }

            @Override
            public void onItemUnselected(int index, String tag) {
                // Only deactivates the old tab; the new one is activated in onTabSelected or
                // selectTab.
                setTabActivated(tabManager.findItemView(tag), false);
            }
        });
    }

}
