/*
 * Builds a tabbed content picker on top of SelectContentActivity_V. The add... and create...
 * methods each wrap a page in a tab through createTabItem() and showLabelButton(). Tabs that drill
 * down keep a PageNavigator stack, and the fields that hold those stacks let finish(),
 * onStateChanged() and the close callbacks pop one level at a time before the activity itself
 * closes. The read-area and series tabs first add an empty navigator, then request categories from
 * ServiceRegistry.shareService, and push a picker or a placeholder when the answer arrives.
 * setupActionButton() adds a select-all title button that shows only on MediaTabPage tabs, and
 * bindTabArrowHighlight() swaps sort-arrow images by matching tab button text.
 */
package com.quanevan.tyty.qpinst.ui.select.media;

import app.view.MainPageView;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.select.BigCatSubTabPage;
import app.select.CollectionTabPage;
import app.select.CourseListView;
import app.select.ExamPaperFragment;
import app.select.FavoritesTabPage;
import app.select.GradingSpellingTabPage;
import app.select.HomeworkBookList;
import app.select.LectureBookFragment;
import app.select.MediaListPage;
import app.select.MediaTabPage;
import app.select.PaperListPage;
import app.select.PaperPickerPage;
import app.select.ReadFragment;
import app.select.PaperSources;
import app.select.SelectDubbingPage;
import app.select.SharePickerPage;
import app.select.ShareBookListPage;
import app.select.ShareListPage;
import app.select.ShareSource;
import app.select.SimpleBookTabPage;
import app.select.MediaCategoryTabFragment;

import app.paper.PaperListFragment;
import app.category.BookSharePage;
import app.ui.fragment.RightBaseFragment2;
import app.session.PagedLoader;
import app.callbacks2.LessonCallback;
import app.callbacks2.ShareCallback;
import app.callbacks2.ShareListCallback;
import ui.listener.ChatStateListener;
import ui.subview.PageNavigator;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;
import resource.SkinUtils;
import tracking.ClickTracker;

import com.quanevan.common.app.eLan;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.AmuseLearnCategoriesResponse;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eUseType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.TabViewHolderBase;
import com.quanevan.tyty.common.tools.ConfigManager;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.BookListPage;
import com.quanevan.tyty.inst.ui.books.BookSubviewView;
import com.quanevan.tyty.inst.ui.books.PublicMaterialFragment;
import com.quanevan.tyty.inst.ui.books.PaperGridFragment;
import com.quanevan.tyty.inst.ui.books.PaperGridPanel;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.SelectContent;
import com.quanevan.tyty.inst.ui.group.list.GroupListSimplePage;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.media.SelectContentActivity_V;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectBookPresenter;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentTabsSubview;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;

import java.util.List;

public class SelectBookActivity_V extends SelectContentActivity_V<MainPageView, SelectBookPresenter> implements ChatStateListener, MainPageView {

    /**
     * Each navigator field is null until the add or create method that owns it runs; finish()
     * null-checks ugcPanel, qbnrPanel and groupPanel before reading their stack size.
     */
    private PageNavigator ydqPanel;
    private PageNavigator coursewarePanel;
    private PageNavigator ugcPanel;
    private PageNavigator schoolCoursewarePanel;
    /**
     * Assigned only in addRecentlyUsedTab(), yet several other tab builders pass it to their pages
     * at construction time, so they get whatever it holds at that moment, null if that method has
     * not run yet.
     */
    private PageNavigator generalPanel;
    private PageNavigator qbnrPanel;
    private PageNavigator chinesePanel;
    private PageNavigator englishPanel;
    private PageNavigator seriesCoursesPanel;
    /**
     * Each of the four group-tab builders assigns a new navigator here, so the last one called is
     * the stack that finish() pops and getGroupPanel() returns.
     */
    private PageNavigator groupPanel;

    /**
     * Set only by createRecordWorksPage(); onSelectAllClicked() checks it for null before
     * refreshing.
     */
    private MediaTabPage contentAdapter;
    /**
     * Read by bindTabArrowHighlight() for tabs matched by fixed title; setSortArrowImage() ignores
     * a null view, so an unset arrow is simply skipped.
     */
    private ImageView sortArrowFirst;
    private ImageView sortArrowSecond;
    private ImageView sortArrowThird;

    @Override
    public void setupActionButton() {
        // Tab builders below read presenter.parameter, presenter.activeOrigin and
        // presenter.isOnlySearchBook, and the presenter is handed the launching intent here before
        // any other setup.
        presenter.readIntent(getIntent());
        // Zero padding lets tab content fill the client layout edge to edge.
        clientLayout.setPadding(0, 0, 0, 0);
        // The select-all label starts unselected with the all-selected text; the click handler and
        // the tab listener below both capture this same view.
        TextView selectAllTextView = addDefaultTitleTextView(SkinUtils.getString(R.string.button_all_selected), 12);
        selectAllTextView.setOnClickListener(v -> onSelectAllClicked(selectAllTextView, v));
        // On every tab change the select-all label is shown for a MediaTabPage and hidden
        // otherwise; the tab name is passed along but plays no part in the decision.
        getSubviewController().setOnTabChangedListener((name, subview) -> updateTabVisibility(selectAllTextView, name, subview));
    }

    /**
     * The selected state is flipped first, and the label is then chosen from the new state.
     * Selected shows the cancel text; unselected shows select-all. contentAdapter exists only
     * after createRecordWorksPage() has built it. Before that, the toggle changes the label but
     * refreshes nothing.
     */
    private void onSelectAllClicked(TextView selectAllTextView, View v) {
        // The click is reported to ClickTracker before the state flips.
        ClickTracker.onClick(v);
        selectAllTextView.setSelected(!selectAllTextView.isSelected());
        SkinUtils.setText(selectAllTextView, selectAllTextView.isSelected() ? R.string.button_q_xiao : R.string.button_all_selected);
        if (contentAdapter != null) {
            contentAdapter.refreshCurrentTab();
        }
    }

    @Override
    public void addClassContentTabForGroup(String message) {
        // Group tab, HomeworkBookList variant: the list is searched by the given keyword, and each
        // share tapped in it opens a ShareListPage on the same groupPanel stack.
        groupPanel = new PageNavigator(this);
        // The listener creator comes from the intent extra under the key as written and is passed
        // on without a null check.
        HomeworkBookList paperListView = new HomeworkBookList(this, this, true, (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator"));
        paperListView.setKeyword(message);
        paperListView.setFolderHandler((share, source, preview) -> onGroupShareClicked(share, source, preview));
        int button_bjnr = R.string.button_bjnr;
        // The tab is added while groupPanel is still empty, then the list becomes its root page.
        showLabelButton(createTabItem(SkinUtils.getString(button_bjnr)), SkinUtils.getString(button_bjnr), groupPanel);
        groupPanel.push(paperListView);
    }

    @Override
    public void addClassContentLinkTabForGroup(String keyword) {
        // Same shape as addClassContentTabForGroup() but with SimpleBookTabPage: the keyword is
        // set on its field directly, the exam flag comes from presenter.parameter, and tapped
        // shares open a ShareBookListPage.
        groupPanel = new PageNavigator(this);
        SimpleBookTabPage simpleBookTabPage = new SimpleBookTabPage(this, this, true, presenter.activeOrigin);
        simpleBookTabPage.keyword = keyword;
        simpleBookTabPage.setExamEnabled(presenter.parameter.hasExaminationPaper);
        simpleBookTabPage.setListener((share, source, preview) -> onGroupShareWithMember(share, source, preview));
        int button_bjnr = R.string.button_bjnr;
        showLabelButton(createTabItem(SkinUtils.getString(button_bjnr)), SkinUtils.getString(button_bjnr), groupPanel);
        groupPanel.push(simpleBookTabPage);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void refreshModules() {
        // Adds a BookSharePage tab under the title_qygkke string, forwarding
        // presenter.isOnlySearchBook.
        int rightButtonTitleId = R.string.title_qygkke;
        showLabelButton(createTabItem(SkinUtils.getString(rightButtonTitleId)), SkinUtils.getString(rightButtonTitleId), new BookSharePage(getHostActivity(), this, true, true, presenter.isOnlySearchBook));
    }

    @Override
    public void addPageTab(String title, UISubviewBase tabPage) {
        // The same string serves as the tab item's title and as the label passed to
        // showLabelButton().
        showLabelButton(createTabItem(title), title, tabPage);
    }

    @Override
    public UISubviewBase createFavoritesListPage() {
        // Favorites list with a fixed true where addFavoritesTab() passes
        // presenter.isOnlySearchBook in the same position.
        return new MediaListPage(this, eMyMediaQueryType.favorites, true, 0, this, this);
    }

    @Override
    public void selectTabAt(int badge) {
        // The parameter, despite its name, is used as the tab index.
        setCurrentIndex(badge);

    }

    @Override
    protected SelectBookPresenter createPresenter() {
        return new SelectBookPresenter();
    }

    /**
     * Pushes a fresh ShareListPage onto groupPanel and shows the list container, then sets the
     * keyword after the push: a folder share sets the paper keyword, a courseware group the
     * courseware keyword, and any other share neither. Returns false in every case.
     */
    private boolean onGroupShareClicked(SShare share,  ShareSource shares, callback.BooleanFinishListener preview) {
        ShareListPage sharelist = new ShareListPage(this, this);
        groupPanel.push(sharelist);
        setListContainerVisible(true);
        if (share.isFolder()) {
            sharelist.setPaperKeyword(share.mediaId);
        } else if (share.isCoursewareGroup()) {
            sharelist.setCoursewareKeyword(share.mediaId);
        }
        return false;
    }


    /**
     * Like onGroupShareClicked(), but the pushed ShareBookListPage also gets the ShareSource as
     * its action handler before the keyword is chosen.
     */
    private boolean onGroupShareWithMember(SShare share, ShareSource shares, callback.BooleanFinishListener preview) {
        ShareBookListPage sharelist = new ShareBookListPage(this, this);
        groupPanel.push(sharelist);
        setListContainerVisible(true);
        sharelist.setActionHandler(shares);
        if (share.isFolder()) {
            sharelist.setPaperKeyword(share.mediaId);
        } else if (share.isCoursewareGroup()) {
            sharelist.setCoursewareKeyword(share.mediaId);
        }
        return false;
    }


    /**
     * A size of 2 means the root plus one page, so this pop returns to the root and the list
     * container is hidden first. From size 3 the pop leaves 2 and the container stays visible.
     */
    private void closeUgcPanel() {
        if(ugcPanel.size() == 2) {
            setListContainerVisible(false);
        }
        ugcPanel.pop();
    }

    /**
     * Used as the close callback of paid-book-type tabs, whose navigator is a local captured by
     * the lambda.
     */
    private static void closePanel(PageNavigator peg) {
        peg.pop();
    }
    /**
     * Close callback for the recently-used fragment; pops one level off generalPanel.
     */
    private void closeGeneralPanel() {
        generalPanel.pop();
    }


    @Override
    public void handleItemAction(eMainItemActionType actionType) {
        // Every action type goes through the same category request; onMainItemCategoriesLoaded()
        // later picks the tab it produces.
        loadMainItemCategories(actionType);
    }

    private void loadMainItemCategories(eMainItemActionType actionType) {
       // The spinner shown here is dismissed first thing in the callback, whatever the outcome.
       showLoadingOnUi();
        // actionType is captured so the callback can choose the tab title for the request it
        // answers.
        ServiceRegistry.shareService.getMainItemCategories(actionType, (response, exception) -> onMainItemCategoriesLoaded(actionType, response, exception));
    }

    private void loadYdqCategories() {
        showLoadingOnUi();
        // Same request as loadSeriesCategories(); only the callback differs, so the result fills
        // ydqPanel instead of seriesCoursesPanel.
        ServiceRegistry.shareService.getCategories(0, 0, false, (response, exception)
                -> onYdqCategoriesLoaded(response, exception));
    }

    private void loadSeriesCategories() {
        showLoadingOnUi();
        ServiceRegistry.shareService.getCategories(0,0, false, (response, exception)
         -> onSeriesCategoriesLoaded(response, exception));
    }


    /**
     * The categories only decide whether content is shown. They are checked for emptiness and not
     * passed on, since CourseListView gets empty strings and null.
     */
    private void onSeriesCategoriesLoaded(CategoriesResponse response, Exception exception) {
        dismissLoading();
        // A true result from handleErrorWithMessage is treated as success; on false the else
        // branch gives the panel a placeholder.
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.message_tst_hqfl))) {
            // seriesCoursesPanel was assigned by addSeriesCoursesTab() before the request started,
            // so it is non-null on every path here.
            if (activity == null) {
                showEmptyPlaceholder(seriesCoursesPanel);
                return;
            }
            // Null and empty category lists both lead to the placeholder, so on every path of this
            // method the panel receives exactly one page.
            if (response.categories == null || response.categories.size() == 0) {
                showEmptyPlaceholder(seriesCoursesPanel);
                return;
            }
            iActivityListenerCreator listenerCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
            CourseListView paperListView = new CourseListView(getHostActivity(),  "", "", true, null, this, listenerCreator);
            seriesCoursesPanel.push(paperListView);
        } else {
            showEmptyPlaceholder(seriesCoursesPanel);
        }
    }

    /**
     * Unlike the ydq and series callbacks, a failed, empty or activity-less result adds nothing at
     * all, because this tab is created only here.
     */
    private void onMainItemCategoriesLoaded(eMainItemActionType actionType, AmuseLearnCategoriesResponse response, Exception exception) {
        dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.message_tst_hqfl))) {
            if (activity == null || response.categories == null || response.categories.size() == 0) {
                return;
            }
            iActivityListenerCreator listenerCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
            // The page is built before the switch, so an action type outside the three cases still
            // builds it but adds no tab.
            PaperListPage paperListView = new PaperListPage(getHostActivity(), actionType, "", "", true, null, this, listenerCreator);
            // Example: amuseLearn adds a tab titled with title_amuse_learn that holds this page;
            // any other constant falls through without a tab.
            switch (actionType) {
                case amuseLearn:
                    int amuse_learn = R.string.title_amuse_learn;
                    showLabelButton(createTabItem(SkinUtils.getString(amuse_learn)), SkinUtils.getString(amuse_learn), paperListView);
                    break;
                case loveWithWord:
                    int love_with_word = R.string.btn_love_with_word;
                    showLabelButton(createTabItem(SkinUtils.getString(love_with_word)), SkinUtils.getString(love_with_word), paperListView);
                    break;
                case attainment:
                    int attainment = R.string.title_attainment_book;
                    showLabelButton(createTabItem(SkinUtils.getString(attainment)), SkinUtils.getString(attainment), paperListView);
                    break;
            }
            // Runs for any action type that got this far, selecting the first tab even when the
            // switch added nothing.
            setCurrentIndex(0);
        }
    }

    /**
     * Same acceptance rule as the series callback. On success the picker goes onto ydqPanel, which
     * addReadAreaTab() created before starting the request.
     */
    private void onYdqCategoriesLoaded(CategoriesResponse response, Exception exception) {
        dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.message_tst_hqfl))) {
            if (activity == null) {
                showEmptyPlaceholder(ydqPanel);
                return;
            }
            if (response.categories == null || response.categories.size() == 0) {
                showEmptyPlaceholder(ydqPanel);
                return;
            }
            // The picker receives presenter.isOnlySearchBook; as in the series callback, the
            // categories themselves only gate this push.
            ReadFragment picker = new ReadFragment(getHostActivity(), this, presenter.isOnlySearchBook);
            ydqPanel.push(picker);
        } else {
            showEmptyPlaceholder(ydqPanel);
        }
    }

    /**
     * The placeholder goes onto the panel of the loader that asked for it. The main-item callback
     * has no panel of its own and shows none.
     */
    private void showEmptyPlaceholder(PageNavigator panel) {
        // The placeholder uses the button_ydq title and the no-content message even when it goes
        // onto seriesCoursesPanel.
        PaperGridFragment placeholderFragment = new PaperGridFragment(getHostActivity(),
                SkinUtils.getString(R.string.button_ydq), SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share));
        panel.push(placeholderFragment);
    }

    /**
     * A listener may implement both callback interfaces, so the two instanceof checks are
     * independent rather than else-if. This method does not null-check the intent extra, unlike
     * addCreationCoursewareTab() and addMicroLessonCreationTab(). The MediaTabPage is kept in contentAdapter so the
     * select-all toggle can refresh it.
     */
    @Override
    public UISubviewBase createRecordWorksPage() {
        iActivityListenerCreator listenerCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        ShareListCallback shareListCallback = null;
        LessonCallback lessonListCallback = null;
        // This listener is created with getResultDispatcher(), whereas addRecentlyUsedTab() and
        // the two courseware tabs pass activityResultHelper.
        Object listener = listenerCreator.create(getResultDispatcher());
        if (listener instanceof LessonCallback) {
            lessonListCallback = (LessonCallback) listener;
        }
        if (listener instanceof ShareListCallback) {
            shareListCallback = (ShareListCallback) listener;
        }
        // Either callback stays null when the listener does not implement that interface; a
        // listener implementing neither yields a page built with two nulls.
        contentAdapter = new MediaTabPage(getHostActivity(), shareListCallback, lessonListCallback);
        return contentAdapter;
    }

    @Override
    public void addSeriesCoursesTab() {
        eMainItemActionType action = eMainItemActionType.seriesCourses;
        // The title comes from ConfigManager for the seriesCourses action and is looked up twice,
        // once for the tab item and once for the label.
        TabViewHolderBase tabView = createTabItem(ConfigManager.getItemTitle(action));

        // The navigator must exist before loadSeriesCategories(), because its callback pushes the
        // course list or the placeholder onto this field.
        seriesCoursesPanel = new PageNavigator(this);
        showLabelButton(tabView, ConfigManager.getItemTitle(action), seriesCoursesPanel);
        loadSeriesCategories();

    }

    @Override
    public void addChineseTab() {
        int chineseBookTitleId = R.string.title_chinese;
        TabViewHolderBase tabView = createTabItem(SkinUtils.getString(chineseBookTitleId));
        chinesePanel = new PageNavigator(this);
        showLabelButton(tabView, SkinUtils.getString(chineseBookTitleId), chinesePanel);
        // The picker is pushed after its tab is shown and takes the literal "Child_Chinese" and
        // presenter.isOnlySearchBook.
        SharePickerPage picker = new SharePickerPage(getHostActivity(),  this, "Child_Chinese", presenter.isOnlySearchBook);
        chinesePanel.push(picker);
    }

    @Override
    public void addBigCatTab() {
        // generalPanel is read now and is null unless addRecentlyUsedTab() ran earlier.
        BigCatSubTabPage bigcat = new BigCatSubTabPage(this, this, this, generalPanel);
        int big_cat = R.string.title_big_cat;
        showLabelButton(createTabItem(SkinUtils.getString(big_cat)), SkinUtils.getString(big_cat), bigcat);
    }

    @Override
    public void addTeacherShareTab() {
        // A single page with no navigator, so finish() never pops anything for this tab.
        MediaCategoryTabFragment teacherSharePage = new MediaCategoryTabFragment(getHostActivity(), this);
        int title_teacher_share = R.string.title_teacher_share;
        showLabelButton(createTabItem(SkinUtils.getString(title_teacher_share)), SkinUtils.getString(title_teacher_share), teacherSharePage);
    }

    @Override
    public void addClassContentGroupListTab() {
        // Group tab with a group picker as root. Picking a group pushes a HomeworkBookList for it,
        // and picking a share there pushes a ShareListPage, so the stack can reach three pages.
        groupPanel = new PageNavigator(this);
        GroupListSimplePage group = new GroupListSimplePage(this);

        group.setSelectListener(new GroupSelectListener() {
            @Override
            public void onSelectGroup(SGroupInfo group) {
                // false here, where addClassContentTabForGroup() passes true in the same position.
                HomeworkBookList paperGroupList = new HomeworkBookList(SelectBookActivity_V.this, SelectBookActivity_V.this, false, (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator"));
                paperGroupList.setFolderHandler((share, shares, preview) -> onShareSelected(share, shares, preview));
                groupPanel.push(paperGroupList);
                // The container is shown once the first page above the root is pushed; finish()
                // hides it again when popping groupPanel back from size 2.
                setListContainerVisible(true);
                // search() runs after the push, keyed by the group id.
                paperGroupList.search(group.id);
            }

            @Override
            public void onSelectGroupList(List<SGroupInfo> groups) {
            }

            @Override
            public void onSelectGroupList(List groupList, List userList, List extraList) {
                // Here this is the anonymous listener, not the activity, so the helper receives
                // the listener itself.
                GroupSelectHelper.dispatchGroupList(this, groupList, userList, extraList);
            }

            @Override
            public void onSelectGroupWithSelectedMembers(SGroupInfo group, UserGroupList users) {
                GroupSelectHelper.dispatchWithMembers(this, group, users);
            }

            // Unlike onGroupShareClicked(), this leaves the list container as onSelectGroup() left
            // it.
            private boolean onShareSelected(SShare share, ShareSource shares, callback.BooleanFinishListener preview) {
                ShareListPage paperListView = new ShareListPage(SelectBookActivity_V.this, SelectBookActivity_V.this);

                groupPanel.push(paperListView);
                if (share.isFolder()) {
                    paperListView.setPaperKeyword(share.mediaId);
                } else if (share.isCoursewareGroup()) {
                    paperListView.setCoursewareKeyword(share.mediaId);
                }
                return false;
            }
        });

        int button_bjnr = R.string.button_bjnr;
        showLabelButton(createTabItem(SkinUtils.getString(button_bjnr)), SkinUtils.getString(button_bjnr), groupPanel);
        groupPanel.push(group);
    }

    @Override
    public void addClassContentTabForGroups(boolean hasMoreData) {
        // true picks the SimpleBookTabPage variant in addGroupTeacherTab(), false the
        // HomeworkBookList variant; either way groupPanel is replaced.
        if (hasMoreData) {
            addGroupTeacherTab();
        } else {
            addClassContentGroupListTab();
        }

    }

    /**
     * Group tab, SimpleBookTabPage variant. It mirrors addClassContentGroupListTab(), but the book list
     * gets the presenter's group filter and exam flag. Selected shares open a ShareBookListPage
     * that receives the ShareSource as its action handler.
     */
    private void addGroupTeacherTab() {
        groupPanel = new PageNavigator(this);
        GroupListSimplePage group = new GroupListSimplePage(this);

        group.setSelectListener(new GroupSelectListener() {
            @Override
            public void onSelectGroup(SGroupInfo group) {
                SimpleBookTabPage paperListView = new SimpleBookTabPage(SelectBookActivity_V.this, SelectBookActivity_V.this, false, presenter.activeOrigin);
                paperListView.setExamEnabled(presenter.parameter.hasExaminationPaper);
                paperListView.setListener((share, shares, preview) -> onShareSelected(share, shares, preview));
                groupPanel.push(paperListView);
                setListContainerVisible(true);
                paperListView.setKeyword(group.id);
            }

            @Override
            public void onSelectGroupList(List<SGroupInfo> groups) {

            }

            @Override
            public void onSelectGroupList(List groupList, List userList, List extraList) {
                // As in addClassContentGroupListTab(), this is the anonymous listener, not the
                // activity.
                GroupSelectHelper.dispatchGroupList(this, groupList, userList, extraList);
            }

            @Override
            public void onSelectGroupWithSelectedMembers(SGroupInfo group, UserGroupList users) {
                GroupSelectHelper.dispatchWithMembers(this, group, users);
            }

            private boolean onShareSelected(SShare share, ShareSource shares, callback.BooleanFinishListener preview) {
                ShareBookListPage paperListView = new ShareBookListPage(SelectBookActivity_V.this, SelectBookActivity_V.this);

                groupPanel.push(paperListView);
                setListContainerVisible(true);
                paperListView.setActionHandler(shares);
                if (share.isFolder()) {
                    paperListView.setPaperKeyword(share.mediaId);
                } else if (share.isCoursewareGroup()) {
                    paperListView.setCoursewareKeyword(share.mediaId);
                }
                return false;
            }
        });
        int button_bjnr = R.string.button_bjnr;
        showLabelButton(createTabItem(SkinUtils.getString(button_bjnr)), SkinUtils.getString(button_bjnr), groupPanel);
        groupPanel.push(group);
    }

    @Override
    public void addRecentlyUsedTab() {
        // Assigns generalPanel, which the big-cat, mathematics, training and other tabs read when
        // they are built.
        generalPanel = new PageNavigator(this);
        eUseType useType = eUseType.workcell;
        //课程类型
        Object creator =  ((iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator")).create(activityResultHelper);
        if (creator instanceof SelectContent) {
            useType = eUseType.course;
        }

        // The same generalPanel is both this fragment's navigator and what closeGeneralPanel()
        // pops.
        PaperListFragment gradingFragment = new PaperListFragment(this, useType,  this, this, generalPanel, () -> closeGeneralPanel());
        generalPanel.push(gradingFragment);
        int list_zjsy = R.string.button_zjsy;
        showLabelButton(createTabItem(SkinUtils.getString (list_zjsy)), SkinUtils.getString (list_zjsy), generalPanel);
    }

    @Override
    public void addPaidBookTypeTab(String s) {

        // s is a paid book type key; its display name becomes the tab title, and PaperSources
        // supplies the paged loader for it.
        String buttonTitle = PaidBookTypeConstant.getPaidBookTypeName(s);
        PageNavigator paperhot = new PageNavigator(this);
        PagedLoader singleFamousBook = PaperSources.papersLoader(activity, s);
        // Closing pops this tab's own paperhot navigator through closePanel(), while generalPanel
        // is passed as well.
        paperhot.push(new PaperListFragment(this, buttonTitle, singleFamousBook,  this, this, generalPanel, () -> closePanel(paperhot)));
        showLabelButton(createTabItem(buttonTitle), buttonTitle, paperhot);

    }

    @Override
    public void addReadAreaTab() {
        // The tab shows an empty stack until the category answer arrives.
        ydqPanel = new PageNavigator(this);
        int titleId = R.string.button_ydq;
        showLabelButton(createTabItem(SkinUtils.getString(titleId)), SkinUtils.getString(titleId), ydqPanel);
        loadYdqCategories();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void addExamPaperTab() {
        ExamPaperFragment picker = new ExamPaperFragment(this, this);
        int exampaper_library = R.string.description_exampaper_library;
        showLabelButton(createTabItem(SkinUtils.getString(exampaper_library)), SkinUtils.getString(exampaper_library), picker);
    }

    @Override
    public void addMathematicsTab() {
        // A local navigator captured by the listener below, so only this fragment's close callback
        // pops it; finish() does not.
        PageNavigator pg = new PageNavigator(this);
        PagedLoader<Paper> singleFamousBook = PaperSources.childMathematicalPapers(activity);
        String buttonTitle = SkinUtils.getString(R.string.title_mathematical);

        // ChatStateListener acts as a close callback here: onStateChanged() pops one page off pg.
        pg.push(new PaperListFragment(this, buttonTitle, singleFamousBook, this, this, generalPanel, new ChatStateListener() {
            @Override
            public void onStateChanged() {
                pg.pop();
            }
        }));
        showLabelButton(createTabItem(buttonTitle), buttonTitle, pg);
    }

    @Override
    public void addCreationCoursewareTab() {
        // With a missing extra both callbacks stay null and PaperPickerPage receives two nulls.
        iActivityListenerCreator listenerCreator = (iActivityListenerCreator) getIntent()
                .getSerializableExtra("kActivityLisstenerCreator");
        LessonCallback lessonListCallback = null;
        ShareCallback shareCallback = null;
        if (listenerCreator != null) {
            Object listener = listenerCreator.create(activityResultHelper);
            if (listener instanceof LessonCallback) {
                lessonListCallback = (LessonCallback) listener;
            }
            if (listener instanceof ShareCallback) {
                shareCallback = (ShareCallback) listener;
            }
        }
        // No tab is added unless the subject model config reports subject or general courseware;
        // coursewarePanel is then left as it was.
        if (AppBootstrap.subjectModelConfig.hasSubjectCourseWare() || AppBootstrap.subjectModelConfig.hasGeneralCourseWare()) {
            // Shared with addMicroLessonCreationTab(); whichever of the two runs last owns the
            // field.
            coursewarePanel = new PageNavigator(getHostActivity());
            PaperPickerPage picker = new PaperPickerPage(getHostActivity(), false, false, shareCallback, lessonListCallback, coursewarePanel);
            coursewarePanel.push(picker);
            int wkcz_title = R.string.description_creation_courseware;
            showLabelButton(createTabItem(SkinUtils.getString(wkcz_title)), SkinUtils.getString(wkcz_title), coursewarePanel);
        }
    }

    @Override
    public void addAiReadTogetherTab() {
        // This local shadows the qbnrPanel field, so finish() and onStateChanged() act on the
        // all-content stack, not this one.
        PageNavigator qbnrPanel = new PageNavigator(this);

        PagedLoader paperPagedLoader = PaperSources.clownReadingPapers(activity);
        int button_ai_read_together = R.string.button_ai_read_together;
        String title = SkinUtils.getString(button_ai_read_together);
        // The close lambda pops this local navigator.
        qbnrPanel.push(new PaperListFragment(SelectBookActivity_V.this, title, paperPagedLoader, SelectBookActivity_V.this, SelectBookActivity_V.this, generalPanel, () -> qbnrPanel.pop()));
        showLabelButton(createTabItem(title), title, qbnrPanel);
    }

    @Override
    public void addAllContentTabTitled(String keyword) {
        // Uses the qbnrPanel field built by addAllContentTab(), not the local one in
        // addAiReadTogetherTab(). If addAllContentTab() has not run, the field is null when the tab is
        // added.
        showLabelButton(createTabItem(keyword), keyword, qbnrPanel);
    }

    @Override
    public void addEnglishTab() {
        int english_title_id = R.string.title_english;
        TabViewHolderBase tabView = createTabItem(SkinUtils.getString(english_title_id));
        englishPanel = new PageNavigator(this);
        showLabelButton(tabView, SkinUtils.getString(english_title_id), englishPanel);
        // Unlike the Chinese tab, the localized English title is also passed as keyword, so the
        // keyword text follows the skin's string.
        SharePickerPage picker = new SharePickerPage(getHostActivity(), this, "Child_English", presenter.isOnlySearchBook).withKeyword(SkinUtils.getString(english_title_id));
        englishPanel.push(picker);

    }

    /**
     * Sets the qbnrPanel field that finish(), onClose() and addAllContentTabTitled() act on.
     */
    @Override
    public void addAllContentTab() {
        qbnrPanel = new PageNavigator(getHostActivity());

        BookSubviewView bookfragment = new BookSubviewView(getHostActivity(), "0", SkinUtils.getString(R.string.title_qbnr), true, presenter.isOnlySearchBook, this, qbnrPanel, this);
        qbnrPanel.push(bookfragment);
        int all_book = R.string.button_qbnr;
        showLabelButton(createTabItem(SkinUtils.getString(all_book)), SkinUtils.getString(all_book), qbnrPanel);
    }

    @Override
    public void addLiveContentTab() {
        LiveContentTabsSubview liveSubview = new LiveContentTabsSubview(this, this);
        int living = R.string.title_living_zbkj;
        showLabelButton(createTabItem(SkinUtils.getString(living)), SkinUtils.getString(living), liveSubview);
    }

    @Override
    public void addLectureBookTab() {
        // The lecture id comes from presenter.parameter.
        LectureBookFragment bookfragment = new LectureBookFragment(this, presenter.parameter.lectureId, this);
        int lecture_id = R.string.title_show_lecturebooks_skjc;
        showLabelButton(createTabItem(SkinUtils.getString(lecture_id)), SkinUtils.getString(lecture_id), bookfragment);
    }

    @Override
    public void createUgcPanel(int keyType) {
        // Creates ugcPanel and pushes the UGC list without adding a tab; addUgcTab() adds the tab
        // later. Closing pops through closeUgcPanel() so the list container is hidden when the
        // stack drops back to its root.
        ugcPanel = new PageNavigator(this);
        // keyType and presenter.isOnlySearchBook are forwarded to the UGC list.
        PaperListFragment paperListFragment = new PaperListFragment(this, eMyMediaQueryType.ugc, true, keyType, this, this, ugcPanel, presenter.isOnlySearchBook, () -> closeUgcPanel());
        ugcPanel.push(paperListFragment);
    }

    @Override
    public void addPublicMaterialTab() {
        // The null type argument gives the generic variant; addChampionBookTab() and
        // addHulalaTab() pass "Champion_Book" and "Hulala_Book" in the same position. Its title,
        // button_tbxjc, is one of three texts bindTabArrowHighlight() maps to sortArrowThird.
        PublicMaterialFragment title_tbxjc = new PublicMaterialFragment(getHostActivity(), "", "", true, presenter.isOnlySearchBook, null, this);

        int button_tbxjc = R.string.button_tbxjc;
        showLabelButton(createTabItem(SkinUtils.getString(button_tbxjc)), SkinUtils.getString(button_tbxjc), title_tbxjc);
    }

    /**
     * Same pattern as addMathematicsTab(): a private navigator that its fragment closes itself.
     */
    @Override
    public void addHaimaClassroomTab() {

        PageNavigator hmkt = new PageNavigator(this);
        PagedLoader<Paper> singleFamousBook = PaperSources.hmketangBookPapers(activity);
        int button_hmkt = R.string.button_hmkt;
        String title = SkinUtils.getString(button_hmkt);
        hmkt.push(new PaperListFragment(this, title, singleFamousBook, this, this, generalPanel, new ChatStateListener() {
            @Override
            public void onStateChanged() {
                hmkt.pop();
            }
        }));
        showLabelButton(createTabItem(title), title, hmkt);

    }

    @Override
    public void addChampionBookTab() {
        // Shares sortArrowThird with the public-material and Hulala tabs through its title text.
        PublicMaterialFragment title_tbxjc = new PublicMaterialFragment(getHostActivity(), "", "", true, presenter.isOnlySearchBook, "Champion_Book", this);
        int button_champion_book = R.string.button_champion_book;
        showLabelButton(createTabItem(SkinUtils.getString(button_champion_book)), SkinUtils.getString(button_champion_book), title_tbxjc);

    }

    @Override
    public void addSchoolCoursewareTab() {
        schoolCoursewarePanel = new PageNavigator(getHostActivity());
        PaperGridPanel schoolCoursewarePage = new PaperGridPanel(getHostActivity(), this, schoolCoursewarePanel);
        schoolCoursewarePanel.push(schoolCoursewarePage);
        int school_courseware_store = R.string.title_school_courseware_store;
        showLabelButton(createTabItem(SkinUtils.getString(school_courseware_store)), SkinUtils.getString(school_courseware_store), schoolCoursewarePanel);

    }


    @Override
    public void addModuleTab(CustomConfigResponse.ModulesBean moduleBean) {
        // moduleActionType is mapped to a paid book type, and the module's name serves as both tab
        // title and label.
        BookSharePage sharePage = new BookSharePage(activity, this, true, moduleBean.moduleId, moduleBean.moduleName, PaidBookTypeConstant.getPaidBookType(moduleBean.moduleActionType));
        showLabelButton(createTabItem(moduleBean.moduleName), moduleBean.moduleName, sharePage);
    }

    @Override
    public void addFavoritesTab() {
        // With an enabled user session the tab holds a FavoritesTabPage; otherwise it holds a
        // favorites MediaListPage built with presenter.isOnlySearchBook and 0.
        RightBaseFragment2 header = AppBootstrap.userSession.isEnabled() ? new FavoritesTabPage(getHostActivity(), this, this) : new MediaListPage(this, eMyMediaQueryType.favorites, presenter.isOnlySearchBook, 0, this, this);
        int button_scnr_shou = R.string.button_scnr_shou;
        showLabelButton(createTabItem(SkinUtils.getString(button_scnr_shou)), SkinUtils.getString(button_scnr_shou), header);
    }

    @Override
    public void addExpandMaterialTab() {

    }

    @Override
    public void addDubbingTab() {
        // Its title, button_sppy, is what bindTabArrowHighlight() maps to sortArrowSecond.
        SelectDubbingPage selectDubbingPage = new SelectDubbingPage(this, this);
        int button_sppy = R.string.button_sppy;
        showLabelButton(createTabItem(SkinUtils.getString(button_sppy)), SkinUtils.getString(button_sppy), selectDubbingPage);
    }

    @Override
    public void addHulalaTab() {
        PublicMaterialFragment paperFragment = new PublicMaterialFragment(getHostActivity(), "", "", true, presenter.isOnlySearchBook, "Hulala_Book", this);
        int button_hulala_content = R.string.button_hulala_content;
        showLabelButton(createTabItem(SkinUtils.getString(button_hulala_content)), SkinUtils.getString(button_hulala_content), paperFragment);
    }

    @Override
    public void addHaimaTrainingTab() {
        // Like the big-cat tab, takes generalPanel as it stands at this call.
        GradingSpellingTabPage gradingSpellingTabPage = new GradingSpellingTabPage(this, this, this, generalPanel);
        int button_hmqsxl = R.string.button_hmqsxl;
        showLabelButton(createTabItem(SkinUtils.getString(button_hmqsxl)), SkinUtils.getString(button_hmqsxl), gradingSpellingTabPage);
    }

    @Override
    public void addUgcTab(String keyword) {
        // Adds the tab for ugcPanel. createUgcPanel() only builds and fills that panel without
        // showing a tab, so this must run after it.
        showLabelButton(createTabItem(keyword), keyword, ugcPanel);
    }

    /**
     * Same as addCreationCoursewareTab() except for the tab title string.
     */
    @Override
    public void addMicroLessonCreationTab() {
        iActivityListenerCreator listenerCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        LessonCallback lessonListCallback = null;
        ShareCallback shareCallback = null;
        if (listenerCreator != null) {
            Object listener = listenerCreator.create(activityResultHelper);
            if (listener instanceof LessonCallback) {
                lessonListCallback = (LessonCallback) listener;
            }
            if (listener instanceof ShareCallback) {
                shareCallback = (ShareCallback) listener;
            }
        }
        if (AppBootstrap.subjectModelConfig.hasSubjectCourseWare() || AppBootstrap.subjectModelConfig.hasGeneralCourseWare()) {
            coursewarePanel = new PageNavigator(getHostActivity());
            PaperPickerPage picker = new PaperPickerPage(getHostActivity(), false, false, shareCallback, lessonListCallback, coursewarePanel);
            coursewarePanel.push(picker);
            int wkcz_title = R.string.title_wkcz;
            showLabelButton(createTabItem(SkinUtils.getString(wkcz_title)), SkinUtils.getString(wkcz_title), coursewarePanel);
        }
    }


    /**
     * Back handling pops one level off the first of ugcPanel, qbnrPanel and groupPanel that holds
     * more than one page, checked in that order. Only when none does is the activity really
     * finished. Example: ugcPanel at 1 and qbnrPanel at 3 pops qbnrPanel to 2 and leaves
     * groupPanel alone.
     */
    @Override
    public void finish() {
        if (ugcPanel != null && ugcPanel.size() > 1) {
            // Mirrors closeUgcPanel(): leaving the last page above the root hides the list
            // container before the pop.
            if(ugcPanel.size() == 2) {
                setListContainerVisible(false);
            }
            ugcPanel.pop();
        } else if (qbnrPanel != null && qbnrPanel.size() > 1) {
            qbnrPanel.pop();
        } else if (groupPanel != null && groupPanel.size() > 1) {
            // Same size-2 rule as for ugcPanel, applied to the group stack.
            if(groupPanel.size() == 2) {
                setListContainerVisible(false);
            }
            groupPanel.pop();
        } else {
            super.finish();
        }
    }

    @Override
    public void onStateChanged() {
        // Pops qbnrPanel whenever it exists, with no check of its depth or of which tab is
        // showing.
        if (qbnrPanel != null) {
            qbnrPanel.pop();
        }
    }

    @Override
    public UISubviewBase createFavoritesTabPage() {
        // Built without the user-session check that addFavoritesTab() uses.
        return new CollectionTabPage(getHostActivity(), this, this);
    }

    private TabViewHolderBase createTabItem(String name) {
        // For eLan.ch a blank item is created and name goes unused; other languages get a titled
        // item. Every caller passes the label text to showLabelButton() separately.
        return AppBootstrap.appConfig.language == eLan.ch ? scrollView.createBlankItem(this) : scrollView.createTitleItem(this, name);
    }

    /**
     * Package-level static accessor, like the sort-arrow accessors below, giving classes in this
     * package access to the private field.
     */
    static PageNavigator getGroupPanel(SelectBookActivity_V activity) {
        return activity.groupPanel;
    }


    /**
     * For eExam the progress view is set to GONE and true is returned; for any other type progress
     * is not touched, so it may be null then.
     */
    public static boolean hideForExam(eShowSelectType type, View progress) {
        if (type == eShowSelectType.eExam) {
            progress.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * The instanceof test also accepts subclasses of MediaTabPage.
     */
    private static void updateTabVisibility(TextView selectAllButton, String buttonText, UISubviewBase tabPanel) {
        if (tabPanel instanceof MediaTabPage) {
            selectAllButton.setVisibility(View.VISIBLE);
        } else {
            selectAllButton.setVisibility(View.GONE);
        }
    }

    static ImageView getSortArrowFirst(SelectBookActivity_V activity) {
        return activity.sortArrowFirst;
    }

    static ImageView getSortArrowSecond(SelectBookActivity_V activity) {
        return activity.sortArrowSecond;
    }

    static ImageView getSortArrowThird(SelectBookActivity_V activity) {
        return activity.sortArrowThird;
    }

    static void setSortArrowState(SelectBookActivity_V activity, ImageView coverImage, boolean expand) {
        // Static wrapper over the instance method so anonymous listeners and package code can call
        // it with an explicit activity.
        activity.setSortArrowImage(coverImage, expand);
    }

    private void setSortArrowImage(ImageView imageView, boolean open) {
        // Null views are skipped; open shows the white right arrow, closed the black one.
        if (imageView != null) {
            imageView.setImageDrawable(SkinUtils.getDrawable(open ? R.drawable.ls_sort_right_white_arrows : R.drawable.ls_sort_right_black_arrows));
        }
    }

    @Override
    public void bindTabArrowHighlight() {
        // Replaces the subview controller's page view listener: selection sets the matching arrow
        // to open, unselection sets it to closed.
        getSubviewController().setPageViewListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(View childView, UISubviewBase tabPanel) {
                // Only Button tab views are handled, and matching is by localized button text, so
                // a tab whose label differs from these strings falls through.
                if (childView instanceof Button) {
                    String buttonText2 = ((Button) childView).getText().toString();
                    // Example: selecting the button_hulala_content tab opens sortArrowThird, as do
                    // button_tbxjc and button_champion_book.
                    if (SkinUtils.getString(R.string.button_tbxjc).equals(buttonText2)
                            || SkinUtils.getString(R.string.button_hulala_content).equals(buttonText2)
                            || SkinUtils.getString(R.string.button_champion_book).equals(buttonText2)) {
                        setSortArrowState(SelectBookActivity_V.this, sortArrowThird, true);
                    } else if (SkinUtils.getString(R.string.button_ydq).equals(buttonText2)) {
                        setSortArrowState(SelectBookActivity_V.this, sortArrowFirst, true);
                    } else if (SkinUtils.getString(R.string.button_sppy)
                            .equals(buttonText2)) {
                        setSortArrowState(SelectBookActivity_V.this, sortArrowSecond, true);
                    } else {
                        // For any other title the arrow is the page's own cover image when the
                        // page is a BookListPage; other pages change nothing.
                        if (tabPanel instanceof BookListPage) {
                            BookListPage bgloading = (BookListPage) tabPanel;
                            setSortArrowState(SelectBookActivity_V.this, bgloading.getCoverImage(), true);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(View childView, UISubviewBase tabPanel) {
                // Mirror of onTabSelected(), using the same matching order and setting arrows to
                // the closed image.
                if (childView instanceof Button) {
                    String buttonText = ((Button) childView).getText().toString();
                    if (SkinUtils.getString(R.string.button_tbxjc).equals(buttonText) || SkinUtils.getString(R.string.button_hulala_content).equals(buttonText)
                            || SkinUtils.getString(R.string.button_champion_book).equals(buttonText)) {
                        setSortArrowState(SelectBookActivity_V.this, sortArrowThird, false);
                    } else if (SkinUtils.getString(R.string.button_ydq).equals(buttonText)) {
                        setSortArrowState(SelectBookActivity_V.this, sortArrowFirst, false);
                    } else if (SkinUtils.getString(R.string.button_sppy).equals(buttonText)) {
                        setSortArrowState(SelectBookActivity_V.this, sortArrowSecond, false);
                    } else {
                        if (tabPanel instanceof BookListPage) {
                            BookListPage bgloading = (BookListPage) tabPanel;
                            setSortArrowState(SelectBookActivity_V.this, bgloading.getCoverImage(), false);
                        }
                    }
                }
            }
        });
    }

}
