/*
 * Serves as the base for pages that show a tab menu in their header and one content page per tab.
 * onRootViewReady computes the top padding, adds a TabMenuTitleFragment as the header, takes its
 * TabMenu and wraps the frame container in a PageTabBar. It then calls the subclass's initPages,
 * where addTab records titles and pages, and setupTabs pairs each tab view with its page and
 * selects the starting tab. The add and create helpers place buttons, menus and views in the title
 * bar and register them with the PageTabBar against a subview. release2 releases the tab pages
 * before the base class.
 */
package app.ui.fragment;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import app.device.SizeUtils;
import resource.SkinUtils;
import ui.header.LegacyHeaderToolbar;
import ui.subview.LayoutSubview;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

public abstract class TabMenuPageFragment extends RightBaseFragment2 {
    ViewGroup contentContainer;
    private HeaderTitleFragment contentFragment;
    protected TabMenuTitleFragment titleFragment;
    private TabMenu tabMenu;
    private PageTabBar layoutHelper;
    /**
     * Tab selected when setupTabs runs. setDefaultSelectIndex changes it and also calls tabMenu,
     * so it works from initPages or later, not before onRootViewReady.
     */
    private int selectedIndex = 0;
    /**
     * Header height in pixels; when it is non-zero the header is added with this height, and when
     * it is zero it is added plainly.
     */
    private int topPadding = 0;

    /**
     * Filled by addTab in the same order as the tab views in tabMenu, so entry i matches
     * tabMenu.getTabView(i).
     */
    private List<TabItem> tabItems = new ArrayList<>();

    public TabMenuPageFragment(BaseActivity activity) {
        super(activity);
    }

    public TabMenuPageFragment(BaseActivity activity, boolean compactMode) {
        super(activity, compactMode);
    }

    public abstract void initPages();

    public interface TabClickListener {
        void onTabClick(View tabView, int selectIndex);
    }

    private TabClickListener tabClickListener;

    public void setTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // Runs before the header is added, because topPadding decides which add call is used; in
        // compact mode it becomes SizeUtils.scaleWidth(76).
        updateTopPadding();
        titleFragment = new TabMenuTitleFragment();
        if (topPadding != 0) {
            addHeaderViewWithHeight(titleFragment, topPadding);
        } else {
            addHeaderView(titleFragment);
        }

        // tabMenu must be set before initPages, because addTab calls into it.
        tabMenu = titleFragment.getTabMenu();

        contentContainer = getFrameContainer();
        layoutHelper = new PageTabBar(contentContainer);

        // The subclass adds its tabs here; setupTabs then needs the complete list to pair menu
        // views with pages.
        initPages();
        setupTabs();

        // In compact mode, after the tabs are set up, the title gets a white background and zero
        // paddings, and the PageTabBar content padding is zeroed.
        if (compactMode) {
            resetContentPadding();
            layoutHelper.setContentPadding(0, 0, 0, 0);
        }
    }

    /**
     * Pairs a tab title with the page shown for it; indexOfTab searches the titles and release2
     * reaches the pages through it.
     */
    private class TabItem {
        String title;
        LayoutSubview page;

        public TabItem(String title, LayoutSubview page) {
            this.title = title;
            this.page = page;
        }
    }

    protected void setDefaultSelectIndex(int defaultSelectIndex) {
        this.selectedIndex = defaultSelectIndex;
        tabMenu.setDefaultSelectIndex(defaultSelectIndex);
    }

    protected void setupTabs() {
        // With no tabs added, setupTabs leaves the menu alone and selects nothing.
        if (tabItems == null || tabItems.size() == 0) {
            return;
        }

        for (int i = 0; i < tabItems.size(); i++) {
            TabItem item = tabItems.get(i);
            // Copied into a final local so each listener keeps its own tab position.
            final int index = i;
            layoutHelper.addPlainTab(tabMenu.getTabView(i), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, item.page);
            // On ACTION_UP this plays the click sound, fires the tab view's click handler, updates
            // the menu selection and then notifies tabClickListener. Returning true consumes every
            // event, so the view runs no click handling of its own beyond this.
            tabMenu.getTabView(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        AppBootstrap.soundManager.playClickSound();
                        tabMenu.getTabView(index).callOnClick();
                        tabMenu.setSelectedIndex(index);
                        if (tabClickListener != null) {
                            tabClickListener.onTabClick(v, index);
                        }
                    }
                    return true;
                }
            });
        }

        // With a single tab in the portrait app the tab strip is hidden; the page is still
        // registered and shown.
        if (tabItems.size() == 1 && AppBootstrap.isPortraitApp()) {
            tabMenu.setVisibility(View.GONE);
        }
        // Selection happens after every tab is registered, so the PageTabBar and the menu both
        // start on selectedIndex.
        selectTab(selectedIndex);
    }

    /**
     * Removes every tab with its page from the menu and the content area, so that addTab and
     * setupTabs can build the set anew.
     */
    protected void clearTabs() {
        tabItems.clear();
        tabMenu.removeAllViews();
        layoutHelper.clearTabs();
    }

    /**
     * Updates the page and the menu highlight together; changing only one would leave the shown
     * page and the highlighted tab apart.
     */
    public void selectTab(int index) {
        layoutHelper.selectAt(index);
        tabMenu.setSelectedIndex(index);
    }

    protected void addTab(@StringRes int stringResId, LayoutSubview viewProvider) {
        addTab(SkinUtils.getString(stringResId), viewProvider);
    }

    protected void addTab(String title, LayoutSubview viewProvider) {
        addTab(title, viewProvider, false);
    }

    /**
     * The boolean only switches the menu to dialog style; which tab starts selected is still
     * decided by selectedIndex.
     */
    protected void addTab(String tabTitle, LayoutSubview layoutSubview, boolean defaultSelectIndex) {
        // Styles are applied before the tab view is created. In the portrait app the port style is
        // used unless the menu is in indicator mode.
        if (AppBootstrap.isPortraitApp() && !tabMenu.isIndicatorMode()) {
            tabMenu.setSubTabPortStyle();
        }

        if (defaultSelectIndex) {
            tabMenu.setSubTabDialogStyle();
        }
        tabItems.add(new TabItem(tabTitle, layoutSubview));
        tabMenu.addTabAndGetView(tabTitle);
    }

    /**
     * The scan does not stop at a match, so the last match wins: for titles A, B, A and title A
     * the result is 2, and with no match it is -1. TextUtils.equals treats two nulls as equal.
     */
    public int indexOfTab(String title) {
        int index = -1;
        for (int i = 0; i < tabItems.size(); i++) {
            if (TextUtils.equals(title, tabItems.get(i).title))
                index = i;
        }
        return index;
    }

    protected void setItemListener(PageTabBar.PageViewListener itemListener) {
        layoutHelper.setPageListener(itemListener);
    }

    protected void setPageListener(PageTabBar.PageChangeListener pageListener) {
        layoutHelper.setPageSelectListener(pageListener);
    }

    /**
     * Pads only the frame container and does nothing before onRootViewReady has set it.
     */
    @Override
    public void setContentPadding(int left, int top, int right, int bottom) {
        if (contentContainer != null)
            contentContainer.setPadding(left, top, right, bottom);
    }

    /**
     * Each add helper builds its view in the title bar and registers it with the PageTabBar under
     * updateOnSelect, then returns the view to the caller.
     */
    protected View addCustomView(UISubviewBase updateOnSelect, String title, Drawable drawable) {
        View customView = titleFragment.addIconLabel(title, drawable);
        layoutHelper.addChildView(updateOnSelect, customView);
        return customView;
    }

    protected View addTextView(UISubviewBase updateOnSelect, @StringRes int title) {
        String text = SkinUtils.getString(title);
        // The text color is fixed to the white color resource.
        int color = R.color.ls_color_white;
        View view = titleFragment.addTextWithArrow(text, color);
        layoutHelper.addChildView(updateOnSelect, view);
        return view;
    }

    protected ColorFiltButton addButton(UISubviewBase updateOnSelect, @StringRes int title) {
        ColorFiltButton button = createIconButton(title);
        layoutHelper.addChildView(updateOnSelect, button);
        return button;
    }

    protected ColorFiltButton addTextButton(UISubviewBase updateOnSelect, @StringRes int title, @DimenRes int textSizeResId) {
        ColorFiltButton button = createTextButtonWithDimen(title, textSizeResId);
        layoutHelper.addChildView(updateOnSelect, button);
        return button;
    }

    protected SheetMenuControllerView addSheetMenu(UISubviewBase updateOnSelect, int height) {
        SheetMenuControllerView sheetMenu = createSheetMenuByRes(height);
        layoutHelper.addChildView(updateOnSelect, sheetMenu);
        return sheetMenu;
    }

    protected SheetMenuControllerView addSheetMenuView(UISubviewBase updateOnSelect) {
        SheetMenuControllerView sheetMenu = createSheetMenu();
        layoutHelper.addChildView(updateOnSelect, sheetMenu);
        return sheetMenu;
    }

    protected ColorFiltImageView createImageButton(@DrawableRes int iconResId, int height) {
        return titleFragment.addSquareImageButton(iconResId, height);
    }

    protected ColorFiltImageView createImageButtonOnly(@DrawableRes int iconResId) {
        return titleFragment.addImageButton(iconResId);
    }

    protected ColorFiltButton createImageButtonFromRes(@DrawableRes int resId, int height) {
        return titleFragment.addStyledButton(activity, resId, height);
    }

    protected ColorFiltButton createIconButton(@StringRes int resId) {
        // In compact mode, a request for R.string.button_s_suo yields an icon button instead of a
        // styled text button.
        if (compactMode && R.string.button_s_suo == resId) {
            return titleFragment.addIconButton(R.drawable.icon_search_dialog_portrait);
        }
        return titleFragment.addStyledTextButton(activity, SkinUtils.getString(resId));
    }

    protected ColorFiltButton createTextButtonByText(String text, @DimenRes int textSizeResId) {
        return titleFragment.addTextButtonWithSize(text, textSizeResId);
    }

    protected ColorFiltButton createTextButtonWithDimen(@StringRes int resId, @DimenRes int textSizeResId) {
        return titleFragment.addStyledTextButtonWithSize(activity, SkinUtils.getString(resId), textSizeResId);
    }

    protected LinearLayout addLinearItem(String itemIcon, boolean isSelected, LegacyHeaderToolbar.SwitchListener switchListener) {
        return titleFragment.addSwitch(itemIcon, isSelected, switchListener);
    }

    protected SheetMenuControllerView createSheetMenu() {
        // Compact mode uses the compact sheet menu; otherwise the menu goes to the top right.
        if (compactMode)
            return titleFragment.addCompactSheetMenu();
        return titleFragment.addTopRightSheetMenu();
    }

    protected SheetMenuControllerView createSheetMenuByRes(int height) {
        return titleFragment.addSheetMenuWithHeight(height);
    }

    /**
     * Reads the selection from the menu itself, so it reflects both taps handled by the touch
     * listener and calls to selectTab.
     */
    public int getSelectedIndex() {
        return tabMenu.getmSelectIndex();
    }

    protected ColorFiltImageView getTitleImageButton() {
        return titleFragment.getBackButton();
    }

    protected boolean createPaddingFlag(boolean isPadding) {
        return titleFragment.setSwitchState(isPadding);
    }

    //设置标题背景颜色
    public void setTitleColor(int color) {
        titleFragment.setContentBackground(color);
    }

    //设置内容container背景颜色
    public void setBackgroundColorValue(int color) {
        if (contentContainer != null)
            contentContainer.setBackgroundColor(color);
    }

    //设置标题padding
    public void setTopPadding(int left, int top, int right, int bottom) {
        titleFragment.setHeaderPadding(left, top, right, bottom);
    }

    //设置标题内容container padding
    public void setContentPaddingInner(int left, int top, int right, int bottom) {
        // The padding goes to contentFragment as a HeaderBar; while that field is null the call
        // does nothing.
        HeaderBar container = this.contentFragment;
        if (container == null)
            return;

        container.setHeaderPadding(left, top, right, bottom);
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        tabMenu.setPadding(left, top, right, bottom);
    }

    /**
     * Returns the page the PageTabBar currently shows, not the PageTabBar itself.
     */
    public UISubviewBase getLayoutHelper() {
        return layoutHelper.getVisiblePage();
    }


    //findeViewById
    public <T extends View> T findViewById(int id) {
        // The lookup is delegated to the title fragment's addInflatedView, so the result comes
        // from the header, not from the content container.
        return titleFragment.addInflatedView(id);
    }

    @Override
    public void release2() {
        // Each tab page is released before the base class releases its own resources.
        if (tabItems != null)
            for (TabItem tabItem : tabItems) {
                tabItem.page.release2();
            }
        super.release2();
    }

    protected TabMenu getTabMenuView() {
        return tabMenu;
    }

    @Override
    public void onFocusChanged(boolean gainFocus) {

    }

    /**
     * Called only from onRootViewReady in compact mode; it sets a white title background and
     * zeroes both the header and the inner header paddings.
     */
    private void resetContentPadding() {
        titleFragment.setContentBackground(R.color.white);
        setTopPadding(0, 0, 0, 0);
        setContentPaddingInner(0, 0, 0, 0);
    }

    protected void setContentBackground(Drawable drawable) {
        contentContainer.setBackground(drawable);
    }

    protected void setContentBackgroundColor2(int color) {
        contentContainer.setBackgroundColor(color);
    }

    @Override
    protected View bindParentView(ViewGroup parentView) {
        return super.bindParentView(parentView);
    }

    public void updateTopPadding() {
        // Compact mode gives scaleWidth(76); otherwise 0, which onRootViewReady takes as no fixed
        // header height.
        int v = 0;
        if (compactMode) {
            v = SizeUtils.scaleWidth(76);
        } else {
            v = 0;
        }
        setTopPaddingValue(v);
    }

    /**
     * The stored value is read once, in onRootViewReady, right after updateTopPadding has written
     * it.
     */
    public void setTopPaddingValue(int padding) {
        this.topPadding = padding;
    }
}
