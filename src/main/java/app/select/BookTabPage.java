/*
 * Builds a tabbed selection screen with up to three grid pages: books, lessons and exam papers.
 * Each page is a BookGridSelectView whose data source wraps the same ShareCallback. The close
 * listener, filter listener, exam flag and keyword must be set before onRootViewReady, which reads
 * them once while building the title bar, pages and tabs. After that, setKeywordAll pushes a new
 * keyword into all three pages and returns to the first tab.
 */
package app.select;

import android.view.View;
import android.widget.RelativeLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.ShareFilter;

import app.callbacks2.ShareCallback;
import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabMenuTitleFragment;
import resource.SkinUtils;
import ui.subview.PageTabGroup;

public class BookTabPage extends RightBaseFragment2 {
    private View.OnClickListener closeListener;
    public String keyword;
    BookGridSelectView bookPage;
    BookGridSelectView jianPage;
    BookGridSelectView examPage;
    ShareFilter listener;
    private PageTabGroup tabHelper;
    private TabMenu tabMenu;
    TabMenuTitleFragment titleBar;
    /**
     * Read only in onRootViewReady, so changing it later neither adds nor removes the exam tab.
     */
    private boolean examEnabled = false;
    ShareCallback source;
    private boolean compact;
    private eActiveOrigin origin;

    public BookTabPage(BaseActivity baseActivity, ShareCallback shareSource, boolean compact, eActiveOrigin origin) {
        super(baseActivity);
        this.source = shareSource;
        this.compact = compact;
        this.origin = origin;
    }

    public BookTabPage(BaseActivity baseActivity, ShareCallback shareSource, boolean compact, eActiveOrigin origin, boolean compactMode) {
        super(baseActivity);
        this.source = shareSource;
        this.compact = compact;
        this.origin = origin;
        // compactMode selects the title bar with a back arrow that onRootViewReady builds instead
        // of the close button.
        this.compactMode = compactMode;
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setListener(ShareFilter listener) {
        this.listener = listener;
    }

    public void setExamEnabled(boolean enabled) {
        this.examEnabled = enabled;
    }

    public void setKeywordAll(String keyword) {
        // Requires onRootViewReady to have run, since the pages and tab helpers are created there.
        // Index 0 is the book tab when class-book content is enabled, otherwise the lesson tab.
        this.bookPage.setKeyword(keyword);
        this.jianPage.setKeyword(keyword);
        this.examPage.setKeyword(keyword);
        this.tabHelper.selectAt(0);
        this.tabMenu.setDefaultSelectIndex(0);
    }

    public void setTitleText(String title) {
        // titleBar is null until onRootViewReady, so an earlier call is silently ignored.
        if (this.titleBar != null) {
            this.titleBar.getTitleText().setText(title);
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        this.titleBar = new TabMenuTitleFragment(compactMode);
        this.addHeaderView(this.titleBar);
        // The close button appears only in the full layout. It takes closeListener as it stands at
        // this moment, so setCloseListener must be called first.
        if (!this.compact && !compactMode) {
            this.titleBar.addImageButtonWithMargin(R.drawable.ls_close_chat_btn, this.getContext2().getResources().getDimensionPixelOffset(R.dimen.button_screen_left_right_margin)).setOnClickListener(this.closeListener);
        }
        // In compact mode both the back arrow and the title text close the page. The tab menu
        // moves to the right edge and the title sits to the right of the arrow.
        if (compactMode) {
            ColorFiltImageView backImage = this.titleBar.getBackButton();
            View titleText = this.titleBar.getTitleText();
            titleText.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.width = AppBootstrap.appRuntime.dimenScaler.scaleX(42);
            layoutParams.height = AppBootstrap.appRuntime.dimenScaler.scaleX(42);
            // Rule 15 is RelativeLayout.CENTER_VERTICAL. The back button is a 42-unit scaled
            // square with a 30-pixel right margin.
            layoutParams.addRule(15);
            layoutParams.setMargins(0, 0, 30, 0);
            backImage.setLayoutParams(layoutParams);
            backImage.setImageDrawable(SkinUtils.getDrawable(R.drawable.icon_offline_dialog_back));

            backImage.setOnClickListener(this.closeListener);
            titleText.setOnClickListener(this.closeListener);

            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Rule 11 is ALIGN_PARENT_RIGHT.
            layoutParams1.addRule(11);
            this.titleBar.getTabMenu().setLayoutParams(layoutParams1);

            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(15);
            // Rule 1 is RIGHT_OF, which anchors the title to the back button's id.
            layoutParams2.addRule(1, backImage.getId());
            titleText.setLayoutParams(layoutParams2);
        }
        this.tabHelper = new PageTabGroup(this.getFrameContainer());
        this.tabMenu = this.titleBar.getTabMenu();
        // All three pages are built even when their tabs are not added, so setKeywordAll can
        // address each one without null checks.
        this.bookPage = new BookGridSelectView(this.getContext2(), this.source, this.origin, this.compactMode, this.listener);
        this.bookPage.setMediaQuery(new BookShareSource(this.source));
        this.jianPage = new BookGridSelectView(this.getContext2(), this.source, this.origin, this.compactMode, this.listener);
        this.jianPage.setMediaQuery(new LessonShareSource(this.source));
        this.examPage = new BookGridSelectView(this.getContext2(), this.source, this.origin, this.compactMode, this.listener);
        this.examPage.setMediaQuery(new PaperDataSource(this.source));
        // A keyword assigned to the public field before the views exist is applied here.
        if (this.keyword != null) {
            this.bookPage.setKeyword(this.keyword);
            this.jianPage.setKeyword(this.keyword);
            this.examPage.setKeyword(this.keyword);
        }
        // Tabs appear in insertion order: book (optional), lesson, then exam. The exam tab needs
        // both the config flag and examEnabled.
        if (AppBootstrap.subjectModelConfig.hasClassBookContent) {
            this.tabHelper.addPage(this.tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_k_ben)), this.bookPage);
        }
        this.tabHelper.addPage(this.tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_k_jian)), this.jianPage);
        if (AppBootstrap.subjectModelConfig.hasExaminationPaper() && this.examEnabled) {
            this.tabHelper.addPage(this.tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_exampaper)), this.examPage);
        }
        this.tabMenu.setClickAnimated();
        // Shows whichever tab was added first.
        this.tabHelper.selectAt(0);
    }
}
