package com.quanevan.tyty.inst.ui.common.header;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.activity.BaseMVPActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.ArrayList;
import java.util.List;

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

    /** Called when the shown page changes, with the old and new index. */
    public interface SubviewChangeListener {
        void onSubviewChanged(int oldPosition, int newPosition);
    }

    /** Called when the shown page changes, with the new tab's title and its page. */
    public interface OnSubviewChangedListener {
        void onSubviewChanged(String title, UISubviewBase subview);
    }

    /** This screen, under the names its subclasses use. */
    protected BaseActivity mActivity = this;
    protected BaseActivity hostActivity = this;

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
            if (!isTopMenuShown()) {
                header.getTabMenu().setVisibility(View.GONE);
            }
        }
        createFrameContainer();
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
    }

    /** The header; a screen that set no title gets an empty one. */
    public TabHeader getHeader() {
        if (header == null) {
            setTabTitles();
        }
        return header;
    }

    /** The tab header, under the name the subclasses use; null until a title or tabs are set. */
    public TabHeader getHeaderView() {
        return header;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
    }

    /** The base layout with the header, content and bottom stubs; a subclass may give another. */
    protected int getActivityLayout() {
        return VersionSwitch.pickIntByFlag(R.layout.activity_base_view, R.layout.activity_base_view_port);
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
        headerStub.setLayoutResource(layout);
        headerStub.inflate();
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
        if (contentContainer == null) {
            getHeader();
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
