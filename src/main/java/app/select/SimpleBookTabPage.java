/*
 * Shows up to three tabbed lists of shares for books, lessons and exam papers. Each list is a
 * ShareListAdapter whose query wraps the same ShareCallback. The listener, keyword and examEnabled
 * are read once in onRootViewReady, so they must be set before it runs. release2 frees the three
 * adapters before the base class.
 */
package app.select;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.ShareFilter;

import app.callbacks2.ShareCallback;
import app.device.SizeUtils;
import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabMenuTitleFragment;
import resource.SkinUtils;
import ui.subview.PageTabGroup;

public class SimpleBookTabPage extends RightBaseFragment2 {
    ShareListAdapter bookPage;
    ShareListAdapter jianPage;
    ShareListAdapter examPage;
    ShareFilter listener;
    public String keyword;
    private PageTabGroup tabHelper;
    private TabMenu tabMenu;
    private boolean examEnabled = false;
    ShareCallback source;
    private boolean compact;
    private eActiveOrigin origin;

    public SimpleBookTabPage(BaseActivity baseActivity, ShareCallback shareSource, boolean compact, eActiveOrigin origin) {
        super(baseActivity);
        this.source = shareSource;
        this.compact = compact;
        this.origin = origin;
    }

    public void setListener(ShareFilter listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        // Requires onRootViewReady first. After updating all three lists it returns to tab 0,
        // which is the book tab only when class-book content is enabled.
        this.bookPage.setKeyword(keyword);
        this.jianPage.setKeyword(keyword);
        this.examPage.setKeyword(keyword);
        this.tabHelper.selectAt(0);
        this.tabMenu.setDefaultSelectIndex(0);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        TabMenuTitleFragment header = new TabMenuTitleFragment();
        addHeaderView(header);
        this.tabHelper = new PageTabGroup(getFrameContainer());
        TabMenu menu = header.getTabMenu();
        this.tabMenu = menu;
        // Compact mode uses sub-tab styling with equal 32-unit side padding; the normal layout
        // uses an indicator instead.
        if (this.compact) {
            menu.setSubTabPortStyle();
            this.tabMenu.setPadding(SizeUtils.scaleHeight(32), 0, SizeUtils.scaleHeight(32), 0);
        } else {
            menu.setIndicatorMode(true);
        }
        // listener is passed in at creation, so a later setListener does not reach these adapters.
        ShareListAdapter shareListAdapter = new ShareListAdapter(getContext2(), this.source, this.origin, this.listener);
        this.bookPage = shareListAdapter;
        shareListAdapter.setQuery(new BookShareSource(this.source));
        ShareListAdapter shareListAdapter2 = new ShareListAdapter(getContext2(), this.source, this.origin, this.listener);
        this.jianPage = shareListAdapter2;
        shareListAdapter2.setQuery(new LessonShareSource(this.source));
        ShareListAdapter shareListAdapter3 = new ShareListAdapter(getContext2(), this.source, this.origin, this.listener);
        this.examPage = shareListAdapter3;
        shareListAdapter3.setQuery(new PaperDataSource(this.source));
        // A keyword set on the public field before the views exist is applied here.
        if (this.keyword != null) {
            this.bookPage.setKeyword(this.keyword);
            this.jianPage.setKeyword(this.keyword);
            this.examPage.setKeyword(this.keyword);
        }
        if (AppBootstrap.subjectModelConfig.hasClassBookContent) {
            this.tabHelper.addPage(this.tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_k_ben)), this.bookPage);
        }
        this.tabHelper.addPage(this.tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_k_jian)), this.jianPage);
        // The exam tab needs both the config flag and setExamEnabled(true) before the views are
        // created.
        if (AppBootstrap.subjectModelConfig.hasExaminationPaper() && this.examEnabled) {
            this.tabHelper.addPage(this.tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_exampaper)), this.examPage);
        }
        this.tabMenu.setClickAnimated();
        this.tabHelper.selectAt(0);
    }

    @Override
    public void release2() {
        // Each adapter is null-checked because it exists only after onRootViewReady. All three are
        // released before super.release2.
        if (this.bookPage != null) {
            this.bookPage.release2();
        }
        if (this.jianPage != null) {
            this.jianPage.release2();
        }
        if (this.examPage != null) {
            this.examPage.release2();
        }
        super.release2();
    }

    public void setExamEnabled(boolean enabled) {
        this.examEnabled = enabled;
    }
}
