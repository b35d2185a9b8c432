package com.quanevan.tyty.inst.ui.common.header;

import android.text.SpannableString;
import android.view.View;
import android.widget.FrameLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import java.util.ArrayList;
import java.util.List;

import ui.header.TabHeader;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

/**
 * Screen with a header on top (back button, a title or a row of tabs, buttons on the right) and
 * a content area below that holds one page per tab; selecting a tab shows its page and hides the
 * others. Subclasses add their pages and header buttons in onCreate.
 */
public class HeaderTopMenuActivity<V extends BaseView, P extends BasePresenter<V>> extends ViewBaseActivity<V, P> {

    /** Called when the shown page changes, with the old and new index. */
    public interface SubviewChangeListener {
        void onSubviewChanged(int oldPosition, int newPosition);
    }

    /** Called when the shown page changes, with the new tab's title and its page. */
    public interface OnSubviewChangedListener {
        void onSubviewChanged(String title, UISubviewBase subview);
    }

    protected FrameLayout contentContainer;
    protected FrameLayout contentLayout;

    private TabHeader header;
    private String[] tabTitles = new String[0];
    private final List<UISubviewBase> pages = new ArrayList<>();
    private int currentIndex = -1;
    private SubviewChangeListener subviewChangeListener;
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
        }
        createFrameContainer();
    }

    public void setTabTitle(int position, String title) {
        getHeader().setTabText(position, title);
    }

    public void setHeaderTitle(String title) {
        setTabTitles(title);
    }

    public void setTitleText(String title) {
        setTabTitles(title);
    }

    public void updateHeaderTitle(SpannableString title) {
        getHeader().setTitle(title);
    }

    /** The header; a screen that set no title gets an empty one. */
    public TabHeader getHeader() {
        if (header == null) {
            setTabTitles();
        }
        return header;
    }

    public TabHeader getTopMenu() {
        return getHeader();
    }

    public TabHeader getHeaderBar() {
        return getHeader();
    }

    public TabHeader getTopMenuHeader() {
        return getHeader();
    }

    public TabHeader getHeaderMenu() {
        return getHeader();
    }

    public TabHeader getHeaderBinder() {
        return getHeader();
    }

    public TabHeader getTabHeader() {
        return getHeader();
    }

    /** The content area under the header; made once, later calls return the same one. */
    @Override
    public FrameLayout createFrameContainer() {
        if (contentContainer == null) {
            getHeader();
            contentContainer = super.createFrameContainer();
            contentLayout = contentContainer;
        }
        return contentContainer;
    }

    /** Adds a page in the content area; the first page added is shown, the others hidden. */
    public void addPage(UISubviewBase page) {
        page.createViewIn(createFrameContainer());
        pages.add(page);
        if (currentIndex < 0) {
            currentIndex = 0;
        } else {
            page.setRootVisibility(View.GONE);
        }
    }

    public void addTabPage(UISubviewBase page) {
        addPage(page);
    }

    public void addSubview(UISubviewBase page) {
        addPage(page);
    }

    public void addTabSubview(UISubviewBase page) {
        addPage(page);
    }

    public void addTabView(UISubviewBase page) {
        addPage(page);
    }

    public void addChildView(UISubviewBase page) {
        addPage(page);
    }

    public void addPresenter(UISubviewBase page) {
        addPage(page);
    }

    /** Makes page the only page of the screen and shows it. */
    public void setContentSubview(UISubviewBase page) {
        addPage(page);
        switchToPage(pages.size() - 1);
    }

    public void setSingleSubview(UISubviewBase page) {
        setContentSubview(page);
    }

    public void setContent(UISubviewBase page) {
        setContentSubview(page);
    }

    public void setContentPage(UISubviewBase page) {
        setContentSubview(page);
    }

    public void setContentBody(UISubviewBase page) {
        setContentSubview(page);
    }

    public void setBodyView(UISubviewBase page) {
        setContentSubview(page);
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

    public void selectTab(int index) {
        switchToPage(index);
    }

    /**
     * Shows the page at index, hides the others, marks its tab and tells the listeners. Every
     * public selector below comes here, so a subclass may use their names for its own methods.
     */
    private void switchToPage(int index) {
        if (index < 0 || index >= pages.size()) return;
        int oldIndex = currentIndex;
        currentIndex = index;
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setRootVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        if (header != null && header.getTabMenu() != null) {
            header.getTabMenu().setSelectedTab(index);
        }
        UISubviewBase page = pages.get(index);
        if (subviewChangeListener != null) {
            subviewChangeListener.onSubviewChanged(oldIndex, index);
        }
        if (onSubviewChangedListener != null) {
            onSubviewChangedListener.onSubviewChanged(index < tabTitles.length ? tabTitles[index] : null, page);
        }
        if (pageViewListener != null) {
            pageViewListener.onTabSelected(header == null ? null : header.getTabView(index), page);
        }
    }

    public void showTab(int index) {
        switchToPage(index);
    }

    public void selectPage(int index) {
        switchToPage(index);
    }

    public void showPage(int index) {
        switchToPage(index);
    }

    public void switchTab(int index) {
        switchToPage(index);
    }

    public void switchToTab(int index) {
        switchToPage(index);
    }

    public void setCurrentTab(int index) {
        switchToPage(index);
    }

    public void setCurrentIndex(int index) {
        switchToPage(index);
    }

    /** Shows the page of the tab at index, as a tab click does. */
    public void setTabTitle(int index) {
        switchToPage(index);
    }

    public void selectTabItem(int index) {
        switchToPage(index);
    }

    public void updateTabs(int index) {
        switchToPage(index);
    }

    public void setTabIndex(int index) {
        switchToPage(index);
    }

    public void setDefaultTab(int index) {
        switchToPage(index);
    }

    public void initTabSelection(int index) {
        switchToPage(index);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setSubviewChangeListener(SubviewChangeListener listener) {
        this.subviewChangeListener = listener;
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
