/*
 * Builds and drives a home screen with a horizontally scrolling row of content areas, a strip of
 * top functions and a slide-out left drawer. onStart loads the stored middle areas, clones and
 * filters them into mainAreas, installs the content adapter, and then layoutAreaAnchors waits for
 * layout to record each area's x range and to restore the scroll position last saved for this
 * user. While the user scrolls, scroll events fade the drawer toggle and, when anchors exist,
 * select a top item; when scrolling ends, hideLoading stores the area type that was reached.
 * bindItemClick builds the drawer and sets the init flag, which guards most later drawer calls.
 * View holders found after layout are filled by network queries for shares, opuses and the bound
 * book.
 */
package com.quanevan.tyty.inst.activity.main;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.android.swipe.SmartSwipe;
import com.billy.android.swipe.SmartSwipeWrapper;
import com.billy.android.swipe.SwipeConsumer;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.CommonApp;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.MainDataBean;
import com.quanevan.service.apppages.model.MainWorkTableResponse;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eAreaType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.apppages.model.ePreSetType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.BindBookResponse;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.common.tools.PermissionManager;
import com.quanevan.tyty.common.tools.PosterUtils;
import com.quanevan.tyty.common.ui.doodle.DragScaleView;
import com.quanevan.tyty.common.ui.webview.main.ActionParameter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.UserStatusDialogs;
import com.quanevan.tyty.inst.activity.SelectRoleBySuperManagerActivity;
import com.quanevan.tyty.inst.activity.SyncLearningSwitchBookActivity;
import com.quanevan.tyty.inst.activity.main.adapter.FourHomePageContentAdapter;
import com.quanevan.tyty.inst.activity.main.adapter.FourHomePageTopAdapter;
import com.quanevan.tyty.inst.activity.main.adapter.FourHomePageTopRightAdapter;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.AchievementViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.GrowthFootPrintViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.MiddleStuCenterViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.SyncLearningViewHolder;
import com.quanevan.tyty.inst.adapter.HorizontalSideslipAdapter;
import com.quanevan.tyty.inst.adapter.MainCommonItemAppAdapter;
import com.quanevan.tyty.inst.customView.HomeDisguiseImageView;
import com.quanevan.tyty.inst.customView.ObservableScrollView;
import com.quanevan.tyty.inst.ui.user.mine.WebNoTitleActivity;
import com.quanevan.tyty.qpinst.activity.main.MainPageCache;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import callback.PairCallback;
import app.callbacks.BindBookListener;
import app.callbacks.ItemActionListener;
import app.callbacks.SubassemblyItemListener;
import app.device.SizeUtils;
import download2.ResultCallback;
import com.billy.android.swipe.consumer.SlidingConsumer;
import app.handler.Callback;
import app.home.contract.FullMainView;
import app.home.contract.HasTitleView;
import app.home.contract.ProgressView;
import app.lecture.SyncBookOpener;
import resource.SkinUtils;
import com.billy.android.swipe.listener.SimpleSwipeListener;
import app.skin.listener.ButtonStyler;
import tracking.ClickTracker;
import app.util.Vibration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * home page
 */
public class HomePageView extends MainPageBase implements BindBookListener {
    /**
     * Anchor entries for the top selector. Each one is filled with left, right and proportion in
     * layoutAreaAnchors at the index an area reports through getAnchorPointIndex.
     * scrollTopToAnchor then reads them to pick the selected top item. onStart empties this list.
     */
    private List<AreasModel> areas = new ArrayList<>();
    //加载顶部功能数据
    private List<SubassemblyBean> subassemblies = new ArrayList<>();
    /**
     * Areas shown in the content row. onStart always puts an empty AreasModel at index 0 as a
     * placeholder before the filtered areas. The item decoration, layoutAreaAnchors and
     * hideLoading all index this list by content adapter position.
     */
    private List<AreasModel> mainAreas = new ArrayList<>();
    private ColorFiltImageView editButton;
    private ColorFiltImageView searchButton;
    private ColorFilterTextView cancelView;
    private ColorFiltButton saveButton;
    /**
     * saveLayout and buttonLayout swap visibility. The save row shows only while the app list is
     * being edited, and the normal buttons show at all other times.
     */
    private AutoLinearLayout saveLayout;
    private AutoLinearLayout buttonLayout;
    private TextView roleText;

    /**
     * Stays null until onStop finds and shows the annual report view. onLayoutChanged updates its
     * bounds only once it is set.
     */
    private DragScaleView annualReportView;
    private AutoConstraintLayout rootLayout;
    private CircleImageView institutionPhoto;
    private TextView institutionName;
    private AutoLinearLayout subjectLayout;
    private TextView subjectRdtText;
    private AutoLinearLayout paymentMenu;
    private ColorFiltImageView payTipButton;
    private View swipeLeftButton;
    public RecyclerView topRecycler;
    public RecyclerView rightRecycler;
    public RecyclerView contentRecycler;

    public HashMap<eDotType, TextView> dotViews;


    private ViewGroup infoLayout;
    private HomeDisguiseImageView userPhoto;
    private TextView userName;
    private AutoLinearLayout switchRoleLayout;

    /**
     * Works as a one-shot latch so the drawer swipe vibrates once per opening gesture. It is
     * cleared the first time progress passes halfway and set again when the drawer closes.
     */
    private boolean swipeEnabled = true;
    /**
     * Stays null until bindItemClick builds it. Callers that run earlier either check for null or
     * check the init flag.
     */
    public SlidingConsumer drawerSwipe;

    public ObservableScrollView contentScroll;
    /**
     * onScrollChanged skips the top-item selection while this is true, and onScrollEnd clears it.
     */
    private boolean scrolling;
    private RecyclerView appRecycler;
    private AutoRelativeLayout guideContainer;
    private View drawerView;
    private HorizontalSideslipAdapter sideslipAdapter;
    /**
     * The three holders below are captured from the content recycler inside layoutAreaAnchors.
     * They stay null until their areas have been laid out.
     */
    private MiddleStuCenterViewHolder middleStuHolder;
    private GrowthFootPrintViewHolder growthHolder;
    private SyncLearningViewHolder syncHolder;
    private FourHomePageTopAdapter topAdapter;
    private FourHomePageContentAdapter contentAdapter;
    private MainNoveltyDrawMenuSearchView searchView;
    private ImageView menuBackground;
    /**
     * Created on first use in onBindSuccess and dropped in release, so the next bind creates a new
     * one.
     */
    private SyncBookOpener syncHelper;

    /**
     * Screen width in pixels, measured in initRecyclerViews. It is added to the scroll offset to
     * get the right edge of the visible window.
     */
    private int screenWidth;
    /**
     * Mirrors the drawer state. The swipe listener sets it on open and clears it on close, and the
     * close and toggle clicks read it.
     */
    private boolean menuOpen;


    public HomePageView(BaseActivity activity, FullMainView actionHandler, ProgressView pageHelper, HasTitleView titleHandler,
                 ButtonStyler switchHelper, ItemActionListener itemHandler) {
        super(activity, switchHelper, itemHandler, actionHandler, pageHelper, titleHandler);

        this.actionHandler = actionHandler;
        dotViews = new HashMap<>();
        // Clears the shared static holders so the event callbacks do not refresh holders left over
        // from an earlier page. The content adapter sets them again when it binds.
        MainPageBase.courseViewHolder = null;
        MainPageBase.cardCourseViewHolder = null;

        // Must run first. It looks up every view and sets up the recyclers, and onReload, which it
        // calls, writes into those views.
        initViews();

        // Asks for the two dot badges and the notice list. Only the requests are made here.
        AppBootstrap.appRuntime.messageCenter.dotService.requestDot(eDotType.inst_moment);
        AppBootstrap.appRuntime.messageCenter.dotService.requestDot(eDotType.activity_center);
        AppBootstrap.appRuntime.messageCenter.noticeService.requestNotices();


        // The callbacks are registered last and null-check each holder they touch, because the
        // holders do not exist yet.
        registerEventListeners();
    }

    /**
     * Recomputes the visible areas from the stored middle areas and hands the new list to the
     * content adapter. mainAreas itself is left unchanged. As in onStart, an empty placeholder
     * area goes first.
     */
    private void rebuildContentAreas() {
        List<AreasModel> newAreasList = new ArrayList<>();

        AreasModel top = new AreasModel();
        newAreasList.add(top);

        List<AreasModel> oldAreasList = new ArrayList<>();
        oldAreasList.addAll(MainDataHelper.loadMiddleAreas());

        List<AreasModel> tempAreasList = new ArrayList<>();

        // Each area is cloned because filterVisibleAreas replaces the subassembly list on the
        // models it is given, and the stored models must keep their full lists. An area whose
        // clone throws CloneNotSupportedException is dropped after its stack trace is printed.
        for (AreasModel areasModel : oldAreasList) {
            AreasModel areasModelCopy = null;

            try {
                areasModelCopy = areasModel.clone();
                tempAreasList.add(areasModelCopy);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        filterVisibleAreas(tempAreasList, newAreasList);

        if (contentAdapter != null) {
            contentAdapter.updateAreas(newAreasList);
        }
        // Measures the new layout again and restores the saved scroll position once the areas have
        // positions.
        layoutAreaAnchors(null, true);
    }

    /**
     * Starts the queries for whichever holders are known. layoutAreaAnchors calls this once per
     * adapter position, so a holder found early in the loop is queried again on every later
     * position of the same pass.
     */
    private void refreshViewHolders() {
        if (middleStuHolder != null) {
            updateTitle();
        }
        if (growthHolder != null) {
            setupViews();
        }
    }


    private void initRecyclerViews() {
        // Uses the default display width in pixels. On a 1080-pixel-wide screen, screenWidth is
        // 1080.
        screenWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        // Horizontal scrolling is turned off here. Scrolling is left to the enclosing
        // contentScroll, whose scrollX the anchor logic compares with the children's x positions.
        topRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });

        // Every top item except the first gets a left gap of 10 scaled units, so the gaps appear
        // only between items.
        topRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position != 0) {
                    int marginLeft = AppBootstrap.appRuntime.dimenScaler.scaleX(10);
                    outRect.set(marginLeft, 0, 0, 0);
                }
            }
        });

        rightRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        // Uses the same spacing rule as the top strip: 10 scaled units to the left of every item
        // except the first.
        rightRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position != 0) {
                    int marginLeft = AppBootstrap.appRuntime.dimenScaler.scaleX(10);
                    outRect.set(marginLeft, 0, 0, 0);
                }
            }
        });

        contentRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        // Position 0, the placeholder, gets no offset. The last item gets 34 scaled units on the
        // left and 109 on the right. personShow areas get no gap, and every other area gets 34 on
        // the left.
        contentRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int count = parent.getAdapter().getItemCount();
                if (position > 0) {
                    if (position == count - 1) {
                        outRect.set(AppBootstrap.appRuntime.dimenScaler.scaleX(34), 0,
                                AppBootstrap.appRuntime.dimenScaler.scaleX(109), 0);
                    } else {
                        // Reads mainAreas by adapter position, so this list must have at least as
                        // many entries as the adapter has items.
                        if (mainAreas.get(position).areaType == eAreaType.personShow) {
                            outRect.set(0, 0, 0, 0);
                        } else {
                            outRect.set(AppBootstrap.appRuntime.dimenScaler.scaleX(34), 0, 0, 0);
                        }

                    }

                }
            }
        });

        contentScroll.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
                // Fades the drawer toggle over the first 240 scaled units of scroll. With a limit
                // of 240 and x of 60, alpha is 1 - 60/240 = 0.75. Past the limit the toggle keeps
                // its last value.
                int fadeLimit = AppBootstrap.appRuntime.dimenScaler.scaleX(240);
                if (x <= fadeLimit) {
                    applyHeaderAlpha(1.0f - x / (float) fadeLimit);
                }
                // When anchors are present, moves the top selection to the area the visible window
                // has reached.
                if (!scrolling) {
                    scrollTopToAnchor(x);
                }
            }
        });
        contentScroll.setOnScrollStatusListener(new ObservableScrollView.ScrollStatusListener() {
            @Override
            public void onScrollStart() {

            }

            // Stores the area that was reached by calling hideLoading, so the next onStart can
            // scroll back to it.
            @Override
            public void onScrollEnd() {
                scrolling = false;
                hideLoading();
            }
        });
    }

    /**
     * Set by bindItemClick once the drawer exists. refreshContent, the annual report drag
     * listener, onPause and the register and unregister methods check it before touching the
     * drawer.
     */
    private boolean init;

    /**
     * Sets up the drawer contents in one of two ways. Members outside QiPei get a recommend image
     * and a detail button, both of which open the watermelon subject. Everyone else gets a search
     * panel, a feedback entry and an editable app list with edit, cancel and save buttons.
     */
    private void initMenuButtons() {
        menuBackground = findView(R.id.iv_menu_bg);
        loadHomeBackground(menuBackground);
        if (AppBootstrap.userSession.isMember() && !AppBootstrap.isQiPei()) {
            RoundImageView iv_recommend = findView(R.id.iv_recommend);
            iv_recommend.setOnClickListener(this::onRecommendClick);
            TextView button_detail = findView(R.id.button_detail);
            switchHelper.setBackground(button_detail, R.drawable.bg_button_understand_course);
            button_detail.setOnClickListener(this::onDetailClick);
        } else {
            // When an item is chosen in the search panel, it is sent to the action handler with
            // its module name, OSS URL and showTitle flag.
            searchView = new MainNoveltyDrawMenuSearchView(getActivity(), switchHelper, new MainNoveltyDrawMenuSearchView.SearchItemListener<MainDataBean>() {

                @Override
                public void onItemSelected(MainDataBean item) {
                    actionHandler.onMainItemAction(item.moduleActionType, new ActionParameter.Builder().setTitle(item.getModuleName()).setOssModuleUrl(item.ossModuleUrl).setShowTitle(item.showTitle).build());
                }

            });
            loadHomeBackground(searchView.getView());
            searchView.setVisibility(View.GONE);
            switchHelper.setTextById(R.id.tv_problem_feedback, R.string.description_yyfk);
            findView(R.id.ll_problem_feedback).setOnClickListener(this::onFeedbackClick);

            appRecycler = findView(R.id.rv_app);
            saveLayout = findView(R.id.all_save);
            appRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            drawerSwipe.r();
            buttonLayout = findView(R.id.al_btn);
            editButton = findView(R.id.iv_edit);
            // Entering edit mode first copies the current items into editSnapshot, so cancel can
            // put them back. It then shows the save row in place of the normal buttons.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);

                    // The snapshot list is reused across edits. It is cleared and refilled rather
                    // than replaced.
                    if (editSnapshot == null) {
                        editSnapshot = new ArrayList<>();
                    } else {
                        editSnapshot.clear();
                    }
                    editSnapshot.addAll(sideslipAdapter.getItems());

                    sideslipAdapter.startEdit();
                    sideslipAdapter.notifyDataSetChanged();
                    saveLayout.setVisibility(View.VISIBLE);
                    buttonLayout.setVisibility(View.GONE);
                }
            });

            searchButton = findView(R.id.search_iv);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    searchView.setVisibility(View.VISIBLE);
                }
            });
            cancelView = findView(R.id.cftv_cancel);
            // Cancel restores a fresh copy of the snapshot, so later edits to the adapter's list
            // cannot change the snapshot itself. It then leaves edit mode without saving.
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    if (editSnapshot != null) {
                        List<MainDataBean> buf = new ArrayList<>();
                        buf.addAll(editSnapshot);
                        sideslipAdapter.setItems(buf);
                    }

                    sideslipAdapter.endEdit();
                    sideslipAdapter.notifyDataSetChanged();
                    saveLayout.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.VISIBLE);
                }
            });
            // Save leaves edit mode and writes the adapter's current items through
            // MainDataHelper.setMainDataList. It is the only path here that persists the edited
            // order.
            saveButton = findView(R.id.cfb_save);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    sideslipAdapter.endEdit();
                    sideslipAdapter.notifyDataSetChanged();
                    saveLayout.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.VISIBLE);
                    MainDataHelper.setMainDataList(getActivity(), sideslipAdapter.getItems());
                }
            });
        }
    }

    /**
     * Matches the View.OnLayoutChangeListener signature and is attached to the root layout in
     * initViews. It only refreshes the annual report bounds after the root is laid out again.
     */
    private void onLayoutChanged(View v, int left, int top, int right, int bottom,
                                int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (annualReportView != null) {
            annualReportView.updateBounds();
        }
    }


    /**
     * Clicks in the app list go to the action handler. The allContent item uses a fixed string
     * title, and every other item uses its own module name.
     */
    private HorizontalSideslipAdapter.ItemClickListener itemClickListener = new HorizontalSideslipAdapter.ItemClickListener() {
        @Override
        public void onItemClick(MainDataBean mainDataBean) {
            if (mainDataBean.moduleActionType == eMainItemActionType.allContent) {
                actionHandler.onMainItemAction(mainDataBean.moduleActionType, new ActionParameter.Builder().setTitle(SkinUtils.getString(R.string.description_all_metrial_area)).setOssModuleUrl(mainDataBean.ossModuleUrl).setShowTitle(mainDataBean.showTitle).build());
            } else {
                actionHandler.onMainItemAction(mainDataBean.moduleActionType, new ActionParameter.Builder().setTitle(mainDataBean.getModuleName()).setOssModuleUrl(mainDataBean.ossModuleUrl).setShowTitle(mainDataBean.showTitle).build());
            }
        }
    };

    /**
     * Handles the main common items requested in refreshContent. The search panel receives them,
     * and when the app list exists, a new sideslip adapter is built from them and attached to it.
     */
    private ResultCallback<MainWorkTableResponse> loadMainCommonItemCallback = new ResultCallback<MainWorkTableResponse>() {
        @Override
        public void onResult(boolean success, MainWorkTableResponse t) {
            if (searchView != null) {
                searchView.setData(t);
            }
            if (appRecycler != null) {
                sideslipAdapter = new HorizontalSideslipAdapter(getActivity(), switchHelper, itemClickListener, t, new MainCommonItemAppAdapter.OnAppItemListener() {
                    @Override
                    public void onItemClick(MainDataBean mainDataBean) {
                        // Item clicks and operations are passed back into the same adapter, which
                        // holds the list being edited.
                        sideslipAdapter.clickItem(mainDataBean);
                    }

                    @Override
                    public void onItemOperate(MainDataBean mainDataBean, int position) {
                        sideslipAdapter.operateItem(mainDataBean, position);
                    }
                });
                appRecycler.setAdapter(sideslipAdapter);
            }
        }
    };

    /**
     * Called when the drawer opens, so an open drawer never has the guide layered over it.
     */
    private void hideGuideIfShown() {
        if (guideContainer != null && guideContainer.getVisibility() == View.VISIBLE) {
            guideContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindItemClick() {
        // init is set before anything else, because the later steps depend on the drawer this
        // method builds.
        init = true;
        // Must run before the consumer is built on the next lines, because the builder adds
        // swipeListener and that field is assigned here.
        initSwipeListener();
        if (AppBootstrap.userSession.isMember() && !AppBootstrap.isQiPei()) {
            drawerView = LayoutInflater.from(getActivity()).inflate(R.layout.menu_drawer_children, null);
            // The member drawer is given a fixed width of 410 scaled-height units and the full
            // parent height. The other layout gets its width later, in refreshContent.
            drawerView.setLayoutParams(new ConstraintLayout.LayoutParams(SizeUtils.scaleHeight(410), ConstraintLayout.LayoutParams.MATCH_PARENT));
        } else {
            drawerView = LayoutInflater.from(getActivity()).inflate(R.layout.menu_drawer, null);
        }
        // Builds a left drawer that can expand, shows a scrim and shadow outside the content in
        // light grey, and reports progress to swipeListener. It is then wrapped around the
        // activity.
        drawerSwipe = new SlidingConsumer().setDrawerExpandable(true).setLeftDrawerView(drawerView).showScrimAndShadowOutsideContentView().setScrimColor(R.color.ls_color_lightgrey).setEdgeAffinity(false).addListener(swipeListener).as(SlidingConsumer.class);
        SmartSwipe.wrap(getActivity()).addConsumer(drawerSwipe);
        // A second listener: closing the drawer leaves any edit in progress through the cancel
        // button, which discards unsaved changes, and dismisses the search panel.
        drawerSwipe.addListener(new SimpleSwipeListener() {
            @Override
            public void onSwipeClosed(SmartSwipeWrapper wrapper, SwipeConsumer source, int direction) {
                super.onSwipeClosed(wrapper, source, direction);

                if (sideslipAdapter != null && sideslipAdapter.isEditing()) {
                    cancelView.callOnClick();
                }
                if (searchView != null && searchView.isShowing()) {
                    searchView.dismiss();
                }
            }
        });
        // Runs after drawerSwipe exists, because the non-member branch calls a method on it.
        initMenuButtons();
    }

    private void filterVisibleAreas(List<AreasModel> sourceAreas, List<AreasModel> targetAreas) {
        for (AreasModel areasModel : sourceAreas) {
            // Replaces the subassembly list on the model in place, which is why both callers pass
            // clones. Areas are appended to targetAreas in their source order.
            areasModel.subassemblys = MainDataHelper.filterVisibleSubassemblies(areasModel.subassemblys);
            //有子数据才显示区域
            if (areasModel.showAreas()) {
                //1 内容表现区
                if (areasModel.areaType == eAreaType.personShow) {
                    //启配用户隐藏
                    if (!AppBootstrap.isQiPei()) {
                        targetAreas.add(areasModel);
                    }
                    //2 同步学习区
                } else if (areasModel.areaType == eAreaType.syncStudy) {
                    //会员用户才显示
                    if (AppBootstrap.userSession.isMember()) {
                        targetAreas.add(areasModel);
                    }
                    //3其余区域
                } else {
                    targetAreas.add(areasModel);
                }
            }
        }
    }

    private void initSwipeListener() {
        // Tapping the background closes the drawer, but only while it is open.
        backgroundImage.setOnClickListener(this::onCloseDrawerClick);
        swipeLeftButton.setOnClickListener(this::onToggleDrawerClick);
        // Reacts to drawer progress p. Past 0.5 it hides the toggle and vibrates once. Below 0.5
        // it shows the toggle and fades and shrinks it by 1 - 2p, so p = 0.25 gives 0.5 and p = 0
        // gives 1.
        swipeListener = new SimpleSwipeListener() {

            @Override
            public void onSwipeProcess(SmartSwipeWrapper wrapper, SwipeConsumer source, int direction, boolean settling, float p) {
                super.onSwipeProcess(wrapper, source, direction, settling, p);

                if (p > 0.5) {
                    if (swipeLeftButton.getVisibility() == View.VISIBLE) {
                        swipeLeftButton.setVisibility(View.GONE);
                    }

                    if (swipeEnabled) {
                        swipeEnabled = false;

                        Vibration.vibrate2(getActivity());
                    }
                } else {
                    float alpha = 1.0f - p * 2;
                    if (swipeLeftButton.getVisibility() == View.GONE) {
                        swipeLeftButton.setVisibility(View.VISIBLE);
                    }

                    applyHeaderAlpha(alpha);
                }
            }

            @Override
            public void onSwipeOpened(SmartSwipeWrapper wrapper, SwipeConsumer source, int direction) {
                super.onSwipeOpened(wrapper, source, direction);

                hideGuideIfShown();

                menuOpen = true;

                contentScroll.setNoSliding(true);
            }

            @Override
            public void onSwipeClosed(SmartSwipeWrapper wrapper, SwipeConsumer source, int direction) {
                super.onSwipeClosed(wrapper, source, direction);

                contentScroll.setNoSliding(false);

                menuOpen = false;
                swipeEnabled = true;
            }
        };
    }

    private SimpleSwipeListener swipeListener;


    /**
     * The same value drives alpha and both scales, so the toggle shrinks as it fades. A value of
     * 0.5 gives half opacity at half size.
     */
    private void applyHeaderAlpha(float alpha) {
        swipeLeftButton.setAlpha(alpha);
        swipeLeftButton.setScaleX(alpha);
        swipeLeftButton.setScaleY(alpha);
    }

    /**
     * Called only when the institution has a payment URL. Both the menu and the tip open the
     * payment ad.
     */
    private void bindPayTipClicks() {
        paymentMenu.setOnClickListener(this::onPayButtonClick);
        payTipButton.setOnClickListener(this::onPayTipClick);
    }

    /**
     * Does nothing unless the user is a member and the profile has a watermelon subject. The page
     * name is passed on to the subject handler.
     */
    public void openWatermelonSubject(String assistantPage) {
        if (AppBootstrap.userSession.isMember()) {
            SSubject watermelonSubject = AppBootstrap.userSession.profile.getAppointSubject(eSubjectType.watermelon, false);
            if (watermelonSubject != null) {
                openSubject(watermelonSubject, assistantPage);
            }
        }
    }

    /**
     * The subject layout, the institution photo and the institution name share this behaviour.
     * bindUserClicks binds them only when choosing a subject is allowed.
     */
    private void onSubjectClick(View v) {
        ClickTracker.onClick(v);
        AppBootstrap.soundManager.playClick();
        openCurrentSubject();
    }

    private void onPhotoClick(View v) {
        ClickTracker.onClick(v);
        AppBootstrap.soundManager.playClick();
        openCurrentSubject();
    }

    private void onInstitutionClick(View v) {
        ClickTracker.onClick(v);
        AppBootstrap.soundManager.playClick();
        openCurrentSubject();
    }

    /**
     * Opens the drawer when it exists, then records the guide as shown and saves that setting, so
     * onPause does not show the guide again.
     */
    private void onGuideClick(View v) {
        ClickTracker.onClick(v);
        if (drawerSwipe != null) {
            drawerSwipe.smoothLeftOpen();
        }
        AppBootstrap.kidsSetting.show_main_guide = true;
        AppBootstrap.kidsSetting.save();
        guideContainer.setVisibility(View.GONE);
    }

    private void onCloseDrawerClick(View v) {
        ClickTracker.onClick(v);
        if (menuOpen) {
            drawerSwipe.smoothClose();
        }
    }

    /**
     * Toggles the drawer according to menuOpen, which the swipe listener keeps in step with the
     * drawer.
     */
    private void onToggleDrawerClick(View v) {
        ClickTracker.onClick(v);
        if (menuOpen) {
            drawerSwipe.smoothClose();
        } else {
            drawerSwipe.smoothLeftOpen();

        }
    }

    /**
     * The recommend image and the detail button behave the same way: both open the watermelon
     * course page and log the same point.
     */
    private void onRecommendClick(View v) {
        ClickTracker.onClick(v);
        openWatermelonSubject("watermelon_course_web");
        LSLogUtils.point(ePreSetType.sub_watermelon_goto_subject.toString());
    }

    private void onDetailClick(View v) {
        ClickTracker.onClick(v);
        openWatermelonSubject("watermelon_course_web");
        LSLogUtils.point(ePreSetType.sub_watermelon_goto_subject.toString());
    }

    private void onFeedbackClick(View v) {
        ClickTracker.onClick(v);
        // Opens the survey URL in a web page without a title. The screen finishes on back.
        WebNoTitleActivity.startWebPageWithBackFinish(getActivity(), AppBootstrap.getSurveyUrl(), true);
    }

    private void onPayTipClick(View v) {
        ClickTracker.onClick(v);
        actionHandler.openPaymentAd();
    }

    private void onPayButtonClick(View v) {
        ClickTracker.onClick(v);
        actionHandler.openPaymentAd();
    }


    /**
     * Registers three message types on the activity. Each handler refreshes only holders that are
     * currently set, because release and refreshHeader clear the shared holders.
     */
    private void registerEventListeners() {
        activity.registerCallback(137, new Callback() {
            @Override
            public void onMessage(int type, Object param) {
                if (courseViewHolder != null) {
                    courseViewHolder.refresh();
                }
                if (cardCourseViewHolder == null) {
                    return;
                }
                cardCourseViewHolder.refresh();
            }
        });
        activity.registerCallback(151, new Callback() {
            @Override
            public void onMessage(int type, Object param) {
                // The book is passed on only when the parameter is a BindBookResponse and the sync
                // holder has already been found by layoutAreaAnchors.
                if (param != null && param instanceof BindBookResponse&&syncHolder!=null) {
                    BindBookResponse bindBookResponse = (BindBookResponse) param;
                    syncHolder.setBook(bindBookResponse);
                }
            }
        });
        activity.registerCallback(172, new Callback() {
            @Override
            public void onMessage(int type, Object param) {
                if (memorizeWordsViewHolder != null) {
                    memorizeWordsViewHolder.refresh();
                }


            }
        });
    }

    /**
     * Adds a global layout listener that measures the content areas. It removes itself only once
     * the areas have positions and is_home_page is true; until then it runs on every layout pass.
     * The opuses argument is not read.
     */
    public void layoutAreaAnchors(List<SOpus> opuses, boolean is_home_page) {
        contentRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // stays 0 until the area positions have been measured
                int leftSum = 0;
                for (AreasModel areasModel : mainAreas) {
                    leftSum = (int) (leftSum + areasModel.getLeft());
                }
                // The measuring pass runs only while the sum of all lefts is 0 or less. Index 0 is
                // the placeholder at x 0, so the sum becomes positive once any later area has been
                // placed to its right.
                if (contentRecycler.getAdapter() != null && contentRecycler.getAdapter().getItemCount() > 0 && leftSum <= 0) {
                    int itemCount = contentRecycler.getAdapter().getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        // Child i is taken as the view for adapter position i. This relies on the
                        // recycler having laid out its items starting at position 0.
                        View childAt = contentRecycler.getChildAt(i);
                        RecyclerView.ViewHolder holder = contentRecycler.findViewHolderForAdapterPosition(i);
                        if (holder instanceof MiddleStuCenterViewHolder) {
                            middleStuHolder = (MiddleStuCenterViewHolder) holder;
                        }
                        if (holder instanceof GrowthFootPrintViewHolder) {
                            growthHolder = (GrowthFootPrintViewHolder) holder;
                        }
                        refreshViewHolders();
                        if (holder instanceof SyncLearningViewHolder) {
                            syncHolder = (SyncLearningViewHolder) holder;
                        }
                        // Runs on every position. If the sync holder is first found at position 2
                        // of 5, the bind-book query is sent three times in this pass, for
                        // positions 2, 3 and 4.
                        requestSyncBook();
                        if (childAt != null) {
                            AreasModel areasModel = mainAreas.get(i);
                            // Area ranges come from the child's x position. A child at x 1000 with
                            // width 800 gets left 1000, right 1800 and proportion 480.
                            areasModel.setLeft(childAt.getX());
                            areasModel.setRight(childAt.getX() + childAt.getWidth());
                            // an area counts as reached once 60% of its width is scrolled into view
                            areasModel.setProportion((float) ((areasModel.getRight() - areasModel.getLeft()) * 0.6));
                            // An area marked as an anchor point copies its range into the anchor
                            // entry at its index. That entry's right edge may be widened by the
                            // loop below.
                            if (areasModel.getAnchorPointIndex() > -1) {
                                areas.get(areasModel.getAnchorPointIndex()).setLeft(childAt.getX());
                                areas.get(areasModel.getAnchorPointIndex()).setRight(childAt.getX() + childAt.getWidth());
                            }
                        }
                    }
                    // each anchor spans up to the area before the next anchor point
                    int startIndex = 0;
                    for (AreasModel anchor : areas) {
                        for (int j = startIndex; j < mainAreas.size(); j++) {
                            AreasModel areasModel = mainAreas.get(j);
                            // For each anchor, the search finds the next area that shows an anchor
                            // point and has a different id, and ends the anchor at the previous
                            // area's right edge, never earlier than index 0. With anchors at areas
                            // 1 and 4, the first anchor ends at area 3's right edge; the second
                            // finds no later anchor and keeps its own range.
                            if (areasModel.displayAnchorPoint && anchor.areaId != areasModel.areaId) {
                                int previous = j - 1;
                                if (previous <= 0) {
                                    previous = 0;
                                }
                                anchor.setRight(mainAreas.get(previous).getRight());
                                anchor.setProportion((float) ((anchor.getRight() - anchor.getLeft()) * 0.6));
                                // The next anchor's search starts from this area, so spans are
                                // assigned in order without going back.
                                startIndex = j;
                                break;
                            }
                        }
                    }
                }
                if (leftSum > 0 && is_home_page) {
                    contentRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Restores the position once. The saved value is an area type name read under
                    // the per-user key. An empty value, or a type that matches no area, scrolls to
                    // 0. A string that is not an eAreaType constant makes valueOf throw
                    // IllegalArgumentException.
                    String savedAreaType = AppBootstrap.kidsSetting.getStringValueByKey(getUserSlidingKey());
                    if (TextUtils.isEmpty(savedAreaType)) {
                        contentScroll.setScrollX(0);
                    } else {
                        eAreaType areaType = eAreaType.valueOf(savedAreaType);
                        int scrollX = 0;
                        // With no break, the last area of the saved type wins. An area at left 0
                        // also leads to scroll 0.
                        for (AreasModel areasModel : mainAreas) {
                            if (areaType == areasModel.areaType) {
                                scrollX = (int) areasModel.getLeft();
                            }
                        }
                        if (scrollX > 0) {
                            contentScroll.setScrollX(scrollX);
                        } else {
                            contentScroll.setScrollX(0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Selects the last anchor whose left edge plus 60% of its width lies inside the visible
     * window. With screenWidth 1080 and scrollX 500, the window ends at 1580. An anchor at left
     * 1200 with proportion 480 needs 1680, so the anchor before it stays selected.
     */
    private void scrollTopToAnchor(int scrollX) {
        if (areas.size() > 0) {
            int areaIndex = -1;
            for (int i = 0; i < areas.size(); i++) {
                if ((scrollX + screenWidth) >= (areas.get(i).getLeft() + areas.get(i).getProportion())) {
                    areaIndex = i;
                }
            }
            if (areaIndex > -1) {
                topAdapter.selectItem(areaIndex);
            }
        }

    }


    /**
     * Finds every view first, then sets up the recyclers and calls onReload, which writes into
     * those views.
     */
    public void initViews() {
        roleText = findView(R.id.tv_role);
        contentScroll = findView(R.id.scrollview);

        rootLayout = findView(R.id.main_root);
        institutionPhoto = findView(R.id.iv_institution_photo);
        institutionName = findView(R.id.tv_institution_name);
        subjectLayout = findView(R.id.all_subject);
        subjectRdtText = findView(R.id.tvSubjectRdt);
        paymentMenu = findView(R.id.allMainPaymentMenu);
        payTipButton = findView(R.id.cftvPayTipBtn);
        swipeLeftButton = findView(R.id.btn_swipe_left);

        topRecycler = findView(R.id.recycle_top);
        rightRecycler = findView(R.id.recycle_right);
        contentRecycler = findView(R.id.recycle_content);
        infoLayout = findView(R.id.al_info);
        userPhoto = findView(R.id.iv_user_photo);
        userName = findView(R.id.tv_user_name);
        switchRoleLayout = findView(R.id.all_switch_role);

        rootLayout.addOnLayoutChangeListener(this::onLayoutChanged);
        // Members see the subject layout in place of the personal info block. Everyone else sees
        // their avatar and nickname from the profile.
        if (AppBootstrap.userSession.isMember()) {
            infoLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);

            subjectLayout.setVisibility(View.VISIBLE);
        } else {
            infoLayout.setVisibility(View.VISIBLE);
            /* ---加载学生头像---*/
            AppBootstrap.contentObserver.displayImage(AppBootstrap.userSession.profile.photourl, userPhoto.getSourceIv());
            userName.setText(AppBootstrap.userSession.profile.nickname);

            infoLayout.setVisibility(View.VISIBLE);

        }


        PosterUtils.getInstance().bindLogo(institutionPhoto, institutionName);
        initRecyclerViews();
        onReload();
        // Switching role is offered only to members who entered the main screen successfully and
        // hold a non-empty admin token. Clicking it launches role selection with that token and
        // the current role.
        if (!TextUtils.isEmpty(AppBootstrap.kidsSetting.adminToken) && AppBootstrap.kidsSetting.enterMainSuccess && AppBootstrap.userSession.isMember()) {
            switchRoleLayout.setVisibility(View.VISIBLE);
            switchRoleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    AppBootstrap.soundManager.playClick();

                    SelectRoleBySuperManagerActivity.launch(getActivity(), null, AppBootstrap.kidsSetting.adminToken, AppBootstrap.userSession.profile.role, false, true);
                }
            });
        } else {
            switchRoleLayout.setVisibility(View.GONE);
        }
    }

    public void bindSubjectClicks() {
        subjectLayout.setOnClickListener(this::onSubjectClick);
        institutionPhoto.setOnClickListener(this::onPhotoClick);
        institutionName.setOnClickListener(this::onInstitutionClick);
    }

    /**
     * Choosing a subject requires that the session allows switching. QP users also need QP
     * subjects; other users need several courses or a special role. Listeners are only ever added
     * here, so a later call that finds no choice leaves earlier subject listeners in place.
     */
    public void bindUserClicks() {
        boolean canChooseSubject = false;

        if (AppBootstrap.userSession.canSwitchSubject()) {
            if (AppBootstrap.userSession.isQPUser()) {
                canChooseSubject = AppBootstrap.userSession.profile.hasQPSubjects();
            } else {
                canChooseSubject = hasMultipleCourses() || isSpecialRole();
            }
        }

        if (canChooseSubject) {
            bindSubjectClicks();
        }
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                AppBootstrap.soundManager.playClick();
                // The user name and photo both open the personal center and pass whether the
                // subject is visible.
                actionHandler.openPersonalCenter(courseHelper.isSubjectVisible());
            }
        });
        userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                AppBootstrap.soundManager.playClick();
                actionHandler.openPersonalCenter(courseHelper.isSubjectVisible());

            }
        });
    }

    /**
     * Clears three of the shared holders; the memorize-words holder is not cleared here. The
     * adapter sets them again on its next bind.
     */
    @Override
    public void refreshHeader() {
        MainPageBase.courseViewHolder = null;
        MainPageBase.cardCourseViewHolder = null;
        MainPageBase.seriesCourseViewHolder = null;
    }

    /**
     * Lets go of what an earlier binding left behind: the shared content holders, which the content
     * adapter sets again when it binds, and the book opener, which is made again on the next open.
     */
    @Override
    public void release() {
        MainPageBase.courseViewHolder = null;
        MainPageBase.cardCourseViewHolder = null;
        MainPageBase.seriesCourseViewHolder = null;
        MainPageBase.memorizeWordsViewHolder = null;
        syncHelper = null;
    }

    /**
     * Runs each time the screen comes back: the subject-switch hint shows again while the profile
     * holds both subject kinds and the switch has not been clicked.
     */
    @Override
    public void showLoading() {
        if (subjectRdtText != null && AppBootstrap.userSession != null && AppBootstrap.userSession.isUserAvailable()) {
            boolean showHint = AppBootstrap.userSession.profile.hasEduAndQPSubjects() && !AppBootstrap.kidsSetting.hasClickedSwitchSubjectRdt;
            subjectRdtText.setVisibility(showHint ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onReload() {
        // The role label is set even when no user is available. The rest of the work needs an
        // available session.
        switchHelper.setText(roleText, R.string.button_student);

        if (AppBootstrap.userSession != null && AppBootstrap.userSession.isUserAvailable()) {
            refreshSubjectLabel();

            boolean showHint = AppBootstrap.userSession.profile.hasEduAndQPSubjects() && !AppBootstrap.kidsSetting.hasClickedSwitchSubjectRdt;
            subjectRdtText.setVisibility(showHint ? View.VISIBLE : View.GONE);

            PosterUtils.getInstance().bindLogo(institutionPhoto, institutionName);
            // Reloads the page background into the shared background image.
            loadHomeBackground(backgroundImage);
        }
    }

    /**
     * Copy of the app list taken when edit mode starts, used by cancel to restore it. It stays
     * null until the first edit.
     */
    private List<MainDataBean> editSnapshot;

    /**
     * Builds the per-user key by appending a suffix to the user id, so user 42 gets
     * "42slidingDistanceType". hideLoading writes to it and layoutAreaAnchors reads it.
     */
    public String getUserSlidingKey() {
        return AppBootstrap.userSession.profile.userId + "slidingDistanceType";
    }

    @Override
    public void refreshCourseAccess() {
        // When the course access check succeeds with a valid result, the content areas are
        // rebuilt. Otherwise only the course holders are refreshed.
        PermissionManager.getInstance().checkCourseAccess(new PairCallback<Boolean, PermissionManager.CheckResult>() {
            @Override
            public void onResult(Boolean success, PermissionManager.CheckResult result) {
                if (success && result.isValid()) {
                    rebuildContentAreas();
                } else {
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

    @Override
    public void refreshContent() {
        // User clicks are bound on every call. The drawer part runs only after bindItemClick has
        // set init.
        bindUserClicks();

        if (init) {
            // Members outside QiPei get only the toggle, because their drawer was sized in
            // bindItemClick. Users who are neither members outside QiPei nor teachers, admins or
            // QiPei users get nothing here.
            if (AppBootstrap.userSession.isMember() && !AppBootstrap.isQiPei()) {
                swipeLeftButton.setVisibility(View.VISIBLE);
            } else {
                if (AppBootstrap.userSession.isTeacherOrAdmin() || AppBootstrap.isQiPei()) {
                    if (init) {
                        // Teachers, admins and QiPei users get the menu texts, a drawer 750 scaled
                        // units wide, the toggle, and a request for the main common items, which
                        // arrive in loadMainCommonItemCallback.
                        switchHelper.setTextById(R.id.menu_title, R.string.title_cyyy);
                        switchHelper.setTextById(R.id.menu_tip, R.string.description_cyyy_tzpx);
                        switchHelper.setTextById(R.id.text_contest, R.string.description_events);
                        init = true;
                        swipeLeftButton.setVisibility(View.VISIBLE);
                        drawerView.setLayoutParams(new ConstraintLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(750), ConstraintLayout.LayoutParams.MATCH_PARENT));

                        MainPageCache.getInstance().requestMainCommon(getActivity(), loadMainCommonItemCallback);
                    }

                }

            }

        }

    }

    @Override
    public void onHide() {
    }

    @Override
    public void hideLoading() {
        // While the scroll has not passed the placeholder's right edge, an empty string is saved,
        // which later restores to 0. With an empty mainAreas, the loop below does nothing and
        // nothing is saved.
        if (mainAreas.size() > 0 && contentScroll.getScrollX() <= mainAreas.get(0).getRight()) {
            AppBootstrap.kidsSetting.saveByKey(getUserSlidingKey(), "");

        } else {
            int areaIndex = -1;
            // Finds the last area whose left plus proportion is inside the visible window, using
            // the same 60% rule as the top selection. That area's type is saved when it is
            // non-null.
            for (int i = 0; i < mainAreas.size(); i++) {
                if ((contentScroll.getScrollX() + screenWidth) >= (mainAreas.get(i).getLeft() + mainAreas.get(i).getProportion())) {
                    areaIndex = i;
                }
            }
            if (areaIndex > -1) {
                if (mainAreas.get(areaIndex) != null && mainAreas.get(areaIndex).areaType != null) {
                    AppBootstrap.kidsSetting.saveByKey(getUserSlidingKey(), mainAreas.get(areaIndex).areaType.toString());

                }
            }
        }

    }

    @Override
    public void onStart() {
        // Resets the scroll and empties all three lists before rebuilding, so repeated starts do
        // not add the same areas twice.
        contentScroll.scrollTo(0, 0);
        mainAreas.clear();
        areas.clear();
        subassemblies.clear();
        AreasModel top = new AreasModel();
        // The placeholder goes first, so real areas begin at adapter position 1.
        mainAreas.add(top);
        List<AreasModel> oldAreasList = new ArrayList<>();

        oldAreasList.addAll(MainDataHelper.loadMiddleAreas());
        List<AreasModel> tempAreasList = new ArrayList<>();

        for (AreasModel areasModel : oldAreasList) {
            AreasModel areasModelCopy = null;

            try {
                areasModelCopy = areasModel.clone();
                tempAreasList.add(areasModelCopy);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        // The filtered clones are appended straight into mainAreas. The content adapter is given
        // that same list below.
        filterVisibleAreas(tempAreasList, mainAreas);
        // The top functions are filtered the same way and shown in the right recycler. The top
        // recycler is hidden.
        subassemblies.addAll(MainDataHelper.filterVisibleSubassemblies(MainDataHelper.loadTopFunctionSubassemblies()));
        topRecycler.setVisibility(View.GONE);
        rightRecycler.setAdapter(new FourHomePageTopRightAdapter(
                getActivity(), subassemblies, pageHelper));

        contentAdapter = new FourHomePageContentAdapter(getActivity(), mainAreas, actionTextViews,
                pageHelper, new SubassemblyItemListener() {
            @Override
            public void onItemActionComplete() {
                // Closes the drawer if it is open before opening the personal center.
                if (menuOpen) {
                    drawerSwipe.smoothClose();
                }
                AppBootstrap.soundManager.playClick();
                actionHandler.openPersonalCenter(courseHelper.isSubjectVisible());
            }

            @Override
            public void onSubassemblySelected(SubassemblyBean subassemblyBean) {
                pageHelper.onSubassemblySelected(subassemblyBean);
            }

            @Override
            public void onItemAction(eMainItemActionType eItemActionType) {
                pageHelper.onItemAction(eItemActionType);
            }
        }, this, new AchievementViewHolder.OnAchievementClickListener() {
            // The achievement holder hands over its three count views. Achievements load only when
            // the subject config has them.
            @Override
            public void setCounts(TextView starCount, TextView flowerCount, TextView thumbCount) {
                starTextView = starCount;
                flowerTextView = flowerCount;
                thumbTextView = thumbCount;
                if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
                    loadAchievements();
                }
            }
        });
        contentRecycler.setAdapter(contentAdapter);
        // Measures the new content and restores the saved scroll position once the areas have
        // positions.
        layoutAreaAnchors(null, true);

    }

    @Override
    public void onStop() {
        if (!AppBootstrap.subjectModelConfig.hideMainViewAnnualReport()) {
            // Shows the draggable annual report unless the config hides it. Scaling is turned off.
            annualReportView = findView(R.id.drag_report_annual);
            annualReportView.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(getActivity()).load(R.drawable.ls_homepage_annual_report_icon).into(annualReportView);
            annualReportView.setCanScale(false);
            annualReportView.setDragListener(new DragScaleView.DragListener() {
                @Override
                public void onDragStart() {
                    // Each drag start and end calls the drawer consumer only after init, because
                    // drawerSwipe is null before bindItemClick.
                    if (init) {
                        drawerSwipe.l();
                    }
                }

                @Override
                public void onDragMove() {

                }

                @Override
                public void onDragEnd() {
                    if (init) {
                        drawerSwipe.r();
                    }
                }

                @Override
                public void onClick() {
                    // A tap, as opposed to a drag, opens the regulation page.
                    actionHandler.openRegulation();
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Shows the guide only to teachers and admins after the drawer exists, and only until the
        // guide is marked as shown.
        if (AppBootstrap.userSession.isTeacherOrAdmin() && (init && !AppBootstrap.kidsSetting.show_main_guide)) {
            switchHelper.setTextById(R.id.tv_guide, R.string.description_main_common_function_msg);
            guideContainer = findView(R.id.guide_container);
            guideContainer.setVisibility(View.VISIBLE);
            guideContainer.setOnClickListener(this::onGuideClick);
        }
    }

    @Override
    public void onShow() {
        // Rebinds every adapter that exists and refreshes the search panel. Each one is
        // null-checked because they are created at different times.
        if (topAdapter != null) {
            topAdapter.notifyDataSetChanged();
        }

        if (rightRecycler != null && rightRecycler.getAdapter() != null) {
            rightRecycler.getAdapter().notifyDataSetChanged();
        }

        if (contentRecycler != null && contentRecycler.getAdapter() != null) {
            contentRecycler.getAdapter().notifyDataSetChanged();
        }

        if (searchView != null) {
            searchView.refresh();
        }
    }

    public void openSubject(final SSubject subject, String assistantPage) {
        itemHandler.onSubjectChosen(subject, assistantPage);
    }

    @Override
    public void onBindSuccess(BindBookResponse response) {
        // Records an analytics event. The opener is created once and reused, and a book is opened
        // only when the response has a non-empty contentId.
        CommonApp.instance.analytics.onEvent(getActivity(), SkinUtils.getString(R.string.synchronous_learning));
        if (syncHelper == null) {
            syncHelper = new SyncBookOpener();
        }
        if (response != null && !TextUtils.isEmpty(response.contentId)) {
            syncHelper.openBook(getActivity(), response, false, null);

        }

    }

    @Override
    public void onBindResult(BindBookResponse response) {
        CommonApp.instance.analytics.onEvent(getActivity(), SkinUtils.getString(R.string.synchronous_learning));
        // Reads contentId and title from the response, so a null response cannot be passed here.
        SyncLearningSwitchBookActivity.launch(activity, response.contentId, response.title);
    }

    @Override
    public void onCreateView() {
        // Members whose profile asks for it see the payment menu. When the institution has a
        // payment URL, the pay tip is also shown and both are made clickable; otherwise the tip is
        // hidden.
        if (AppBootstrap.userSession.isMember() && AppBootstrap.userSession.profile.needShowValidOnMain()) {
            if (AppBootstrap.userSession.institution.hasPaymentUrl()) {
                String message = String.format(SkinUtils.getString(R.string.description_valid_remaining_enq_s),
                        DateUtils.dateOnlyFormatter.format(AppBootstrap.userSession.profile.endDate, "yyyy/MM/dd"),
                        AppBootstrap.userSession.profile.surplusDay());
                payTipButton.setVisibility(View.VISIBLE);

                bindPayTipClicks();
            } else {
                String message = String.format(SkinUtils.getString(R.string.description_valid_remaining_can_not_pay_enq_s),
                        DateUtils.dateOnlyFormatter.format(AppBootstrap.userSession.profile.endDate, "yyyy/MM/dd"),
                        AppBootstrap.userSession.profile.surplusDay());
                payTipButton.setVisibility(View.GONE);
            }

            paymentMenu.setVisibility(View.VISIBLE);
        } else {
            paymentMenu.setVisibility(View.GONE);
        }

        //过期弹窗判断是否没弹窗都需要执行
        if (AppBootstrap.userSession.profile.needPopRenewDialog()) {
            // The expired dialog check runs for every user, whether or not the payment menu was
            // shown.
            UserStatusDialogs.showExpiredDialog(activity);
        }

    }

    @Override
    public void onDestroyView() {
        // Closes an open drawer without animation when the view goes away.
        if (menuOpen && drawerSwipe != null) {
            drawerSwipe.close();
        }
    }

    @Override
    public void registerListeners() {
        // Both register and unregister do nothing before bindItemClick has built the drawer.
        if (init && drawerSwipe != null) {
            drawerSwipe.l();
        }
    }

    @Override
    public void unregisterListeners() {
        if (init && drawerSwipe != null) {
            drawerSwipe.r();
        }
    }

    @Override
    public void setupViews() {
        // Shows loading on the growth holder and asks for the user's first opus (page 0, size 1).
        // If the request fails, the holder gets null and the same click target, which opens the
        // growth footprint.
        if (growthHolder != null) {
            growthHolder.showLoading();
            ServiceRegistry.shareService.queryUserOpuses(eQueryMeidaType.all, AppBootstrap.userSession.profile.userId, eQueryOpusParam.all, 0, 1, new ResponseCallback<OpusesResponse>() {
                @Override
                public void onResult(OpusesResponse opusResponse, Exception e) {
                    if (ErrorHandler.handleErrorWithMessage(getActivity(), opusResponse, e, SkinUtils.getString(R.string.message_tst_get_create_product))) {
                        growthHolder.setOpuses(getActivity(), opusResponse.opuses, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ClickTracker.onClick(view);
                                AppBootstrap.soundManager.playClick();
                                actionHandler.onMainItemAction(eMainItemActionType.growth_Footprint, new ActionParameter());
                            }
                        });


                    } else {
                        growthHolder.setOpuses(getActivity(), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ClickTracker.onClick(view);
                                AppBootstrap.soundManager.playClick();
                                actionHandler.onMainItemAction(eMainItemActionType.growth_Footprint, new ActionParameter());
                            }
                        });
                    }


                }
            });
        }
    }

    @Override
    public void setupViewsStart() {

    }

    @Override
    public void updateTitle() {
        if (middleStuHolder != null) {

            // Shows loading early when works are already known to exist, and again on the branch
            // below.
            if (PermissionManager.getInstance().hasWorks()) {
                middleStuHolder.showLoading();

            }

            // When product display has priority, the user's own five latest shares are loaded
            // first. If none come back, the institution's shares for today's date are loaded
            // instead.
            if (AppBootstrap.subjectModelConfig.priorityProductShow()) {
                middleStuHolder.showLoading();
                ServiceRegistry.shareService.queryMyShares(eQueryMeidaType.all, 0, 5, new ResponseCallback<SharesResponse>() {
                    @Override
                    public void onResult(SharesResponse t, Exception e) {
                        if (ErrorHandler.handleErrorWithMessage(getActivity(), t, e, SkinUtils.getString(R.string.message_tst_get_data))) {
                            if (t != null && t.shares != null && t.shares.size() > 0) {
                                // Finding shares records that works exist, which makes the next
                                // updateTitle show loading at once.
                                PermissionManager.getInstance().setHasWorks(true);
                                if (middleStuHolder != null) {
                                    middleStuHolder.setShares(t.shares, getActivity(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ClickTracker.onClick(view);
                                            AppBootstrap.soundManager.playClick();
                                            actionHandler.onMainItemAction(eMainItemActionType.workShow, null);
                                        }
                                    });
                                }
                                // Skips the institution fallback once the user's own shares have
                                // been shown.
                                return;
                            }
                        }
                        // fall back to the institution's shares of today
                        String date = DateUtils.dateOnlyFormatter.currentDate();
                        // The fallback queries by the institution's group id and today's date,
                        // with every media, crowd and time scope, for up to five shares.
                        ServiceRegistry.shareService.queryShares(eQueryMeidaType.all, eCrowdScope.all, eTimeScope.all,
                                AppBootstrap.userSession.institution.groupId, date, 0, 5, new ResponseCallback<SharesResponse>() {
                                    @Override
                                    public void onResult(SharesResponse t, Exception e) {
                                        if (ErrorHandler.handleErrorInActivity(t, e, SkinUtils.getString(R.string.message_tst_get_product))) {
                                            if (t != null && t.shares != null && t.shares.size() > 0) {
                                                PermissionManager.getInstance().setHasWorks(true);
                                                if (middleStuHolder != null) {
                                                    middleStuHolder.setShares(t.shares, getActivity(), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            ClickTracker.onClick(view);
                                                            AppBootstrap.soundManager.playClick();
                                                            actionHandler.onMainItemAction(eMainItemActionType.workShow, null);
                                                        }
                                                    });
                                                }

                                            }

                                        }

                                    }
                                });
                    }
                });
            } else {
                // Otherwise the user's five latest opuses are shown, and the works flag is set to
                // whether any came back.
                ServiceRegistry.shareService.queryUserOpuses(eQueryMeidaType.all, AppBootstrap.userSession.profile.userId, eQueryOpusParam.all, 0, 5, new ResponseCallback<OpusesResponse>() {
                    @Override
                    public void onResult(OpusesResponse opusResponse, Exception e) {
                        if (ErrorHandler.handleErrorWithMessage(getActivity(), opusResponse, e, SkinUtils.getString(R.string.message_tst_get_record_homework))) {
                            PermissionManager.getInstance().setHasWorks(opusResponse.opuses != null && opusResponse.opuses.size() > 0);
                            if (middleStuHolder != null) {
                                middleStuHolder.setOpuses(getActivity(), opusResponse.opuses, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ClickTracker.onClick(view);
                                        AppBootstrap.soundManager.playClick();
                                        actionHandler.onMainItemAction(eMainItemActionType.my_work, null);
                                    }
                                });
                            }

                        }

                    }
                });
            }

        }
    }

    private void requestSyncBook() {
        if (syncHolder != null) {
            // Asks for the public bound book only when the sync holder exists. The response
            // handler is given an empty message and false flags, and the book is passed to the
            // holder on success.
            ServiceRegistry.shareService.getBindBook(null, eBindType.Public_Book, new ResponseCallback<BindBookResponse>() {
                @Override
                public void onResult(BindBookResponse t, Exception e) {
                    if (ErrorHandler.handleResponse(getActivity(), t, e, "", false, false)) {
                        syncHolder.setBook(t);
                    }
                }
            });
        }
    }

}
