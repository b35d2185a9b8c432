/*
 * Runs the home screen of an Android activity. It binds views found in the host activity and fills
 * the header with the signed-in user's avatar, nickname and subject. It lays out the module areas
 * of the middle view and routes each tapped module item to the navigator. A left drawer built with
 * a SmartSwipe sliding consumer holds either a recommendation panel for members or, for others, an
 * editable app list with a search view. While the drawer is dragged, the left toggle button fades
 * out. Calls must follow a set order: bindViews first, because initSwipeListener inside
 * onCreateView uses pageBgView and swipeLeftView. Next comes onCreateView, which builds
 * swipeController and drawerView and sets mainShown. Only then loadMainItems, initAnnualReport and
 * initGuide, which rely on those. State is shared through the AppBootstrap singletons: many
 * methods read the user session and settings, and several save kidsSetting.
 */
package com.quanevan.tyty.inst.activity.main;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.android.swipe.SmartSwipe;
import com.billy.android.swipe.SmartSwipeWrapper;
import com.billy.android.swipe.SwipeConsumer;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.BindingAreasHelper;
import com.quanevan.service.apppages.model.BindingAreasModel;
import com.quanevan.service.apppages.model.MainDataBean;
import com.quanevan.service.apppages.model.MainWorkTableResponse;
import com.quanevan.service.apppages.model.NextLectureInfo;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eAreaType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.apppages.model.ePreSetType;
import com.quanevan.service.social.model.course.eSourceType;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.ConfigManager;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.doodle.DragScaleView;
import com.quanevan.tyty.common.ui.webview.main.ActionParameter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.UserStatusDialogs;
import com.quanevan.tyty.inst.adapter.HorizontalSideslipAdapter;
import com.quanevan.tyty.inst.adapter.MainCommonItemAppAdapter;
import com.quanevan.tyty.inst.customView.CustomLandMainItemListView;
import com.quanevan.tyty.inst.customView.HomeDisguiseImageView;
import com.quanevan.tyty.inst.customView.MainNoveltyMiddleView;
import com.quanevan.tyty.inst.ui.user.mine.WebNoTitleActivity;
import com.quanevan.tyty.qpinst.activity.main.MainPageCache;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.home.contract.FullMainView;
import app.home.contract.HasTitleView;
import app.home.contract.ProgressView;

import app.device.SizeUtils;

import download2.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.attainment.books.IntListener;
import app.attainment.books.SubassemblyView;
import app.attainment.books.ThreeIntListener;
import app.attainment.books.ThumbnailHolder;

import app.permission.Permissions;

import resource.SkinUtils;

import app.share4.ShareActions;

import app.skin.listener.ButtonStyler;

import tracking.ClickTracker;

import app.util.Vibration;

/**
 * Extends ThumbnailHolder through the getContainer and getThumbnail overrides. These hand out the
 * music player frame and the icon of the last tapped listenMusic item.
 */
public class MainHomeView extends ThumbnailHolder {

    /**
     * Created in onCreateView and null until then. onGuideClick, closeSwipeIfOpen and
     * scheduleSwipeClose check for null before using it.
     */
    public com.billy.android.swipe.consumer.SlidingConsumer swipeController;
    public HashMap<eDotType, TextView> dotViews;
    public MainNoveltyMiddleView middleView;

    private HomeDisguiseImageView headImageView;
    private TextView nickNameView;
    private TextView subjectRdtView;
    private CustomLandMainItemListView topItemsListView;
    private FrameLayout musicPlayerContainer;
    private AutoLinearLayout paymentMenuLayout;
    private AutoLinearLayout exitOutLineLayout;
    private AutoConstraintLayout mainRootLayout;
    private ImageView pageBgView;
    private ImageView splashImageView;
    private TextView surplusDayView;
    private ImageView splashBgView;

    private ColorFilterTextView subjectTextView;
    private ColorFilterTextView exitOutTextView;
    private ColorFiltImageView payTipButton;
    /**
     * Inflated in onCreateView from one of two layouts, chosen by whether the user is a member and
     * the app is not QiPei. loadMainItems later replaces its layout params with a scaled width of
     * 750.
     */
    private View drawerView;
    private ImageView menuBgView;
    private MainNoveltyDrawMenuSearchView searchView;
    private RecyclerView appRecyclerView;
    private AutoRelativeLayout guideContainer;
    private TextView headRdtView;
    private DragScaleView annualReportView;
    private IntListener moduleListener;
    private View swipeLeftView;
    private AutoLinearLayout allSaveLayout;
    private AutoLinearLayout editBtnLayout;
    private ColorFiltImageView searchIconView;
    private ColorFiltImageView editIconView;
    private ColorFiltButton saveButton;
    private ColorFilterTextView cancelTextView;
    /**
     * Copy of the sideslip adapter's edit items, taken when edit mode starts. The cancel button
     * restores it. It is null until the edit icon is first tapped.
     */
    private List<MainDataBean> selectedItems;
    private HorizontalSideslipAdapter sideslipAdapter;

    private final FullMainView navigator;
    private final ProgressView dataService;
    private final HasTitleView dataProvider;
    private final ButtonStyler skinManager;

    private final BaseActivity activity;
    /**
     * Set true by onCreateView. It gates the guide, the menu background, the annual report drag
     * callbacks and whether onMiddleScroll may show the toggle button.
     */
    private boolean mainShown;
    /**
     * Tracks the drawer state from the swipe callbacks: true on onSwipeOpened, false on
     * onSwipeClosed. The toggle, background and close helpers decide from it whether to open or
     * close.
     */
    private boolean swipeOpen;
    /**
     * One-shot flag so the device vibrates only once per drag past halfway. onSwipeClosed sets it
     * back to true.
     */
    private boolean swipeEnabled = true;
    /**
     * Registered through SubassemblyView.setThreeIntListener. It stays null until a list view
     * supplies it, and onLectureChanged drops values while it is null.
     */
    private ThreeIntListener lectureListener;

    public MainHomeView(BaseActivity activity, FullMainView navigator, ProgressView dataService, HasTitleView dataProvider, ButtonStyler skinManager) {
        this.activity = activity;
        this.navigator = navigator;
        this.dataService = dataService;
        this.skinManager = skinManager;
        this.dataProvider = dataProvider;
        this.dotViews = new HashMap<>();
    }

    /**
     * 点击去查看 - 引导页点击事件
     */
    private void onGuideClick(View view) {
        // Opens the drawer if it exists, then saves show_main_guide as true so that initGuide
        // never shows the guide again.
        ClickTracker.onClick(view);
        if (null != swipeController) {
            swipeController.smoothLeftOpen();
        }
        AppBootstrap.kidsSetting.show_main_guide = true;
        AppBootstrap.kidsSetting.save();
        guideContainer.setVisibility(View.GONE);
    }

    /**
     * 页面背景点击事件
     */
    private void onSwipeLeftClick(View view) {
        ClickTracker.onClick(view);
        // Closes the drawer only when it is open; tapping the background while the drawer is
        // closed does nothing.
        if (swipeOpen) {
            this.swipeController.smoothClose();

        }
    }

    /*
     * 左侧按钮点击事件
     */
    private void onSwipeToggleClick(View view) {
        ClickTracker.onClick(view);
        // Toggles the drawer: closes it when swipeOpen is true and opens it from the left
        // otherwise.
        if (swipeOpen) {
            this.swipeController.smoothClose();
        } else {
            this.swipeController.smoothLeftOpen();
        }
    }

    /**
     * 查看推荐课程点击事件
     */
    private void onRecommendClick(View view) {
        ClickTracker.onClick(view);
        // Uses the same category string and logging point as onDetailClick, so both buttons lead
        // to the same course page.
        openWatermelonCourse("watermelon_course_web");
        LSLogUtils.point(ePreSetType.sub_watermelon_goto_subject.toString());
    }

    /**
     * 查看详情点击事件
     */
    private void onDetailClick(View view) {
        ClickTracker.onClick(view);
        openWatermelonCourse("watermelon_course_web");
        LSLogUtils.point(ePreSetType.sub_watermelon_goto_subject.toString());
    }

    /**
     * 意见反馈点击事件
     */
    private void onFeedbackClick(View view) {
        ClickTracker.onClick(view);
        // Opens the survey URL in a web page; the boolean argument is passed unchanged to
        // WebNoTitleActivity.
        WebNoTitleActivity.startWebPageWithBackFinish(getActivity(), AppBootstrap.getSurveyUrl(), true);
    }

    /**
     * 到期提醒
     */
    private void onPaymentMenuClick(View view) {
        ClickTracker.onClick(view);
        this.navigator.openPaymentAd();
    }

    /**
     * 点击图标 去续费
     *
     * @param view
     */
    private void onPayTipClick(View view) {
        ClickTracker.onClick(view);
        this.navigator.openPaymentAd();
    }

    /**
     * Returns true for listenMusic, teachOrLearn and metronome, and only when isProduct17 is
     * false; every other case returns false. canHandleAction combines this result with the
     * restricted setting.
     */
    private boolean isActionEnabled(eMainItemActionType actionType) {
        if (!AppBootstrap.isProduct17()) {
            if (actionType == eMainItemActionType.listenMusic || actionType == eMainItemActionType.teachOrLearn || actionType == eMainItemActionType.metronome) {
                return true;
            }
        }
        return false;
    }

    private void bindPaymentClick() {
        // Bound only from refreshValidDays, and only when the institution has a payment URL. Both
        // the menu row and the tip button open the same payment page.
        paymentMenuLayout.setOnClickListener(this::onPaymentMenuClick);
        payTipButton.setOnClickListener(this::onPayTipClick);
    }

    private void updateActionDot(eMainItemActionType actionType, TextView tvDot) {
        // A null action type leaves the dot view unbound.
        if (actionType == null) return;
        // 按 eMainItemActionType 的序号绑定红点
        switch (actionType.position()) {
            // The cases match eMainItemActionType.position(), fixed for each action whatever the
            // order of the constants. Positions 109 and 248 share one branch.
            case 98:
                AppBootstrap.appRuntime.trackerHelper.moduleDot.attach(tvDot, false, false);
                break;
            case 100:
                // Attaches the view and then refreshes the tracker, so the dot shows the current
                // state right away.
                AppBootstrap.appRuntime.trackerHelper.activityDot.attach(tvDot);
                AppBootstrap.appRuntime.trackerHelper.activityDot.refresh();
                break;
            case 107:
                // Attaches one title view to six notice dot types, so a dot for any one of them
                // shows on this item.
                AppBootstrap.appRuntime.trackerHelper.noticeDot.attach(eDotType.class_notice, tvDot);
                AppBootstrap.appRuntime.trackerHelper.noticeDot.attach(eDotType.inst_notice, tvDot);
                AppBootstrap.appRuntime.trackerHelper.noticeDot.attach(eDotType.lecture_add, tvDot);
                AppBootstrap.appRuntime.trackerHelper.noticeDot.attach(eDotType.lecture_start, tvDot);
                AppBootstrap.appRuntime.trackerHelper.noticeDot.attach(eDotType.lecture_done, tvDot);
                AppBootstrap.appRuntime.trackerHelper.noticeDot.attach(eDotType.leave_remind, tvDot);
                break;
            case 108:
                AppBootstrap.appRuntime.trackerHelper.noticeDot.attach(eDotType.inst_moment, tvDot);
                // The activity_center dot is added only when the user's institution has the
                // activity center turned on; the same check appears in the case below.
                if (AppBootstrap.userSession.institution.isOpenActivityCenter())
                    AppBootstrap.appRuntime.trackerHelper.noticeDot.attach(eDotType.activity_center, tvDot);
                AppBootstrap.appRuntime.trackerHelper.momentDot.refresh();
                break;
            case 268:
                if (AppBootstrap.userSession.institution.isOpenActivityCenter())
                    AppBootstrap.appRuntime.trackerHelper.noticeDot.attach(eDotType.activity_center, tvDot);
                break;
            case 109:
            case 248:
                AppBootstrap.appRuntime.trackerHelper.noticeDot.attach(eDotType.points_redemption, tvDot);
                break;
            default:
                break;
        }
    }

    private void hideGuide() {
        // guideContainer is assigned only when initGuide shows the guide, so it can be null here.
        // It is hidden only when it is visible.
        if (null != guideContainer && guideContainer.getVisibility() == View.VISIBLE) {
            guideContainer.setVisibility(View.GONE);
        }
    }

    private void setSwipeAlpha(float alpha) {
        // Scales the view by the same factor as its alpha, so the button shrinks as it fades. For
        // example, an alpha of 0.5 gives half opacity at half size.
        swipeLeftView.setAlpha(alpha);
        swipeLeftView.setScaleX(alpha);
        swipeLeftView.setScaleY(alpha);
    }

    private void loadHomeBackground(ImageView iv) {
        // Uses the configured remote home image when there is one, with the default drawable
        // passed to the loader. Otherwise it sets the local default drawable directly.
        if (AppBootstrap.appRuntime.noveltyConfig != null && !TextUtils.isEmpty(AppBootstrap.appRuntime.noveltyConfig.homeImageUrl)) {
            AppBootstrap.contentObserver.loadImage(AppBootstrap.appRuntime.noveltyConfig.homeImageUrl, iv, R.drawable.ls_homepage_bg_phone);
        } else {
            SkinUtils.setImageResource(iv, R.drawable.ls_homepage_bg_phone);
        }
    }

    /**
     * Stays null until initSwipeListener runs. onCreateView calls that method before building the
     * consumer, because addListener receives this field's value at that moment.
     */
    private com.billy.android.swipe.listener.SimpleSwipeListener swipeListener = null;

    private void initSwipeListener() {
        pageBgView.setOnClickListener(this::onSwipeLeftClick);
        swipeLeftView.setOnClickListener(this::onSwipeToggleClick);
        this.swipeListener = new com.billy.android.swipe.listener.SimpleSwipeListener() {
            // 滑动过程
            @Override
            public void onSwipeProcess(SmartSwipeWrapper wrapper, SwipeConsumer source, int direction, boolean settling, float progress) {
                super.onSwipeProcess(wrapper, source, direction, settling, progress);
                // The halfway point splits the drag. Past 0.5 the toggle is hidden and the
                // vibration fires once. Below it, the toggle is shown and faded.
                if (progress > 0.5f) {
                    if (swipeLeftView.getVisibility() == View.VISIBLE) {
                        swipeLeftView.setVisibility(View.GONE);
                    }
                    if (swipeEnabled) {
                        swipeEnabled = false;
                        Vibration.vibrate2(getActivity());
                    }
                } else {
                    // Maps progress 0 to 0.5 onto a fade factor of 1 to 0. For example, a progress
                    // of 0.25 gives 1 - 0.5 = 0.5, and 0.4 gives 0.2.
                    float rProgress = 1 - progress * 2;
                    if (swipeLeftView.getVisibility() == View.GONE) {
                        swipeLeftView.setVisibility(View.VISIBLE);
                    }
                    setSwipeAlpha(rProgress);
                }
            }

            // 抽屉打开
            @Override
            public void onSwipeOpened(SmartSwipeWrapper wrapper, SwipeConsumer source, int direction) {
                super.onSwipeOpened(wrapper, source, direction);
                // Opening the drawer by any gesture also dismisses the guide overlay.
                hideGuide();
                swipeOpen = true;
            }

            // 抽屉关闭
            @Override
            public void onSwipeClosed(SmartSwipeWrapper wrapper, SwipeConsumer source, int direction) {
                super.onSwipeClosed(wrapper, source, direction);
                swipeOpen = false;
                // Re-arms the one-time vibration for the next drag.
                swipeEnabled = true;
            }
        };
    }

    private void initMenuViews() {
        // Looked up in both branches, but loadHomeBackground applies to it only from
        // refreshUserInfo when mainShown is true.
        menuBgView = findView(R.id.iv_menu_bg);

        // Uses the same member-and-not-QiPei test that chose the drawer layout in onCreateView, so
        // each branch wires the views of the matching layout.
        if (AppBootstrap.userSession.isMember() && !AppBootstrap.isQiPei()) {
            //如果是会员
            RoundImageView recommendIv = findView(R.id.iv_recommend);
            TextView detailButton = findView(R.id.button_detail);
            recommendIv.setOnClickListener(this::onRecommendClick);
            skinManager.setBackground(detailButton, R.drawable.bg_button_understand_course);

            detailButton.setOnClickListener(this::onDetailClick);
        } else {
            //非会员
            searchView = new MainNoveltyDrawMenuSearchView(getActivity(), skinManager, new MainNoveltyDrawMenuSearchView.ItemClickListener<MainDataBean>() {
                @Override
                public void onItemClick(MainDataBean mainItem) {
                    // Forwards a search result to the navigator using the module's action type,
                    // name, OSS module URL and show-title flag.
                    navigator.onMainItemAction(mainItem.moduleActionType, new ActionParameter.Builder().setTitle(mainItem.getModuleName()).setOssModuleUrl(mainItem.ossModuleUrl).setShowTitle(mainItem.showTitle).build());
                }
            });
            loadHomeBackground(searchView.getView());

            // The search view starts hidden. The search icon shows it, and closing the drawer
            // hides it again.
            searchView.setViewVisibility(View.GONE);
            skinManager.setText(R.id.tv_problem_feedback, R.string.description_yyfk);
            ColorFiltImageView feedBackIv = findView(R.id.ll_problem_feedback);
            feedBackIv.setOnClickListener(this::onFeedbackClick);

            appRecyclerView = findView(R.id.rv_app);
            allSaveLayout = findView(R.id.all_save);
            appRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            swipeController.r();

            editBtnLayout = findView(R.id.al_btn);

            //编辑图标
            editIconView = findView(R.id.iv_edit);
            editIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    // Reuses the snapshot list when it exists and fills it with the current edit
                    // items before edit mode starts. This lets cancel put the list back as it was.
                    if (selectedItems == null)
                        selectedItems = new ArrayList<>();
                    else
                        selectedItems.clear();

                    selectedItems.addAll(sideslipAdapter.getEditItems());
                    sideslipAdapter.enterEditMode();
                    sideslipAdapter.notifyDataSetChanged();
                    allSaveLayout.setVisibility(View.VISIBLE);
                    editBtnLayout.setVisibility(View.GONE);
                }
            });

            //搜索图标
            searchIconView = findView(R.id.search_iv);
            searchIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    searchView.setViewVisibility(View.VISIBLE);
                }
            });

            cancelTextView = findView(R.id.cftv_cancel);
            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    // Gives the adapter a fresh copy of the snapshot, so the adapter and
                    // selectedItems never hold the same list object.
                    if (selectedItems != null) {
                        List<MainDataBean> list = new ArrayList<>();
                        list.addAll(selectedItems);
                        sideslipAdapter.restoreItems(list);
                    }
                    // Whether or not a snapshot existed, edit mode ends and the save and cancel
                    // row swaps back to the edit button.
                    sideslipAdapter.exitEditMode();
                    sideslipAdapter.notifyDataSetChanged();
                    allSaveLayout.setVisibility(View.GONE);
                    editBtnLayout.setVisibility(View.VISIBLE);
                }
            });

            saveButton = findView(R.id.cfb_save);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);

                    // Leaves edit mode, then saves the adapter's current edit items through
                    // ConfigManager.setMainDataList. The snapshot is not updated here; the next
                    // tap on the edit icon takes a new one.
                    sideslipAdapter.exitEditMode();
                    sideslipAdapter.notifyDataSetChanged();

                    allSaveLayout.setVisibility(View.GONE);
                    editBtnLayout.setVisibility(View.VISIBLE);
                    List<MainDataBean> editItems = sideslipAdapter.getEditItems();
                    ConfigManager.setMainDataList(getActivity(), editItems);
                }
            });
        }

    }


    /**
     * Routes a module item by its action type. With no action type, only items whose source type
     * is custom open an apply module, and every other such item is ignored. Several cases pass on
     * the text of the view given as tvTitle.
     */
    private void dispatchModuleClick(SubassemblyBean subassemblyBean, TextView tvTitle, ImageView icon) {
        if (subassemblyBean.getModuleActionType() == null) {
            if (subassemblyBean.sourceType == eSourceType.custom) {
                navigator.openApplyModule(subassemblyBean.getItemTitle(), subassemblyBean.moduleApplyType, subassemblyBean.id, subassemblyBean.moduleLinkUrl, subassemblyBean.hasReadModule);
            }
            return;
        }

        switch (subassemblyBean.getModuleActionType()) {
            case aiReadTogether: {
                navigator.openAiReadTogether(tvTitle.getText().toString());
            }
            break;
            case classes: {
                navigator.openClasses(tvTitle.getText().toString());
            }
            break;
            case classesManage: {
                navigator.openClassesManage();
            }
            break;
            case course: {
                // course, courseManage, educationalCentre and marketCentre save the last main mode
                // (teach or manage) before navigating.
                setLastMainMode(eMainMode.teach);
                navigator.openCourse();
            }
            break;
            case courseManage: {
                setLastMainMode(eMainMode.manage);
                navigator.openCourseManager(false);
            }
            break;
            case homework: {
                // When the subject config is in sale mode, a prompt is shown instead of homework.
                // Otherwise the homework permission decides between assigning directly and opening
                // the assignment picker.
                if (AppBootstrap.subjectModelConfig.isSale()) {
                    navigator.showTaskPrompt(dataProvider.getTitleView(), dataProvider.getSubjectView());
                } else {
                    if (Permissions.isHomeworkDirect())
                        navigator.openAssignHomework();
                    else
                        navigator.openAssignmentPicker(dataProvider.getSubjectView());
                }
            }
            break;
            case listenMusic: {
                // Keeps the tapped icon so that getThumbnail can return it once the player is
                // toggled.
                splashBgView = icon;
                dataService.togglePlayer();
            }
            break;
            case teachOrLearn: {
                navigator.openTeachOrLearn();
            }
            break;
            case contour: {
                navigator.openContour();
            }
            break;
            case palette: {
                navigator.openPalette();
            }
            break;
            case metronome: {
                navigator.openMetronome();
            }
            break;
            case instMoment: {
                navigator.openInstMoment();
            }
            break;
            case saishi: {
                navigator.openEventHome();
            }
            break;
            // member_prize and prize lead to the same page, as do workShow and
            // v2_stu_workShow_new.
            case member_prize: {
                navigator.openPrize();
                break;
            }
            case prize:
                navigator.openPrize();
                break;
            case workShow: {
                navigator.openProductionWall();
                break;
            }
            case v2_stu_workShow_new:
                navigator.openProductionWall();
                break;
            case mall:
                navigator.openMall(tvTitle.getText().toString());
                break;
            case settingMiddleBtn:
                navigator.openChangeCover();
                break;
            case employeeCount:
                navigator.openEmployeeManage();
                break;
            case studentCount:
                navigator.openNewStudentManage();
                break;
            case educationalCentre:
                setLastMainMode(eMainMode.manage);
                navigator.showEducationalCentre(subassemblyBean);
                break;
            case marketCentre:
                setLastMainMode(eMainMode.manage);
                navigator.showMarketCentre(subassemblyBean);
                break;
            case dataStatistics:
                navigator.openDataStatistics();
                break;
            case personalized:
                navigator.openPersonalizedSetting();
                break;
            case renewWarning:
                navigator.openRenewWarning();
                break;
            case cluesManage:
                navigator.openCluesManage();
                break;
            case followToday:
                navigator.openFollowToday();
                break;
            case followManage:
                navigator.openFollowManage();
                break;
            case memorizeWords:
                navigator.openMemorizeWords();
                break;
            case dubing:
                navigator.openDubbing();
                break;
            case realDialogue:
                navigator.openRealDialogue();
                break;
            case actionAISparring:
                navigator.openAiManager();
                break;
            case examPaper:
                navigator.openExamPaper();
                break;
            case RAZ:
                navigator.openRaz();
                break;
            case NGBook:
                navigator.openNgBook(tvTitle.getText().toString());
                break;
            case classBook:
                navigator.openClassBook(false);
                break;
            case readArea:
                navigator.openReadArea();
                break;
            case readAreaManage:
                navigator.openReadAreaManage();
                break;
            case publicContent:
                navigator.openPublicContent();
                break;
            case syncTeachMaterial:
                navigator.openSyncTeachMaterial();
                break;
            case allContent:
                navigator.openAllContent(tvTitle.getText().toString());
                break;
            case dictation:
                navigator.openDictation();
                break;
            case championBook:
                navigator.openChampionBook();
                break;
            case hulalaBook:
                navigator.openHulalaBook();
                break;
            case createWork:
                navigator.openCreateWork();
                break;
            case creationCourseware:
                navigator.openCreationCourseware();
                break;
            case school_common_course:
                navigator.openCommonCourse(false);
                break;
            case school_common_materail:
                navigator.openCommonMaterial(tvTitle.getText().toString(), false);
                break;
            case mineCommonCourse:
                navigator.openCommonCourse(true);
                break;
            case mineCommonMaterail:
                navigator.openCommonMaterial(tvTitle.getText().toString(), true);
                break;
            case schoolCourseware:
                navigator.openSchoolCourseware();
                break;
            case levelTest:
                navigator.openLevelTest();
                break;
            case haiMaCourse:
                navigator.openHaiMaCourse();
                break;
            case Chinese:
                navigator.openChinese();
                break;
            case Mathematical:
                navigator.openMathematical(tvTitle.getText().toString());
                break;
            case English:
                navigator.openEnglish();
                break;
            case Mentalarithmetic:
                navigator.openMentalArithmetic();
                break;
            case seriesCourses:
                navigator.openSeriesCourses(tvTitle.getText().toString());
                break;
            case amuseLearn:
                navigator.openAmuseLearn();
                break;
            case bigCat:
                navigator.openBigCat(tvTitle.getText().toString());
                break;
            case HaiMaKnight:
                navigator.openHaiMaKnight(tvTitle.getText().toString());
                break;
            case evaluationCenter:
                navigator.openEvaluationCenter();
                break;
            case teacherShareContent:
                navigator.openTeacherShareContent();
                break;
            case loveWithWord:
                navigator.openLoveWithWord();
                break;
            case LoveWordSyncClassroom2C:
                navigator.openLoveWordSyncClassroom();
                break;
            case LoveWordSyncClassexercises2C:
                navigator.openLoveWordExercises();
                break;
            case ArtKnowledge:
                navigator.openArtKnowledge();
                break;
            case CalligraphyAppreciation:
                navigator.openCalligraphyAppreciation();
                break;
            case CompanionTraining:
                navigator.openCompanionTraining();
                break;
            case SynchronousWord:
                navigator.openSynchronousWord();
                break;
            case HardPenCalligraphy:
                navigator.openHardPenCalligraphy();
                break;
            case SoftPenCalligraphy:
                navigator.openSoftPenCalligraphy();
                break;
            case ChineseAndEnglishScripts:
                navigator.openChineseEnglishScripts();
                break;
            case DramaAppreciation:
                navigator.openDramaAppreciation();
                break;
            case DramaGradingTextbooks:
                navigator.openDramaGrading();
                break;
            case AestheticEduClassroom:
                navigator.openAestheticClassroom();
                break;
            case attainment:
                navigator.openAttainment();
                break;
            case greatPicture:
                navigator.openGreatPicture();
                break;
            case backgroundMakeCourse:
                navigator.openBackgroundMakeCourse();
                break;
            case messageCenter:
                navigator.openMessageCenter(dataProvider.isSubjectVisible());
                break;
            case systemSetting:
                navigator.openSystemSetting();
                break;
            case oxfordInterestingReadingCourse:
                navigator.openOxfordReading(tvTitle.getText().toString(), subassemblyBean.getModuleActionType());
                break;
            // These ten action types share one handler, which receives the item title, the action
            // type, the item id, the link URL and the read flag.
            case actionFamousTeacherCourses:
            case actionSellingSkills:
            case actionSalesStrategy:
            case actionTelemarketingSkills:
            case actionThinkingManagement:
            case actionTargetManagement:
            case actionCommunicationTechniques:
            case actionStressAndNegative:
            case actionCommunityMarking:
            case actionMarketingSkills:
                navigator.openActionModule(subassemblyBean.getItemTitle(), subassemblyBean.getModuleActionType(), subassemblyBean.id, subassemblyBean.moduleLinkUrl, subassemblyBean.hasReadModule);
                break;
            default:
                break;
        }
    }

    private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Any layout change of the root view resets the annual report view. The view is null when
        // the config hides the report, so nothing happens then.
        if (null != this.annualReportView) {
            this.annualReportView.reset();
        }
    }

    /**
     * 中间内容滚动监听
     *
     * @param scrollDistance
     */
    private void onMiddleScroll(int scrollDistance) {
        // Fades the toggle button over the first 150 units of middle-view scroll. For example, 60
        // gives 1 - 60/150 = 0.6. While the main view is not shown or the drawer is open, the
        // button is simply hidden.
        if (mainShown && !swipeOpen) {
            if (scrollDistance >= 150) {
                if (swipeLeftView.getVisibility() == View.VISIBLE) {
                    // Evaluates to 1 - 1 = 0, so the button reaches zero alpha and scale before it
                    // is set to GONE.
                    float alpha = 1 - 150 / 150.0f;
                    setSwipeAlpha(alpha);
                    swipeLeftView.setVisibility(View.GONE);
                }
            } else {
                if (swipeLeftView.getVisibility() == View.GONE) {
                    swipeLeftView.setVisibility(View.VISIBLE);
                }
                float alpha = 1 - (float) scrollDistance / 150.0f;
                setSwipeAlpha(alpha);
            }
        } else {
            if (swipeLeftView.getVisibility() == View.VISIBLE) {
                swipeLeftView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 切换到主页查看
     *
     * @param view
     */
    private void onHeadClick(View view) {
        ClickTracker.onClick(view);
        navigator.openPersonalCenter(dataProvider.isSubjectVisible());
    }

    /**
     * 退出登录
     *
     * @param view
     */
    private void onExitOutClick(View view) {
        ClickTracker.onClick(view);
        navigator.exitOut();
    }

    private void onSubjectClick(View view) {
        ClickTracker.onClick(view);
        if (AppBootstrap.userSession.isSaler()) {
            // Salers always get the first QP subject, so the profile must hold at least one.
            SSubject subject = AppBootstrap.userSession.profile.getQPSubjects().get(0);
            navigator.showSubjectPromptB(subject, dataService);

            markSwitchSubjectClicked();
        } else {
            // Users with an edu role (super, subject or campus admin) get the campus switch, and
            // the switch dot is not marked. Other users act only when they have more than one
            // course: a subject for the edu sale role gives prompt A, otherwise the subject list
            // opens.
            if (isEduRole()) {
                navigator.openSwitchCampus(dataService);
            } else {
                if (hasMultipleSubjects()) {
                    SSubject subjectForEduSaleRole = AppBootstrap.userSession.profile.getSubjectForEduSaleRole();
                    if (subjectForEduSaleRole != null) {
                        navigator.showSubjectPromptA(subjectForEduSaleRole, dataService);
                    } else {
                        navigator.openSelectSubject();
                    }
                    markSwitchSubjectClicked();
                }
            }
        }
    }

    public void openSubjectWeb(SSubject subject, String category) {
        this.dataService.onSubjectChosen(subject, category);
    }

    /**
     * Does nothing unless the user is a member and the profile has a watermelon subject.
     */
    public void openWatermelonCourse(String category) {
        if (AppBootstrap.userSession.isMember()) {
            SSubject subject = AppBootstrap.userSession.profile.getAppointSubject(eSubjectType.watermelon, false);
            if (subject != null) {
                openSubjectWeb(subject, category);
            }
        }
    }

    /**
     * Starts a close only when the main view is shown, the drawer is open and the consumer exists.
     * The returned value tells the caller whether a close was started.
     */
    public boolean closeSwipeIfOpen() {
        if (this.mainShown && this.swipeOpen && null != this.swipeController) {
            this.swipeController.smoothClose();
            return true;
        }
        return false;
    }

    public void scheduleSwipeClose() {
        if (this.swipeOpen && null != this.swipeController) {
            // Delays the close by 200 ms on the main handler; playSwipeGuideEnd then calls
            // smoothClose.
            AppBootstrap.appRuntime.mainHandler.postDelayed(this::playSwipeGuideEnd, 200);
        }
    }

    public void refreshSubjectColor() {
        if (null != this.skinManager) {
            this.skinManager.setTextColor(this.subjectTextView, R.color.ls_color_theme);
            this.skinManager.setTextColor(this.exitOutTextView, R.color.ls_color_theme);
        }
    }

    public void refreshSubjectRdt() {
        if (null != this.subjectRdtView) {
            // The switch-subject dot is shown only while the profile has both edu and QP subjects
            // and the user has not yet tapped switch.
            this.subjectRdtView.setVisibility((AppBootstrap.userSession.profile.hasEduAndQPSubjects() && (!AppBootstrap.kidsSetting.hasClickedSwitchSubjectRdt)) ? View.VISIBLE : View.GONE);
        }
    }

    public void markSwitchSubjectClicked() {
        // Saves the clicked flag only once, and only for profiles with QP subjects. It then
        // refreshes the dot so that it hides.
        if (!AppBootstrap.kidsSetting.hasClickedSwitchSubjectRdt) {
            if (AppBootstrap.userSession.profile.hasQPSubjects()) {
                AppBootstrap.kidsSetting.hasClickedSwitchSubjectRdt = true;
                AppBootstrap.kidsSetting.save();

                refreshSubjectRdt();
            }
        }
    }

    public void refreshMiddleView() {
        if (null != this.middleView) {
            this.middleView.refresh();
        }
    }

    public void refreshHeadImage() {
        String url = AppBootstrap.userSession.profile.photourl;
        AppBootstrap.contentObserver.loadAvatar(url, this.headImageView.getSourceIv());
        // The head pendant is shown only for members whose profile has a dress with a headPendant;
        // in every other case it is hidden.
        if (AppBootstrap.userSession.isMember() && AppBootstrap.userSession.profile.dress != null && AppBootstrap.userSession.profile.dress.headPendant != null) {
            this.headImageView.setDisguise(AppBootstrap.userSession.profile.dress.headPendant);
            this.headImageView.getDisguiseIv().setVisibility(View.VISIBLE);
        } else {
            this.headImageView.getDisguiseIv().setVisibility(View.GONE);
        }
    }

    public void refreshValidDays() {
        // Shown only to members whose profile asks for it. The end date, formatted as yyyy/MM/dd,
        // and the number of remaining days go into one of two strings. The choice of string
        // depends on whether the institution has a payment URL, and only then are the pay button
        // and click handlers enabled.
        if (AppBootstrap.userSession.isMember() && AppBootstrap.userSession.profile.needShowValidOnMain()) {
            String tip = null;
            if (AppBootstrap.userSession.institution.hasPaymentUrl()) {
                tip = String.format(SkinUtils.getString(R.string.description_valid_remaining_enq_s),
                        DateUtils.dateOnlyFormatter.format(AppBootstrap.userSession.profile.endDate, "yyyy/MM/dd"),
                        AppBootstrap.userSession.profile.surplusDay());
                this.payTipButton.setVisibility(View.VISIBLE);
                bindPaymentClick();
            } else {
                tip = String.format(SkinUtils.getString(R.string.description_valid_remaining_can_not_pay_enq_s),
                        DateUtils.dateOnlyFormatter.format(AppBootstrap.userSession.profile.endDate, "yyyy/MM/dd"),
                        AppBootstrap.userSession.profile.surplusDay());
                this.payTipButton.setVisibility(View.GONE);
            }
            this.surplusDayView.setVisibility(View.VISIBLE);
            this.surplusDayView.setText(tip);
            this.paymentMenuLayout.setVisibility(View.VISIBLE);
        } else {
            this.paymentMenuLayout.setVisibility(View.GONE);
        }
        // The expired dialog is checked separately from the menu row, so it can appear even when
        // the row is hidden.
        if (AppBootstrap.userSession.profile.needPopRenewDialog()) {
            UserStatusDialogs.showExpiredDialog(activity);
        }
    }

    /**
     * Has to run before onCreateView and the other init and refresh methods, which all read these
     * fields. The middle view gets its activity and skin styler here, before it is first used.
     */
    public void bindViews() {
        this.mainRootLayout = findView(R.id.main_root);
        this.pageBgView = findView(R.id.ivPageBg);
        this.headImageView = findView(R.id.hdivUserHead);
        this.nickNameView = findView(R.id.tvNickName);
        this.subjectTextView = findView(R.id.cftvSubject);
        this.subjectRdtView = findView(R.id.tvSubjectRdt);
        this.topItemsListView = findView(R.id.clmilvTopItems);
        this.middleView = findView(R.id.main_novelty_middle_view);
        this.middleView.setActivtiy(activity);
        this.middleView.setSkinListener(this.skinManager);
        this.musicPlayerContainer = findView(R.id.flMusicPlayerSubview);
        this.paymentMenuLayout = findView(R.id.allMainPaymentMenu);
        this.payTipButton = findView(R.id.cftvPayTipBtn);
        this.exitOutLineLayout = findView(R.id.allExitOutLine);
        this.exitOutTextView = findView(R.id.aftvExitOutLine);
        this.headRdtView = findView(R.id.tvHeadRdt);
        this.surplusDayView = findView(R.id.tvSurplusday);
        this.splashImageView = findView(R.id.splash_iv_bg);
        this.swipeLeftView = findView(R.id.btn_swipe_left);

        mainRootLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });
    }

    public void initAnnualReport() {
        // Only runs when the config does not hide the report. Glide loads a local drawable into
        // the draggable view, and scaling is turned off so the view can only be dragged.
        if (!AppBootstrap.subjectModelConfig.hideMainViewAnnualReport()) {
            this.annualReportView = findView(R.id.drag_report_annual);
            annualReportView.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(getActivity()).load(R.drawable.ls_homepage_annual_report_icon).into(this.annualReportView);
            this.annualReportView.setCanScale(false);
            this.annualReportView.setDragListener(new DragScaleView.DragListener() {
                @Override
                public void onDragMove() {

                }

                @Override
                public void onDragStart() {
                    // The calls on swipeController at drag start and drag end come as a pair, and
                    // both happen only while the main view is shown.
                    if (mainShown) {
                        swipeController.l();
                    }
                }

                @Override
                public void onDragEnd() {
                    if (mainShown) {
                        swipeController.r();
                    }
                }

                @Override
                public void onClick() {
                    navigator.openRegulation();
                }
            });
        }
    }

    public void initListeners() {
        headImageView.setOnClickListener(this::onHeadClick);
        exitOutTextView.setOnClickListener(this::onExitOutClick);
        subjectTextView.setOnClickListener(this::onSubjectClick);

        // One listener serves both the top list and the middle view. Taps go to
        // dispatchModuleClick and titles get their dots through bindItemDot. The int and three-int
        // listeners the views supply are stored for onModuleChanged and onLectureChanged.
        SubassemblyView mainItemOnClickListener = new SubassemblyView() {
            @Override
            public void bindSubassemblyView(SubassemblyBean subassemblyBean, TextView tvSubtitle, ImageView icon) {
                dispatchModuleClick(subassemblyBean, tvSubtitle, icon);
            }

            @Override
            public void bindSubassemblyTitle(SubassemblyBean bean, TextView tvTitle) {
                bindItemDot(bean, tvTitle);
            }

            @Override
            public boolean canHandleAction(eMainItemActionType actionType) {
                // In the restricted setting every action type is accepted; otherwise only the
                // three allowed by isActionEnabled are.
                return AppBootstrap.appSettings.isRestricted() || isActionEnabled(actionType);
            }

            @Override
            public void setTitleView(TextView tvTitle) {
                dataService.onDotViewReady(tvTitle);
            }

            @Override
            public void setIntListener(IntListener listener) {
                moduleListener = listener;
            }

            @Override
            public void setThreeIntListener(ThreeIntListener intListener) {
                lectureListener = intListener;
            }

            @Override
            public void share(SShare share) {
                ShareActions.openShareDetail(getActivity(), share);
            }

            @Override
            public void refresh() {
                navigator.openProductionWall();
            }

            @Override
            public void fetchNextLecture(ResponseCallback<NextLectureInfo> callback) {
                dispatchLecture(callback);
            }

            @Override
            public boolean isSubassemblyVisible(SubassemblyBean subassemblyBean) {
                // Checks the item's visibility with a null first argument and false as the last.
                return ConfigManager.isLocalItemVisible(null, subassemblyBean, false);
            }
        };
        topItemsListView.setMainItemOnClickListener(mainItemOnClickListener);
        middleView.setMainItemOnClickListener(mainItemOnClickListener);

        middleView.setMainRvScrollDistance(this::onMiddleScroll);
    }

    public void initGuide() {
        // The guide appears only for teachers or admins, only while the main view is shown, and
        // only until it has been dismissed once. guideContainer is looked up only on this path.
        if (AppBootstrap.userSession.isTeacherOrAdmin()) {
            if (mainShown) {
                if (!AppBootstrap.kidsSetting.show_main_guide) {
                    skinManager.setText(R.id.tv_guide, R.string.description_main_common_function_msg);
                    guideContainer = findView(R.id.guide_container);
                    guideContainer.setVisibility(View.VISIBLE);
                    guideContainer.setOnClickListener(this::onGuideClick);
                }
            }
        }
    }

    public void refreshUserInfo() {
        // Returns early when there is no session or the user is not available, so nothing below is
        // updated.
        if (AppBootstrap.userSession == null || !AppBootstrap.userSession.isUserAvailable()) {
            return;
        }

        String url = AppBootstrap.userSession.profile.photourl;
        AppBootstrap.contentObserver.loadAvatar(url, this.headImageView.getSourceIv());

        if (AppBootstrap.userSession.isMember() && AppBootstrap.userSession.profile.dress != null && AppBootstrap.userSession.profile.dress.headPendant != null) {
            this.headImageView.setDisguise(AppBootstrap.userSession.profile.dress.headPendant);
            this.headImageView.getDisguiseIv().setVisibility(View.VISIBLE);
        } else {
            this.headImageView.getDisguiseIv().setVisibility(View.GONE);
        }

        this.nickNameView.setText(AppBootstrap.userSession.profile.nickname);
        // Business schools show the institution title. Salers see the switch label only when they
        // have QP subjects. Everyone else sees the profile subject name, and the view is hidden
        // when that name is empty.
        if (AppBootstrap.isBusinessSchool()) {
            this.subjectTextView.setVisibility(View.VISIBLE);
            this.subjectTextView.setText(AppBootstrap.userSession.institution.title);
        } else if (AppBootstrap.userSession.isSaler()) {
            if (AppBootstrap.userSession.profile.hasQPSubjects()) {
                this.subjectTextView.setVisibility(View.VISIBLE);
                this.subjectTextView.setText(SkinUtils.getString(R.string.button_switch));
            } else {
                this.subjectTextView.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(AppBootstrap.userSession.profile.getSubjectName())) {
                this.subjectTextView.setVisibility(View.VISIBLE);
                this.subjectTextView.setText(AppBootstrap.userSession.profile.getSubjectName());
            } else {
                this.subjectTextView.setVisibility(View.GONE);
            }
        }

        this.subjectRdtView.setVisibility((AppBootstrap.userSession.profile.hasEduAndQPSubjects() && (!AppBootstrap.kidsSetting.hasClickedSwitchSubjectRdt)) ? View.VISIBLE : View.GONE);
        loadHomeBackground(this.pageBgView);

        // menuBgView is found in initMenuViews, which runs from onCreateView; that is why this
        // load waits for mainShown.
        if (mainShown) {
            loadHomeBackground(menuBgView);
        }
        // Registers onRefreshEvent for callback code 57, which reloads the avatar and pendant
        // through refreshHeadImage.
        if (null != getActivity())
            getActivity().registerCallback(57, this::onRefreshEvent);
    }

    public void loadMainItems() {
        // Builds the middle view's area list from clones of the configured areas. Filtering
        // subassemblys therefore changes only the clones and not the models ConfigManager
        // returned. An area that fails to clone is skipped.
        List<BindingAreasModel> bindingAreasList = new ArrayList<BindingAreasModel>();
        BindingAreasHelper helper = BindingAreasHelper.getInstance();
        // Resets the shared helper so that models from an earlier load are not mixed into this
        // one.
        helper.reset();
        List<AreasModel> _areasList = new ArrayList<AreasModel>();
        List<AreasModel> areasList = ConfigManager.loadMiddleAreas();
        for (AreasModel _am : areasList) {
            try {
                _areasList.add((AreasModel) _am.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        for (AreasModel am : _areasList) {
            List<SubassemblyBean> filterVisibleSubassemblies = ConfigManager.filterVisibleSubassemblies(am.subassemblys);
            am.subassemblys = filterVisibleSubassemblies;
            // Several areas may map to the same binding model. Each area is set on it under its
            // own type, and the contains check adds each model to the list only once.
            BindingAreasModel bindingAreasModel = helper.getBindingAreasModel(am.areaType);

            bindingAreasModel.setAreasModel(am.areaType, am);
            if (!bindingAreasList.contains(bindingAreasModel)) {
                bindingAreasList.add(bindingAreasModel);
            }
        }

        // Puts at index 0 a model built from an eAreaType array of length one whose only element
        // is null.
        bindingAreasList.add(0, new BindingAreasModel(new eAreaType[1]));
        middleView.setBindingAreas(bindingAreasList);

        if (mainShown) {
            // Members outside QiPei only get the toggle button. Teachers, admins and QiPei set the
            // drawer texts, widen the drawer to a scaled 750, and then request the common
            // work-table data for the app list.
            if (AppBootstrap.userSession.isMember() && !AppBootstrap.isQiPei()) {
                //如果是会员，展示误点击布局
                swipeLeftView.setVisibility(View.VISIBLE);
            } else {
                if (AppBootstrap.userSession.isTeacherOrAdmin() || AppBootstrap.isQiPei()) {
                    skinManager.setText(R.id.menu_title, R.string.title_cyyy);
                    skinManager.setText(R.id.text_contest, R.string.description_events);
                    skinManager.setText(R.id.menu_tip, R.string.description_cyyy_tzpx);
                    mainShown = true;
                    middleView.setOverScrollCanPull(false);
                    swipeLeftView.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(750), ConstraintLayout.LayoutParams.MATCH_PARENT);
                    drawerView.setLayoutParams(layoutParams);

                    // The callback does not check the success flag. It binds the response into the
                    // search view when that view exists, and builds a new sideslip adapter only
                    // when the recycler view was set up in initMenuViews.
                    MainPageCache.getInstance().requestMainCommon(getActivity(), new ResultCallback<MainWorkTableResponse>() {
                        @Override
                        public void onResult(boolean success, MainWorkTableResponse mainWorkTableResponse) {
                            if (searchView != null) {
                                searchView.bindResponse(mainWorkTableResponse);
                            }
                            if (appRecyclerView != null) {
                                sideslipAdapter = new HorizontalSideslipAdapter(getActivity(), skinManager, new HorizontalSideslipAdapter.ItemClickListener() {
                                    @Override
                                    public void onItemClick(MainDataBean mainItem) {
                                        // An allContent item gets a fixed string resource as its
                                        // title instead of its module name.
                                        if (mainItem.moduleActionType == eMainItemActionType.allContent) {
                                            navigator.onMainItemAction(mainItem.moduleActionType, new ActionParameter.Builder().setTitle(SkinUtils.getString(R.string.description_all_metrial_area)).setOssModuleUrl(mainItem.ossModuleUrl).setShowTitle(mainItem.showTitle).build());
                                        } else {
                                            navigator.onMainItemAction(mainItem.moduleActionType, new ActionParameter.Builder().setTitle(mainItem.getModuleName()).setOssModuleUrl(mainItem.ossModuleUrl).setShowTitle(mainItem.showTitle).build());
                                        }
                                    }
                                }, mainWorkTableResponse, new MainCommonItemAppAdapter.OnAppItemListener() {
                                    @Override
                                    public void onItemClick(MainDataBean mainItem) {
                                        // Taps in the common app list add an item to the sideslip
                                        // adapter, and the operate action removes one at the given
                                        // position.
                                        sideslipAdapter.addItem(mainItem);
                                    }

                                    @Override
                                    public void onItemOperate(MainDataBean mainItem, int position) {
                                        sideslipAdapter.removeItem(mainItem, position);
                                    }
                                });
                                appRecyclerView.setAdapter(sideslipAdapter);
                            }
                        }
                    });
                }
            }
        }
    }

    public void refreshPaymentState() {
        // When restricted, INVISIBLE hides the exit row but keeps its space in the layout.
        exitOutLineLayout.setVisibility(AppBootstrap.appSettings.isRestricted() ? View.INVISIBLE : View.VISIBLE);

        // Outside the restricted setting the subject is never clickable. When restricted, salers
        // need QP subjects, and other users need more than one course or an edu role.
        subjectTextView.setClickable(AppBootstrap.appSettings.isRestricted() ?
                (AppBootstrap.userSession.isSaler() ?
                        AppBootstrap.userSession.profile.hasQPSubjects() : (hasMultipleSubjects() || isEduRole())) : false);
    }

    /**
     * Builds the swipe listener first, because the consumer takes swipeListener when it is built.
     * The member drawer gets a width of scaleHeight(410); the other layout keeps its inflated
     * params. initMenuViews runs last because it uses swipeController.
     */
    public void onCreateView() {
        this.mainShown = true;
        initSwipeListener();

        if (AppBootstrap.userSession.isMember() && !AppBootstrap.isQiPei()) {
            //如果是会员
            drawerView = LayoutInflater.from(getActivity()).inflate(R.layout.menu_drawer_children, null);

            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(SizeUtils.scaleHeight(410), ConstraintLayout.LayoutParams.MATCH_PARENT);
            drawerView.setLayoutParams(layoutParams);

        } else {
            drawerView = LayoutInflater.from(getActivity()).inflate(R.layout.menu_drawer, null);
        }

        swipeController = new com.billy.android.swipe.consumer.SlidingConsumer().setDrawerExpandable(true).setLeftDrawerView(drawerView).showScrimAndShadowOutsideContentView().setScrimColor(R.color.ls_color_lightgrey).setEdgeAffinity(false).addListener(swipeListener).as(com.billy.android.swipe.consumer.SlidingConsumer.class);
        // Wraps the activity so the sliding consumer handles its drag gestures.
        SmartSwipe.wrap(getActivity()).addConsumer(swipeController);
        swipeController.addListener(new com.billy.android.swipe.listener.SimpleSwipeListener() {
            // 抽屉关闭时退出编辑与搜索
            @Override
            public void onSwipeClosed(SmartSwipeWrapper wrapper, SwipeConsumer source, int direction) {
                super.onSwipeClosed(wrapper, source, direction);
                if (sideslipAdapter != null) {
                    // Triggers the cancel button's own handler, so closing the drawer in edit mode
                    // restores the snapshot just as tapping cancel would.
                    if (sideslipAdapter.isEditing())
                        cancelTextView.callOnClick();
                }
                if (searchView != null && searchView.isShowing()) {
                    searchView.hide();
                }
            }
        });

        initMenuViews();

    }

    public void onLectureChanged(int cdt, int count, int ssj) {
        // Passes the three values on only once a list view has supplied its listener; until then
        // they are dropped.
        if (null != this.lectureListener) {
            this.lectureListener.onThreeIntResult(cdt, count, ssj);
        }
    }

    public void onModuleChanged(int result) {
        // Passes the value on only once a list view has registered its int listener through
        // setIntListener.
        if (null != this.moduleListener) {
            this.moduleListener.onIntResult(result);
        }
    }

    @Override
    public ViewGroup getContainer() {
        // ThumbnailHolder receives the frame found as flMusicPlayerSubview in bindViews.
        return this.musicPlayerContainer;
    }

    @Override
    public ImageView getThumbnail() {
        // Null until a listenMusic item is tapped; after that it is the icon view of that item.
        return this.splashBgView;
    }

    public void refreshItemsList() {
        // Loads the configured top subassemblies and keeps only the visible ones before handing
        // them to the top list.
        List<SubassemblyBean> beans = ConfigManager.filterVisibleSubassemblies(ConfigManager.loadTopSubassemblies());

        topItemsListView.setItemsBeanList(beans);
    }

    private void onRefreshEvent(int what, Object who) {
        refreshHeadImage();
    }

    private void playSwipeGuideEnd() {
        this.swipeController.smoothClose();
    }

    private void setLastMainMode(eMainMode mode) {
        AppBootstrap.kidsSetting.lastMainMode = mode;
    }

    private boolean hasMultipleSubjects() {
        // Returns false when courses is null or holds one entry or none; only two or more count as
        // multiple.
        return null != AppBootstrap.userSession.profile.courses && AppBootstrap.userSession.profile.courses.size() > 1;
    }

    private boolean isEduRole() {
        // True for super admins, subject admins and campus admins; these get the campus switch in
        // onSubjectClick.
        return AppBootstrap.userSession.isSuperAdmin() || AppBootstrap.userSession.isSubjectAdmin() || AppBootstrap.userSession.isCampusAdmin();
    }

    private BaseActivity getActivity() {
        return this.activity;
    }

    private void dispatchLecture(ResponseCallback<NextLectureInfo> callback) {
        ServiceRegistry.ticketService.getNextLecture(callback);
    }

    private void bindItemDot(SubassemblyBean subassemblyBean, TextView tvTitle) {
        updateActionDot(subassemblyBean.getModuleActionType(), tvTitle);
    }

    public TextView getMsgCenterRdt() {
        return middleView.getMsgCenterRdt();
    }

    public TextView getHeadRdt() {
        return headRdtView;
    }

    /**
     * Searches the host activity's view hierarchy. The generic return type is inferred at each
     * call site, so an id bound to a different view class fails with a ClassCastException when the
     * result is assigned.
     */
    public <TYPE extends View> TYPE findView(@IdRes int id) {
        return activity.findViewById(id);
    }
}
