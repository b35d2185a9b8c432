/*
 * Runs the home page of the institution app: header and user info, a bottom tab bar, setting and
 * message entries with red-dot badges, and a left-side sliding drawer menu. The constructor finds
 * the views, refreshes subject, background and institution info, and registers course-refresh
 * notifications. bindItemClick later inflates the drawer and reuses or creates a SlidingConsumer
 * tagged with this class name. Its swipe listener fades the drawer button, drives the background
 * blur and tracks isMenuOpen. Area data from MainDataHelper is cloned and split into teaching,
 * manager and expanded lists that TeacherFragmentManager renders per tab. menuReady gates drawer
 * work until bindItemClick has run.
 */
package com.quanevan.tyty.inst.activity.main;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.android.swipe.SmartSwipe;
import com.billy.android.swipe.SmartSwipeWrapper;
import com.billy.android.swipe.SwipeConsumer;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.MainDataBean;
import com.quanevan.service.apppages.model.MainWorkTableResponse;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eAreaType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.apppages.model.ePreSetType;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.ContestItemBean;
import com.quanevan.service.social.model.ContestListResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.RoundConvertSizeConstraintLayout;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.common.tools.PermissionManager;
import com.quanevan.tyty.common.ui.webview.main.ActionParameter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.BlurOverlayController;
import com.quanevan.tyty.inst.Utils.TeacherFragmentManager;
import com.quanevan.tyty.inst.activity.LooperMessageView;
import com.quanevan.tyty.inst.activity.SelectRoleBySuperManagerActivity;
import com.quanevan.tyty.inst.activity.main.adapter.MOrTUserInfoViewHolder;
import com.quanevan.tyty.inst.adapter.HorizontalSideslipAdapter;
import com.quanevan.tyty.inst.adapter.MainCommonItemAppAdapter;
import com.quanevan.tyty.inst.customView.MainBottomNaviButton;
import com.quanevan.tyty.inst.customView.MainBottomNaviLayout;
import com.quanevan.tyty.inst.customView.blure.RealtimeBlurView;
import com.quanevan.tyty.inst.ui.manage.TeaPersonalCenterActivity;
import com.quanevan.tyty.inst.ui.user.mine.WebNoTitleActivity;
import com.quanevan.tyty.qpinst.activity.main.MainPageCache;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.callbacks.ItemActionListener;
import app.device.SizeUtils;
import app.handler.Callback;
import app.home.contract.ProgressView;
import app.home.contract.FullMainView;
import app.home.contract.HasTitleView;
import app.util.Vibration;

import callback.PairCallback;

import java.util.ArrayList;
import java.util.List;

import download2.ResultCallback;

import app.skin.listener.ButtonStyler;

import tracking.ClickTracker;

import resource.SkinUtils;

import com.billy.android.swipe.consumer.SlidingConsumer;

import com.billy.android.swipe.listener.SimpleSwipeListener;

/**
 * Main page view for teacher and manager users. It answers the user-info header's callbacks by
 * handing back the last contest list and receiving the holder, and it reacts to bottom-tab
 * selection by switching the fragment shown.
 */
public class MainPageView extends MainPageBase implements MOrTUserInfoViewHolder.UserInfoCallback,
        MainBottomNaviButton.OnSelectedListener {

    /**
     * Created only in the standard drawer branch of initMenuView and stays null in child mode,
     * which is why refreshContent checks it before attaching an adapter.
     */
    private RecyclerView appRecycler;
    /**
     * Wraps blurView; created in initViews, so it exists before any swipe callback tries to set
     * its blur alpha.
     */
    private BlurOverlayController drawerHelper;
    /**
     * Null until bindItemClick either adopts a consumer tagged with this class name or creates
     * one, so callers that can run earlier check it for null first.
     */
    public SlidingConsumer swipeConsumer;

    /**
     * One-shot guard so the vibration fires once per opening pass beyond half progress;
     * onSwipeClosed sets it back to true.
     */
    private boolean shouldRefresh = true;

    private MainBottomNaviLayout bottomNavi;
    private ImageView switchRoleImage;
    private TextView switchRoleText;
    private TextView nicknameTitle;
    private ImageView avatarImage2;
    private ViewGroup switchRoleLayout;

    /**
     * Drawer toggle button; below half swipe progress its alpha and scale follow 1 - 2 * progress,
     * and above half it is hidden.
     */
    private View swipeLeftButton;
    /**
     * Built in initSwipeListeners and attached to whichever consumer bindItemClick ends up with,
     * so it must exist before that lookup runs.
     */
    private SimpleSwipeListener swipeListener;
    private RealtimeBlurView blurView;
    /**
     * Looked up only when onPause shows the guide, so it can still be null; hideGuideView checks
     * for that.
     */
    private AutoRelativeLayout guideContainer;

    private View subjectRdtView;
    private MOrTUserInfoViewHolder userInfoHolder;

    /**
     * Inflated in bindItemClick from the child-mode or the standard drawer layout, then handed to
     * the swipe consumer as its drawer.
     */
    private View drawerView;
    private TextView nicknameView;
    private ImageView avatarImage;

    /**
     * Set to true only by bindItemClick; until then onPause, registerListeners,
     * unregisterListeners and refreshContent skip their drawer work.
     */
    private boolean menuReady;
    private ViewGroup settingLayout;

    /**
     * Paired with switchXkeImage: refreshSubjectLabel always gives the two opposite visibilities.
     */
    private View switchXkeView;
    private View switchXkeImage;

    /**
     * Registered in actionTextViews under systemSetting by initSettingAndMessage, so badge updates
     * keyed by action type reach this view.
     */
    private TextView settingRedDot;
    private RoundImageView institutionHead;
    private TextView institutionName;
    private RoundConvertSizeConstraintLayout contestLayout;
    private LooperMessageView looperMessage;
    /** The last contest list the server gave; the user-info header's option view reads it. */
    private ContestListResponse contestResponse;

    private HorizontalSideslipAdapter sideslipAdapter;
    /**
     * Snapshot of the adapter's selection taken when edit mode starts; cancel restores a copy of
     * it, and save discards it in favour of the edited selection.
     */
    private List<MainDataBean> selectedItems;

    private ColorFiltImageView searchImage;
    private ColorFilterTextView cancelTextView;
    private AutoLinearLayout alBtnLayout;
    private AutoLinearLayout allSaveLayout;
    private ColorFiltButton saveButton;
    private ColorFiltImageView editImage;

    /**
     * These three lists are cleared and refilled in place by refreshAreaData, and the same list
     * objects are passed to guideHelper in onStart and onHide.
     */
    private List<AreasModel> teachingAreas = new ArrayList<>();
    private List<AreasModel> managerAreas = new ArrayList<>();
    private List<AreasModel> expandAreas = new ArrayList<>();
    private TextView msgRedDot;
    private ViewGroup msgLayout;
    /**
     * True from onSwipeOpened until onSwipeClosed; the click and destroy handlers use it to choose
     * between closing and opening.
     */
    private boolean isMenuOpen;
    private ImageView menuBgImage;
    /**
     * Built only in the standard branch of initMenuView; stays null in child mode, so callers
     * check it.
     */
    private MainNoveltyDrawMenuSearchView  searchView;
    /**
     * Created in the constructor. onStart hands it the area lists and tab helpers, and swipe
     * callbacks toggle its display flag.
     */
    private final TeacherFragmentManager guideHelper;

    /**
     * Clears the inherited course holder references, creates guideHelper, then finds the views and
     * registers notifications. initViews also calls onReload, so subject labels and institution
     * info are filled during construction.
     */
    public MainPageView(BaseActivity baseActivity, ButtonStyler skin, ItemActionListener pageHelper, FullMainView mainView, ProgressView statusView, HasTitleView titleView) {
        super(baseActivity, skin, pageHelper, mainView, statusView, titleView);

        courseViewHolder = null;
        cardCourseViewHolder = null;
        guideHelper = new TeacherFragmentManager(getActivity());

        initViews();
        registerMessageListeners();
    }

    /**
     * The parameters are ignored. A static method can only read seriesCourseViewHolder if the
     * inherited field is static.
     */
    private static void refreshSeriesCourse(int notifyKey, Object msgObj) {
        if (seriesCourseViewHolder != null) {
            seriesCourseViewHolder.refresh();
        }
    }

    // 注册课程刷新消息
    private void registerMessageListeners() {
        // Notification key 137 refreshes both the course and card course holders, whichever are
        // currently set.
        hostActivity.registerNotify(137, new Callback() {
            @Override
            public void onMessage(int notifyKey, Object msgObj) {
                if (courseViewHolder != null) {
                    courseViewHolder.refresh();
                }
                if (cardCourseViewHolder != null) {
                    cardCourseViewHolder.refresh();
                }
            }
        });
        // Key 160 refreshes only the series course holder.
        hostActivity.registerNotify(160, (notifyKey, msgObj) -> refreshSeriesCourse(notifyKey, msgObj));
        // One callback is registered for both keys 40 and 41, and it refreshes only the plain
        // course holder.
        hostActivity.registerNotifies(new Callback() {
            @Override
            public void onMessage(int notifyKey, Object msgObj) {
                Log.d("Cource", "NotifyCourceProgressRefresh");
                if (courseViewHolder != null) {
                    courseViewHolder.refresh();
                }
            }
        }, 40, 41);
    }

    /**
     * After a 500 ms delay, sets layout_frame's width to MATCH_PARENT. The cast in the runnable
     * assumes the frame's parent is a ConstraintLayout; any other parent would throw
     * ClassCastException on the UI thread.
     */
    private void widenFrame() {
        //修改子模块宽度为match_parent
        FrameLayout layoutFrame = findView(R.id.layout_frame);
        final FrameLayout tempLayoutFrame = layoutFrame;
        tempLayoutFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tempLayoutFrame.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                tempLayoutFrame.setLayoutParams(lp);
            }
        }, 500);
    }

    @Override
    public void updateTitle() {

    }

    @Override
    public void setupViews() {
    }
    /**
     * Rebuilds the area lists first so initFragments receives filled lists, then selects the
     * default bottom tab, which triggers onSelected.
     */
    @Override
    public void onStart() {

        refreshAreaData();
        guideHelper.initFragments(actionTextViews, teachingAreas, managerAreas, expandAreas,
                swipeLeftButton,  pageHelper, this, switchHelper);
        bottomNavi.setSelectedDefault();
    }
    /**
     * Shows the first-use guide overlay only in standard mode, after the drawer exists, and while
     * show_main_guide is still false; tapping it runs onGuideClick, which sets that flag and saves
     * it.
     */
    @Override
    public void onPause() {
        if (AppBootstrap.userSession.isStandardMode()) {
            if (menuReady && !AppBootstrap.kidsSetting.show_main_guide) {
                switchHelper.setTextById(R.id.tv_guide, R.string.description_main_common_function_msg);
                this.guideContainer = findView(R.id.guide_container);
                guideContainer.setVisibility(View.VISIBLE);
                guideContainer.setOnClickListener((view) -> {
                    onGuideClick(view);
                });
            }
        }
    }
    @Override
    public void onStop() {

    }
    /**
     * Asks PermissionManager for a permission. When it is open and granted, the area lists are
     * rebuilt and pushed to guideHelper; otherwise only the course holders are refreshed.
     */
    @Override
    public void onHide() {
        PermissionManager.getInstance().requestPermission(new PairCallback<Boolean, PermissionManager.PermissionResult>() {
            @Override
            public void onResult(Boolean isopen, PermissionManager.PermissionResult permissionResult) {
                if (isopen && permissionResult.isGranted()) {
                    refreshAreaData();
                    guideHelper.updateData(teachingAreas, managerAreas, expandAreas);
                    Log.d("MainPage","updateViewByTimer 1");
                } else {
                    Log.d("MainPage","updateViewByTimer 2");
                    if (courseViewHolder != null) {
                        courseViewHolder.refresh();
                    }
                    if (cardCourseViewHolder != null) {
                        cardCourseViewHolder.refresh();
                    }
                }
            }
        });
    }

    /**
     * Closes the drawer with animation if it is open; nothing happens when it is closed or no
     * consumer exists.
     */
    @Override
    public void onDestroyView() {
        if (isMenuOpen) {
            if (swipeConsumer != null) {
                swipeConsumer.smoothClose();
            }
        }
    }

    /**
     * Opens the personal center only when courseHelper exists, passing whether the subject is
     * visible.
     */
    @Override
    public void onHaveClick() {
            if (courseHelper != null) {
                TeaPersonalCenterActivity.start(getActivity(), courseHelper.isSubjectVisible());
        }
    }

    @Override
    public void registerListeners() {
        // Skipped until bindItemClick has set menuReady and a consumer exists.
        if (menuReady) {
            if (swipeConsumer != null) {
                swipeConsumer.l();
            }
        }
    }

    @Override
    public void unregisterListeners() {
        if (menuReady) {
            if (swipeConsumer != null) {
                swipeConsumer.r();
            }
        }
    }

    /**
     * Does nothing before bindItemClick. In child mode outside QiPei it only shows the drawer
     * button. In standard mode or QiPei it sets the drawer texts, sets the drawer width to 750
     * scaled units, and asks MainPageCache for the common apps to build the list adapter.
     */
    @Override
    public void refreshContent() {
        if (menuReady) {
            if (AppBootstrap.userSession.isChildMode() && !AppBootstrap.isQiPei()) {
                swipeLeftButton.setVisibility(View.VISIBLE);
            } else if (AppBootstrap.userSession.isStandardMode() || AppBootstrap.isQiPei()) {
                if (menuReady) {

                    switchHelper.setTextById(R.id.menu_title, R.string.title_cyyy);
                    switchHelper.setTextById(R.id.menu_tip, R.string.description_cyyy_tzpx);
                    switchHelper.setTextById(R.id.text_contest, R.string.description_events);

                    menuReady = true;
                    swipeLeftButton.setVisibility(View.VISIBLE);

                    drawerView.setLayoutParams(new ConstraintLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(750), ViewGroup.LayoutParams.MATCH_PARENT));

                    // The callback gives the response to the search view and builds a new adapter
                    // on each call, replacing any earlier adapter along with its edit state.
                    MainPageCache.getInstance().requestMainCommon(getActivity(), new ResultCallback<MainWorkTableResponse>() {
                        @Override
                        public void onResult(boolean isSuccess, MainWorkTableResponse mainWorkTableResponse) {
                            if(searchView!=null){
                                searchView.setWorkTableData(mainWorkTableResponse);
                            }
                            if (appRecycler != null) {
                                sideslipAdapter = new HorizontalSideslipAdapter(getActivity(), switchHelper, new HorizontalSideslipAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(MainDataBean mainDataBean) {
                                        // The "all content" entry opens with a fixed localized
                                        // title; every other module opens with its own module
                                        // name. Both pass the item's OSS url and showTitle flag.
                                        if (mainDataBean.moduleActionType == eMainItemActionType.allContent) {

                                            actionHandler.openAction(mainDataBean.moduleActionType, new ActionParameter.Builder()
                                                    .setTitle(SkinUtils.getString(R.string.description_all_metrial_area))
                                                    .setOssModuleUrl(mainDataBean.ossModuleUrl)
                                                    .setShowTitle(mainDataBean.showTitle)
                                                    .build());
                                        } else {
                                            actionHandler.openAction(mainDataBean.moduleActionType, new ActionParameter.Builder()
                                                    .setTitle(mainDataBean.getModuleName())
                                                    .setOssModuleUrl(mainDataBean.ossModuleUrl)
                                                    .setShowTitle(mainDataBean.showTitle)
                                                    .build());
                                        }
                                    }
                                }, mainWorkTableResponse, new MainCommonItemAppAdapter.OnAppItemListener() {
                                    // App-picker callbacks: tapping an item adds it to the
                                    // selection, and the operate action removes it at the given
                                    // position.
                                    @Override
                                    public void onItemClick(MainDataBean item) {
                                        sideslipAdapter.addItem(item);
                                    }

                                    @Override
                                    public void onItemOperate(MainDataBean item, int position) {
                                        sideslipAdapter.removeItem(item, position);
                                    }
                                });
                                appRecycler.setAdapter(sideslipAdapter);
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * Sets up the drawer. It marks menuReady, builds swipeListener before any consumer needs it,
     * inflates the drawer layout for the current mode, and starts the contest fetch. It then
     * reuses or creates the swipe consumer and adds a close listener. Finally it builds the drawer
     * contents, which needs swipeConsumer to be set.
     */
    @Override
    public void bindItemClick() {

        menuReady = true;

        initSwipeListeners();

        if (AppBootstrap.userSession.isChildMode() && !AppBootstrap.isQiPei()) {
            drawerView = LayoutInflater.from(getActivity()).inflate(R.layout.menu_drawer_children, null);

            // The child drawer width is 410 units scaled by screen height.
            drawerView.setLayoutParams(new ConstraintLayout.LayoutParams(SizeUtils.scaleHeight(410), ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            drawerView = LayoutInflater.from(getActivity()).inflate(R.layout.menu_drawer, null);
        }

        switchHelper.setTextById(R.id.text_contest, R.string.description_events);
        contestLayout = drawerView.findViewById(R.id.ll_contest_title);

        looperMessage =drawerView.findViewById(R.id.looper_message);

        loadContests();
        contestLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                actionHandler.openAction(eMainItemActionType.saishi, null);
            }
        });

        // swipe init
        List<SwipeConsumer> allSwipeLayouts = SmartSwipe.wrap(getActivity()).getAllConsumers();
        if (allSwipeLayouts == null || allSwipeLayouts.size() == 0) {
            initSwipeConsumer();
        } else {
            for (SwipeConsumer layout : allSwipeLayouts) {
                if (isOwnSwipeConsumer(layout)) {
                    swipeConsumer = (SlidingConsumer) layout;
                    swipeConsumer.setDrawerView(drawerView);
                    swipeConsumer.addListener(swipeListener);
                }
            }
            if (swipeConsumer == null) {
                initSwipeConsumer();
            }
        }

        // On every close, cancels an edit in progress by running the cancel button's handler,
        // which restores the snapshot, and hides the search menu if it is open.
        swipeConsumer.addListener(new SimpleSwipeListener() {
            @Override
            public void onSwipeClosed(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction) {
                super.onSwipeClosed(wrapper, consumer, direction);
                // 编辑模式的取消操作
                if (sideslipAdapter != null && sideslipAdapter.isEditMode()) {
                    cancelTextView.callOnClick();
                }
                if(searchView != null && searchView.isMenuShowing()){
                    searchView.hideMenu();
                }
            }
        });

        drawerHelper.setListener(swipeConsumer);

        // Must run after swipeConsumer is assigned, because the standard branch of initMenuView
        // calls it directly.
        initMenuView();
    }

    /**
     * Builds the drawer contents. In child mode, both the recommend image and the detail button
     * open the watermelon course. Otherwise it builds the search view, the feedback entry and the
     * common-app list with its edit, search, cancel and save controls.
     */
    private void initMenuView() {
        menuBgImage = findView(R.id.iv_menu_bg);

        loadHomeBackground(menuBgImage);

        if (AppBootstrap.userSession.isChildMode() && !AppBootstrap.isQiPei()) {
            findView(R.id.iv_recommend).setOnClickListener((view) -> {
                onRecommendClick(view);
            });
            TextView button_detail = findView(R.id.button_detail);
            switchHelper.setSkinBackground(button_detail, R.drawable.bg_button_understand_course);
            button_detail.setOnClickListener((view) -> {
                onDetailClick(view);
            });
        } else {
            searchView = new MainNoveltyDrawMenuSearchView(getActivity(), switchHelper, new MainNoveltyDrawMenuSearchView.ItemClickListener<MainDataBean>() {
                @Override
                public void onItemClick(MainDataBean mainDataBean) {
                    actionHandler.openAction(mainDataBean.moduleActionType, new ActionParameter.Builder()
                            .setTitle(mainDataBean.getModuleName())
                            .setOssModuleUrl(mainDataBean.ossModuleUrl)
                            .setShowTitle(mainDataBean.showTitle)
                            .build());
                }
            });
            loadHomeBackground(searchView.getMenuBackground());

            // The search menu starts hidden and is shown only from the search icon.
            searchView.setMenuVisibility(View.GONE);
            switchHelper.setTextById(R.id.tv_problem_feedback, R.string.description_yyfk);

            findView(R.id.ll_problem_feedback).setOnClickListener((view) -> {
                onFeedbackClick(view);
            });

            appRecycler = findView(R.id.rv_app);
            allSaveLayout = findView(R.id.all_save);
            appRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

            // Relies on bindItemClick having assigned swipeConsumer before this branch runs.
            swipeConsumer.r();

            alBtnLayout = findView(R.id.al_btn);
            editImage = findView(R.id.iv_edit);

            // Ignored until refreshContent has built the adapter. Otherwise it snapshots the
            // current selection, enters edit mode, and swaps the edit/search buttons for the
            // cancel/save bar.
            editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (sideslipAdapter == null) {
                        return;
                    }
                    // The list is reused and cleared, so each edit session starts from the
                    // selection at that moment.
                    if (selectedItems == null) {
                        selectedItems = new ArrayList<>();
                    } else {
                        selectedItems.clear();
                    }
                    selectedItems.addAll(sideslipAdapter.getSelectedItems());
                    sideslipAdapter.enterEditMode();
                    sideslipAdapter.notifyDataSetChanged();
                    allSaveLayout.setVisibility(View.VISIBLE);
                    alBtnLayout.setVisibility(View.GONE);
                }
            });

            searchImage = findView(R.id.search_iv);

            searchImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    searchView.setMenuVisibility(View.VISIBLE);
                }
            });

            cancelTextView = findView(R.id.cftv_cancel);

            cancelTextView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // A copy is handed to the adapter because selectedItems is cleared at the
                    // start of the next edit session, and that must not change what the adapter
                    // holds.
                    if (selectedItems != null) {
                        List<MainDataBean> restoreData = new ArrayList<>();
                        restoreData.addAll(selectedItems);
                        sideslipAdapter.restoreSelected(restoreData);
                    }

                    sideslipAdapter.exitEditMode();
                    sideslipAdapter.notifyDataSetChanged();
                    allSaveLayout.setVisibility(View.GONE);
                    alBtnLayout.setVisibility(View.VISIBLE);
                }
            });
            saveButton = findView(R.id.cfb_save);

            // Exits edit mode, restores the button bar, and persists the adapter's current
            // selection through MainDataHelper so it survives reloads.
            saveButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    sideslipAdapter.exitEditMode();
                    sideslipAdapter.notifyDataSetChanged();
                    allSaveLayout.setVisibility(View.GONE);
                    alBtnLayout.setVisibility(View.VISIBLE);
                    MainDataHelper.setMainDataList(getActivity(), sideslipAdapter.getSelectedItems());
                }
            });
        }
    }


    /**
     * Drops all three course holder references; the notification callbacks then skip refreshing
     * until the holders are set again.
     */
    @Override
    public void refreshHeader() {

        courseViewHolder = null;
        cardCourseViewHolder = null;
        seriesCourseViewHolder = null;
    }

    /**
     * Matches only a SlidingConsumer whose tag is the String set in initSwipeConsumer. For
     * example, a tag equal to MainPageView.class.getName() returns true, while a null tag, another
     * string or a non-String tag returns false.
     */
    private boolean isOwnSwipeConsumer(SwipeConsumer consumer) {
        if (!(consumer instanceof SlidingConsumer)) {
            return false;
        }
        Object object = ((SlidingConsumer) consumer).getTag();
        if (object != null && object instanceof String) {
            if (TextUtils.equals((String) object, MainPageView.class.getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * After the base update, shows the subject-switch icon when switching is possible, meaning the
     * session allows it, there are several courses, or the role is special; the plain view takes
     * the opposite state.
     */
    @Override
    protected void refreshSubjectLabel() {
        super.refreshSubjectLabel();
        // Any exception stops the update and is logged, so labels can be left partly updated.
        try {
            switchXkeImage.setVisibility(AppBootstrap.userSession.canSwitchSubject() || hasMultipleCourses() || isSpecialRole() ? View.VISIBLE : View.GONE);
            switchXkeView.setVisibility(AppBootstrap.userSession.canSwitchSubject() || hasMultipleCourses() || isSpecialRole() ? View.GONE : View.VISIBLE);

            // groupTeacher and groupMember share one drawable but get different texts; every other
            // role gets the other drawable and text.
            if (AppBootstrap.userSession.profile.role == eGroupRole.groupTeacher) {
                switchRoleImage.setImageDrawable(SkinUtils.getDrawable(R.drawable.iv_main_page_l_shi));
                switchRoleText.setText(SkinUtils.getString(R.string.description_l_shi));
            } else if (AppBootstrap.userSession.profile.role == eGroupRole.groupMember) {
                switchRoleImage.setImageDrawable(SkinUtils.getDrawable(R.drawable.iv_main_page_l_shi));
                switchRoleText.setText(SkinUtils.getString(R.string.description_x_yuan));
            } else {
                switchRoleImage.setImageDrawable(SkinUtils.getDrawable(R.drawable.iv_main_page_x_zhang));
                switchRoleText.setText(SkinUtils.getString(R.string.description_school_master));
            }

            // The subject red dot shows only when the profile has both subject kinds and the user
            // has not yet tapped the switch.
            subjectRdtView.setVisibility(AppBootstrap.userSession.profile.hasEduAndQPSubjects() && !AppBootstrap.kidsSetting.hasClickedSwitchSubjectRdt ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            Log.e("MainPage", "refreshSubjectLabel failed", e);
        }
    }

    /**
     * Opens the drawer, saves show_main_guide so onPause will not show the guide again, hides the
     * overlay, and sets the blur fully opaque.
     */
    private void onGuideClick(View v) {
        ClickTracker.onClick(v);
        if (swipeConsumer != null) {
            swipeConsumer.smoothLeftOpen();
        }
        AppBootstrap.kidsSetting.show_main_guide = true;
        AppBootstrap.kidsSetting.save();
        guideContainer.setVisibility(View.GONE);

        drawerHelper.setBlurAlpha(1.0f);
    }

    /**
     * A tap on the background only closes an open drawer; when the drawer is closed it does
     * nothing beyond tracking the click.
     */
    private void onOpenSwipeClick(View v) {
        ClickTracker.onClick(v);
        if (isMenuOpen) {
            swipeConsumer.smoothClose();
        }
    }

    /**
     * Toggles the drawer according to isMenuOpen. This assumes bindItemClick has already set
     * swipeConsumer.
     */
    private void onSwipeToggleClick(View v) {
        ClickTracker.onClick(v);
        if (isMenuOpen) {
            swipeConsumer.smoothClose();
        } else {
            swipeConsumer.smoothLeftOpen();
        }
    }

    /**
     * Same action as onDetailClick: opens the watermelon course page and logs the same analytics
     * point.
     */
    private void onRecommendClick(View v) {
        ClickTracker.onClick(v);
        openWatermelonCourse("watermelon_course_web");
        LSLogUtils.point(ePreSetType.sub_watermelon_goto_subject.toString());
    }

    private void onDetailClick(View v) {
        ClickTracker.onClick(v);
        openWatermelonCourse("watermelon_course_web");
        LSLogUtils.point(ePreSetType.sub_watermelon_goto_subject.toString());
    }

    /**
     * Opens the survey URL in a web page without a title bar; the boolean asks the page to finish
     * on back.
     */
    private void onFeedbackClick(View v) {
        ClickTracker.onClick(v);
        WebNoTitleActivity.startWebPageWithBackFinish(getActivity(),
                AppBootstrap.getSurveyUrl(), true);
    }

    /**
     * Stops all sounds, then hands the setting bean to pageHelper; with no pageHelper nothing
     * happens beyond tracking the click.
     */
    private void onSettingClick(SubassemblyBean subassemblyBean, View v) {
        ClickTracker.onClick(v);
        if (pageHelper != null) {
            AppBootstrap.soundManager.stopAll();
            pageHelper.onSubassemblySelected(subassemblyBean);
        }
    }

    /**
     * Same flow as onSettingClick, but for the message-center bean.
     */
    private void onMessageClick(SubassemblyBean subassemblyBean, View v) {
        ClickTracker.onClick(v);
        if (pageHelper != null) {
            AppBootstrap.soundManager.stopAll();
            pageHelper.onSubassemblySelected(subassemblyBean);
        }
    }

    private void onSwitchXkeClick(View v) {
        ClickTracker.onClick(v);

        AppBootstrap.soundManager.stopAll();

        openCurrentSubject();
    }

    /**
     * Reachable only when updateSwitchRole saw a non-empty admin token. It launches role selection
     * with that token and the current role.
     */
    private void onSwitchRoleClick(View v) {
        ClickTracker.onClick(v);
        AppBootstrap.soundManager.stopAll();
        SelectRoleBySuperManagerActivity.launch(
                getActivity(), null, AppBootstrap.kidsSetting.adminToken, AppBootstrap.userSession.profile.role, false, true);
    }

    /**
     * Rebinds the setting and message red dots and click handlers, and asks pageHelper to refresh
     * their badges.
     */
    @Override
    public void release() {
        initSettingAndMessage();
    }

    private void hideGuideView() {
        if (guideContainer != null && guideContainer.getVisibility() == View.VISIBLE) {
            guideContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the header views supplied by the host. Achievements are loaded only when the subject
     * config enables them.
     */
    @Override
    public void bindViews(TextView _starText, TextView _flowerText, TextView _thumbText, TextView nicknameText,TextView topNicknameText,  ImageView photoImageView,ImageView topPhotoImageView) {
        starTextView = _starText;
        flowerTextView = _flowerText;
        thumbTextView = _thumbText;
        nicknameView = nicknameText;
        nicknameTitle=topNicknameText;
        avatarImage = photoImageView;
        avatarImage2=topPhotoImageView;

        if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
            loadAchievements();
        }
    }

    /**
     * Finds the header and tab views and wires the subject-switch click. It creates drawerHelper
     * around the blur view, then updates the role switch and calls onReload last, because onReload
     * needs the institution views found above.
     */
    private void initViews() {
        institutionName = findView(R.id.cftvMechanism);
        institutionHead = findView(R.id.iv_mechanism_head);
        swipeLeftButton = findView(R.id.btn_swipe_left);

        bottomNavi = findView(R.id.ll_bottom_navigation);
        bottomNavi.setSetSkinListener(switchHelper);
        bottomNavi.setOnSelectedCallBack(this);

        subjectRdtView = findView(R.id.tvSubjectRdt);

        findView(R.id.ll_switch_x_ke).setOnClickListener((view) -> {
            onSwitchXkeClick(view);
        });
        switchXkeImage = findView(R.id.iv_switch_x_ke);
        switchXkeView = findView(R.id.view_switch_x_ke);

        settingLayout = findView(R.id.ll_setting);
        msgLayout = findView(R.id.ll_msg);

        // 取id 搞换肤
        TextView tvMessage = findView(R.id.tv_msg);
        TextView tvSetting = findView(R.id.tv_setting);
        switchHelper.setText(tvSetting, R.string.title_s_zhi);
        switchHelper.setText(tvMessage, R.string.title_x_xi);

        switchRoleImage = findView(R.id.iv_switch_role);
        switchRoleText = findView(R.id.cftvRole);
        switchRoleLayout = findView(R.id.ll_switch_role);

        blurView = findView(R.id.mRealtimeBlurView);
        drawerHelper = new BlurOverlayController(blurView);

        updateSwitchRole();

        // 刷新科目、背景和机构信息
        onReload();
    }

    /**
     * Refreshes the subject red dot and the role switch when their views exist, asks pageHelper to
     * refresh the setting and message badges, then updates the nickname and avatars.
     */
    @Override
    public void showLoading() {

        if (subjectRdtView != null) {
            subjectRdtView.setVisibility(AppBootstrap.userSession.profile.hasEduAndQPSubjects() && !AppBootstrap.kidsSetting.hasClickedSwitchSubjectRdt ? View.VISIBLE : View.GONE);
        }
        if (switchRoleLayout != null) {
            updateSwitchRole();
        }

        if (pageHelper != null) {
            pageHelper.onItemAction(eMainItemActionType.systemSetting);
            pageHelper.onItemAction(eMainItemActionType.messageCenter);
        }

        refreshUserInfo();
    }

    @Override
    public void hideLoading() {

    }

    /**
     * Each target is checked because bindViews may not have supplied it yet. Both the title and
     * header nicknames and avatars come from the same profile.
     */
    public void refreshUserInfo() {
        // 标题栏
        if (nicknameTitle != null){
            nicknameTitle.setText(AppBootstrap.userSession.profile.nickname);
        }
        if (nicknameView != null) {
            nicknameView.setText(AppBootstrap.userSession.profile.nickname);
        }
        if (avatarImage != null) {
            AppBootstrap.contentObserver.loadAvatar(AppBootstrap.userSession.profile.photourl, avatarImage);
        }
        if (avatarImage2 != null) {
            AppBootstrap.contentObserver.loadAvatar(AppBootstrap.userSession.profile.photourl, avatarImage2);
        }

    }

    /**
     * Tags both red dots with the tag_red_dot key, registers them in actionTextViews under their
     * action types so badge updates can find them, binds the click handlers, and then triggers a
     * first badge refresh.
     */
    private void initSettingAndMessage() {

        settingRedDot = findView(R.id.tv_red_setting);
        settingRedDot.setTag(com.quanevan.tyty.common.R.id.tag_red_dot, 14);

        msgRedDot = findView(R.id.tv_red_msg);
        msgRedDot.setTag(com.quanevan.tyty.common.R.id.tag_red_dot, 14);

        SubassemblyBean subassemblyBeanSet = new SubassemblyBean(eMainItemActionType.systemSetting);
        actionTextViews.put(subassemblyBeanSet.getModuleActionType(), settingRedDot);
        settingLayout.setOnClickListener((view) -> {
            onSettingClick(subassemblyBeanSet, view);
        });

        SubassemblyBean subassemblyBeanMsg = new SubassemblyBean(eMainItemActionType.messageCenter);
        actionTextViews.put(subassemblyBeanMsg.getModuleActionType(), msgRedDot);
        msgLayout.setOnClickListener((view) -> {
            onMessageClick(subassemblyBeanMsg, view);
        });

        if (pageHelper != null) {
            pageHelper.onItemAction(subassemblyBeanSet.getModuleActionType());
            pageHelper.onItemAction(subassemblyBeanMsg.getModuleActionType());
        }
    }

    @Override
    public void onCreateView() {

    }

    /**
     * Clears the three lists, puts the manager_tea_addLocalInfo entry first in managerAreas, and
     * classifies clones of the loaded areas. Filtering in classifyAreas then reassigns
     * subassemblys on the clones, not on the objects MainDataHelper returned. An area whose clone
     * fails is skipped and its stack trace printed.
     */
    private void refreshAreaData() {
        teachingAreas.clear();
        managerAreas.clear();
        expandAreas.clear();
        Log.d("MainPage","adapterDataRefresh clear");
        AreasModel addTea = new AreasModel();
        addTea.areaType = eAreaType.manager_tea_addLocalInfo;
        managerAreas.add(addTea);
        List<AreasModel> areasModelList = new ArrayList<>();
        for(AreasModel areasModel : MainDataHelper.loadMiddleAreas4()){
            try {
                areasModelList.add(areasModel.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        classifyAreas(areasModelList);
    }

    /**
     * Keeps only areas that still show after their subassemblies are filtered. Teaching is checked
     * before manager, so a visible area matching both goes only to teachingAreas; anything
     * matching neither goes to expandAreas.
     */
    private void classifyAreas(List<AreasModel> loadMiddleAreas) {
        for (AreasModel model : loadMiddleAreas) {

            model.subassemblys = MainDataHelper.filterVisibleSubassemblies(model.subassemblys);
            if (model.showAreas()) {
                if (AppBootstrap.appRuntime.isTeachingClassification(model.classificationType)) {
                    teachingAreas.add(model);
                    Log.d("MainPage","showAreas add teachingBeans");
                    continue;
                }
                if (AppBootstrap.appRuntime.isManagerClassification(model.classificationType)) {
                    managerAreas.add(model);
                    Log.d("MainPage","showAreas add managerBeans");
                    continue;
                }
                expandAreas.add(model);
                Log.d("MainPage","showAreas add expandBeans");
            }
        }
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a missing or blank admin token hides the role
     * switch entirely.
     */
    private void updateSwitchRole() {
        if (!TextUtils.isEmpty(AppBootstrap.kidsSetting.adminToken)) {
            switchRoleLayout.setVisibility(View.VISIBLE);
            switchRoleLayout.setOnClickListener((view) -> {
                onSwitchRoleClick(view);
            });
        } else {
            switchRoleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One value drives alpha and both scales. For example, progress 0.25 gives 0.5, so the button
     * is half transparent at half size.
     */
    private void setSwipeAlpha(float alpha) {
        swipeLeftButton.setAlpha(alpha);
        swipeLeftButton.setScaleX(alpha);
        swipeLeftButton.setScaleY(alpha);
    }

    private void setMenuEnabled(boolean enabled) {
        guideHelper.setDisplayFlag(enabled);
    }

    /**
     * The background tap only closes the drawer and the button toggles it. The listener built here
     * is attached to the consumer later in bindItemClick.
     */
    private void initSwipeListeners() {
        backgroundImage.setOnClickListener((view) -> {
            onOpenSwipeClick(view);
        });

        swipeLeftButton.setOnClickListener((view) -> {
            onSwipeToggleClick(view);
        });

        swipeListener = new SimpleSwipeListener() {
            @Override
            public void onSwipeProcess(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction, boolean settling, float progress) {
                super.onSwipeProcess(wrapper, consumer, direction, settling, progress);

                // Maps progress 0 to 0.5 onto 1 to 0, so the button fades and shrinks as the
                // drawer opens. Past half the button is hidden instead, and this value is not
                // used.
                float realProgress = (1 - progress * 2);
                if (progress > 0.5) {
                    if (swipeLeftButton.getVisibility() == View.VISIBLE) {
                        swipeLeftButton.setVisibility(View.GONE);
                    }
                    if (shouldRefresh) {
                        shouldRefresh = false;
                        Vibration.vibrate2(getActivity());
                    }
                } else {
                    if (swipeLeftButton.getVisibility() == View.GONE) {
                        swipeLeftButton.setVisibility(View.VISIBLE);
                    }
                    setSwipeAlpha(realProgress);
                }

                // The blur follows raw progress, so it is 0 when closed and 1 when fully open.
                drawerHelper.setBlurAlpha(progress);
            }

            // Fully open: hides any guide overlay, marks the menu open, turns off guideHelper's
            // display flag, and hides the blur controller.
            @Override
            public void onSwipeOpened(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction) {
                super.onSwipeOpened(wrapper, consumer, direction);
                hideGuideView();
                isMenuOpen = true;
                setMenuEnabled(false);
                drawerHelper.hide();
            }

            // Fully closed: reverses the open state and re-arms the vibration for the next
            // opening.
            @Override
            public void onSwipeClosed(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction) {
                super.onSwipeClosed(wrapper, consumer, direction);
                setMenuEnabled(true);
                isMenuOpen = false;
                shouldRefresh = true;
                drawerHelper.show();
            }
        };
    }

    /**
     * The tag set here is what isOwnSwipeConsumer looks for, so a later bindItemClick can find and
     * reuse this consumer instead of adding another.
     */
    private void initSwipeConsumer() {
        swipeConsumer = new SlidingConsumer()
                .setDrawerExpandable(true)
                .setDrawerView(drawerView)
                .showScrimAndShadowOutsideContentView()
                .setScrimColor(R.color.ls_color_lightgrey)
                .setEdgeAffinity(false)
                .addListener(swipeListener)
                .as(SlidingConsumer.class);

        swipeConsumer.setTag(MainPageView.class.getName());
        SmartSwipe.wrap(getActivity()).addConsumer(swipeConsumer);
    }

    /**
     * Acts only in child mode; when the profile has no watermelon subject nothing opens.
     */
    public void openWatermelonCourse(String html5OssPackageId) {
        if (AppBootstrap.userSession.isChildMode()) {
            SSubject subject = AppBootstrap.userSession.profile.getAppointSubject(eSubjectType.watermelon, false);
            if (subject != null) {
                openSubjectCourse(subject, html5OssPackageId);
            }
        }
    }

    public void openSubjectCourse(SSubject subject, String html5OssPackageId) {
        itemHandler.onSubjectChosen(subject, html5OssPackageId);
    }

    /**
     * Refreshes the subject labels and the home background. The institution image prefers
     * userInfo.headUrl and falls back to the institution logo; with neither, the image is left as
     * it was. The name is cleared when there is no institution.
     */
    @Override
    public void onReload() {

        // 刷新科目状态
        refreshSubjectLabel();
        // 刷新背景
        loadHomeBackground(backgroundImage);

        // 机构信息
        if (AppBootstrap.appRuntime.userInfo != null &&
                !TextUtils.isEmpty(AppBootstrap.appRuntime.userInfo.headUrl)) {
            AppBootstrap.contentObserver.loadImage(AppBootstrap.appRuntime.userInfo.headUrl, institutionHead, false);
        } else if (AppBootstrap.userSession.institution != null) {
            AppBootstrap.contentObserver.loadImage(AppBootstrap.userSession.institution.logoUrl, institutionHead, false);
        }

        if (AppBootstrap.userSession.institution != null) {
            institutionName.setText(AppBootstrap.userSession.institution.title);
        } else {
            institutionName.setText("");
        }
    }

    /**
     * Refreshes every tab fragment, and the search data when the search view exists.
     */
    @Override
    public void onShow() {
        guideHelper.refreshAll();
        if(searchView != null) {
            searchView.refreshData();
        }
    }

    /**
     * Switches the fragment for the tapped tab, then widens its frame after the delay in
     * widenFrame.
     */
    @Override
    public void onSelected(int position) {
        guideHelper.switchTab(position);
        widenFrame();
    }

    @Override
    public void onBindHolder(MOrTUserInfoViewHolder holder) {
        this.userInfoHolder = holder;
    }

    /**
     * Null until a contest fetch answers, and it stays null when the fetch is skipped by
     * loadContests' conditions.
     */
    @Override
    public ContestListResponse getContestResponse() {

        return contestResponse;
    }

    //获取服务器的比赛列表数据
    private void loadContests() {
        // Contests are fetched only in standard mode and only when the institution has the
        // activity center open; with no institution they are not fetched.
        if(AppBootstrap.userSession.isStandardMode() && AppBootstrap.userSession.institution != null && AppBootstrap.userSession.institution.isOpenActivityCenter()){
            ServiceRegistry.authService.getContestList(new ResponseCallback<ContestListResponse>() {
                @Override
                public void onResult(ContestListResponse response, Exception exception) {
                    // Stored before any checks, so the header also sees failed or null responses.
                    contestResponse = response;
                    if(response != null && response.isSucess() ){
                        // An empty list hides the contest entry, just as a failed response does.
                        if(response.lists.size()>0){
                            contestLayout.setVisibility(View.VISIBLE);
                            List<ContestItemBean> contestList = new ArrayList<>();
                            // Copies only the names into new items. setTipList runs once per item
                            // with the growing list; for 3 contests it gets 1, 2 and then 3 items,
                            // so the last call holds them all.
                            for(int i=0;i<response.lists.size();i++){
                                ContestItemBean contestItemBean = new ContestItemBean();
                                contestItemBean.setName(response.lists.get(i).getName());
                                contestList.add(contestItemBean);
                                if(looperMessage != null){
                                    looperMessage.setTipList(contestList);//轮播图赋值
                                }
                            }
                        }else {
                            contestLayout.setVisibility(View.GONE);
                        }
                    }else {
                        contestLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
