package com.quanevan.tyty.inst.ui.common.header;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.activity.BaseMVPActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.footer.FooterBar;
import app.version.VersionSwitch;
import ui.header.HeaderBaseView;
import ui.header.TabHeader;
import ui.header.TabbarCallback;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

/**
 * Screen with a header on top (back button, a title or a row of tabs, buttons on the right) and
 * a content area below that holds one page per tab; selecting a tab shows its page and hides the
 * others. Subclasses add their pages and header buttons in onCreate.
 *
 * It lays itself out like ViewBaseActivity (the same base layout and stubs), but its header is the
 * tab header in the header stub, not ViewBaseActivity's list header: getHeaderView() gives the
 * TabHeader that its subclasses add buttons to and read the tab row from.
 */
public class HeaderTopMenuActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseMVPActivity<V, P> implements TabbarCallback {

    /** Called when the shown page changes, with the new tab's title and its page. */
    public interface OnSubviewChangedListener {
        void onSubviewChanged(String title, UISubviewBase subview);
    }

    /** This screen, under the names its subclasses use. */
    protected BaseActivity mActivity = this;
    protected BaseActivity hostActivity = this;

    protected FrameLayout contentContainer;
    protected FrameLayout contentLayout;
    /** The status bar strip on top of the portrait layout; null in the landscape one. */
    protected View statusBarView;
    /** The header's view once a header layout is in the header stub. */
    protected View headerLayout;

    /** A view that stands for a page's tab; a styled one takes its look from whether its page is shown. */
    private static class PageTab {
        View view;
        boolean styled;
        int normalTextColor;
        int selectedTextColor;
        int normalBackground;
        int selectedBackground;
    }

    private TabHeader header;
    private boolean centerTitle;
    private final Map<UISubviewBase, PageTab> pageTabs = new HashMap<>();
    private String[] tabTitles = new String[0];
    private final List<UISubviewBase> pages = new ArrayList<>();
    /** The pages whose views are built: a page is built when it is first shown. */
    private final Set<UISubviewBase> builtPages = new HashSet<>();
    private int currentIndex = -1;
    private OnSubviewChangedListener onSubviewChangedListener;
    private PageTabBar.PageViewListener pageViewListener;

    /** The header, built with the given titles: several give a tab row, one gives a title. */
    public void setTabTitles(String... titles) {
        tabTitles = titles;
        if (header != null) {
            for (int i = 0; i < titles.length; i++) {
                header.setTabText(i, titles[i]);
            }
            return;
        }
        header = new TabHeader(titles);
        setHeaderWithBinder(header);
        if (header.getTabMenu() != null) {
            header.getTabMenu().setOnItemClickListener((view, position) -> switchToPage(position));
            if (!isTopMenuShown()) {
                header.getTabMenu().setVisibility(View.GONE);
            }
        }
        // the content area under the header, unless the screen has filled the content stub with its own layout
        if (findViewById(R.id.base_view_conteiner_stub) != null) {
            createFrameContainer();
        }
    }

    /** Whether the header shows its row of tabs; a screen that switches pages itself hides it. */
    protected boolean isTopMenuShown() {
        return true;
    }

    public void setTabTitle(int position, String title) {
        getHeader().setTabText(position, title);
    }

    /**
     * Gives the screen a single title, styled text kept: the header is built with it when there is
     * none yet; otherwise its title changes.
     */
    public void setHeaderTitle(CharSequence title) {
        if (header == null) {
            setTabTitles(title == null ? "" : title.toString());
        }
        header.setTitle(title);
        if (header.getTabMenu() == null && header.getTabView(0) == null) {
            // A portrait single title stands in the header's title bar or centre title.
            String text = title == null ? "" : title.toString();
            if (centerTitle) {
                header.setCenterTitle(text);
            } else {
                header.setTitleBarText(text);
            }
        }
    }

    /**
     * A screen with one list under a single title, centred in the header when centered is true
     * (the portrait style); the content area under it is returned.
     */
    public FrameLayout createTitleView(String title, boolean centered) {
        centerTitle = centered;
        if (header == null) {
            tabTitles = new String[]{title};
            header = new TabHeader(centered, title);
            setHeaderWithBinder(header);
        } else {
            setHeaderTitle(title);
        }
        return createFrameContainer();
    }

    /** The header; a screen that set no title gets an empty one. */
    public TabHeader getHeader() {
        if (header == null) {
            setTabTitles();
        }
        return header;
    }

    /**
     * Shows the header button at the given index of its right-side row: a filter or sort entry
     * that the screen added hidden to keep the header's layout.
     */
    public void showFilter(int index) {
        TabHeader header = getHeader();
        if (header.rightContainer != null && index < header.rightContainer.getChildCount()) {
            header.rightContainer.getChildAt(index).setVisibility(View.VISIBLE);
        }
    }

    /** The tab header, under the name the subclasses use; null until a title or tabs are set. */
    public TabHeader getHeaderView() {
        return header;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        statusBarView = findViewById(R.id.status_bar);
    }

    /** The base layout with the header, content and bottom stubs; a subclass may give another. */
    protected int getActivityLayout() {
        return VersionSwitch.pickIntByFlag(R.layout.activity_base_view, R.layout.activity_base_view_port);
    }

    /**
     * The first page, shown unless onCreate showed another, is built once onCreate has made the header's buttons; so are,
     * hidden, the pages on a tab that the screen switches itself, whose handler reaches its page before showing it
     * (ScheduleToCourseActivity_V's showAllInput).
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (currentIndex >= 0 && currentIndex < pages.size()) {
            buildPage(pages.get(currentIndex));
        }
        for (UISubviewBase page : pages) {
            PageTab tab = pageTabs.get(page);
            if (tab != null && !tab.styled && !builtPages.contains(page)) {
                buildPage(page);
                page.setRootVisibility(View.GONE);
            }
        }
    }

    @Override
    protected P createPresenter() {
        return null;
    }

    /** Puts the header binder's layout in the header stub and binds it; its back button calls onDismiss2. */
    public void setHeaderWithBinder(HeaderBaseView headerBaseView) {
        setHeaderLayout(headerBaseView.getLayoutId());
        headerBaseView.setClickListener(this);
        headerBaseView.setView(findViewById(R.id.base_view_parentview));
    }

    public void setHeaderLayout(@LayoutRes int layout) {
        ViewStub headerStub = (ViewStub) findViewById(R.id.base_view_header_stub);
        if (headerStub == null) {
            // the header stands: a screen with a tab row gives the tab it starts on (SelectMyClassActivity)
            switchToPage(layout);
            return;
        }
        headerStub.setLayoutResource(layout);
        headerLayout = headerStub.inflate();
    }

    /** Puts layout between the header and the content area (a tab row, a filter bar). */
    public void setOtherHeaderLayout(@LayoutRes int layout) {
        ViewStub otherHeaderStub = (ViewStub) findView2(R.id.base_view_other_header_stub);
        otherHeaderStub.setLayoutResource(layout);
        otherHeaderStub.inflate();
    }

    /** Puts layout under the content area and returns its view. */
    public View addBottomView(@LayoutRes int layout) {
        ViewStub bottomStub = (ViewStub) findView2(R.id.base_view_bottom);
        bottomStub.setLayoutResource(layout);
        return bottomStub.inflate();
    }

    /** The header's "+" button on the right. */
    public ColorFiltImageView addPlusButton() {
        return getHeader().addRightImageButton(VersionSwitch.pickIntByFlag(R.drawable.ls_plus_btn, R.drawable.ls_plus_btn_portrait));
    }

    /** Fills the content stub with layout; the stub is filled once, by this or createFrameContainer. */
    public void setContentLayout(@LayoutRes int layout) {
        ViewStub contentStub = (ViewStub) findView2(R.id.base_view_conteiner_stub);
        contentStub.setLayoutResource(layout);
        contentStub.inflate();
    }

    public void setBottomWithProvider(FooterBar footerBar) {
        ViewStub bottomStub = (ViewStub) findView2(R.id.base_view_bottom_stub);
        bottomStub.setLayoutResource(footerBar.getLayoutId());
        bottomStub.inflate();
        footerBar.setView(findViewById(R.id.base_view_parentview));
    }

    /**
     * The content area under the header, with a hidden no-data view in it; made once, later calls
     * return the same one.
     */
    public FrameLayout createFrameContainer() {
        if (contentContainer == null && headerLayout == null) {
            // building the header makes the content area too
            getHeader();
        }
        if (contentContainer == null) {
            setContentLayout(R.layout.layout_frame_contaner);
            AutoFrameLayout frame = (AutoFrameLayout) findView2(R.id.frame_container);
            View noDataView = getLayoutInflater().inflate(R.layout.layout_nodata_tv, frame, false);
            frame.addView(noDataView);
            noDataView.setVisibility(View.GONE);
            contentContainer = frame;
            contentLayout = contentContainer;
        }
        return contentContainer;
    }

    /** A screen with one list: the header shows title, and the content area under it is returned. */
    public FrameLayout createContentGroup(String title) {
        setTabTitles(title);
        return createFrameContainer();
    }

    /**
     * Adds a page in the content area; the first page added is shown, the others hidden. A page's
     * view is built when it is first shown, after the screen has made the header buttons it uses.
     */
    public void addPage(UISubviewBase page) {
        createFrameContainer();
        pages.add(page);
        if (currentIndex < 0) {
            currentIndex = 0;
        }
    }

    /** Builds page's view in the content area, once; a page the screen built itself stays as it is. */
    private void buildPage(UISubviewBase page) {
        if (builtPages.add(page) && !page.hasRootView()) {
            page.createViewIn(createFrameContainer());
        }
    }

    /**
     * Adds page with the view of the tab that stands for it, a tab that the screen switches itself
     * (a TabLayout's): the page listener hears of that view when the page is shown.
     */
    public void addTabPage(View tabView, UISubviewBase page) {
        addPage(page);
        PageTab tab = new PageTab();
        tab.view = tabView;
        pageTabs.put(page, tab);
    }

    /**
     * Adds page with a tab view of the screen's own layout: a click on it shows the page; the
     * shown page's tab takes the selected text colour and background, the others the normal ones.
     */
    public void addTab(View tabView, int normalTextColor, int selectedTextColor, int normalBackground,
                       int selectedBackground, UISubviewBase page) {
        addTabPage(tabView, page);
        PageTab tab = pageTabs.get(page);
        tab.styled = true;
        tab.normalTextColor = normalTextColor;
        tab.selectedTextColor = selectedTextColor;
        tab.normalBackground = normalBackground;
        tab.selectedBackground = selectedBackground;
        applyTabStyle(tab, pages.indexOf(page) == currentIndex);
        tabView.setOnClickListener(v -> switchToPage(pages.indexOf(page)));
    }

    private void applyTabStyle(PageTab tab, boolean selected) {
        if (!tab.styled) return;
        tab.view.setBackgroundResource(selected ? tab.selectedBackground : tab.normalBackground);
        if (tab.view instanceof TextView) {
            ((TextView) tab.view).setTextColor(selected ? tab.selectedTextColor : tab.normalTextColor);
        }
    }

    /** Makes page the only page of the screen and shows it. */
    public void setContentSubview(UISubviewBase page) {
        addPage(page);
        switchToPage(pages.size() - 1);
    }

    /** Shows page, adding it first when it is not one of the pages yet. */
    public void showSubview(UISubviewBase page) {
        int index = pages.indexOf(page);
        if (index < 0) {
            addPage(page);
            index = pages.size() - 1;
        }
        switchToPage(index);
    }

    /** Shows the page at index, hides the others, marks its tab and tells the listeners. */
    public void switchToPage(int index) {
        if (index < 0 || index >= pages.size()) return;
        int oldIndex = currentIndex;
        currentIndex = index;
        buildPage(pages.get(index));
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setRootVisibility(i == index ? View.VISIBLE : View.GONE);
            PageTab tab = pageTabs.get(pages.get(i));
            if (tab != null) {
                applyTabStyle(tab, i == index);
            }
        }
        // as the page tab bar does: the page left loses the focus, the page shown takes it (pages that load when shown)
        if (oldIndex >= 0 && oldIndex != index && oldIndex < pages.size()) pages.get(oldIndex).onFocusChanged(false);
        pages.get(index).onFocusChanged(true);
        if (header != null && header.getTabMenu() != null) {
            header.getTabMenu().setSelectedTab(index);
        }
        UISubviewBase page = pages.get(index);
        PageTab pageTab = pageTabs.get(page);
        if (onSubviewChangedListener != null) {
            onSubviewChangedListener.onSubviewChanged(index < tabTitles.length ? tabTitles[index] : null, page);
        }
        if (pageViewListener != null) {
            if (oldIndex >= 0 && oldIndex != index && oldIndex < pages.size()) {
                PageTab oldTab = pageTabs.get(pages.get(oldIndex));
                pageViewListener.onTabUnselected(oldTab != null ? oldTab.view
                        : header == null ? null : header.getTabView(oldIndex), pages.get(oldIndex));
            }
            pageViewListener.onTabSelected(pageTab != null ? pageTab.view
                    : header == null ? null : header.getTabView(index), page);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setOnSubviewChangedListener(OnSubviewChangedListener listener) {
        this.onSubviewChangedListener = listener;
    }

    public void setPageViewListener(PageTabBar.PageViewListener listener) {
        this.pageViewListener = listener;
    }

    /** Releases every page; subclasses call it from onDestroy. */
    public void release() {
        for (UISubviewBase page : pages) {
            page.release2();
        }
        pages.clear();
        builtPages.clear();
        pageTabs.clear();
        currentIndex = -1;
    }

    /** The header's back button: onExitPage, then onLeavePage, which closes the screen. */
    @Override
    public void onDismiss2() {
        onExitPage();
    }

    public void onExitPage() {
        onLeavePage();
    }

    public void onLeavePage() {
        finish();
    }
}
