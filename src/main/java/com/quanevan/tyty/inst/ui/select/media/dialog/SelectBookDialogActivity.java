/*
 * Builds a dialog-sized activity whose tab column lists sources of books, papers, courseware and
 * shared media for the caller to pick from. The public add and create overrides assemble pages,
 * often PageNavigator stacks, and most hand each page and its label to bindTextStyled, which
 * styles the tab button and links it to that page. Network-backed tabs bind an empty stack first,
 * then fill it from the service reply or push a no-content page when the reply is empty or fails.
 * startFrom packs the launch extras into the intent and, for live and teach-flow hosts, stores the
 * host callback in SelectBookActivity_H statics, which onPause, onNewIntent and onDestroy later
 * update or reset.
 */
package com.quanevan.tyty.inst.ui.select.media.dialog;

import app.view.MainPageView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.select.BigCatTabPage;
import app.select.BookTabPage;
import app.select.CourseGridFragment;
import app.select.FavoritesTabPage;
import app.select.LectureBookFragment;
import app.select.MaterialTabsSubview;
import app.select.MediaCategoryTabFragment;
import app.select.PaperFragment;
import app.select.MediaGridFragment2;
import app.select.PaperPickerPage;
import app.select.PaperSources;
import app.select.PaperTabPage;
import app.select.ReadFragment;
import app.select.ReadModuleFragment;
import app.select.SelectShareListFragment;
import app.select.ShareGridFragment;
import app.select.ShareGridFragment2;
import app.select.ShareGridPage;
import app.select.SharePickerView;
import app.select.ShareSource;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eAreaType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.PaidBookTypeConstant;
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
import com.quanevan.tyty.inst.ui.books.BookListPage;
import com.quanevan.tyty.inst.ui.books.BookSubview;
import com.quanevan.tyty.inst.ui.books.PaperGridFragment;
import com.quanevan.tyty.inst.ui.books.PaperGridPanel;
import com.quanevan.tyty.inst.ui.books.PublicMaterialFragment;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.SelectContent;
import com.quanevan.tyty.inst.ui.group.list.GroupListTabPage;
import com.quanevan.tyty.inst.ui.live.LiveRTCActivity;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.media.ExamPaperSelectSubview;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.SelectContentActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonsAddToPlayerlist;
import com.quanevan.tyty.inst.ui.select.media.ShareFilter;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectBookPresenter;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentTabsSubview;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;

import java.io.Serializable;
import java.util.List;

import ui.listener.ChatStateListener;

import app.category.BookSharePage;

import app.flag.FeatureFlags;

import app.device.SizeUtils;

import app.helper.ViewStyleHelper;

import tracking.ClickTracker;

import callback.BooleanFinishListener;

import app.callbacks2.LessonCallback;
import app.callbacks2.ShareCallback;
import app.callbacks2.ShareListCallback;

import app.ui.fragment.RightBaseFragment2;

import resource.SkinUtils;

import ui.subview.PageNavigator;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

/**
 * Acts as its own MainPageView and ChatStateListener. Many subviews receive this for both roles,
 * and the listener side is onStateChanged, which pops the qbnr stack.
 */
public class SelectBookDialogActivity extends SelectContentActivity_H<MainPageView, SelectBookPresenter>
        implements ChatStateListener, MainPageView {

    /**
     * Passed as the last flag to most subview constructors. It is private and nothing in this
     * class assigns it again, so every such subview receives true.
     */
    private static boolean isNewSetting = true;

    /**
     * Arrow images taken from inflated tab layouts so that bindTabArrowHighlight can reach them
     * later. Each stays null until the tab method that captures it has run.
     */
    private ImageView ydqArrow;
    private ImageView sppyArrow;
    private ImageView expandArrow;
    private ImageView seriesArrow;
    private ImageView zjsyArrow;

    /**
     * Stacks created by addReadAreaTab, addExpandMaterialTab and addSeriesCoursesTab. The load and
     * empty-page helpers push into them, so those helpers need the matching tab method to have run
     * first.
     */
    private PageNavigator ydqContainer;
    private PageNavigator expandContainer;
    private PageNavigator seriesContainer;

    /**
     * Labels kept so bindTabArrowHighlight can recognise these tabs by button text. Both start
     * null, and the highlight code checks for null before comparing.
     */
    private String expandTitle;
    private String seriesTitle;

    /**
     * Pushes a books-package PaperGridFragment showing the no-content message under the given
     * title. The container must already exist, because push is called on it directly.
     */
    private void addEmptyItem(PageNavigator container, String title) {
        container.push(new PaperGridFragment(getHostActivity(), title, SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share)));
    }

    /**
     * Relies on ydqContainer, which addReadAreaTab creates just before it calls addExpandSection,
     * the only caller here.
     */
    private void showEmptyYdq() {
        addEmptyItem(ydqContainer, SkinUtils.getString(R.string.button_ydq));
    }

    /**
     * An empty or failed amuse-learn result gets a no-content page bound to its own tab.
     */
    private void showEmptyAmuseLearn(TabHolder holder, eMainItemActionType actionType) {
        // A null title from amuseLearnTitle means no tab is bound at all, not even an empty one.
        String title = amuseLearnTitle(actionType);
        if (title == null) {
            return;
        }
        // A fresh local stack rather than a field, so each action type's empty page lives in its
        // own tab.
        PageNavigator container = new PageNavigator(this);
        addEmptyItem(container, title);
        bindTextStyled(holder, title, container);
    }

    /**
     * Relies on expandContainer, which addExpandMaterialTab creates before it can reach this
     * method.
     */
    private void showEmptyExpand() {
        addEmptyItem(expandContainer, SkinUtils.getString(R.string.title_tzjc));
    }


    /**
     * Filled by addChineseTab and addEnglishTab before their loads start, because the reply
     * handlers push into them.
     */
    private PageNavigator chineseContainer;
    private PageNavigator englishContainer;
    /**
     * Set only by createRecordWorksPage; listenerG is later read by addExpandMaterialTab when it
     * builds its ReadModuleFragment.
     */
    private ShareListCallback listenerK = null;
    private LessonCallback listenerG = null;


    /**
     * Unlike the other loaders, this one binds its tab only inside the reply handler, so the tab
     * from handleItemAction appears after the reply arrives. Success with categories binds a grid
     * and selects the first tab; an empty list or failure goes to showEmptyAmuseLearn.
     */
    private void loadAmuseLearnCategories(final TabHolder holder, final ImageView arrow, final eMainItemActionType actionType) {
        showLoadingOnUi();
        ServiceRegistry.shareService.getAmuseLearnCategories(actionType, (resp, e) -> {
            dismissLoading();
            // The handler result decides the branch: false, or a missing activity reference, falls
            // through to the else branch, which logs and shows the empty page.
            boolean result = ErrorHandler.handleResponseInActivity(resp, e, SkinUtils.getString(R.string.message_tst_hqfl), false, false);
            if (result && activity != null) {
                List<LSCategory> categories = resp.categories;
                if (categories == null || categories.size() == 0) {
                    showEmptyAmuseLearn(holder, actionType);
                } else {
                    // The arrow on the tab is shown only when the reply reports more categories
                    // than it returned; otherwise it is removed from layout with GONE.
                    if (resp.hasmore) {
                        arrow.setVisibility(View.VISIBLE);
                    } else {
                        arrow.setVisibility(View.GONE);
                    }
                    // Same extra key that startFrom writes. It is absent, and this cast yields
                    // null, when startFrom was given a null creator.
                    iActivityListenerCreator dataCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
                    app.select.PaperGridFragment fragment = new app.select.PaperGridFragment(getHostActivity(), actionType, "", "", true, null, this, dataCreator, isNewSetting);
                    String title = amuseLearnTitle(actionType);
                    if (title != null) {
                        bindTextStyled(holder, title, fragment);
                    }

                    // Selects index 0 after this late bind, so the dialog lands on the first tab
                    // once the reply arrives.
                    setCurrentIndex(0);
                    // Tab touches are routed to the fragment's menu listener only on the success
                    // path; empty or failed loads leave the tab without it.
                    holder.tabButton.setOnTouchListener(fragment.createMenuTouchListener());
                }
            } else {
                // resp may be null when the call failed, hence the guard before reading its
                // message.
                LSLogUtils.d("AmuseLearnCategories " + actionType + ": " + ("resp.message : " + (resp != null ? resp.message : null)));
                showEmptyAmuseLearn(holder, actionType);
            }
        });


    }

    /**
     * Requests the Child_English category list with both numeric arguments zero; the reply goes to
     * onEnglishLoaded on the callback.
     */
    private void loadEnglishSection(TabViewHolderBase holder) {
        showLoadingOnUi();
        ServiceRegistry.shareService.getCategories(0, 0, "Child_English", (resp, e) -> {
            onEnglishLoaded(holder, resp, e);
        });
    }

    /**
     * A non-empty category list pushes a titled SelectShareListFragment and wires the tab's
     * touches to it. An empty list, a failed call or a missing activity pushes the placeholder
     * from showEmptyEnglish instead.
     */
    private void onEnglishLoaded(TabViewHolderBase holder, CategoriesResponse resp, Exception e) {
        dismissLoading();
        boolean result = ErrorHandler.handleErrorWithMessage(getHostActivity(), resp, e, SkinUtils.getString(R.string.message_tst_hqfl));
        if (result && activity != null) {
            List<LSCategory> categories = resp.categories;
            if (categories == null || categories.size() == 0) {
                showEmptyEnglish();
            } else {
                SelectShareListFragment fragment = new SelectShareListFragment(getHostActivity(), this, "Child_English", presenter.isOnlySearchBook, isNewSetting);
                fragment.withTitle(SkinUtils.getString(R.string.title_english));
                englishContainer.push(fragment);
                // Only the success path gives the tab a touch listener; the placeholder page gets
                // none.
                holder.tabButton.setOnTouchListener(fragment.getTouchListener());
                dismissLoading();
            }
        } else {
            showEmptyEnglish();
        }
    }

    /**
     * Same placeholder shape as showEmptyEnglish, pushed into chineseContainer, which
     * addChineseTab must have created.
     */
    private void showEmptyChinese() {
        PaperGridFragment fragment = new PaperGridFragment(getHostActivity(), SkinUtils.getString(R.string.button_ydq), SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share));
        chineseContainer.push(fragment);
    }

    /**
     * Requests the Child_Chinese category list with both numeric arguments zero; the reply goes to
     * onChineseLoaded.
     */
    private void loadChineseSection(TabViewHolderBase holder) {
        showLoadingOnUi();
        ServiceRegistry.shareService.getCategories(0, 0, "Child_Chinese", (resp, e) -> {
            onChineseLoaded(holder, resp, e);
        });
    }

    /**
     * Mirrors onEnglishLoaded for the Child_Chinese key, except that the list fragment is pushed
     * without a withTitle call.
     */
    private void onChineseLoaded(TabViewHolderBase holder, CategoriesResponse resp, Exception e) {
        dismissLoading();
        boolean result = ErrorHandler.handleErrorWithMessage(getHostActivity(), resp, e, SkinUtils.getString(R.string.message_tst_hqfl));
        if (result && activity != null) {
            List<LSCategory> categories = resp.categories;
            if (categories == null || categories.size() == 0) {
                showEmptyChinese();
            } else {
                SelectShareListFragment fragment = new SelectShareListFragment(getHostActivity(), this, "Child_Chinese", presenter.isOnlySearchBook, isNewSetting);
                chineseContainer.push(fragment);
                holder.tabButton.setOnTouchListener(fragment.getTouchListener());
                dismissLoading();
            }
        } else {
            showEmptyChinese();
        }
    }

    /**
     * Lint is suppressed because the touch listener below handles touches without calling
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void addExamPaperTab() {
        // Inflated with the language-dependent layout from getCategoryLayoutId; the label is set
        // to auto-fit its button.
        View view = scrollView.inflateTab(this, getCategoryLayoutId());
        final TabHolder holder = new TabHolder(view);
        holder.setTextAutoFit(true);

        final ExamPaperSelectSubview subview = new ExamPaperSelectSubview(this, this, isNewSetting);
        bindTextStyled(holder, SkinUtils.getString(R.string.description_exampaper_library), subview);

        holder.tabButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The sheet menu opens only on ACTION_UP. Returning false leaves the event
                // unconsumed, so the button's own touch handling still runs and the tab is still
                // selected.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    subview.showSheetMenu(v);
                }
                return false;
            }
        });
    }

    /**
     * Builds the courseware creation tab. A missing creator, or a callback of neither type, leaves
     * both callbacks null for PaperPickerPage. creationContainer is shared with addCreationCoursewareTab, so
     * whichever runs later owns the field.
     */
    @Override
    public void addMicroLessonCreationTab() {
        iActivityListenerCreator dataCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        ShareCallback creator = null;
        LessonCallback listener = null;
        if (dataCreator != null) {
            // The creator receives activityResultHelper here, whereas createRecordWorksPage passes
            // getHostActivity2 instead.
            Object callback = dataCreator.create(activityResultHelper);
            if (callback instanceof ShareCallback) {
                creator = (ShareCallback) callback;
            }
            if (callback instanceof LessonCallback) {
                listener = (LessonCallback) callback;
            }
        }

        creationContainer = new PageNavigator(getHostActivity());
        PaperPickerPage courseWareLoader = new PaperPickerPage(getHostActivity(), false, false, creator, listener, creationContainer, isNewSetting);
        creationContainer.push(courseWareLoader);
        String title = SkinUtils.getString(R.string.title_wkcz);
        // createTabItem picks the full or compact tab by language, matching the choice made in
        // getCategoryLayoutId.
        TabViewHolderBase holder = createTabItem(title);
        bindTextStyled(holder, title, creationContainer);
    }

    /**
     * bindTabArrowHighlight and addPublicMaterialTab both go through this, so the zjsy tab label and the text it
     * is matched against always agree for the current session.
     */
    private int getLearningTitleId() {
        if (AppBootstrap.userSession.isSyncLearning()) {
            return R.string.synchronous_learning;
        }
        return R.string.button_tbxjc;
    }

    /**
     * Chinese uses the dialog category layout and every other language the small one. Callers look
     * up R.id.category_manage_arrow in whichever view this layout produces.
     */
    private int getCategoryLayoutId() {
        return AppBootstrap.kidsSetting.language == eLan.ch ? R.layout.container_category_manage_dialog
                : R.layout.container_category_manage_small;
    }

    /**
     * Tries the manage, then tea, then stu read-area lists and stops at the first non-null one. An
     * empty but non-null list still stops the search: if manage returns an empty list, tea is
     * never asked and the ydq placeholder is shown. If manage returns null and tea returns two
     * entries, a ReadFragment is pushed.
     */
    private void addExpandSection(TabViewHolderBase holder) {
        List<SubassemblyBean> subassemblys = AppBootstrap.appRuntime.getNoveltyConfig().template.getSubassemblyListByAreaType(eAreaType.manage_readArea);
        if (subassemblys == null) {
            subassemblys = AppBootstrap.appRuntime.getNoveltyConfig().template.getSubassemblyListByAreaType(eAreaType.tea_readArea);
        }
        if (subassemblys == null) {
            subassemblys = AppBootstrap.appRuntime.getNoveltyConfig().template.getSubassemblyListByAreaType(eAreaType.stu_readArea);
        }

        if (subassemblys != null && subassemblys.size() != 0) {
            ReadFragment fragment = new ReadFragment(getHostActivity(), this, presenter.isOnlySearchBook, isNewSetting);
            ydqContainer.push(fragment);
            holder.tabButton.setOnTouchListener(fragment.getTouchListener());
        } else {
            showEmptyYdq();
        }
    }


    /**
     * ugcContainer comes from createUgcPanel and generalContainer from addRecentlyUsedTab. Many
     * subviews receive generalContainer at construction, so those built before addRecentlyUsedTab
     * runs get whatever the field held then, null on a first build.
     */
    private PageNavigator ugcContainer;
    private PageNavigator liveContainer;
    private PageNavigator generalContainer;
    private PageNavigator creationContainer;
    private PageNavigator coursewareContainer;
    private PageNavigator qbnrContainer;


    /**
     * Goes through the overridden finish, so in the isQiPei portrait case with more than one ugc
     * page, the close button pops a page instead of closing the dialog.
     */
    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        finish();
    }

    /**
     * Sizes the dialog window: width is SizeUtils.scaleHeight of 1250, and height is 90 percent of
     * the screen height, so a screen 1080 pixels tall gives 972. The window background becomes a
     * fully transparent ColorDrawable so that only the decor's rounded white drawable shows.
     */
    public static void adjustWindowSize(Window theDialog, Activity activity) {
        WindowManager.LayoutParams lp = theDialog.getAttributes();
        lp.width = SizeUtils.scaleHeight(1250);
        lp.height = (int) (ViewStyleHelper.getScreenHeight(activity) * 0.9f);
        theDialog.setAttributes(lp);

        View decor = theDialog.getDecorView();
        theDialog.setBackgroundDrawable(new ColorDrawable(0));
        decor.setBackgroundResource(R.drawable.bg_white_coner_12);
    }

    /**
     * Shared by addChampionBookTab and addHulalaTab, which differ only in the category key and
     * label. The arrow image is stored as the button's tag and the fragment supplies the tab's
     * touch listener.
     */
    private void addBookTab(final String category, String title) {

        View view = scrollView.inflateTab(this, getCategoryLayoutId());
        PublicMaterialFragment fragment = new PublicMaterialFragment(getHostActivity(),
                "", "", true, presenter.isOnlySearchBook, category, this, true);

        final TabViewHolderBase holder = new TabHolder(view);

        ImageView imageView = (ImageView) view.findViewById(R.id.category_manage_arrow);
        holder.tabButton.setTag(imageView);
        bindTextStyled(holder, title, fragment);

        holder.tabButton.setOnTouchListener(fragment.createTouchListener());
    }


    /**
     * Requests the course series list with both numeric arguments zero; the reply goes to
     * onSeriesLoaded.
     */
    private void loadSeriesCourses(final TabHolder holder) {
        showLoadingOnUi();
        ServiceRegistry.ticketService.listCourseSeriesPage(0, 0, (resp, e) -> {
            onSeriesLoaded(holder, resp, e);
        });
    }

    /**
     * A non-empty series list pushes a CourseGridFragment built with the launch creator and wires
     * the tab's touches to its menu listener. An empty list pushes the no-content page titled from
     * MainDataHelper for seriesCourses.
     */
    private void onSeriesLoaded(TabHolder holder, SeriesResponse resp, Exception e) {
        dismissLoading();
        boolean result = ErrorHandler.handleErrorWithMessage(getHostActivity(), resp, e, SkinUtils.getString(R.string.message_tst_hqfl));
        if (result && activity != null) {
            if (resp.getSeriesList() == null || resp.getSeriesList().isEmpty()) {
                final String title = MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses);
                addEmptyItem(seriesContainer, title);
            } else {
                iActivityListenerCreator dataCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
                CourseGridFragment fragment = new CourseGridFragment(this, "",
                        "", true, null,
                        this, dataCreator, true);
                seriesContainer.push(fragment);
                holder.tabButton.setOnTouchListener(fragment.createMenuTouchListener());
            }
        } else {// 加载系列课失败，显示暂无内容
            final String title = MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses);
            addEmptyItem(seriesContainer, title);
        }
    }


    /**
     * Hosts other than LiveRTCActivity and TeachFlowActivity receive their result only through
     * startActivityWithCallback. For those two hosts the callback is also stored in the static map
     * keyed by class name and the intent is flagged single-top, so a repeat launch reaches
     * onNewIntent instead of stacking a second dialog.
     */
    public static void startFrom(BaseActivity hostActivity, iActivityListenerCreator creator, SelectBookPresenter.Parameter parameter,
                                 eActiveOrigin origin, ActivityResultDispatcher.ResultCallback listenerCallback) {
        Intent intent = new Intent(hostActivity, SelectBookDialogActivity.class);
        if (creator != null) {
            intent.putExtra("kActivityLisstenerCreator", creator);
        }

        String className = hostActivity.getClass().getName();
        // Hosts are compared by fully qualified class name, so a subclass of either host does not
        // take this branch.
        if (className.equals(LiveRTCActivity.class.getName())) {
            SelectBookActivity_H.activityListeners.put(hostActivity.getClass().getName(), listenerCallback);
            intent.putExtra("from_live_type", LiveRTCActivity.class.getName());
            intent.putExtra("from_activity_name", hostActivity.getClass().getName());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if (className.equals(TeachFlowActivity.class.getName())) {
            SelectBookActivity_H.activityListeners.put(hostActivity.getClass().getName(), listenerCallback);
            intent.putExtra("from_activity_name", hostActivity.getClass().getName());
            intent.putExtra("from_live_type", TeachFlowActivity.class.getName());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        intent.putExtra("showKey", parameter);
        intent.putExtra("ActiveOriginKey", origin);
        // Always false from this entry point, whatever the caller passes.
        intent.putExtra("isOnlySearchBook", false);
        // The portrait flag is cleared while the dialog is open; resetState, finish and onDestroy
        // restore it from FeatureFlags.getFourthFlag.
        AppBootstrap.setPortraitApp(false);
        hostActivity.startActivityWithCallback(intent, listenerCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the split layout is chosen before the base setup runs;
        // initHeader follows because it looks up views that must exist by then.
        setSplitLayout(R.layout.activity_offline_split_base);
        super.onCreate(savedInstanceState);
        initHeader();
    }

    /**
     * Each header view is null-checked, so a layout without a title, icon or close button still
     * opens, just without that part.
     */
    private void initHeader() {
        if (titleText != null) {
            titleText.setText(SkinUtils.getString(R.string.description_xzjc));
        }
        if (titleIcon != null) {
            titleIcon.setImageDrawable(SkinUtils.getDrawable(R.drawable.icon_offline_dialog_textbook));
        }
        View close = findView2(R.id.activity_right_close);
        if (close != null) {
            close.setOnClickListener(v -> {
                onCloseClick(v);
            });
        }
    }

    @Override
    protected SelectBookPresenter createPresenter() {
        return new SelectBookPresenter();
    }


    /**
     * Builds the qbnr tab. addAllContentTabTitled binds whatever qbnrContainer holds, and onRefresh pops it
     * only when it exists.
     */
    @Override
    public void addAllContentTab() {
        qbnrContainer = new PageNavigator(getHostActivity());
        BookSubview subview = new BookSubview(getHostActivity(),
                "0", SkinUtils.getString(R.string.title_qbnr), true, presenter.isOnlySearchBook,
                this, qbnrContainer, this, isNewSetting);
        qbnrContainer.push(subview);

        int resId = R.string.button_qbnr;
        String title = SkinUtils.getString(resId);
        TabViewHolderBase holder = createTabItem(title);
        bindTextStyled(holder, title, qbnrContainer);

    }

    @Override
    public void setupActionButton() {
        // Reads the launch intent into the presenter. The tab methods read presenter.parameter,
        // isOnlySearchBook and activeOrigin.
        presenter.readIntent(getIntent());
        // Each page selection is passed to selectDefaultItem with its title and subview.
        getHelper().setPageSelectListener((title, subview) -> selectDefaultItem(title, subview));
    }


    /**
     * Both listener fields are reset on every call and refilled from a fresh callback. One
     * callback may implement both interfaces. addExpandMaterialTab reads listenerG, so it sees the value
     * from the most recent call here, or null if there was none.
     */
    @Override
    public UISubviewBase createRecordWorksPage() {
        listenerK = null;
        listenerG = null;
        iActivityListenerCreator dataCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        // Unlike the creation tabs, this passes getHostActivity2 to the creator.
        Object callback = dataCreator.create(getHostActivity2());
        if (callback instanceof ShareListCallback) {
            listenerK = (ShareListCallback) callback;
        }
        if (callback instanceof LessonCallback) {
            listenerG = (LessonCallback) callback;
        }

        return new MaterialTabsSubview(getHostActivity(), listenerK, listenerG);
    }

    @Override
    public void addTeacherShareTab() {
        MediaCategoryTabFragment subview = new MediaCategoryTabFragment(getHostActivity(), this, isNewSetting);
        String title = SkinUtils.getString(R.string.title_teacher_share);
        TabViewHolderBase holder = createTabItem(title);
        bindTextStyled(holder, title, subview);
    }

    @Override
    public void addDubbingTab() {
        // sppyArrow is captured so bindTabArrowHighlight can toggle it when the tab labelled
        // button_sppy is selected.
        SharePickerView fragment = new SharePickerView(this, this, isNewSetting);

        final View view = scrollView.inflateTab(this, getCategoryLayoutId());
        final TabViewHolderBase holder = new TabHolder(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.category_manage_arrow);
        sppyArrow = imageView;
        holder.tabButton.setTag(imageView);
        bindTextStyled(holder, SkinUtils.getString(R.string.button_sppy), fragment);
        holder.tabButton.setOnTouchListener(fragment.createTouchListener());
    }

    @Override
    public void addBigCatTab() {
        BigCatTabPage fragment = new BigCatTabPage(this, this, this, generalContainer, isNewSetting);
        String title = SkinUtils.getString(R.string.title_big_cat);
        TabViewHolderBase holder = createTabItem(title);
        bindTextStyled(holder, title, fragment);
    }

    @Override
    public void addExpandMaterialTab() {
        // The loop keeps the last matching area, not the first. With areas listed as a
        // manage_expandMaterial area A followed by a stu_expandMaterial area B, model ends as B
        // and the tab uses B's name and subassemblys. With no match, no tab is added.
        List<AreasModel> areas = AppBootstrap.appRuntime.getNoveltyConfig().template.areas;
        AreasModel model = null;
        List<SubassemblyBean> subassemblys = null;
        if (areas != null) {
            for (AreasModel item : areas) {
                if (item.areaType == eAreaType.manage_expandMaterial ||
                        item.areaType == eAreaType.tea_expandMaterial ||
                        item.areaType == eAreaType.stu_expandMaterial) {
                    model = item;
                    subassemblys = model.subassemblys;
                }
            }
        }

        if (model == null) {
            return;
        }

        final View view = scrollView.inflateTab(this, getCategoryLayoutId());
        ImageView imageView = (ImageView) view.findViewById(R.id.category_manage_arrow);
        expandArrow = imageView;
        // Stored so bindTabArrowHighlight can match this tab by its label.
        expandTitle = model.getName();

        final TabViewHolderBase holder = new TabHolder(view);
        holder.tabButton.setTag(imageView);
        expandContainer = new PageNavigator(this);
        bindTextStyled(holder, model.getName(), expandContainer);

        // The creator extra is inspected by type. A SelectLessonsAddToPlayerlist.Parameter hides
        // amuse-learn content, and a SelectBookCreateHomework.Parameter whose task type is record
        // or exam turns attainment off; every other case keeps both defaults.
        Serializable data = getIntent().getSerializableExtra("kActivityLisstenerCreator");
        boolean hideAmuseLearn = false;
        boolean showAttainment = true;
        if (data instanceof SelectLessonsAddToPlayerlist.Parameter) {
            hideAmuseLearn = true;
        }
        SelectBookCreateHomework.Parameter p = null;
        if (data instanceof SelectBookCreateHomework.Parameter) {
            p = (SelectBookCreateHomework.Parameter) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        }
        if (p != null && (eTaskType.record == p.taskType || eTaskType.exam == p.taskType)) {
            showAttainment = false;
        }
        if (subassemblys == null || subassemblys.size() == 0) {
            showEmptyExpand();
        } else {
            // listenerG comes from the most recent createRecordWorksPage call, and
            // generalContainer from addRecentlyUsedTab, each as it stands at this moment.
            ReadModuleFragment fragment = new ReadModuleFragment(subassemblys, false, presenter.parameter.eFrom, this, this, this, generalContainer, listenerG, isNewSetting);
            fragment.setHideAmuseLearn(hideAmuseLearn);
            fragment.setShowAttainment(showAttainment);
            expandContainer.push(fragment);
            holder.tabButton.setOnTouchListener(fragment.createTouchListener());
        }
    }


    @Override
    public void addLectureBookTab() {
        String label = SkinUtils.getString(R.string.title_show_lecturebooks_skjc);
        // The lecture id is taken from presenter.parameter.
        UISubviewBase fragment = new LectureBookFragment(this, presenter.parameter.lectureId, true, this);
        bindTextStyled(createTabItem(label), label, fragment);
    }

    @Override
    public void addPublicMaterialTab() {
        // Unlike addBookTab, the fragment gets a null category. The arrow is kept in zjsyArrow,
        // and the label comes from getLearningTitleId so it matches the text bindTabArrowHighlight
        // compares.
        View view = scrollView.inflateTab(this, getCategoryLayoutId());

        PublicMaterialFragment fragment = new PublicMaterialFragment(getHostActivity(),
                "", "", true, presenter.isOnlySearchBook, null, this, isNewSetting);

        TabViewHolderBase holder = new TabHolder(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.category_manage_arrow);
        zjsyArrow = imageView;
        holder.tabButton.setTag(zjsyArrow);
        bindTextStyled(holder, SkinUtils.getString(getLearningTitleId()), fragment);
        holder.tabButton.setOnTouchListener(fragment.createTouchListener());
    }


    @Override
    public void addClassContentTabForGroups(boolean loading) {
        // true builds the group, book, then share-page drill-down; false builds the group, then
        // share-grid drill-down.
        if (loading) {
            addGroupSection();
        } else {
            addClassContentGroupListTab();
        }
    }

    /**
     * seriesTitle is stored so bindTabArrowHighlight can match this tab's label. The tab exists before
     * loading starts; the load only fills it.
     */
    @Override
    public void addSeriesCoursesTab() {
        View view = scrollView.inflateTab(this, getCategoryLayoutId());
        final TabHolder holder = new TabHolder(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.category_manage_arrow);
        seriesArrow = imageView;
        holder.tabButton.setTag(seriesArrow);
        seriesTitle = MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses);
        seriesContainer = new PageNavigator(this);
        bindTextStyled(holder, seriesTitle, seriesContainer);

        // The load starts only after seriesContainer exists, because onSeriesLoaded pushes into
        // it.
        loadSeriesCourses(holder);
    }

    /**
     * A three-level drill-down inside one tab: the group list, then the selected group's share
     * grid, then the contents of an opened folder or courseware group. Levels are switched by
     * toggling root visibility, not by pushing onto a stack.
     */
    @Override
    public void addClassContentGroupListTab() {

        final GroupListTabPage groupFragment = new GroupListTabPage(this, true);

        iActivityListenerCreator dataCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        final ShareGridFragment fragment = new ShareGridFragment(this, this, false, dataCreator, isNewSetting);
        final ShareGridFragment2 fragment2 = new ShareGridFragment2(this, this, false, isNewSetting);

        fragment.setFolderOpener(new ShareFilter() {
            @Override
            public boolean accept(SShare item, ShareSource source, BooleanFinishListener finish) {

                // The opened item's title labels the second level. A folder queries papers and a
                // courseware group queries courseware; any other item still shows the second
                // level, but with no new query.
                fragment2.setTitleText(item.title);
                attachSubview(fragment2);
                fragment.getRootView().setVisibility(View.GONE);
                fragment2.setRootVisibility(View.VISIBLE);
                if (item.isFolder()) {
                    fragment2.setPaperQuery(item.mediaId);

                } else if (item.isCoursewareGroup()) {
                    fragment2.setCoursewareQuery(item.mediaId);
                }

                return false;
            }
        });

        groupFragment.setSelectListener(new GroupSelectListener() {
            @Override
            public void onSelectGroup(SGroupInfo group) {
                // Attaches the share grid, hides the group list and loads the grid for the chosen
                // group's id.
                attachSubview(fragment);
                groupFragment.getRootView().setVisibility(View.GONE);
                fragment.setRootVisibility(View.VISIBLE);
                fragment.setQueryAndRefresh(group.id);
            }

            @Override
            public void onSelectGroupList(List<SGroupInfo> groupList) {

            }

            @Override
            public void onSelectGroupList(List list, List list1, List list2) {
                // Here this is the anonymous listener, not the activity.
                GroupSelectHelper.dispatchGroupList(this, list, list1, list2);
            }

            @Override
            public void onSelectGroupWithSelectedMembers(SGroupInfo info, UserGroupList groups) {
                GroupSelectHelper.dispatchWithMembers(this, info, groups);
            }
        });

        // The second level's header returns to the group's share grid.
        fragment2.setHeaderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                fragment.getRootView().setVisibility((View.VISIBLE));
                fragment2.setRootVisibility((View.GONE));

            }
        });

        // The share grid's right-hand control returns to the group list.
        fragment.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                groupFragment.getRootView().setVisibility((View.VISIBLE));
                fragment.setRootVisibility((View.GONE));
            }
        });

        int resId = R.string.button_bjnr;
        String title = SkinUtils.getString(resId);
        TabViewHolderBase holder = createTabItem(title);
        ColorFiltButton photoButton = holder.tabButton;
        // Both inner levels are attached to the same tab button, and setTextButton, used here
        // instead of bindTextStyled, binds the group list as the tab's page.
        attachToView(photoButton, fragment2);
        attachToView(photoButton, fragment);
        setTextButton(photoButton, SkinUtils.getString(resId), groupFragment);
    }


    /**
     * Chinese gets the full tab and other languages the compact one, the same split as
     * getCategoryLayoutId.
     */
    private TabViewHolderBase createTabItem(String text) {
        return AppBootstrap.kidsSetting.language == eLan.ch ? scrollView.createTab(this, text) : scrollView.createCompactTab(this, text);
    }

    /**
     * Group list, then a BookTabPage for the chosen group, then a ShareGridPage for an opened
     * folder or courseware group. The close listener goes back from the book page to the group
     * list, and the share page's click listener goes back to the book page.
     */
    private void addGroupSection() {
        final GroupListTabPage groupFragment = new GroupListTabPage(this, true);

        final BookTabPage bookFragment = new BookTabPage(this, this, false, presenter.activeOrigin, true);
        // Exam-paper entries follow presenter.parameter.hasExaminationPaper.
        bookFragment.setExamEnabled(presenter.parameter.hasExaminationPaper);

        final ShareGridPage fragment = new ShareGridPage(this, this, isNewSetting);

        groupFragment.setSelectListener(new GroupSelectListener() {
            @Override
            public void onSelectGroup(SGroupInfo group) {
                bookFragment.setTitleText(group.title);
                attachSubview(bookFragment);
                groupFragment.getRootView().setVisibility(View.GONE);
                bookFragment.setRootVisibility(View.VISIBLE);
                // The group id becomes the book page's keyword before it loads.
                bookFragment.setKeywordAll(group.id);
            }

            @Override
            public void onSelectGroupList(List<SGroupInfo> groupList) {
            }

            @Override
            public void onSelectGroupList(List list, List list1, List list2) {
                GroupSelectHelper.dispatchGroupList(this, list, list1, list2);
            }

            @Override
            public void onSelectGroupWithSelectedMembers(SGroupInfo info, UserGroupList groups) {
                GroupSelectHelper.dispatchWithMembers(this, info, groups);
            }
        });

        bookFragment.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                groupFragment.getRootView().setVisibility(View.VISIBLE);
                bookFragment.setRootVisibility(View.GONE);
            }
        });

        bookFragment.setListener(new ShareFilter() {
            @Override
            public boolean accept(SShare item, ShareSource source, BooleanFinishListener finish) {
                fragment.setSearchText(item.title);
                attachSubview(fragment);
                bookFragment.getRootView().setVisibility(View.GONE);
                fragment.setRootVisibility(View.VISIBLE);
                fragment.setTitleBarVisible(true);
                // The share page receives the ShareSource the item was picked from, along with its
                // title and visibility.
                fragment.setActionHandler(source);

                if (item.isFolder()) {
                    fragment.setPaperKeyword(item.mediaId);

                } else if (item.isCoursewareGroup()) {
                    fragment.setCoursewareKeyword(item.mediaId);
                }

                return false;
            }
        });

        fragment.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                fragment.getRootView().setVisibility(View.GONE);
                bookFragment.setRootVisibility(View.VISIBLE);
            }
        });

        int resId = R.string.button_bjnr;
        String title = SkinUtils.getString(resId);
        TabViewHolderBase holder = createTabItem(title);
        ColorFiltButton photoButton = holder.tabButton;
        attachToView(photoButton, bookFragment);
        attachToView(photoButton, fragment);
        bindTextStyled(holder, SkinUtils.getString(resId), groupFragment);
    }

    /**
     * Window sizing runs each time the window attaches, not in onCreate.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        adjustWindowSize(getWindow(), activity);
    }


    @Override
    public void addReadAreaTab() {
        final View view = scrollView.inflateTab(this, getCategoryLayoutId());
        ImageView imageView = (ImageView) view.findViewById(R.id.category_manage_arrow);
        ydqArrow = imageView;
        final TabViewHolderBase holder = new TabHolder(view);
        holder.tabButton.setTag(ydqArrow);

        // Created before addExpandSection runs, because both of that method's paths push into this
        // stack.
        ydqContainer = new PageNavigator(this);
        bindTextStyled(holder, SkinUtils.getString(R.string.button_ydq), ydqContainer);

        addExpandSection(holder);
    }

    @Override
    public void addEnglishTab() {
        View view = scrollView.inflateTab(this, getCategoryLayoutId());
        TabViewHolderBase holder = new TabHolder(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.category_manage_arrow);
        holder.tabButton.setTag(imageView);

        // No arrow field is kept for this tab, so bindTabArrowHighlight has no branch for it; the
        // tag is still set on the button.
        englishContainer = new PageNavigator(this);
        bindTextStyled(holder, SkinUtils.getString(R.string.title_english), englishContainer);

        loadEnglishSection(holder);
    }

    @Override
    public void addModuleTab(CustomConfigResponse.ModulesBean model) {
        // 模块详情列表
        BookSharePage subview = new BookSharePage(activity, this, true, model.moduleId, model.moduleName,
                PaidBookTypeConstant.getPaidBookType(model.moduleActionType));
        String title = model.moduleName;
        bindTextStyled(createTabItem(title), title, subview);
    }

    @Override
    public void addAllContentTabTitled(String title) {
        // Needs addAllContentTab to have run first, because bindTextStyled marks its subview
        // @NonNull.
        bindTextStyled(createTabItem(title), title, qbnrContainer);
    }

    @Override
    public void addUgcTab(String title) {
        // The same ordering rule applies here, with createUgcPanel as the method that must run
        // first.
        bindTextStyled(createTabItem(title), title, ugcContainer);
    }

    @Override
    public void addPageTab(String title, UISubviewBase subview) {
        bindTextStyled(createTabItem(title), title, subview);
    }

    @Override
    public void addChineseTab() {
        View view = scrollView.inflateTab(this, getCategoryLayoutId());
        TabViewHolderBase holder = new TabHolder(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.category_manage_arrow);
        holder.tabButton.setTag(imageView);

        chineseContainer = new PageNavigator(this);
        bindTextStyled(holder, SkinUtils.getString(R.string.title_chinese), chineseContainer);

        loadChineseSection(holder);
    }

    @Override
    public void refreshModules() {
        // Each call adds another ydq tab and replaces ydqContainer and ydqArrow with the new ones.
        addReadAreaTab();
    }

    @Override
    public void addChampionBookTab() {
        // The category keys here and in addHulalaTab go to PublicMaterialFragment. Both labels are
        // matched to zjsyArrow in bindTabArrowHighlight.
        addBookTab("Champion_Book", SkinUtils.getString(R.string.button_champion_book));
    }

    @Override
    public void addHulalaTab() {
        addBookTab("Hulala_Book", SkinUtils.getString(R.string.button_hulala_content));
    }

    @Override
    public UISubviewBase createFavoritesListPage() {
        // Same grid that addFavoritesTab uses for sessions that are not sync-learning.
        return new MediaGridFragment2(this, eMyMediaQueryType.favorites, true, 0, this, this, isNewSetting);
    }

    @Override
    public UISubviewBase createFavoritesTabPage() {
        return new FavoritesTabPage(getHostActivity(), this, this, isNewSetting);
    }

    /**
     * Adds the creation tab only when subject or general courseware is configured. The callback
     * extraction matches addMicroLessonCreationTab.
     */
    @Override
    public void addCreationCoursewareTab() {
        iActivityListenerCreator dataCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        ShareCallback creator = null;
        LessonCallback listener = null;
        if (dataCreator != null) {
            Object callback = dataCreator.create(activityResultHelper);
            if (callback instanceof ShareCallback) {
                creator = (ShareCallback) callback;
            }
            if (callback instanceof LessonCallback) {
                listener = (LessonCallback) callback;
            }
        }
        // The callback is created even when neither courseware kind is configured and no tab is
        // added.
        if (AppBootstrap.subjectModelConfig.hasSubjectCourseWare() ||
                AppBootstrap.subjectModelConfig.hasGeneralCourseWare()) {
            creationContainer = new PageNavigator(getHostActivity());
            PaperPickerPage courseWareLoader = new PaperPickerPage(getHostActivity(), false, false, creator, listener, creationContainer, isNewSetting);
            creationContainer.push(courseWareLoader);
            String title = SkinUtils.getString(R.string.description_creation_courseware);
            TabViewHolderBase holder = createTabItem(title);
            bindTextStyled(holder, title, creationContainer);
        }
    }

    @Override
    public void addHaimaClassroomTab() {
        // The stack is final so the inner listener can pop it; each state change pops this tab's
        // top page.
        final PageNavigator container = new PageNavigator(this);
        container.push(new PaperFragment(this, SkinUtils.getString(R.string.button_hmkt), PaperSources.hmketangBookPapers(activity), this, this, generalContainer, new ChatStateListener() {
            @Override
            public void onStateChanged() {
                container.pop();
            }
        }, isNewSetting));
        String title = SkinUtils.getString(R.string.button_hmkt);
        bindTextStyled(createTabItem(title), title, container);
    }

    @Override
    public void addAiReadTogetherTab() {
        final PageNavigator container = new PageNavigator(this);
        // container::pop gives the same pop-on-state-change behaviour as the anonymous listener in
        // addHaimaClassroomTab.
        container.push(new PaperFragment(this, SkinUtils.getString(R.string.button_ai_read_together), PaperSources.clownReadingPapers(activity), this, this, generalContainer,
                container::pop, isNewSetting));
        String title = SkinUtils.getString(R.string.button_ai_read_together);
        bindTextStyled(createTabItem(title), title, container);
    }

    @Override
    public void addSchoolCoursewareTab() {
        // The stack is passed into its own root panel, so that panel can push further pages onto
        // it.
        coursewareContainer = new PageNavigator(getHostActivity());
        PaperGridPanel loader = new PaperGridPanel(getHostActivity(), this, coursewareContainer, isNewSetting);
        coursewareContainer.push(loader);
        int stringId = R.string.title_school_courseware_store;
        bindTextStyled(createTabItem(SkinUtils.getString(stringId)), SkinUtils.getString(stringId), coursewareContainer);
    }

    private static void refreshContainer(PageNavigator container) {
        container.pop();
    }

    @Override
    public void addRecentlyUsedTab() {
        // This is where generalContainer is first assigned. Tabs built earlier hold whatever value
        // it had before.
        generalContainer = new PageNavigator(this);

        iActivityListenerCreator dataCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        Object cb = dataCreator.create(activityResultHelper);
        // The use type defaults to workcell, becomes course when the callback is a SelectContent,
        // and becomes offlineclasses whenever fromTeachFlow is set, which wins. For example, a
        // SelectContent callback with fromTeachFlow true gives offlineclasses.
        eUseType miniMediaType = eUseType.workcell;
        if (cb instanceof SelectContent) {
            miniMediaType = eUseType.course;
        }

        if (presenter.parameter.fromTeachFlow) {
            miniMediaType = eUseType.offlineclasses;
        }
        // The refresh callback pops generalContainer; the toggle callback goes to
        // onTeachFlowToggle.
        PaperFragment fragmentItem = new PaperFragment(this, miniMediaType,
                this, this, generalContainer, () -> refreshGeneral(), presenter.parameter.fromTeachFlow,
                flag -> onTeachFlowToggle(flag), true);
        generalContainer.push(fragmentItem);
        int resId = R.string.button_zjsy;
        // The label is button_zjsy, the same text selectDefaultItem compares with the title of a
        // PaperFragment at the bottom of a stack.
        String title = SkinUtils.getString(resId);
        TabViewHolderBase holder = createTabItem(title);
        bindTextStyled(holder, SkinUtils.getString(resId), generalContainer);
    }

    @Override
    public void addMathematicsTab() {
        final PageNavigator container = new PageNavigator(this);
        // Same pop-on-state-change pattern as addHaimaClassroomTab, with the mathematical papers
        // source.
        container.push(new PaperFragment(this, SkinUtils.getString(R.string.title_mathematical), PaperSources.childMathematicalPapers(activity), this, this, generalContainer, new ChatStateListener() {
            @Override
            public void onStateChanged() {
                container.pop();
            }
        }, isNewSetting));
        String title = SkinUtils.getString(R.string.title_mathematical);
        bindTextStyled(createTabItem(title), title, container);
    }

    @Override
    public void addHaimaTrainingTab() {

        // Receives generalContainer as it stands at this call.
        PaperTabPage subview = new PaperTabPage(this, this, this, generalContainer, isNewSetting);
        int resId = R.string.button_hmqsxl;
        String title = SkinUtils.getString(resId);
        TabViewHolderBase holder = createTabItem(title);
        bindTextStyled(holder, title, subview);
    }


    @Override
    public void addClassContentTabForGroup(String category) {
        // The share grid is scoped to the given category through setQueryKey and built with true
        // for the flag that the group-list version sets to false.
        iActivityListenerCreator dataCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        final ShareGridFragment fragment = new ShareGridFragment(this, this, true, dataCreator, isNewSetting);
        fragment.setQueryKey(category);
        final ShareGridFragment2 fragment2 = new ShareGridFragment2(this, this, false, isNewSetting);

        fragment.setFolderOpener(new ShareFilter() {
            @Override
            public boolean accept(SShare item, ShareSource source, BooleanFinishListener finish) {

                // Unlike addClassContentGroupListTab, the second level's title is not changed
                // here.
                attachSubview(fragment2);
                fragment.getRootView().setVisibility(View.GONE);
                fragment2.setRootVisibility(View.VISIBLE);
                if (item.isFolder()) {
                    fragment2.setPaperQuery(item.mediaId);

                } else if (item.isCoursewareGroup()) {
                    fragment2.setCoursewareQuery(item.mediaId);
                }

                return false;
            }
        });

        fragment2.setHeaderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                fragment.getRootView().setVisibility(View.VISIBLE);
                fragment2.setRootVisibility(View.GONE);
            }
        });

        int resId = R.string.button_bjnr;
        String title = SkinUtils.getString(resId);
        TabViewHolderBase holder = createTabItem(title);
        ColorFiltButton photoButton = holder.tabButton;
        attachToView(photoButton, fragment2);
        // The share grid is the tab's page and the second level is attached to the same button.
        setTextButton(photoButton, SkinUtils.getString(resId), fragment);
    }

    @Override
    public void addClassContentLinkTabForGroup(String keyword) {
        // The keyword is written to the book page directly, so no group selection comes before it.
        final BookTabPage bookFragment = new BookTabPage(this, this, true, presenter.activeOrigin, isNewSetting);
        bookFragment.keyword = keyword;
        bookFragment.setExamEnabled(presenter.parameter.hasExaminationPaper);
        final ShareGridPage fragment = new ShareGridPage(this, this, isNewSetting);

        bookFragment.setListener(new ShareFilter() {
            @Override
            public boolean accept(SShare item, ShareSource source, BooleanFinishListener finish) {
                // The share page is attached and configured first and shown last, and only then is
                // the book page hidden.
                attachSubview(fragment);
                fragment.setActionHandler(source);
                if (item.isFolder()) {
                    fragment.setPaperKeyword(item.mediaId);

                } else if (item.isCoursewareGroup()) {
                    fragment.setCoursewareKeyword(item.mediaId);
                }
                fragment.setTitleBarVisible(true);
                fragment.setRootVisibility(View.VISIBLE);
                bookFragment.getRootView().setVisibility(View.GONE);
                return false;
            }
        });

        fragment.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Returns from the share page to the book page.
                bookFragment.setRootVisibility(View.VISIBLE);
                fragment.getRootView().setVisibility(View.GONE);
            }
        });

        int resId = R.string.button_bjnr;
        ColorFiltButton photoButton = createTabItem(SkinUtils.getString(resId)).tabButton;
        attachToView(photoButton, fragment);
        setTextButton(photoButton, SkinUtils.getString(resId), bookFragment);
    }


    /**
     * Builds the ugc stack but binds no tab. addUgcTab binds whatever ugcContainer holds, so it
     * must run after this. finish and onKeyDown read its depth.
     */
    @Override
    public void createUgcPanel(int index) {
        this.ugcContainer = new PageNavigator(this);

        // index is handed to the PaperFragment unchanged, and its refresh callback pops
        // ugcContainer.
        PaperFragment fragmentItem = new PaperFragment(this, eMyMediaQueryType.ugc, true,
                index, this, this, ugcContainer, presenter.isOnlySearchBook, () -> refreshUgc(), true);


        ugcContainer.push(fragmentItem);

    }

    /**
     * Sync-learning sessions get the tabbed favorites page; others get the plain favorites grid,
     * matching createFavoritesTabPage and createFavoritesListPage.
     */
    @Override
    public void addFavoritesTab() {
        RightBaseFragment2 fragment = null;
        if (AppBootstrap.userSession.isSyncLearning()) {
            fragment = new FavoritesTabPage(getHostActivity(), this, this, isNewSetting);
        } else {
            fragment = new MediaGridFragment2(this, eMyMediaQueryType.favorites, true, 0, this, this, isNewSetting);
        }

        int resId = R.string.button_scnr_shou;
        String title = SkinUtils.getString(resId);
        TabViewHolderBase holder = createTabItem(title);
        bindTextStyled(holder, SkinUtils.getString(resId), fragment);
    }

    @Override
    protected void resetState() {
        // The portrait flag is restored before the base reset runs.
        AppBootstrap.setPortraitApp(FeatureFlags.getFourthFlag());
        super.resetState();
    }

    @Override
    public void bindTabArrowHighlight() {
        // Matches tab labels in a fixed order, and the first match wins: learning, hulala or
        // champion text toggles zjsyArrow; ydq and sppy text toggle their own arrows; a
        // BookListPage toggles its cover image; then the expand and series titles are checked. An
        // expand area named with the button_ydq text would therefore toggle ydqArrow. Views that
        // are not Buttons are ignored.
        getHelper().setPageListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(View button, UISubviewBase view) {
                if (button instanceof Button) {
                    String text = ((Button) button).getText().toString();

                    if (SkinUtils.getString(getLearningTitle(SelectBookDialogActivity.this)).equals(text)
                            || SkinUtils.getString(R.string.button_hulala_content).equals(text)
                            || SkinUtils.getString(R.string.button_champion_book).equals(text)) {
                        setArrowState(SelectBookDialogActivity.this, zjsyArrow, true);
                    } else if (SkinUtils.getString(R.string.button_ydq).equals(text)) {
                        setArrowState(SelectBookDialogActivity.this, ydqArrow, true);
                    } else if (SkinUtils.getString(R.string.button_sppy).equals(text)) {
                        setArrowState(SelectBookDialogActivity.this, sppyArrow, true);
                    } else if (view instanceof BookListPage) {
                        setArrowState(SelectBookDialogActivity.this, ((BookListPage) view).getCoverImage(), true);
                    } else if (getExpandTitle(SelectBookDialogActivity.this) != null && text.equals(getExpandTitle(SelectBookDialogActivity.this))) {
                        setArrowState(SelectBookDialogActivity.this, expandArrow, true);
                    } else if (getSeriesTitle(SelectBookDialogActivity.this) != null && text.equals(getSeriesTitle(SelectBookDialogActivity.this))) {
                        setArrowState(SelectBookDialogActivity.this, seriesArrow, true);
                    }
                }
            }

            @Override
            public void onTabUnselected(View button, UISubviewBase view) {
                // Mirrors onTabSelected with the state set to false, so each arrow is reset by the
                // same match that set it.
                if (button instanceof Button) {
                    String text = ((Button) button).getText().toString();

                    if (SkinUtils.getString(getLearningTitle(SelectBookDialogActivity.this)).equals(text)
                            || SkinUtils.getString(R.string.button_hulala_content).equals(text)
                            || SkinUtils.getString(R.string.button_champion_book).equals(text)) {
                        setArrowState(SelectBookDialogActivity.this, zjsyArrow, false);
                    } else if (SkinUtils.getString(R.string.button_ydq).equals(text)) {
                        setArrowState(SelectBookDialogActivity.this, ydqArrow, false);
                    } else if (SkinUtils.getString(R.string.button_sppy).equals(text)) {
                        setArrowState(SelectBookDialogActivity.this, sppyArrow, false);
                    } else if (view instanceof BookListPage) {
                        setArrowState(SelectBookDialogActivity.this, ((BookListPage) view).getCoverImage(), false);
                    } else if (getExpandTitle(SelectBookDialogActivity.this) != null && text.equals(getExpandTitle(SelectBookDialogActivity.this))) {
                        setArrowState(SelectBookDialogActivity.this, expandArrow, false);
                    } else if (getSeriesTitle(SelectBookDialogActivity.this) != null && text.equals(getSeriesTitle(SelectBookDialogActivity.this))) {
                        setArrowState(SelectBookDialogActivity.this, seriesArrow, false);
                    }
                }
            }
        });
    }

    private void updateArrow(ImageView imageView, boolean select) {
    }

    /**
     * The static helpers take the activity explicitly. bindTabArrowHighlight's anonymous listener calls
     * them with SelectBookDialogActivity.this.
     */
    static int getLearningTitle(SelectBookDialogActivity a) {
        return a.getLearningTitleId();
    }

    static void setArrowState(SelectBookDialogActivity a, ImageView b, boolean c) {
        a.updateArrow(b, c);
    }

    static String getSeriesTitle(SelectBookDialogActivity a) {
        return a.seriesTitle;
    }

    static ImageView getSeriesArrow(SelectBookDialogActivity a) {
        return a.seriesArrow;
    }

    static String getExpandTitle(SelectBookDialogActivity a) {
        return a.expandTitle;
    }

    static ImageView getExpandArrow(SelectBookDialogActivity a) {
        return a.expandArrow;
    }

    static ImageView getZjsyArrow(SelectBookDialogActivity a) {
        return a.zjsyArrow;
    }

    static ImageView getSppyArrow(SelectBookDialogActivity a) {
        return a.sppyArrow;
    }

    static ImageView getYdqArrow(SelectBookDialogActivity a) {
        return a.ydqArrow;
    }

    // Reloads the self-built course list when its tab becomes the selected page.
    private static void selectDefaultItem(String a, UISubviewBase view) {
        // Only the first element of the stack list is checked, and only a PaperFragment titled
        // zjsy is reloaded.
        if (view instanceof PageNavigator) {
            List<UISubviewBase> subviews = ((PageNavigator) view).getSubviewStack().asList();
            if (!subviews.isEmpty()) {
                if (subviews.get(0) instanceof PaperFragment) {
                    if (SkinUtils.getString(R.string.button_zjsy).equals(((PaperFragment) subviews.get(0)).getTitle())) {
                        ((PaperFragment) subviews.get(0)).reloadFirstPage();
                    }
                }
            }
        }
    }

    /**
     * Only a false flag acts, selecting the tab at index 1; true leaves the selection as it is.
     */
    private void onTeachFlowToggle(boolean flag) {
        if (!flag) {
            selectTabAt(1);
        }
    }

    /**
     * The pop removes the top page of the recently used stack.
     */
    private void refreshGeneral() {
        generalContainer.pop();
    }

    private void refreshUgc() {
        ugcContainer.pop();
    }

    @Override
    public void selectTabAt(final int index) {
        setCurrentIndex(index);
    }


    /**
     * Pops the qbnr stack only if addAllContentTab has built it.
     */
    @Override
    public void onStateChanged() {
        if (qbnrContainer != null) {
            qbnrContainer.pop();
        }
    }

    @Override
    public void onPause() {
        // A pause marks a refresh as pending only while wasFromLive is set; onDestroy clears both
        // flags.
        super.onPause();
        if (SelectBookActivity_H.wasFromLive) {
            SelectBookActivity_H.pendingRefresh = true;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Reached when a single-top launch from startFrom finds this dialog already on top. It
        // marks this activity current, sets newIntentReceived and posts integer event 156 on the
        // app event bus.
        super.onNewIntent(intent);
        LSLogUtils.d("SelectBookDialogActivity", "SelectBookDialogActivity onNewIntent");
        AppBootstrap.appSettings.activityManager.setCurrentActivity(this);
        SelectBookActivity_H.newIntentReceived = true;
        AppBootstrap.appRuntime.eventBus.post(156);

        // A non-empty redirect name starts that activity single-top. If the class cannot be
        // loaded, the exception is printed and the dialog stays as it is.
        if (!TextUtils.isEmpty(SelectBookActivity_H.redirectActivityName)) {
            try {
                Intent intent2 = new Intent(this, Class.forName(SelectBookActivity_H.redirectActivityName));
                intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleItemAction(eMainItemActionType actionType) {
        // The tab view is inflated now, but it is bound only when loadAmuseLearnCategories
        // receives its reply; its arrow is passed along so the reply's hasmore flag can show or
        // hide it.
        View view = scrollView.inflateTab(this, getCategoryLayoutId());
        final TabHolder holder = new TabHolder(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.category_manage_arrow);
        holder.tabButton.setTag(imageView);
        loadAmuseLearnCategories(holder, imageView, actionType);
    }

    @Override
    public void addPaidBookTypeTab(String typeKey) {
        // The title comes from the type key, and the refresh callback pops only this tab's own
        // stack.
        String title = PaidBookTypeConstant.getPaidBookTypeName(typeKey);
        PageNavigator container = new PageNavigator(this);
        container.push(new PaperFragment(this, title, PaperSources.papersLoader(activity, typeKey), this, this, generalContainer,
                () -> refreshContainer(container), isNewSetting));
        bindTextStyled(createTabItem(title), title, container);
    }


    @Override
    protected void onDestroy() {
        // The portrait flag is restored first. After super.onDestroy, every entry in the shared
        // listener map is cleared, not only this host's, along with the redirect name and the
        // three flags.
        AppBootstrap.setPortraitApp(FeatureFlags.getFourthFlag());
        super.onDestroy();
        SelectBookActivity_H.activityListeners.clear();
        SelectBookActivity_H.redirectActivityName = null;
        SelectBookActivity_H.wasFromLive = false;
        SelectBookActivity_H.newIntentReceived = false;
        SelectBookActivity_H.pendingRefresh = false;
    }


    @Override
    public void addLiveContentTab() {
        liveContainer = new PageNavigator(this);
        String title = SkinUtils.getString(R.string.title_living_zbkj);
        // The tab is bound to LiveContentTabsSubview, not to liveContainer.
        LiveContentTabsSubview tabView = new LiveContentTabsSubview(this, this, isNewSetting);
        bindTextStyled(createTabItem(title), title, tabView);
    }

    private void showEmptyEnglish() {
        PaperGridFragment fragment = new PaperGridFragment(getHostActivity(), SkinUtils.getString(R.string.button_ydq), SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share));
        englishContainer.push(fragment);
    }

    /**
     * The label is set before binding because bindTabArrowHighlight identifies tabs by this text. Every
     * tab bound through here gets the dialog's normal and selected drawables.
     */
    @Override
    public void bindTextStyled(TabViewHolderBase tabViewHolderBase, String label, @NonNull UISubviewBase subview) {
        tabViewHolderBase.tabButton.setText(label);
        bindButton(tabViewHolderBase, -3, -3,
                R.drawable.left_btn_dialog_normal_bg, R.drawable.left_btn_dialog_selected_bg, subview, null);
    }


    @Override
    public void finish() {
        // Restores the portrait flag, then decides whether to pop or close. In the isQiPei
        // portrait case a ugc stack of three pages pops to two, and a stack of one lets the dialog
        // close.
        AppBootstrap.setPortraitApp(FeatureFlags.getFourthFlag());
        // ugcContainer is null unless createUgcPanel has run, hence the check.
        if (AppBootstrap.isQiPei() && AppBootstrap.isPortraitApp() && ugcContainer != null && ugcContainer.size() > 1) {
            ugcContainer.pop();
        } else {
            super.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With isQiPei, Back is always consumed: it pops the ugc stack when it holds more than one
        // page and otherwise does nothing, so Back never closes the dialog there. Other builds use
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && AppBootstrap.isQiPei()) {
            if (ugcContainer != null && ugcContainer.size() > 1) {

                ugcContainer.pop();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
