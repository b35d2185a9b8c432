/*
 * Builds the picker screen where a user chooses books, papers, courseware and shared content, as a
 * scrolling strip of tabs. Each tab pairs a title view with a page or with a PageNavigator stack
 * of pages, joined through bindTextStyled. The static launch helpers pack the picker's options
 * into an Intent, and the activity later reads the listener-creator extra back to build callbacks
 * and pages. Several tab builders depend on fields that other builders create, so their call order
 * matters. Static flags and the shared portrait flag on AppBootstrap are restored in onDestroy.
 */
package com.quanevan.tyty.inst.ui.select.media;

import app.view.MainPageView;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.select.BigCatTabPage;
import app.select.BookTabPage;
import app.select.CourseGridFragment;
import app.select.ExamPaperFragment;
import app.select.FavoritesTabPage;
import app.select.HomeworkBookList;
import app.select.LectureBookFragment;
import app.select.MaterialTabsSubview;
import app.select.MediaCategoryTabFragment;
import app.select.PaperFragment;
import app.select.MediaGridFragment2;
import app.select.PaperPickerPage;
import app.select.PaperSources;
import app.select.ReadFragment;
import app.select.ReadModuleFragment;
import app.select.SelectShareListFragment;
import app.select.ShareGridFragment2;
import app.select.ShareGridPage;
import app.select.SharePickerView;
import app.select.GradingSpellingTabPage;
import app.select.ShareSource;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eApplyType;
import com.quanevan.service.apppages.model.eAreaType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.AmuseLearnCategoriesResponse;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eUseType;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.customView.TabViewHolderBase;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.BookSubviewView;
import com.quanevan.tyty.inst.ui.books.BookListPage;
import com.quanevan.tyty.inst.ui.books.PaperGridFragment;
import com.quanevan.tyty.inst.ui.books.PaperGridPanel;
import com.quanevan.tyty.inst.ui.books.PublicMaterialFragment;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.SelectContent;
import com.quanevan.tyty.inst.ui.group.list.GroupListTabPage;
import com.quanevan.tyty.inst.ui.live.LiveRTCActivity;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectBookPresenter;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentTabsSubview;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.qpinst.ui.select.media.SelectBookActivity_V;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.fragment.RightBaseFragment2;
import app.category.BookSharePage;
import callback.BooleanFinishListener;
import app.callbacks2.LessonCallback;
import app.callbacks2.ShareCallback;
import app.callbacks2.ShareListCallback;
import app.flag.FeatureFlags;
import app.helper.ViewStyleHelper;
import ui.listener.ChatStateListener;
import app.session.PagedLoader;
import resource.SkinUtils;
import ui.subview.PageNavigator;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;
import tracking.ClickTracker;
import app.version.VersionSwitch;

/**
 * Acts as its own MainPageView and ChatStateListener, so `this` is handed to most pages as both
 * view and refresh listener. When a page signals a state change, onStateChanged pops the
 * all-content stack.
 */
public class SelectBookActivity_H extends SelectContentActivity_H<MainPageView, SelectBookPresenter> implements ChatStateListener, MainPageView {

    /**
     * Static, so it survives this instance. onPause sets it to true when wasFromLive is set, and
     * onDestroy clears it.
     */
    public static boolean pendingRefresh;
    /**
     * Keyed by the launching activity's class name. launchFromLive and launchWithOrigin fill it
     * only when the launcher is LiveRTCActivity or TeachFlowActivity. The callback stored is the
     * same one passed to startActivityWithCallback, and onDestroy clears the whole map.
     */
    public static HashMap<String, ActivityResultDispatcher.ResultCallback> activityListeners = new HashMap<>();
    /**
     * onNewIntent loads this class name with Class.forName and brings that activity to the front.
     * An empty value skips the redirect. onDestroy sets it to null, which TextUtils.isEmpty also
     * treats as empty, so the check stays valid after a reset.
     */
    public static String redirectActivityName = "";
    /**
     * This class only reads it, in onPause, and resets it to false in onDestroy. Its true value
     * has to be set from outside this class.
     */
    public static boolean wasFromLive = false;
    /**
     * Set to true by onNewIntent and reset to false in onDestroy.
     */
    public static boolean newIntentReceived = false;
    /**
     * Arrow views kept as fields so bindTabArrowHighlight can switch them between the white and
     * black drawables. Each stays null until its tab builder runs, and setArrowHighlight ignores
     * null.
     */
    private ImageView readAreaArrow;
    private ImageView expandMaterialArrow;
    private ImageView seriesArrow;
    /**
     * bindTabArrowHighlight compares these titles with the selected button's text. They stay null
     * until addExpandMaterialTab or addSeriesCoursesTab runs, which the null checks there cover.
     */
    private String expandMaterialTitle;
    private String seriesTitle;
    private ImageView dubbingArrow;
    private ImageView synchronousArrow;
    private PageNavigator readAreaContainer;   //阅读区
    private PageNavigator expandMaterialContainer;
    private PageNavigator seriesContainer;   //系列课程
    private PageNavigator chineseContainer;   //语文
    private PageNavigator englishContainer;     //英语
    /**
     * Created in addAllContentTab. addAllContentTabTitled binds the same instance under another
     * title, and onStateChanged pops it.
     */
    private PageNavigator allContentContainer;
    /**
     * Created in createUgcPanel. In QiPei mode, finish and onKeyDown pop it while it holds more
     * than one page.
     */
    private PageNavigator ugcContainer;
    private PageNavigator schoolCoursewareContainer;   //课件
    private PageNavigator coursewareContainer;   //课件
    /**
     * Assigned only in addRecentlyUsedTab. Every page built earlier that receives zjsyContainer gets null,
     * so addRecentlyUsedTab has to run before those tabs are built.
     */
    private PageNavigator zjsyContainer;

    /**
     * Both stay null until createRecordWorksPage runs. That method resets both at its start, so
     * after each call they reflect only the latest creator result.
     */
    private LessonCallback activityCallback;
    private ShareListCallback presenterCallback;



    /**
     * Opens the picker for a single item with search-only off, by delegating to launchMultiSelect
     * with both flags false.
     */
    public static void launchSingle(BaseActivity hostActivity, iActivityListenerCreator callback,
                                    SelectBookPresenter.Parameter parameter, ActivityResultDispatcher.ResultCallback resultCallback) {
        launchMultiSelect(hostActivity, callback, parameter, false, false, resultCallback);
    }

    /**
     * Same as launchSingle, except that the caller's search-only flag is forwarded.
     */
    public static void launchOnlySearch(BaseActivity hostActivity, boolean isOnlySearchBook, iActivityListenerCreator callback,
                                        SelectBookPresenter.Parameter parameter, ActivityResultDispatcher.ResultCallback resultCallback) {
        launchMultiSelect(hostActivity, callback, parameter, false, isOnlySearchBook, resultCallback);
    }

    public static void launchMultiSelect(BaseActivity hostActivity, iActivityListenerCreator callback,
                                         SelectBookPresenter.Parameter parameter, boolean isMultiSelect, boolean isOnlySearchBook, ActivityResultDispatcher.ResultCallback resultCallback) {

        // pickClassByVersion chooses between this class and SelectBookActivity_V. launchFromAddJc
        // and launchFromLive make the same choice, while launchWithOrigin always targets this
        // class.
        Intent intent = new Intent(hostActivity, VersionSwitch.pickClassByVersion(SelectBookActivity_H.class, SelectBookActivity_V.class));

        // With a null callback the extra is left out. Code that calls create on the
        // kActivityLisstenerCreator extra without a null check, such as addRecentlyUsedTab and
        // createRecordWorksPage, then cannot run. The key strings must match the ones read back in
        // this class.
        if (callback != null) {
            intent.putExtra("kActivityLisstenerCreator", callback);
        }

        intent.putExtra("showKey", parameter);
        intent.putExtra("MultiSelectKey", isMultiSelect);
        intent.putExtra("isOnlySearchBook", isOnlySearchBook);

        // The result callback travels with the intent through the host's
        // startActivityWithCallback. Nothing is stored in activityListeners on this path.
        hostActivity.startActivityWithCallback(intent, resultCallback);
    }

    /**
     * Builds the same extras as launchMultiSelect and adds the isFromAddJc flag. This class never
     * reads that flag back.
     */
    public static void launchFromAddJc(BaseActivity hostActivity, iActivityListenerCreator callback,
                                       SelectBookPresenter.Parameter parameter, boolean isMultiSelect, boolean isOnlySearchBook, boolean isFromAddJc, ActivityResultDispatcher.ResultCallback resultCallback) {

        Intent intent = new Intent(hostActivity, VersionSwitch.pickClassByVersion(SelectBookActivity_H.class, SelectBookActivity_V.class));

        if (callback != null) {
            intent.putExtra("kActivityLisstenerCreator", callback);
        }
        intent.putExtra("isFromAddJc", isFromAddJc);
        intent.putExtra("showKey", parameter);
        intent.putExtra("MultiSelectKey", isMultiSelect);
        intent.putExtra("isOnlySearchBook", isOnlySearchBook);

        hostActivity.startActivityWithCallback(intent, resultCallback);
    }

    /**
     * Unlike launchMultiSelect, it passes an eActiveOrigin under ActiveOriginKey, sets no
     * MultiSelectKey and always sends isOnlySearchBook as false.
     */
    public static void launchFromLive(BaseActivity activity, iActivityListenerCreator callback,
                                      SelectBookPresenter.Parameter parameter,
                                      eActiveOrigin origin, ActivityResultDispatcher.ResultCallback callback1) {

        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(SelectBookActivity_H.class, SelectBookActivity_V.class));

        if (callback != null) {
            intent.putExtra("kActivityLisstenerCreator", callback);
        }
        // Compares exact class names, so only a LiveRTCActivity launcher, not a subclass of it,
        // gets the listener entry, the from_* extras and the reorder flag.
        if (activity.getClass().getName().equals(LiveRTCActivity.class.getName())) {
            activityListeners.put(activity.getClass().getName(), callback1);
            intent.putExtra("from_live_type", LiveRTCActivity.class.getName());
            intent.putExtra("from_activity_name", activity.getClass().getName());
            // setFlags replaces any flags already on the intent. With
            // FLAG_ACTIVITY_REORDER_TO_FRONT, an existing instance of the target is brought
            // forward rather than created anew, and that instance then receives onNewIntent.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        intent.putExtra("showKey", parameter);
        intent.putExtra("ActiveOriginKey", origin);
        intent.putExtra("isOnlySearchBook", false);

        activity.startActivityWithCallback(intent, callback1);
    }

    /**
     * Starts this class without the version switch. Besides LiveRTCActivity, it also recognises a
     * TeachFlowActivity launcher and marks it the same way, with the listener entry, from_* extras
     * and reorder flag.
     */
    public static void launchWithOrigin(BaseActivity activity, iActivityListenerCreator callback,
                                        SelectBookPresenter.Parameter parameter,
                                        eActiveOrigin origin, ActivityResultDispatcher.ResultCallback callback1) {

        Intent intent = new Intent(activity, SelectBookActivity_H.class);

        if (callback != null) {
            intent.putExtra("kActivityLisstenerCreator", callback);
        }
        if (activity.getClass().getName().equals(LiveRTCActivity.class.getName())) {
            activityListeners.put(activity.getClass().getName(), callback1);
            intent.putExtra("from_live_type", LiveRTCActivity.class.getName());
            intent.putExtra("from_activity_name", activity.getClass().getName());
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else if (activity.getClass().getName().equals(TeachFlowActivity.class.getName()) ) {
            activityListeners.put(activity.getClass().getName(), callback1);
            intent.putExtra("from_activity_name", activity.getClass().getName());
            intent.putExtra("from_live_type", TeachFlowActivity.class.getName());
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        intent.putExtra("showKey", parameter);
        intent.putExtra("ActiveOriginKey", origin);
        intent.putExtra("isOnlySearchBook", false);

        // Cleared before the start call, so the portrait flag is already false while the picker
        // opens. It stays false until resetState, finish or onDestroy sets it back from
        // FeatureFlags.getFourthFlag.
        AppBootstrap.setPortraitApp(false);
        activity.startActivityWithCallback(intent, callback1);
    }

    /**
     * Returns true only for eVideo. The container becomes INVISIBLE, which keeps its layout space.
     * A null container still yields true, so the caller treats the case as handled.
     */
    public static boolean applyVideoVisibility(eShowSelectType showType, View container) {
        boolean handled = false;
        if (showType == eShowSelectType.eVideo) {
            handled = true;
            if (container != null) container.setVisibility(View.INVISIBLE);
        }
        return handled;
    }

    /**
     * Returns true only for eExam. The container is hidden with GONE in portrait mode and with
     * INVISIBLE otherwise. For example, after launchWithOrigin has cleared the portrait flag, the
     * exam container keeps its space.
     */
    public static boolean applyExamVisibility(eShowSelectType showType, View container) {
        boolean handled = false;

        if (showType == eShowSelectType.eExam) {
            handled = true;
            if (container != null) container.setVisibility(AppBootstrap.isPortraitApp() ? View.GONE : View.INVISIBLE);
        }
        return handled;
    }

    /**
     * The tab is bound at once to an empty seriesContainer. The series page is pushed into it only
     * after the asynchronous request answers, in onSeriesLoaded.
     */
    @Override
    public void addSeriesCoursesTab() {

        // A Chinese UI setting picks container_category_manage, and any other language picks the
        // small variant. Every builder that inflates its own title view makes this same choice.
        View titleView = scrollView.inflateContent(this, AppBootstrap.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
        TabHolder titleHolder = new TabHolder(titleView);

        seriesArrow = (ImageView) titleView.findViewById(R.id.category_manage_arrow);
        ViewStyleHelper.setTabTitleDefault(titleHolder.tabButton);
        // The arrow is also stored as the button's tag. The highlight logic in
        // bindTabArrowHighlight reads the seriesArrow field, matched by seriesTitle.
        titleHolder.tabButton.setTag(seriesArrow);

        seriesTitle = MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses);
        seriesContainer = new PageNavigator(this);
        bindTextStyled(titleHolder, seriesTitle, seriesContainer);

        // Called after binding, so the tab already exists while the request is in flight.
        loadSeries(titleHolder);

    }

    private void loadSeries(TabHolder finalTitleHolder) {
        showLoadingOnUi();
        // The lambda captures the holder, so the loaded page can later replace that button's touch
        // listener.
        ServiceRegistry.ticketService.listCourseSeriesPage(0, 0, (seriesResponse, error) -> onSeriesLoaded(finalTitleHolder, seriesResponse, error));
    }

    /**
     * The loading indicator is dismissed first on every path. A failed request, a null activity or
     * an empty series list all push the same empty page. Only a non-empty list pushes a
     * CourseGridFragment and installs its menu touch listener on the tab button.
     */
    private void onSeriesLoaded(TabHolder h, SeriesResponse response, Exception error) {

        dismissLoading();

        // Success needs both the error handler's approval and a non-null activity field. Only then
        // is the response read.
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, error, SkinUtils.getString(R.string.message_tst_hqfl))
                && activity != null) {
            if (response.getSeriesList() == null || response.getSeriesList().isEmpty()) {
                showEmptyView(seriesContainer, MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses));
            } else {
                // The creator extra may be absent when the launcher passed a null callback.
                // CourseGridFragment then receives null.
                iActivityListenerCreator creator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
                CourseGridFragment courseGridFragment = new CourseGridFragment(getHostActivity(), "", "", true, null, this, creator);
                seriesContainer.push(courseGridFragment);

                h.tabButton.setOnTouchListener(courseGridFragment.createMenuTouchListener());
            }
        } else {
            showEmptyView(seriesContainer, MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses));
        }
    }

    /**
     * Gives one tab three levels: the group list, the homework list for a chosen group, and the
     * share grid for a chosen folder or courseware group. The levels take turns through visibility
     * switches. attachToView ties the two deeper pages to the same tab button that setTextButton
     * binds to the menu.
     */
    @Override
    public void addClassContentGroupListTab() {
        GroupListTabPage menu = new GroupListTabPage(this);
        iActivityListenerCreator callbackCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        HomeworkBookList fg = new HomeworkBookList(this, this, false, callbackCreator);
        ShareGridFragment2 sg = new ShareGridFragment2(this, this, false);
        // Switches to the share grid and returns false. A share that is neither a folder nor a
        // courseware group still shows the grid, but with no query set.
        fg.setFolderHandler(new ShareFilter() {
            @Override
            public boolean accept(SShare share, ShareSource src, BooleanFinishListener finishListener) {
                sg.setTitleText(share.title);
                attachSubview(sg);
                fg.getRootView().setVisibility(View.GONE);
                sg.setRootVisibility(View.VISIBLE);
                if (share.isFolder()) {
                    sg.setPaperQuery(share.mediaId);
                } else if (share.isCoursewareGroup()) {
                    sg.setCoursewareQuery(share.mediaId);
                }
                return false;
            }
        });

        // Only onSelectGroup moves to the next level, loading the homework list with the group's
        // id. The member-related callbacks go to GroupSelectHelper, and the single-list overload
        // does nothing.
        menu.setSelectListener(new GroupSelectListener() {
            @Override
            public void onSelectGroupList(List list, List list1, List list2) {
                // Inside the anonymous class, `this` is the listener, not the activity.
                GroupSelectHelper.dispatchGroupList(this, list, list1, list2);
            }
            @Override
            public void onSelectGroup(SGroupInfo groupInfo) {
                attachSubview(fg);
                menu.getRootView().setVisibility(View.GONE);
                fg.setRootVisibility(View.VISIBLE);
                fg.search(groupInfo.id);
            }
            @Override
            public void onSelectGroupWithSelectedMembers(SGroupInfo group, UserGroupList userGroupList) {
                GroupSelectHelper.dispatchWithMembers(this, group, userGroupList);
            }
            @Override
            public void onSelectGroupList(List<SGroupInfo> list) {}
        });

        // The header returns from the share grid to the homework list, and the right button at 351
        // returns from that list to the group menu.
        sg.setHeaderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                fg.getRootView().setVisibility(View.VISIBLE);
                sg.setRootVisibility(View.GONE);
            }
        });

        fg.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                menu.getRootView().setVisibility(View.VISIBLE);
                fg.setRootVisibility(View.GONE);
            }
        });

        int tabTitle = R.string.button_bjnr;

        // The title is created once. Both deeper pages are attached to its button before the menu
        // is bound as the tab's main page.
        ColorFiltButton button = createTitleView(SkinUtils.getString(tabTitle)).tabButton;
        attachToView(button, sg);
        attachToView(button, fg);
        setTextButton(button, SkinUtils.getString(tabTitle), menu);
    }

    @Override
    public void addPublicMaterialTab() {

        View titleView = scrollView.inflateContent(this, AppBootstrap.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
        // Passes a null category, whereas addCategoryTab sends a category key through the same
        // constructor.
        PublicMaterialFragment publicMaterialFragment = new PublicMaterialFragment(getHostActivity(), "", "", true, presenter.isOnlySearchBook, null, this);
        TabViewHolderBase titleHolder = new TabHolder(titleView);

        // Kept in a field because selecting the learning, Hulala or Champion titles highlights
        // this arrow.
        synchronousArrow = (ImageView) titleView.findViewById(R.id.category_manage_arrow);
        ViewStyleHelper.setTabTitleDefault(titleHolder.tabButton);
        titleHolder.tabButton.setTag(synchronousArrow);

        // Title comes from getLearningTitleResId, which bindTabArrowHighlight matches to highlight
        // synchronousArrow.
        bindTextStyled(titleHolder, SkinUtils.getString(getLearningTitleResId()), publicMaterialFragment);
        // Replaces the button's touch handling with the fragment's own listener.
        titleHolder.tabButton.setOnTouchListener(publicMaterialFragment.createTouchListener());


    }

    /**
     * Text auto-fit is on for this title. No arrow is stored, so bindTabArrowHighlight changes
     * nothing for this tab.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void addExamPaperTab() {

        View titleView = scrollView.inflateContent(this, AppBootstrap.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
        TabHolder titleHolder = new TabHolder(titleView);
        titleHolder.setTextAutoFit(true);

        ExamPaperFragment fragment = new ExamPaperFragment(getHostActivity(), this);
        bindTextStyled(titleHolder, SkinUtils.getString(R.string.description_exampaper_library), fragment);
        titleHolder.tabButton.setOnTouchListener(fragment.getTouchListener());
    }

    /**
     * The arrow starts black and is held only as the button's tag, not in a field. The English
     * page arrives later from loadEnglishCategories.
     */
    @Override
    public void addEnglishTab() {

        View titleView = scrollView.inflateContent(this, AppBootstrap.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
        TabViewHolderBase titleHolder = new TabHolder(titleView);

        ImageView arrow = (ImageView) titleView.findViewById(R.id.category_manage_arrow);
        if (arrow != null) arrow.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_sort_right_black_arrows));
        ViewStyleHelper.setTabTitleDefault(titleHolder.tabButton);
        titleHolder.tabButton.setTag(arrow);

        englishContainer = new PageNavigator(this);
        bindTextStyled(titleHolder, SkinUtils.getString(R.string.title_english), englishContainer);

        loadEnglishCategories(titleHolder);
    }

    /**
     * Looks up read-area modules by trying the manage, tea and stu area types in that order. The
     * first non-null list wins, even if it is empty. The tab is built only if at least one
     * module's apply type is not link, newLink or book. For example, a list of one link and one
     * book module builds no tab.
     */
    @Override
    public void addReadAreaTab() {
        //查找阅读区
        List<SubassemblyBean> readAreaBeanList = AppBootstrap.appRuntime.getNoveltyConfig().template.getSubassemblyListByAreaType(eAreaType.manage_readArea);
        if (readAreaBeanList == null) {
            readAreaBeanList = AppBootstrap.appRuntime.getNoveltyConfig().template.getSubassemblyListByAreaType(eAreaType.tea_readArea);
        }
        if (readAreaBeanList == null) {
            readAreaBeanList = AppBootstrap.appRuntime.getNoveltyConfig().template.getSubassemblyListByAreaType(eAreaType.stu_readArea);
        }
        // modules that are neither links nor books
        List<LSCategory> isHasEboolTemplate = new ArrayList<>();

        if (readAreaBeanList != null && readAreaBeanList.size() > 0) {
            for (SubassemblyBean bean : readAreaBeanList) {
                LSCategory category = new LSCategory();
                category.title = bean.getItemTitle();
                category.id = bean.moduleId;
                if (bean.moduleApplyType != eApplyType.link && bean.moduleApplyType != eApplyType.newLink && bean.moduleApplyType != eApplyType.book) {
                    isHasEboolTemplate.add(category);
                }
            }
        }

        // A non-empty isHasEboolTemplate already implies a non-empty list, since entries are added
        // only while iterating it.
        if (readAreaBeanList != null && readAreaBeanList.size() != 0 && isHasEboolTemplate.size() != 0) {
            View titleView = scrollView.inflateContent(this, AppBootstrap.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
            readAreaArrow = (ImageView) titleView.findViewById(R.id.category_manage_arrow);
            if (readAreaArrow != null) readAreaArrow.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_sort_right_black_arrows));
            TabViewHolderBase titleHolder = new TabHolder(titleView);
            ViewStyleHelper.setTabTitleDefault(titleHolder.tabButton);
            titleHolder.tabButton.setTag(readAreaArrow);

            readAreaContainer = new PageNavigator(this);
            bindTextStyled(titleHolder, SkinUtils.getString(R.string.button_ydq), readAreaContainer);
            // Runs after readAreaContainer is assigned, because addPaperItem pushes into it.
            addPaperItem(titleHolder);
        }
    }

    /**
     * The key "Child_English" selects the category set here. The same key is given to
     * SelectShareListFragment.
     */
    private void loadEnglishCategories(TabViewHolderBase titleHolder) {
        showLoadingOnUi();
        ServiceRegistry.shareService.getCategories(0, 0, "Child_English", (categories, error) -> onEnglishCategoriesLoaded(titleHolder, categories, error));
    }

    /**
     * Follows the same pattern as onSeriesLoaded: an error, a null activity or an empty category
     * list each fall back to the empty page. A non-empty list pushes a share list titled with the
     * English string and hands it the button's touch handling.
     */
    private void onEnglishCategoriesLoaded(TabViewHolderBase titleHolder, CategoriesResponse categories, Exception error) {
        dismissLoading();

        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), categories, error, SkinUtils.getString(R.string.message_tst_hqfl))
                && activity != null) {

            if (categories.categories == null || categories.categories.size() == 0) {
                showEnglishEmpty();
            } else {
                SelectShareListFragment showListFragment = new SelectShareListFragment(getHostActivity(), this, "Child_English", presenter.isOnlySearchBook);
                showListFragment.withTitle(SkinUtils.getString(R.string.title_english));
                englishContainer.push(showListFragment);
                titleHolder.tabButton.setOnTouchListener(showListFragment.getTouchListener());
                dismissLoading();
            }
        } else {
            showEnglishEmpty();
        }
    }

    /**
     * Pushes the read-area title and the no-content message onto englishContainer, as
     * showChineseEmpty does for the Chinese tab.
     */
    private void showEnglishEmpty() {
        PaperGridFragment paperGridFragment = new PaperGridFragment(getHostActivity(), SkinUtils.getString(R.string.button_ydq), SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share));
        englishContainer.push(paperGridFragment);
    }

    /**
     * The page's refresh listener is navigator::pop, so the page can pop its own stack.
     * zjsyContainer is captured as it stands at this call.
     */
    @Override
    public void addAiReadTogetherTab() {
        PageNavigator navigator = new PageNavigator(this);
        PagedLoader loader = PaperSources.clownReadingPapers(activity);
        navigator.push(new PaperFragment(this, SkinUtils.getString(R.string.button_ai_read_together), loader, this, this, zjsyContainer, navigator::pop));
        bindTextStyled(createTitleView(SkinUtils.getString(R.string.button_ai_read_together)), SkinUtils.getString(R.string.button_ai_read_together), navigator);
    }

    /**
     * The creator's single result is split by type. An object implementing both interfaces fills
     * both callbacks, and a missing creator or a result of another type leaves both null. The tab
     * is added only when the subject-model config allows subject or general courseware.
     */
    @Override
    public void addCreationCoursewareTab() {
        iActivityListenerCreator callbackCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        ShareCallback callback;
        LessonCallback lectureCallback;

        if (callbackCreator != null) {
            Object object = callbackCreator.create(activityResultHelper);

            lectureCallback = object instanceof LessonCallback ? (LessonCallback) object : null;
            callback = object instanceof ShareCallback ? (ShareCallback) object : null;
        } else {
            callback = null;
            lectureCallback = null;
        }

        if (AppBootstrap.subjectModelConfig.hasSubjectCourseWare() || AppBootstrap.subjectModelConfig.hasGeneralCourseWare()) {    //课件
            coursewareContainer = new PageNavigator(getHostActivity());
            PaperPickerPage shareGridPage = new PaperPickerPage(getHostActivity(), false, false, callback, lectureCallback, coursewareContainer);
            coursewareContainer.push(shareGridPage);

            bindTextStyled(createTitleView(SkinUtils.getString(R.string.description_creation_courseware)), SkinUtils.getString(R.string.description_creation_courseware), coursewareContainer);
        }
    }

    /**
     * Merges the subassemblies of every area of the three expand-material types. model keeps the
     * last matching area, whose name becomes the tab title. No match returns before any view is
     * inflated, while a match with no subassemblies gets the empty page.
     */
    @Override
    public void addExpandMaterialTab() {
        List<SubassemblyBean> beanList = new ArrayList<>();
        List<AreasModel> areasModels = AppBootstrap.appRuntime.getNoveltyConfig().template.areas;
        SelectBookCreateHomework.Parameter parameter = null;
        AreasModel model = null;

        if (areasModels != null) {
            for (AreasModel areasModel : areasModels) {
                if (areasModel.areaType == eAreaType.manage_expandMaterial || areasModel.areaType == eAreaType.tea_expandMaterial
                        || areasModel.areaType == eAreaType.stu_expandMaterial) {
                    beanList.addAll(areasModel.subassemblys);
                    model = areasModel;
                }
            }
        }

        if (model == null) return;

        View titleView = scrollView.inflateContent(this, AppBootstrap.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
        expandMaterialArrow = (ImageView) titleView.findViewById(R.id.category_manage_arrow);
        if (expandMaterialArrow != null) expandMaterialArrow.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_sort_right_black_arrows));
        expandMaterialTitle = model.getName();
        TabViewHolderBase titleHolder = new TabHolder(titleView);
        ViewStyleHelper.setTabTitleDefault(titleHolder.tabButton);
        titleHolder.tabButton.setTag(expandMaterialArrow);

        expandMaterialContainer = new PageNavigator(this);
        bindTextStyled(titleHolder, model.getName(), expandMaterialContainer);
        boolean hideAmuseLearnContent;
        boolean showAttainment;
        Serializable listenerCreator = getIntent().getSerializableExtra("kActivityLisstenerCreator");
        // instanceof is false for a null extra, so the amuse-learn content is hidden only when the
        // creator is a SelectLessonsAddToPlayerlist.Parameter.
        hideAmuseLearnContent = listenerCreator instanceof SelectLessonsAddToPlayerlist.Parameter;
        if (listenerCreator instanceof SelectBookCreateHomework.Parameter) {
            parameter = (SelectBookCreateHomework.Parameter) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        }

        // Attainment is hidden only when the extra is a SelectBookCreateHomework.Parameter whose
        // taskType is record or exam. Any other task type, another extra or no extra gives true.
        showAttainment = parameter != null ? (eTaskType.record == parameter.taskType || eTaskType.exam == parameter.taskType) ? false : true : true;

        if (beanList.size() == 0) {
            showExpandEmpty();
        } else {
            ReadModuleFragment expandMaterialFragment =
                    new ReadModuleFragment(beanList, false, presenter.parameter.eFrom, this, this, this, zjsyContainer, activityCallback);
            expandMaterialFragment.setHideAmuseLearn(hideAmuseLearnContent);
            expandMaterialFragment.setShowAttainment(showAttainment);
            expandMaterialContainer.push(expandMaterialFragment);

            titleHolder.tabButton.setOnTouchListener(expandMaterialFragment.createTouchListener());

        }
    }


    /**
     * The dubbing arrow starts white when presenter.parameter.hasDubbing is true and black
     * otherwise. bindTabArrowHighlight then toggles it through the button_sppy title.
     */
    @Override
    public void addDubbingTab() {
        SharePickerView picker = new SharePickerView(this, this);

        View titleView = scrollView.inflateContent(this, AppBootstrap.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
        TabViewHolderBase titleHolder = new TabHolder(titleView);

        dubbingArrow = (ImageView) titleView.findViewById(R.id.category_manage_arrow);
        if (dubbingArrow != null)
            dubbingArrow.setImageDrawable(SkinUtils.getDrawable(presenter.parameter.hasDubbing ? R.drawable.ls_sort_right_white_arrows : R.drawable.ls_sort_right_black_arrows));
        ViewStyleHelper.setTabTitleDefault(titleHolder.tabButton);
        titleHolder.tabButton.setTag(dubbingArrow);

        bindTextStyled(titleHolder, SkinUtils.getString(R.string.button_sppy), picker);
        titleHolder.tabButton.setOnTouchListener(picker.createTouchListener());
    }

    /**
     * presenter.readIntent runs before the page-select listener is installed. After that, every
     * page selection is routed to refreshSyncItem.
     */
    @Override
    public void setupActionButton() {

        presenter.readIntent(getIntent());

        getHelper().setPageSelectListener((s, subview) -> refreshSyncItem(s, subview));
    }

    @Override
    public void addLectureBookTab() {
        // Uses presenter.parameter.lectureId. The presenter must already hold a parameter, so this
        // depends on readIntent having run.
        LectureBookFragment lectureBookFragment = new LectureBookFragment(this, presenter.parameter.lectureId, this);
        int tabTitle = R.string.title_show_lecturebooks_skjc;

        bindTextStyled(createTitleView(SkinUtils.getString(tabTitle)), SkinUtils.getString(tabTitle), lectureBookFragment);
    }

    // reloads the own-lessons page when its tab is selected again
    private static void refreshSyncItem(String s, UISubviewBase subview) {
        // Only a PageNavigator whose first listed page is a PaperFragment titled with button_zjsy
        // is reloaded. Every other selection is ignored.
        if (subview instanceof PageNavigator) {
            List subviews = ((PageNavigator) subview).getSubviewStack().asList();
            if (!subviews.isEmpty() && subviews.get(0) instanceof PaperFragment
                    && SkinUtils.getString(R.string.button_zjsy).equals(((PaperFragment) subviews.get(0)).getTitle())) {
                ((PaperFragment) subviews.get(0)).reloadFirstPage();
            }
        }
    }

    @Override
    public void addSchoolCoursewareTab() {

        // PaperGridPanel gets the navigator it sits in, so it can push further pages onto this
        // tab's stack.
        schoolCoursewareContainer = new PageNavigator(getHostActivity());
        PaperGridPanel panel = new PaperGridPanel(getHostActivity(), this, schoolCoursewareContainer);
        schoolCoursewareContainer.push(panel);

        int tabTitle = R.string.title_school_courseware_store;
        bindTextStyled(createTitleView(SkinUtils.getString(tabTitle)), SkinUtils.getString(tabTitle), schoolCoursewareContainer);

    }

    @Override
    public void addMathematicsTab() {

        PageNavigator pageNavigator = new PageNavigator(this);
        PagedLoader<Paper> loader = PaperSources.childMathematicalPapers(activity);
        // When the page signals a state change, it pops the mathematics stack. The Haima classroom
        // tab uses the same pattern.
        pageNavigator.push(new PaperFragment(this, SkinUtils.getString(R.string.title_mathematical), loader, this, this, zjsyContainer, new ChatStateListener() {
            @Override
            public void onStateChanged() {
                pageNavigator.pop();
            }
        }));

        bindTextStyled(createTitleView(SkinUtils.getString(R.string.title_mathematical)), SkinUtils.getString(R.string.title_mathematical), pageNavigator);
    }

    /**
     * Builds the same picker page as addCreationCoursewareTab under a different title. It skips
     * the subject-model config check, so this tab is always added.
     */
    @Override
    public void addMicroLessonCreationTab() {

        iActivityListenerCreator callbackCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        ShareCallback shareCallback;
        LessonCallback lectureCallback;

        if (callbackCreator != null) {
            Object object = callbackCreator.create(activityResultHelper);

            lectureCallback = object instanceof LessonCallback ? (LessonCallback) object : null;

            shareCallback = object instanceof ShareCallback ? (ShareCallback) object : null;
        } else {
            shareCallback = null;
            lectureCallback = null;
        }


        // Shares the coursewareContainer field with addCreationCoursewareTab; whichever runs later owns the field.
        coursewareContainer = new PageNavigator(getHostActivity());
        PaperPickerPage shareGridPage = new PaperPickerPage(getHostActivity(), false, false, shareCallback, lectureCallback, coursewareContainer);
        coursewareContainer.push(shareGridPage);

        int tabTitle = R.string.title_wkcz;
        bindTextStyled(createTitleView(SkinUtils.getString(tabTitle)), SkinUtils.getString(tabTitle), coursewareContainer);
    }


    @Override
    public void addChampionBookTab() {
        // The Champion title is excluded from the per-arrow branches in bindTabArrowHighlight, so
        // selecting it highlights synchronousArrow.
        addCategoryTab("Champion_Book", SkinUtils.getString(R.string.button_champion_book));
    }

    @Override
    public void addClassContentTabForGroups(boolean loading) {
        if (loading) setupGroupTab(); else addClassContentGroupListTab();
    }

    /**
     * The title view is inflated now, but its text and page are bound only after the amuse-learn
     * categories load.
     */
    @Override
    public void handleItemAction(eMainItemActionType itemActionType) {
        View titleView = scrollView.inflateContent(this, AppBootstrap.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
        TabHolder titleHolder = new TabHolder(titleView);
        ImageView view = (ImageView) titleView.findViewById(R.id.category_manage_arrow);
        ViewStyleHelper.setTabTitleDefault(titleHolder.tabButton);
        titleHolder.tabButton.setTag(view);
        loadAmuseLearnCategories(titleHolder, view, itemActionType);
    }


    /**
     * White means selected and black means unselected. A null arrow is ignored, which covers tabs
     * that were never built.
     */
    private void setArrowHighlight(ImageView arrow, boolean selected) {
        if (arrow == null) return;
        arrow.setImageDrawable(SkinUtils.getDrawable(selected ? R.drawable.ls_sort_right_white_arrows : R.drawable.ls_sort_right_black_arrows));
    }



    /**
     * The arrow is passed along so the response can decide whether it is shown.
     */
    private void loadAmuseLearnCategories(TabHolder holder, ImageView categoryArrow, eMainItemActionType itemActionType) {
        showLoadingOnUi();
        ServiceRegistry.shareService.getAmuseLearnCategories(itemActionType,
                (response, error) -> onAmuseLearnLoaded(categoryArrow, itemActionType, holder, response, error));
    }

    private void onAmuseLearnLoaded(ImageView categoryArrow, eMainItemActionType itemActionType, TabHolder holder,
                                    AmuseLearnCategoriesResponse response, Exception error) {
        dismissLoading();

        // Uses handleResponseInActivity with both flags false instead of handleErrorWithMessage,
        // so no host activity is passed to the handler.
        if (ErrorHandler.handleResponseInActivity(response, error, SkinUtils.getString(R.string.message_tst_hqfl), false, false)
                && activity != null) {
            List<LSCategory> categories = response.categories;
            if (categories != null && categories.size() != 0) {
                // hasmore decides whether the arrow is shown. With one page of categories and no
                // more, the arrow is GONE.
                if (response.hasmore) {
                    categoryArrow.setVisibility(View.VISIBLE);
                } else {
                    categoryArrow.setVisibility(View.GONE);
                }
                iActivityListenerCreator creator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
                // Fully qualified to tell it apart from the imported
                // com.quanevan.tyty.inst.ui.books.PaperGridFragment, which the empty pages use.
                app.select.PaperGridFragment page = new app.select.PaperGridFragment(getHostActivity(), itemActionType, "", "", true, null, this, creator);
                String title = amuseLearnTitle(itemActionType);
                if (title != null) {
                    bindTextStyled(holder, title, page);
                }
                // Each successful load moves the selection to the first tab.
                setCurrentIndex(0);
                holder.tabButton.setOnTouchListener(page.createMenuTouchListener());
            } else {
                // An empty or failed result gets an empty page bound to this holder's own tab.
                showAmuseLearnEmpty(holder, itemActionType);
            }
        } else {
            // The response may be null on this path, hence the guarded read of message.
            LSLogUtils.d("AmuseLearnCategories " + itemActionType + ": resp.message : " + (response != null ? response.message : null));
            showAmuseLearnEmpty(holder, itemActionType);
        }
    }

    /**
     * When amuseLearnTitle yields null, nothing is bound and the inflated title view stays without
     * a page.
     */
    private void showAmuseLearnEmpty(TabHolder holder, eMainItemActionType itemActionType) {
        String title = amuseLearnTitle(itemActionType);
        if (title == null) {
            return;
        }
        PageNavigator emptyContainer = new PageNavigator(this);
        showEmptyView(emptyContainer, title);
        bindTextStyled(holder, title, emptyContainer);
    }

    @Override
    public void addBigCatTab() {
        // Receives zjsyContainer as it stands at this call.
        BigCatTabPage page = new BigCatTabPage(this, this, this, zjsyContainer);
        int tabTitle = R.string.title_big_cat;
        bindTextStyled(createTitleView(SkinUtils.getString(tabTitle)), SkinUtils.getString(tabTitle), page);
    }

    /**
     * Needs readAreaContainer, which addReadAreaTab creates just before this call.
     */
    private void addPaperItem(TabViewHolderBase titleHolder) {
        ReadFragment bookListFragment = new ReadFragment(getHostActivity(), this, presenter.isOnlySearchBook);
        readAreaContainer.push(bookListFragment);
        titleHolder.tabButton.setOnTouchListener(bookListFragment.getTouchListener());
    }

    @Override
    public void addTeacherShareTab() {
        // A self-contained page bound directly, with no navigator around it.
        MediaCategoryTabFragment menu = new MediaCategoryTabFragment(getHostActivity(), this);
        int tabTitle = R.string.title_teacher_share;
        bindTextStyled(createTitleView(SkinUtils.getString(tabTitle)), SkinUtils.getString(tabTitle), menu);
    }

    @Override
    public void addPaidBookTypeTab(String subtype) {

        // The tab title comes from the subtype. The same subtype picks the loader and the refresh
        // path pops this tab's own navigator through refreshContainer.
        String title = PaidBookTypeConstant.getPaidBookTypeName(subtype);
        PageNavigator pageNavigator = new PageNavigator(this);
        PagedLoader loader = PaperSources.papersLoader(activity, subtype);
        pageNavigator.push(new PaperFragment(this, title, loader, this, this, zjsyContainer, () -> refreshContainer(pageNavigator)));

        bindTextStyled(createTitleView(title), title, pageNavigator);


    }

    @Override
    public void addClassContentLinkTabForGroup(String url) {
        // The url becomes the page keyword. The exam option follows
        // presenter.parameter.hasExaminationPaper.
        BookTabPage page = new BookTabPage(this, this, true, presenter.activeOrigin);
        page.keyword = url;
        page.setExamEnabled(presenter.parameter.hasExaminationPaper);
        ShareGridPage shareGridPage = new ShareGridPage(this, this);

        // Points the share grid at the chosen share's action source and keyword, shows the grid
        // with its title bar, and hides the book page. Returning false hands the result back to
        // the caller.
        page.setListener(new ShareFilter() {
            @Override
            public boolean accept(SShare share, ShareSource src, BooleanFinishListener l) {
                attachSubview(shareGridPage);
                shareGridPage.setActionHandler(src);
                if (share.isFolder()) {
                    shareGridPage.setPaperKeyword(share.mediaId);
                } else if (share.isCoursewareGroup()) {
                    shareGridPage.setCoursewareKeyword(share.mediaId);
                }
                shareGridPage.setTitleBarVisible(true);
                shareGridPage.setRootVisibility(View.VISIBLE);
                page.getRootView().setVisibility(View.GONE);
                return false;
            }
        });

        // Going back shows the book page again and hides the grid.
        shareGridPage.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                page.setRootVisibility(View.VISIBLE);
                shareGridPage.getRootView().setVisibility(View.GONE);
            }
        });

        int tabTitle = R.string.button_bjnr;

        // The grid is attached to the tab button before setTextButton binds the book page as the
        // tab's main view.
        ColorFiltButton button = createTitleView(SkinUtils.getString(tabTitle)).tabButton;
        attachToView(button, shareGridPage);
        setTextButton(button, SkinUtils.getString(tabTitle), page);
    }

    @Override
    public void addHaimaClassroomTab() {
        PageNavigator pageNavigator = new PageNavigator(this);
        PagedLoader<Paper> loader = PaperSources.hmketangBookPapers(activity);
        pageNavigator.push(new PaperFragment(this, SkinUtils.getString(R.string.button_hmkt), loader, this, this, zjsyContainer, new ChatStateListener() {
            @Override
            public void onStateChanged() {
                pageNavigator.pop();
            }
        }));

        bindTextStyled(createTitleView(SkinUtils.getString(R.string.button_hmkt)), SkinUtils.getString(R.string.button_hmkt), pageNavigator);
    }

    @Override
    public void addChineseTab() {
        // Mirrors addEnglishTab with the "Child_Chinese" key. The loaded list gets no withTitle
        // call.
        View titleView = scrollView.inflateContent(this, AppBootstrap.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
        TabViewHolderBase titleHolder = new TabHolder(titleView);

        ImageView arrow = (ImageView) titleView.findViewById(R.id.category_manage_arrow);
        if (arrow != null) arrow.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_sort_right_black_arrows));
        ViewStyleHelper.setTabTitleDefault(titleHolder.tabButton);
        titleHolder.tabButton.setTag(arrow);

        chineseContainer = new PageNavigator(this);
        bindTextStyled(titleHolder, SkinUtils.getString(R.string.title_chinese), chineseContainer);

        loadChineseCategories(titleHolder);
    }

    private void loadChineseCategories(TabViewHolderBase titleHolder) {
        showLoadingOnUi();
        // The second lambda parameter is the error, despite its name.
        ServiceRegistry.shareService.getCategories(0, 0, "Child_Chinese",
                (category, result) -> onChineseCategoriesLoaded(titleHolder, category, result));

    }

    /**
     * Dismisses loading first, then pushes either the share list or the empty page, following the
     * same rules as onEnglishCategoriesLoaded.
     */
    private void onChineseCategoriesLoaded(TabViewHolderBase titleHolder, CategoriesResponse category, Exception error) {
        dismissLoading();

        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), category, error, SkinUtils.getString(R.string.message_tst_hqfl))
                && activity != null) {

            if (category.categories == null || category.categories.size() == 0) {
                showChineseEmpty();
            } else {
                SelectShareListFragment shareListFragment = new SelectShareListFragment(getHostActivity(), this, "Child_Chinese", presenter.isOnlySearchBook);
                chineseContainer.push(shareListFragment);
                titleHolder.tabButton.setOnTouchListener(shareListFragment.getTouchListener());
                dismissLoading();
            }
        } else {
            showChineseEmpty();
        }
    }

    private void showChineseEmpty() {
        PaperGridFragment paperGridFragment = new PaperGridFragment(getHostActivity(), SkinUtils.getString(R.string.button_ydq), SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share));
        chineseContainer.push(paperGridFragment);
    }

    /**
     * Reruns addReadAreaTab. Each call inflates another title view and assigns a new
     * readAreaContainer.
     */
    @Override
    public void refreshModules() {
        addReadAreaTab();
    }

    private void showReadAreaEmpty() {
        // Depends on readAreaContainer being set, which happens only inside addReadAreaTab.
        showEmptyView(readAreaContainer, SkinUtils.getString(R.string.button_ydq));
    }

    private void showExpandEmpty() {
        showEmptyView(expandMaterialContainer, SkinUtils.getString(R.string.title_tzjc));
    }

    /**
     * Pushes a PaperGridFragment titled with the given name and the no-content message. The
     * container must not be null.
     */
    private void showEmptyView(PageNavigator container, String name) {
        PaperGridFragment paperGridFragment = new PaperGridFragment(getHostActivity(), name, SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share));
        container.push(paperGridFragment);
    }

    @Override
    public void addAllContentTab() {
        allContentContainer = new PageNavigator(getHostActivity());
        // BookSubviewView gets allContentContainer, so it can push further pages into the same
        // stack.
        BookSubviewView allContentPage = new BookSubviewView(getHostActivity(), "0", SkinUtils.getString(R.string.title_qbnr), true, presenter.isOnlySearchBook, this, allContentContainer, this);
        allContentContainer.push(allContentPage);
        int tabTitle = R.string.button_qbnr;
        bindTextStyled(createTitleView(SkinUtils.getString(tabTitle)), SkinUtils.getString(tabTitle), allContentContainer);
    }

    /**
     * Used both to build the learning tab title and to match it in bindTabArrowHighlight; both must read
     * the same resource.
     */
    private int getLearningTitleResId() {
        // Online roles get synchronous_learning and everyone else gets button_tbxjc. Whichever
        // string is picked must equal the button text that bindTabArrowHighlight compares.
        return AppBootstrap.userSession.isOnlineRole() ? R.string.synchronous_learning : R.string.button_tbxjc;
    }

    /**
     * Gives one tab three levels: the group menu, the group's BookTabPage and the ShareGridPage
     * for a chosen folder or courseware group. The pages take turns through visibility switches.
     */
    private void setupGroupTab() {
        GroupListTabPage menu = new GroupListTabPage(this);
        BookTabPage page = new BookTabPage(this, this, false, presenter.activeOrigin);
        page.setExamEnabled(presenter.parameter.hasExaminationPaper);
        ShareGridPage shareGridPage = new ShareGridPage(this, this);

        menu.setSelectListener(new GroupSelectListener() {
            @Override
            public void onSelectGroup(SGroupInfo groupInfo) {
                attachSubview(page);
                menu.getRootView().setVisibility(View.GONE);
                page.setRootVisibility(View.VISIBLE);
                // setKeywordAll loads the book page with the selected group's id.
                page.setKeywordAll(groupInfo.id);
            }

            @Override
            public void onSelectGroupList(List<SGroupInfo> list) {
                // do nothing
            }

            @Override
            public void onSelectGroupList(List teacherList, List assistantList, List studentList) {
                // Inside the anonymous class, `this` is the listener passed to GroupSelectHelper.
                GroupSelectHelper.dispatchGroupList(this, teacherList, assistantList, studentList);
            }

            @Override
            public void onSelectGroupWithSelectedMembers(SGroupInfo group, UserGroupList userGroupList) {
                GroupSelectHelper.dispatchWithMembers(this, group, userGroupList);
            }
        });

        // Closing the book page returns to the group menu.
        page.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                menu.getRootView().setVisibility(View.VISIBLE);
                page.setRootVisibility(View.GONE);
            }
        });

        page.setListener(new ShareFilter() {
            @Override
            public boolean accept(SShare share, ShareSource src, BooleanFinishListener l) {
                // Shows the grid titled with the share and hands it the share's action source. A
                // folder sets the paper keyword and a courseware group the courseware keyword.
                shareGridPage.setTitleText(share.title);
                attachSubview(shareGridPage);
                page.getRootView().setVisibility(View.GONE);
                shareGridPage.setRootVisibility(View.VISIBLE);
                shareGridPage.setTitleBarVisible(true);
                shareGridPage.setActionHandler(src);
                if (share.isFolder()) {
                    shareGridPage.setPaperKeyword(share.mediaId);
                } else if (share.isCoursewareGroup()) {
                    shareGridPage.setCoursewareKeyword(share.mediaId);
                }
                return false;
            }
        });

        // Going back hides the grid and shows the book page again.
        shareGridPage.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                shareGridPage.getRootView().setVisibility(View.GONE);
                page.setRootVisibility(View.VISIBLE);
            }
        });

        int tabTitle = R.string.button_bjnr;

        // One title serves all three levels. The book page and the grid are attached to its
        // button, and the menu is bound as the main page.
        TabViewHolderBase title = createTitleView(SkinUtils.getString(tabTitle));
        attachToView(title.tabButton, page);
        attachToView(title.tabButton, shareGridPage);
        bindTextStyled(title, SkinUtils.getString(tabTitle), menu);
    }


    /**
     * The category key passed to PublicMaterialFragment narrows the content. The arrow stays local
     * and is reachable only as the button's tag.
     */
    private void addCategoryTab(String category, String name) {
        View titleView = scrollView.inflateContent(this, AppBootstrap.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
        PublicMaterialFragment fragment;
        fragment = new PublicMaterialFragment(getHostActivity(), "", "", true, presenter.isOnlySearchBook, category, this);
        TabViewHolderBase titleHolder = new TabHolder(titleView);
        ImageView categoryArrow = (ImageView) titleView.findViewById(R.id.category_manage_arrow);
        if (categoryArrow != null)
            categoryArrow.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_sort_right_black_arrows));
        ViewStyleHelper.setTabTitleDefault(titleHolder.tabButton);
        titleHolder.tabButton.setTag(categoryArrow);

        bindTextStyled(titleHolder, name, fragment);

        titleHolder.tabButton.setOnTouchListener(fragment.createTouchListener());

    }

    @Override
    public void addHulalaTab() {
        // Uses the category key "Hulala_Book". Its title is one of the three that
        // bindTabArrowHighlight maps to synchronousArrow.
        addCategoryTab("Hulala_Book", SkinUtils.getString(R.string.button_hulala_content));
    }

    private void refreshUgcContainer() {
        // Refresh listener for the UGC page: pops the top page of the UGC stack.
        ugcContainer.pop();
    }



    /**
     * Builds the UGC navigator but binds no tab. addUgcTab binds it later, so this must run first
     * or addUgcTab binds null.
     */
    @Override
    public void createUgcPanel(int index) {

        ugcContainer = new PageNavigator(this);
        // The index is forwarded to the UGC page unchanged. Its refresh callback pops
        // ugcContainer.
        PaperFragment ugcFragment = new PaperFragment(this, eMyMediaQueryType.ugc, true, index, this, this, ugcContainer, presenter.isOnlySearchBook, () -> refreshUgcContainer());
        ugcContainer.push(ugcFragment);
    }

    @Override
    public void addAllContentTabTitled(String str) {
        TabViewHolderBase title = createTitleView(str);

        // Binds allContentContainer under the given title. addAllContentTab must have created it
        // first.
        bindTextStyled(title, str, allContentContainer);
    }

    @Override
    public void selectTabAt(int value) {
        // Selects a tab by its position in the tab strip.
        setCurrentIndex(value);
    }

    /**
     * Pops the all-content page stack. Called when this activity acts as the refresh listener; the
     * null check covers calls before addAllContentTab.
     */
    @Override
    public void onStateChanged() {
        if (allContentContainer != null) {
            allContentContainer.pop();
        }
    }

    /**
     * Passed to the recently-used page. Leaving select mode moves the strip to the tab at index 1.
     */
    private void onSelectModeChanged(boolean isSelectingMode) {
        if (!isSelectingMode) {
            selectTabAt(1);
        }
    }

    @Override
    public void addUgcTab(String title) {
        TabViewHolderBase tabViewHolder = createTitleView(title);
        // Binds ugcContainer as it stands, so createUgcPanel must have run.
        bindTextStyled(tabViewHolder, title, ugcContainer);
    }

    private TabViewHolderBase createTitleView(String str) {
        // With a Chinese UI setting, a blank item is created and str is ignored there. The text is
        // applied later by bindTextStyled. Other languages get a titled item.
        return AppBootstrap.kidsSetting.language == eLan.ch ? scrollView.createBlankItem(this) : scrollView.createTitleItem(this, str);
    }

    /**
     * Clears both callbacks and rebuilds them from the creator extra. The object create returns
     * may implement both interfaces, so both checks run. The extra must be present here, because
     * create is called on it without a null check. addExpandMaterialTab reads activityCallback, so
     * it gets null unless this ran first.
     */
    @Override
    public UISubviewBase createRecordWorksPage() {
        presenterCallback = null;
        activityCallback = null;
        // Unlike the other builders, this one passes getHostActivity2() to create, and it has no
        // null fallback for the extra.
        Object retObject = ((iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator")).create(getHostActivity2());
        if (retObject instanceof ShareListCallback) {
            presenterCallback = (ShareListCallback) retObject;
        }
        if (retObject instanceof LessonCallback) {
            activityCallback = (LessonCallback) retObject;
        }
        return new MaterialTabsSubview(getHostActivity(), presenterCallback, activityCallback);
    }

    @Override
    public UISubviewBase createFavoritesListPage() {
        // Builds the favorites grid with index 0, the same construction addFavoritesTab uses for
        // roles that are not online.
        return new MediaGridFragment2(this, eMyMediaQueryType.favorites, true, 0, this, this);
    }

    @Override
    public UISubviewBase createFavoritesTabPage() {
        // The favorites page that addFavoritesTab picks for online roles.
        return new FavoritesTabPage(getHostActivity(), this, this);
    }

    @Override
    public void addPageTab(String s, UISubviewBase base) {
        // Generic binder: creates a title for s and binds the given page to it.
        TabViewHolderBase viewBase = createTitleView(s);
        bindTextStyled(viewBase, s, base);
    }

    @Override
    public void addHaimaTrainingTab() {
        // Receives zjsyContainer as it stands at this call.
        GradingSpellingTabPage share = new GradingSpellingTabPage(this, this, this, zjsyContainer);
        int tabTitle = R.string.button_hmqsxl;
        bindTextStyled(createTitleView(SkinUtils.getString(tabTitle)), SkinUtils.getString(tabTitle), share);
    }

    @Override
    public void addLiveContentTab() {

        // A tab page bound directly under the live content title.
        LiveContentTabsSubview liveContent = new LiveContentTabsSubview(this, this);
        int tabTitle = R.string.title_living_zbkj;
        bindTextStyled(createTitleView(SkinUtils.getString(tabTitle)), SkinUtils.getString(tabTitle), liveContent);
    }

    @Override
    public void addClassContentTabForGroup(String groupId) {
        // Builds the same two-level homework flow as addClassContentGroupListTab, without the
        // group menu. The group is fixed by groupId, which is set as the keyword before binding.
        iActivityListenerCreator callbackCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        HomeworkBookList fg = new HomeworkBookList(this, this, true, callbackCreator);
        fg.setKeyword(groupId);
        ShareGridFragment2 sg = new ShareGridFragment2(this, this, false);
        // Unlike addClassContentGroupListTab, it does not set the grid title from the share.
        fg.setFolderHandler(new ShareFilter() {
            @Override
            public boolean accept(SShare share, ShareSource src, BooleanFinishListener finishListener) {
                attachSubview(sg);
                fg.getRootView().setVisibility(View.GONE);
                sg.setRootVisibility(View.VISIBLE);
                if (share.isFolder()) {
                    sg.setPaperQuery(share.mediaId);
                } else if (share.isCoursewareGroup()) {
                    sg.setCoursewareQuery(share.mediaId);
                }
                return false;
            }
        });

        sg.setHeaderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                fg.getRootView().setVisibility(View.VISIBLE);
                sg.setRootVisibility(View.GONE);
            }
        });
        int tabTitle = R.string.button_bjnr;
        ColorFiltButton button = createTitleView(SkinUtils.getString(tabTitle)).tabButton;
        attachToView(button, sg);
        setTextButton(button, SkinUtils.getString(tabTitle), fg);
    }

    @Override
    protected void resetState() {
        // The portrait flag is restored before the base reset runs.
        AppBootstrap.setPortraitApp(FeatureFlags.getFourthFlag());
        super.resetState();
    }

    @Override
    public void finish() {
        // Restores the portrait flag first. In QiPei portrait mode, finish pops one UGC page while
        // more than one remains. For example, a stack of 3 drops to 2 and the activity stays open.
        // The activity closes only once a single page or no UGC stack is left.
        AppBootstrap.setPortraitApp(FeatureFlags.getFourthFlag());
        if (AppBootstrap.isQiPei() && AppBootstrap.isPortraitApp()) {
            if (ugcContainer != null && ugcContainer.size() > 1) {
                ugcContainer.pop();
            } else {
                super.finish();
            }
        } else {
            super.finish();
        }

    }

    @Override
    protected SelectBookPresenter createPresenter() {
        return new SelectBookPresenter();
    }

    @Override
    public void addRecentlyUsedTab() {
        // Created before anything that reads zjsyContainer, including the refresh callback below,
        // which pops this same stack.
        zjsyContainer = new PageNavigator(this);
        eUseType type = eUseType.workcell;
        iActivityListenerCreator callbackCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        // create is called without a null check, so the creator extra must be present. The type
        // defaults to workcell, becomes course when create returns a SelectContent, and
        // fromTeachFlow then overrides both with offlineclasses.
        if (callbackCreator.create(activityResultHelper) instanceof SelectContent) {
            type = eUseType.course;
        }
        if (presenter.parameter.fromTeachFlow) {
            type = eUseType.offlineclasses;
        }
        PaperFragment myMedia = new PaperFragment(this, type, this, this, zjsyContainer, new ChatStateListener() {
            @Override
            public void onStateChanged() {
                zjsyContainer.pop();
            }
        }, presenter.parameter.fromTeachFlow, this::onSelectModeChanged, false);
        zjsyContainer.push(myMedia);
        int tabTitle = R.string.button_zjsy;
        bindTextStyled(createTitleView(SkinUtils.getString(tabTitle)), SkinUtils.getString(tabTitle), zjsyContainer);

    }

    @Override
    public void addModuleTab(CustomConfigResponse.ModulesBean bean) {
        // The paid-book type is derived from the module's action type. The module name serves as
        // both the page title and the tab title.
        BookSharePage courseList = new BookSharePage(activity, this, true, bean.moduleId, bean.moduleName, PaidBookTypeConstant.getPaidBookType(bean.moduleActionType));
        bindTextStyled(createTitleView(bean.moduleName), bean.moduleName, courseList);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The static wasFromLive flag turns a pause into a pending refresh.
        if (SelectBookActivity_H.wasFromLive) {
            pendingRefresh = true;
        }
    }

    private static void refreshContainer(PageNavigator pageNavigator) {
        // Shared refresh path for paid-book tabs: pops the top page of the given stack.
        pageNavigator.pop();
    }

    @Override
    public void addFavoritesTab() {
        // Online roles get FavoritesTabPage and other roles get MediaGridFragment2. These are the
        // same choices that createFavoritesTabPage and createFavoritesListPage build.
        RightBaseFragment2 page = AppBootstrap.userSession.isOnlineRole() ? new FavoritesTabPage(getHostActivity(), this, this) : new MediaGridFragment2(this, eMyMediaQueryType.favorites, true, 0, this, this);
        int tabTitle = R.string.button_scnr_shou;
        bindTextStyled(createTitleView(SkinUtils.getString(tabTitle)), SkinUtils.getString(tabTitle), page);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LSLogUtils.d("SelectBookActivity_H", "SelectBookActivity_H onNewIntent");
        // Marks this instance as the current activity again, since it was reordered to the front
        // rather than recreated.
        AppBootstrap.appSettings.activityManager.setCurrentActivity(this);
        newIntentReceived = true;
        // Posts the integer event 156 on the app event bus.
        AppBootstrap.appRuntime.eventBus.post(156);
        if (!TextUtils.isEmpty(redirectActivityName)) {
            // The redirect is attempted on every new intent while redirectActivityName is set. An
            // unknown class name or a failed start is caught and only printed.
            try {
                Intent i = new Intent(SelectBookActivity_H.this, Class.forName(redirectActivityName));
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // in QiPei mode the back key only steps back inside the UGC pages
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In QiPei mode the back key is always consumed. With one UGC page or none, nothing is
        // popped and the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && AppBootstrap.isQiPei()) {
            if (ugcContainer != null && ugcContainer.size() > 1) {
                ugcContainer.pop();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Restores the portrait flag before super.onDestroy. The static fields are reset
        // afterwards, so the next launch starts with an empty listener map and cleared flags.
        AppBootstrap.setPortraitApp(FeatureFlags.getFourthFlag());
        super.onDestroy();
        activityListeners.clear();
        redirectActivityName = null;
        wasFromLive = false;
        newIntentReceived = false;
        pendingRefresh = false;
    }

    // highlights the arrow of a category tab while that tab is selected
    @Override
    public void bindTabArrowHighlight() {
        // Only Button subtitles are handled. The learning, Hulala and Champion titles all map to
        // synchronousArrow. Other titles are checked in order: read area, dubbing, a
        // BookListPage's cover image, the expand-material title, then the series title. Anything
        // else changes no arrow. For example, selecting the dubbing tab turns dubbingArrow white.
        getHelper().setPageListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(View subtitle, UISubviewBase page) {
                if (subtitle instanceof Button) {
                    String title = ((Button) subtitle).getText().toString();
                    if (!SkinUtils.getString(getLearningTitleResId()).equals(title)
                            && !SkinUtils.getString(R.string.button_hulala_content).equals(title)
                            && !SkinUtils.getString(R.string.button_champion_book).equals(title)) {
                        if (SkinUtils.getString(R.string.button_ydq).equals(title)) {
                            setArrowHighlight(readAreaArrow, true);
                        } else if (SkinUtils.getString(R.string.button_sppy).equals(title)) {
                            setArrowHighlight(dubbingArrow, true);
                        } else if (page instanceof BookListPage) {
                            setArrowHighlight(((BookListPage) page).getCoverImage(), true);
                        } else if (expandMaterialTitle != null && title.equals(expandMaterialTitle)) {
                            setArrowHighlight(expandMaterialArrow, true);
                        } else if (seriesTitle != null && title.equals(seriesTitle)) {
                            setArrowHighlight(seriesArrow, true);
                        }
                    } else {
                        setArrowHighlight(synchronousArrow, true);
                    }
                }
            }

            @Override
            public void onTabUnselected(View subtitle, UISubviewBase page) {

                // Mirrors onTabSelected with the same title checks and turns the matched arrow
                // back to black.
                if (subtitle instanceof Button) {
                    String title = ((Button) subtitle).getText().toString();
                    if (!SkinUtils.getString(getLearningTitleResId()).equals(title)
                            && !SkinUtils.getString(R.string.button_hulala_content).equals(title)
                            && !SkinUtils.getString(R.string.button_champion_book).equals(title)) {
                        if (SkinUtils.getString(R.string.button_ydq).equals(title)) {
                            setArrowHighlight(readAreaArrow, false);
                        } else if (SkinUtils.getString(R.string.button_sppy).equals(title)) {
                            setArrowHighlight(dubbingArrow, false);
                        } else if (page instanceof BookListPage) {
                            setArrowHighlight(((BookListPage) page).getCoverImage(), false);
                        } else if (expandMaterialTitle != null && title.equals(expandMaterialTitle)) {
                            setArrowHighlight(expandMaterialArrow, false);
                        } else if (seriesTitle != null && title.equals(seriesTitle)) {
                            setArrowHighlight(seriesArrow, false);
                        }
                    } else {
                        setArrowHighlight(synchronousArrow, false);
                    }
                }
            }
        });
    }
}
