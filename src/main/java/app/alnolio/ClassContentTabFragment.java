/*
 * Builds the tabbed content view for one class group: an All tab, an optional Book tab, a Lesson
 * tab and an optional Exam paper tab, each backed by an AlnoLioPage and a share adapter. The
 * constructor only stores the group and flags; headers, adapters and pages are all created in
 * onRootViewReady. The All page combines the per-type adapters through a map. The show adapter is
 * shared with the Lesson page. The header shows either a favorite button or, for group managers, a
 * remove button whose popup toggles delete mode on the visible page. refresh and release2 pass
 * through to every page that was built.
 */
package app.alnolio;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;

import java.util.LinkedHashMap;
import java.util.Map;

import tracking.ClickTracker;
import app.classcontent.ExerciseShareCell;
import app.classcontent.Refreshable;
import app.classcontent.ShareCell;
import app.classcontent.ShareCellPresenter;
import app.permission.Permissions;
import app.util.EventLogger;
import resource.SkinUtils;
import ui.listener.ChatStateListener;
import ui.subview.LayoutSubview;
import ui.subview.PageNavigator;
import ui.subview.PageTabBar;

/**
 * Lesson tab container – fragment_class_content_tab_port.
 */
public class ClassContentTabFragment extends LayoutSubview implements Refreshable {

    /* ── Injected from caller ─────────────────────────────────────────── */
    private boolean examEnabled= false;
    /**
     * Set in the constructor: true shows the favorite button in the header, false the remove
     * button for users who can manage the group.
     */
    private boolean          showFavorite;

    ActivityResultDispatcher tabHost;
    private PageNavigator refreshListener;
    private ChatStateListener shareSelector;

    /* ── Child pages ──────────────────────────────────────────────────── */
    AlnoLioPage allContent;
    /**
     * Null when the subject config has no class book content, and after release2.
     */
    AlnoLioPage bookContent;
    AlnoLioPage lessonContent;
    /**
     * Built only when the subject config allows exam papers and examEnabled is true.
     */
    AlnoLioPage examPaperContent;

    /* ── UI state ─────────────────────────────────────────────────────── */
    private TabMenu tabMenu;
    /**
     * bookTab and examPaperTab stay null when their tab is not added, and later tabs shift index:
     * the lesson tab is index 1 without books and 2 with them.
     */
    private View    allTab, bookTab, lessonTab, examPaperTab;
    private EventLogger pageLoader;

    /** Maps each eQueryMeidaType to the ShareCell that drives its adapter. */
    private final Map<eQueryMeidaType, ShareCell> adaptersByType = new LinkedHashMap<>();

    /**
     * Receives the pages in the same order as the headers were added to tabMenu.
     */
    PageTabBar             tabPager;
    private SGroupInfo               groupInfo;
    /**
     * Assigned only when the user can manage the group; otherwise it stays null and the pages are
     * built with null.
     */
    private ColorFiltImageView removeButton;

    // ── Construction ─────────────────────────────────────────────────────────

    public ClassContentTabFragment(BaseActivity base, ActivityResultDispatcher tabHost,
                                   SGroupInfo groupInfo, boolean showFavorite) {
        super(base, R.layout.fragment_class_content_tab_port);
        this.tabHost      = tabHost;
        this.groupInfo    = groupInfo;
        this.showFavorite = showFavorite;

    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────
    /* ── Root-view ready ──────────────────────────────────────────────── */

    @Override
    protected void onRootViewReady() {
        // tabMenu must be found before setupFavButton runs, because that method attaches a touch
        // listener to it.
        tabMenu = rootView.findViewById(R.id.class_content_header_tabs);
        // Runs before the pages are created so that removeButton is already set, or null, when it
        // is passed to each AlnoLioPage.
        if (showFavorite) setupFavButton();
        else              setupRemoveButton();

        tabMenu.setSubTabPortStyle();
        allTab = tabMenu.addTabAndGetView(SkinUtils.getString(R.string.button_q_bu));

        // The book header is read back with getTabView(1) because it is always the second tab
        // added, right after All.
        if (AppBootstrap.subjectModelConfig.hasClassBookContent) {
            tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_k_ben));
            bookTab = tabMenu.getTabView(1);
        }
        lessonTab = tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_k_jian));
        // examEnabled is read only here and when the exam page is built below. setExamPaperEnabled
        // therefore has an effect only if called before the root view is ready. The same two
        // conditions guard both places, so the tab and its page are added together or not at all.
        if( AppBootstrap.subjectModelConfig.hasExaminationPaper()
            &&this.examEnabled) {
            examPaperTab = tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_exampaper));
        }

        pageLoader = EventLogger.forContext(getContext2());
        pageLoader.reportLabel(ToolStrings.content);

        // Create sub-pages
        ExerciseShareCell examPaperAdapter          = new ClassExamPaperAdapter(activity, groupInfo.id,
                groupInfo.title);
        ShareCellPresenter showContentAdapter = new ClassShowAdapter(activity, groupInfo.id,
                groupInfo.title, refreshListener, shareSelector, true);
        // Passing true makes the book adapter open folders as their own activity instead of a
        // nested grid.
        ClassBookAdapter bookContentAdapter = new ClassBookAdapter(getContext2(), groupInfo.id,
                groupInfo.title, refreshListener, shareSelector, true);

        // The lesson page's own refresh request goes to onRefreshRequested. Its adapter's refresh
        // callback is later pointed at this page and the All page.
        lessonContent = new AlnoLioPage(getContext2(), groupInfo, showContentAdapter,
                removeButton, null,null,
                refreshListener,()->onRefreshRequested());
        lessonContent.setRefresher(this);

        ViewGroup container = rootView.findViewById(R.id.class_content_tab_container);
        tabPager = new PageTabBar(container);
        // All three adapters are registered here whether or not their own tab is added; the
        // LinkedHashMap keeps the order book, lesson/show, exam paper.
        adaptersByType.put(eQueryMeidaType.book, bookContentAdapter);
        adaptersByType.put(eQueryMeidaType.show_lesson_agc, showContentAdapter);
        adaptersByType.put(eQueryMeidaType.examinationPaper, examPaperAdapter);
        AlnoLioMediaAdapter allAdapter = new AlnoLioMediaAdapter(
                getContext2(), adaptersByType);
        allContent = new AlnoLioPage(
                getContext2(), groupInfo, allAdapter, removeButton);
        allContent.setRefresher(this);
        // Pages are added in the same order as their headers: All, Book if present, Lesson, Exam
        // if present.
        tabPager.addPlainTab(allTab, -2, -2, allContent);
        // This adapter is shared by the All and Lesson pages. Its refresh results go to the list of
        // each of them that has been shown (a page builds its list when its tab is first opened).
        showContentAdapter.setRefreshCallback(() -> {
            for (AlnoLioPage page : new AlnoLioPage[]{allContent, lessonContent}) {
                if (page != null && page.pagedList != null) page.pagedList.onRefresh();
            }
        });

        if (AppBootstrap.subjectModelConfig.hasClassBookContent) {
            bookContent = new AlnoLioPage(
                    getContext2(), groupInfo, bookContentAdapter, removeButton);
            bookContent.setRefresher(this);
            tabPager.addPlainTab(bookTab, -2, -2, bookContent);
        }
        tabPager.addPlainTab(lessonTab, -2, -2, lessonContent);
        if( AppBootstrap.subjectModelConfig.hasExaminationPaper()
            &&this.examEnabled) {
            examPaperContent = new AlnoLioPage(
                    getContext2(), groupInfo, examPaperAdapter, removeButton);
            examPaperContent.setRefresher(this);
            // The exam paper adapter reports refresh results only to its own page.
            examPaperAdapter.setRefreshCallback(examPaperContent.createAdapterListener());

            tabPager.addPlainTab(examPaperTab, -2, -2, examPaperContent);
        }
        tabMenu.setOnItemTouchClickLisetner((e, manage,i) -> onTabTouch(e, manage,i),true);
        tabPager.selectAt(0);
    }


    /* ── Refreshable / lifecycle ──────────────────────────────────────── */

    @Override
    public void release2() {
        // Each page is released and then nulled, so a later refresh skips it through its null
        // check.
        if (allContent != null)      { allContent.release2();      allContent = null;      }
        if (lessonContent != null)   { lessonContent.release2();   lessonContent = null;   }
        if (bookContent != null)     { bookContent.release2();     bookContent = null;     }
        if (examPaperContent != null) { examPaperContent.release2(); examPaperContent = null; }
        // The parent is released last, after its child pages.
        super.release2();
    }

    @Override
    public void refresh() {
        // Skips pages that were never built (book or exam tab disabled) or were already released.
        if (allContent != null)      allContent.refreshList();
        if (bookContent != null)     bookContent.refreshList();
        if (lessonContent != null)   lessonContent.refreshList();
        if (examPaperContent != null) examPaperContent.refreshList();
    }

    // ── UI setup ──────────────────────────────────────────────────────────────
    private void stopBookPlayback() {
        // Acts only while the book page is the visible one, toggling its add mode.
        if (bookContent != null && bookContent.isRootVisible()) bookContent.toggleAddMode();
    }

    private void setupFavButton() {
        ColorFiltButton favBtn = rootView.findViewById(R.id.class_content_fav_btn);
        // For restricted users the favorite button stays hidden and gets no listeners.
        if (Permissions.isNotRestricted()) {
            favBtn.setVisibility(View.VISIBLE);
            setTextResource(favBtn, R.string.button_s_cang);
            favBtn.setOnClickListener((View.OnClickListener) (v -> this.onFavClick(v)));
            tabMenu.setOnItemTouchClickLisetner((e,m,pos) -> onFavTouch(favBtn, e, m, pos),
                    true);
        }
    }

    private void setupRemoveButton() {
        if (Permissions.canManage(groupInfo.creator.userId)) {
            removeButton = rootView.findViewById(R.id.class_content_remove_btn);
            removeButton.setVisibility(View.VISIBLE);
            removeButton.setOnClickListener((View.OnClickListener) (v -> this.onRemoveClick(v)));
        }
    }

    // ── Event handlers ────────────────────────────────────────────────────────
    private void onFavClick(View v) {
        ClickTracker.onClick(v);
        stopBookPlayback();
    }

    private void onFavTouch(ColorFiltButton favBtn,View e, MotionEvent manage, int pos) {
        // Acts on ACTION_UP only. Positions 1 and 2 both click tab view 1; position 1 then shows
        // the favorite button and position 2 hides it. Other positions are ignored.
        if( manage.getAction()==MotionEvent.ACTION_UP) {
            if (pos == 1) {
                tabMenu.getTabView(1).callOnClick();
                favBtn.setVisibility(View.VISIBLE);
            } else if( pos ==2) {
                tabMenu.getTabView(1).callOnClick();
                favBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void onRemoveConfirm(View btn) {
        ClickTracker.onClick(btn);
        // Chosen from the remove popup; switches delete mode on whichever page is visible.
        stopPlayingContent();
    }

    private void onRemoveClick(View v) {
        ClickTracker.onClick(v);
        // The popup has one item, which calls onRemoveConfirm. The vertical offset of 5 goes
        // through the app's dimension scaler so that it follows the screen size.
        new SheetMenuPopupHelper.SheetMenuPopupBuilder()
                .addItemWithPrefix(SkinUtils.getString(R.string.button_plsc), true,this::onRemoveConfirm)
                .setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .setDefaultText(SkinUtils.getString(R.string.button_g_li))
                .setAnchorWidth(220)
                .setGravity(LSSheetMenuPort.PopwindowGravity.Right)
                .setActivityAndAnchor(getContext2(), v)
                .showWithListener(LSPopupContainerPort.eDirection.eBottomRight);
    }

    private void onRefreshRequested() {
        // Given to the lesson page as its refresh request; it does nothing while no navigator is
        // set.
        if (refreshListener != null) refreshListener.refresh();
    }

    private void onTabTouch(View e, MotionEvent manage, int pos) {
        // Acts on ACTION_UP only. Positions above 3 select nothing, but the remove button check
        // below still runs.
        if( manage.getAction()==MotionEvent.ACTION_UP) {
            AppBootstrap.soundManager.playClick();
            switch (pos) {
                case 0: tabMenu.setSelectedIndex(0); tabMenu.getTabView(0).callOnClick(); break;
                case 1: tabMenu.setSelectedIndex(1); tabMenu.getTabView(1).callOnClick(); break;
                case 2: tabMenu.setSelectedIndex(2); tabMenu.getTabView(2).callOnClick(); break;
                case 3: tabMenu.setSelectedIndex(3); tabMenu.getTabView(3).callOnClick(); break;
                default: break;
            }
            AlnoLioPage visiblepage=(AlnoLioPage)tabPager.getVisiblePage();
            // The remove button only exists when it was set up for the group's creator.
            if (removeButton != null) {
                // Hidden while the visible page is already in delete mode, and shown again
                // otherwise, but only to users who can manage the group.
                if(visiblepage.actionType== PhotoWithActionCell.eActionType.delete){
                    removeButton.setVisibility(View.GONE);
                }else {
                    if (Permissions.canManage(groupInfo.creator.userId)) {
                        removeButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public void stopPlayingContent() {
        // Checks pages in the order All, Book, Lesson, Exam and toggles delete mode on the first
        // visible one. allContent and lessonContent are used without null checks, so this must run
        // only between onRootViewReady and release2.
        if     ( allContent.isRootVisible()) {
            allContent.toggleDeleteMode();
        }
        else if (bookContent != null && bookContent.isRootVisible()) {
            bookContent.toggleDeleteMode();
        } else if (lessonContent.isRootVisible()) {
            lessonContent.toggleDeleteMode();
        } else if (examPaperContent != null && examPaperContent.isRootVisible()) {
            examPaperContent.toggleDeleteMode();
        }
    }

    public void setExamPaperEnabled(boolean isExamEnabled) {
        // Must be called before the root view is ready; after that, no exam tab or page is added.
        this.examEnabled = isExamEnabled;
    }


}
