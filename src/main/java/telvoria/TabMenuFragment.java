/*
 * An abstract fragment that shows one page per tab of a TabMenu placed in a header, with optional
 * extra buttons in a second header. onRootViewReady calls initTabs, which adds a
 * TabMenuTitleFragment header, takes its TabMenu, wraps the frame container in a PageTabBar and
 * calls the subclass's createTabs. bindTabs then links each tab view to its page and selects the
 * first one. Subclasses register tabs with addTab during createTabs, which records a TabItem and
 * adds a tab to the menu at the same index; release2 releases every recorded page.
 */
package telvoria;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.StringRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.TabMenu;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabMenuTitleFragment;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import ui.subview.LayoutSubview;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

/**
 * 支持多页签，选中时展示对应的子页面；
 */
public abstract class TabMenuFragment extends RightBaseFragment2 {

    /**
     * Pairs a tab label with the page it shows; items keeps these in tab order.
     */
    private class TabItem {
        String label;
        LayoutSubview page;

        public TabItem(String label, LayoutSubview page) {
            this.label = label;
            this.page = page;
        }
    }

    protected TabMenu tabMenu;
    protected PageTabBar pagerAdapter;

    /**
     * Header that supplies the TabMenu, the styled tab buttons and the search bar; it exists only
     * after initTabs.
     */
    TabMenuTitleFragment viewFactory;
    /**
     * Created on the first createButton call; null until then.
     */
    private HeaderTitleFragment buttonFactory;

    ViewGroup container;

    /**
     * Index i matches TabMenu tab i, because addTab appends to both in the same call.
     */
    private List<TabItem> items = new ArrayList<>();

    public TabMenuFragment(BaseActivity context) {
        super(context);
    }

    private int selectedIndex = 0;
    private int tabPosition = 0;

    public abstract void createTabs();

    /**
     * The button goes into the tab header and is registered with the PageTabBar directly, not
     * added to items.
     */
    protected ColorFiltButton createTabButton(UISubviewBase subView, @StringRes int btnResId) {
        ColorFiltButton tabView = newTabButton(btnResId);
        pagerAdapter.addChildView(subView, tabView);
        return tabView;
    }

    /**
     * The first call creates the button header and adds it with addOtherHeaderView; later calls
     * add more buttons to that same header.
     */
    public ColorFiltButton createButton(@StringRes int btnResId) {
        if( buttonFactory == null ) {
            buttonFactory = new HeaderTitleFragment();
            addOtherHeaderView(buttonFactory);
        }
        ColorFiltButton btn = buttonFactory.addTextButton(SkinUtils.getString(btnResId));
        return btn;
    }

    /**
     * Needs tabMenu, so it must be called from createTabs or later.
     */
    protected void addTab(String tabName, LayoutSubview view) {
        items.add(new TabItem(tabName, view));
        tabMenu.addTabAndGetView(tabName);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        initTabs();
    }

    protected void bindTabs() {
        // With no tabs, no binding or selection takes place.
        if (items == null || items.size() == 0) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TabItem tab = items.get(i);

            pagerAdapter.addPlainTab(tabMenu.getTabView(i), -2, -2, tab.page);

            // Returning true consumes every touch event, so the view's normal click detection
            // never runs. On ACTION_UP the listener plays the click sound, runs the view's click
            // listener through callOnClick and marks this index as selected in the TabMenu.
            tabMenu.getTabView(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        AppBootstrap.soundManager.playClick();
                        tabMenu.getTabView(index).callOnClick();
                        tabMenu.setSelectedIndex(index);
                        clearTabListener();
                    }
                    return true;
                }
            });
        }

        // A single tab needs no menu, so the menu is hidden while its page still shows.
        if (items.size() == 1) {
            tabMenu.setVisibility(View.GONE);
        }

        // selectedIndex stays 0 in this class, so the first tab's page is shown.
        selectTab(selectedIndex);
    }

    public void setTabPosition(int tabPosition){
        this.tabPosition = tabPosition;
    }

    protected void initTabs() {
        setTabPosition(0);
        viewFactory = new TabMenuTitleFragment();
        if( tabPosition == 0 ) {
            addHeaderView(viewFactory);
        }else{
            addHeaderViewWithHeight(viewFactory, tabPosition);
        }
        tabMenu = viewFactory.getTabMenu();
        container = getFrameContainer();

        pagerAdapter = new PageTabBar(container);

        createTabs();

        // The sub-tab style is applied after createTabs has added the tabs and before they are
        // bound; indicator mode keeps its own style.
        if (!tabMenu.isIndicatorMode()) {
            tabMenu.setSubTabPortStyle();
        }

        bindTabs();
    }

    /**
     * Only the PageTabBar is switched; the TabMenu's own selected index changes only through the
     * touch listener.
     */
    public void selectTab(int index) {
        pagerAdapter.selectAt(index);
    }

    @Override
    public void release2() {
        if(items != null){
            for(TabItem i : items) {
                // Every recorded page is released before the fragment itself.
                i.page.release2();
            }
        }

        super.release2();
    }

    @Override
    protected View bindParentView(ViewGroup container) {
        return super.bindParentView(container);
    }

    protected ColorFiltButton newTabButton(@StringRes int btnResId) {
        // Needs viewFactory, so it only works once initTabs has created the header.
        return viewFactory.addStyledTextButton(activity, SkinUtils.getString(btnResId));
    }

    public EditText createEditText(String hint, View.OnClickListener listener) {
        return viewFactory.addDefaultSearchBar(hint, listener);
    }

    /**
     * Like newTabButton, this needs initTabs to have run.
     */
    public void setFactoryMargins(int left, int top, int right, int bottom) {
        viewFactory.setMargins(left, top, right, bottom);
    }

    public void setButtonMargins(int left, int top, int right, int bottom){
        // Before the first createButton call there is no button header, so the margins are
        // ignored.
        if( buttonFactory == null ) {
            return;
        }
        buttonFactory.setMargins(left, top, right, bottom);
    }

    protected TabMenu getTabMenu() {
        return tabMenu;
    }

    @Override
    public void onFocusChanged(boolean isVisibleToUser) {

    }

    private TabMenuListener clearTabListener() {
        return null;
    }

    public interface TabMenuListener {

    }
}
