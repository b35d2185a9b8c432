/*
 * Shows a vertical list of area rows inside a frame layout, with two floating buttons that jump up
 * or down to a neighbouring row and carry that row's title. setData takes the caller's list and
 * adds fixed share-statistics and open-course rows. It then fetches to-do shares and the latest
 * notice asynchronously and splices them in near the top, and event-bus messages repeat those
 * fetches later. The list object is shared with the adapter and changed in place, so each change
 * is followed by an adapter refresh posted to the view. A scroll listener updates the buttons from
 * the first and last visible positions and reports a scroll distance built from recorded item
 * sizes.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.BindingAreasModel;
import com.quanevan.service.apppages.model.CustomTodoTaskAreasModel;
import com.quanevan.service.apppages.model.eAreaType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.community.model.Moment;
import com.quanevan.service.community.model.MomentResponse;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.activity.main.mode.MainView.LeftSmoothScroller;
import com.quanevan.tyty.qpinst.activity.main.mode.MainView.MiddleRecyclerAdapter;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.skin.listener.ButtonStyler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

import app.handler.Callback;

import app.attainment.books.IntValueListener;
import app.attainment.books.SubassemblyView;

import review.EventCodes;

import tracking.ClickTracker;

public class MainNoveltyMiddlePortView extends AutoFrameLayout implements View.OnClickListener {
    /**
     * Each constructor runs init after super, so the layout, list view and adapter exist once any
     * constructor returns.
     */
    public MainNoveltyMiddlePortView(Context context) {
        super(context);
        init(context);
    }

    public MainNoveltyMiddlePortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainNoveltyMiddlePortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private AutoRelativeLayout leftScrollLayout;
    private AutoRelativeLayout rightScrollLayout;
    private SubassemblyView mainItemClickListener;
    private RecyclerView recyclerView;
    /**
     * This is the same list object handed to the adapter, and the insert and remove methods change
     * it in place. Row 0 stays the caller's first row because every insert goes at index 1 or
     * later, or at the end.
     */
    private List<BindingAreasModel> areasModels;
    /**
     * Created in init, so it is set once construction finishes.
     */
    private MiddleRecyclerAdapter adapter;
    private TextView leftTitleView;
    private TextView rightTitleView;
    private TextView leftRedDot; // 左小红点
    private TextView rightRedDot; // 右小红点
    /**
     * Maps an adapter position to the height (or width) measured the first time that position was
     * the first visible item; getScrollDistance reads it.
     */
    private Map<Integer, Integer> positionSizes;
    Callback refreshListener;
    Callback noticeListener;
    /**
     * The to-do row currently in the list, or null; requestTodoTasks removes it before adding a
     * fresh one.
     */
    BindingAreasModel todoTaskModel;
    /**
     * The notice row currently in the list, or null. While it is set, to-do and share-statistics
     * rows are inserted at index 2 instead of 1.
     */
    BindingAreasModel noticeModel;
    /**
     * Field initializers run after super() returns but before the constructor body, so this value
     * is already set when init calls initScrollListener.
     */
    private final boolean scrollEnabled = !AppBootstrap.isQiPei();

    /**
     * Hands the current list to the adapter again and redraws at once, whereas the asynchronous
     * paths post their refresh.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.setModels(areasModels);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        if (areasModels == null) {
            return;
        }
        // The scan starts at index 1, so row 0's title is never matched, and if several rows
        // match, the last index wins. A match at index 1 targets 0, so jumping to the row just
        // under the top shows the top of the list.
        if (v.getId() == R.id.tv_scroll_to_left_manager) {
            LeftSmoothScroller linearSmoothScroller = new LeftSmoothScroller(getContext());
            for (int i = 1; i < areasModels.size(); i++) {
                if (areasModels.get(i).getItemPortTitle().equals(leftTitleView.getText())) {
                    if (i == 1) {
                        linearSmoothScroller.setTargetPosition(0);
                    } else {
                        linearSmoothScroller.setTargetPosition(i);
                    }
                }
            }
            recyclerView.getLayoutManager().startSmoothScroll(linearSmoothScroller);
        } else if (v.getId() == R.id.tv_scroll_to_right_manager) {
            // Same scan against the right title, but the matched index is used as it is.
            LeftSmoothScroller linearSmoothScroller = new LeftSmoothScroller(getContext());
            for (int i = 1; i < areasModels.size(); i++) {
                if (areasModels.get(i).getItemPortTitle().equals(rightTitleView.getText())) {
                    linearSmoothScroller.setTargetPosition(i);
                }
            }
            recyclerView.getLayoutManager().startSmoothScroll(linearSmoothScroller);
        }
    }

    /**
     * 设置主列表条目的点击监听器
     */
    public void setMainItemOnClickListener(SubassemblyView clickListener) {
        // init runs before any caller can set this, so the adapter first receives null; this
        // setter is what passes the real listener on.
        mainItemClickListener = clickListener;
        if (adapter != null) {
            adapter.setClickListener(clickListener);
        }
    }

    public void init(Context context) {
        // Inflates the layout into this view itself; the ids looked up below come from that
        // layout.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_novelty_main_middle_port, this);
        leftScrollLayout = view.findViewById(R.id.tv_scroll_to_left_manager);
        leftTitleView = view.findViewById(R.id.tv_scroll_to_left_manager_tv);
        rightScrollLayout = view.findViewById(R.id.tv_scroll_to_right_manager);
        rightTitleView = view.findViewById(R.id.tv_scroll_to_right_manager_tv);
        leftTitleView.setGravity(Gravity.CENTER);
        rightTitleView.setGravity(Gravity.CENTER);
        leftScrollLayout.setOnClickListener(this);
        rightScrollLayout.setOnClickListener(this);
        leftRedDot = view.findViewById(R.id.red_dot_only_on_left_manager);
        rightRedDot = view.findViewById(R.id.red_dot_only_on_right_manager);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new MiddleRecyclerAdapter(context);
        adapter.setClickListener(mainItemClickListener);
        recyclerView.setAdapter(adapter);
        // Vertical and not reversed. The scroll listener casts the manager to LinearLayoutManager
        // and relies on this.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        initScrollListener();
    }

    /**
     * Fixed rows are added and both fetches started before the adapter receives the list, and
     * later results insert into this same list. For a standard list, the caller's list must be
     * mutable and hold at least one row, because the first insert goes at index 1. Each call also
     * registers another pair of event listeners.
     */
    public void setData(List<BindingAreasModel> areasModels) {
        this.areasModels = areasModels;
        addStatisticAreas();
        registerListeners();
        adapter.setModels(this.areasModels);
        // Posting runs the refresh later on the UI thread, after the current call returns.
        recyclerView.post(this::notifyAdapterChanged);
    }

    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Share statistics goes at index 1, or index 2 when a notice row is already present. Open
     * course is appended after the caller's last row.
     */
    private void addStatisticAreas() {
        {//添加分享统计
            AreasModel areasModel = new AreasModel();
            areasModel.areaType = eAreaType.shareStatistics;
            BindingAreasModel bindingAreasModel = new BindingAreasModel(areasModel.areaType);
            bindingAreasModel.setAreasModel(areasModel.areaType, areasModel);
            insertAreaModel(bindingAreasModel, areasModel.areaType);
        }
        {   //打开课程
            AreasModel areasModel = new AreasModel();
            areasModel.areaType = eAreaType.openCourse;
            BindingAreasModel bindingAreasModel = new BindingAreasModel(areasModel.areaType);
            bindingAreasModel.setAreasModel(areasModel.areaType, areasModel);
            insertAreaModel(bindingAreasModel, areasModel.areaType);
        }
    }

    /**
     * Each fetch runs once now and again whenever its event arrives. The two first responses may
     * come back in either order.
     */
    private void registerListeners() {
        getToDoTask();
        AppBootstrap.appRuntime.eventBus.addListener(EventCodes.REFRESH_TODO_TASK, refreshListener = new Callback() {
            @Override
            public void onMessage(int code, Object data) {
                // Refetches and replaces the current to-do row.
                requestTodoTasks();
            }
        });
        getNotice();
        AppBootstrap.appRuntime.eventBus.addListener(EventCodes.REFRESH_NOTICE, noticeListener = this::onNoticeEvent);
    }

    private void onNoticeEvent(int code, Object data) {
        clearNotice();
    }

    /**
     * Removes the current notice row and refreshes, then refetches. A notice row comes back only
     * if the latest notice's id differs from the stored noticeId.
     */
    private void clearNotice() {
        if (noticeModel != null) {
            areasModels.remove(noticeModel);
            noticeModel = null;
            recyclerView.post(this::notifyAdapterDataChanged);
        }
        getNotice();
    }

    // 获取最新一条通知
    private void getNotice() {
        ServiceRegistry.rankService.getInstMoments(eMomentType.inst_notice, eTargetType.institution, 0, 1, this::onNoticeLoaded);
    }

    /**
     * Continues only when handleError returns true. Only the first moment is examined, and nothing
     * is added when its id equals AppBootstrap.localMapConfig.noticeId.
     */
    private void onNoticeLoaded(MomentResponse response, Exception ex) {
        if (ErrorHandler.handleError(getContext(), response, ex)) {
            if (response.moments != null && !response.moments.isEmpty()) {
                Moment moment = response.moments.get(0);
                if (!moment.id.equals(AppBootstrap.localMapConfig.noticeId)) {// 不是看过的通知
                    addNotice(moment);
                    recyclerView.post(this::notifyAdapterDataChanged);
                }
            }
        }
    }

    private void addNotice(Moment moment) {
        AreasModel areasModel = new AreasModel();
        areasModel.areaType = eAreaType.notice;
        areasModel.localData = moment;
        BindingAreasModel bindingAreasModel = new BindingAreasModel(areasModel.areaType);
        bindingAreasModel.setAreasModel(areasModel.areaType, areasModel);
        insertAreaModel(bindingAreasModel, areasModel.areaType);
    }

    private void notifyAdapterDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Arrival order does not change the final layout. With caller rows [A, B], share statistics
     * goes in first, giving [A, S, B, course]. To-do then notice gives [A, T, S, …] and then [A,
     * N, T, S, …]. Notice then to-do gives [A, N, S, …] and then [A, N, T, S, …].
     */
    private void insertAreaModel(BindingAreasModel bindingAreasModel, eAreaType areaType) {
        if (areaType == eAreaType.notice) {
            noticeModel = bindingAreasModel;
            areasModels.add(1, bindingAreasModel);
        } else if (areaType == eAreaType.undoTask || areaType == eAreaType.shareStatistics) {
            // The notice takes index 1, so these rows sit directly under it when it is present.
            int index = (noticeModel != null) ? 2 : 1;
            // Set only for undoTask, so the share-statistics row is never taken for the to-do row.
            if (areaType == eAreaType.undoTask) {
                todoTaskModel = bindingAreasModel;
            }
            areasModels.add(index, bindingAreasModel);
        } else {
            // Any other area type, such as open course, is appended at the end.
            areasModels.add(bindingAreasModel);
        }
    }

    /**
     * Adds a to-do row only when the share list is non-empty, and refreshes only in that case.
     * Unlike requestTodoTasks, it does not remove a to-do row that is already present.
     */
    private void getToDoTask() {
        ServiceRegistry.shareService.getShares(0, 2, new ResponseCallback<SharesResponse>() {
            @Override
            public void onResult(SharesResponse response, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(getContext(), response, e, SkinUtils.getString(R.string.message_tst_get_book))) {
                    if (response.shares != null && response.shares.size() > 0) {
                        AreasModel areasModel = new CustomTodoTaskAreasModel();
                        areasModel.areaType = eAreaType.undoTask;
                        ((CustomTodoTaskAreasModel) areasModel).shares = response.shares;
                        BindingAreasModel bindingAreasModel = new BindingAreasModel(areasModel.areaType);
                        bindingAreasModel.setAreasModel(areasModel.areaType, areasModel);
                        insertAreaModel(bindingAreasModel, areasModel.areaType);
                        recyclerView.post(this::notifyAdapter);
                    }
                }
            }

            private void notifyAdapter() {
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Removes the old row first, so this path leaves at most one to-do row. The refresh is posted
     * even when no shares came back, so a removal still shows; on an error, nothing changes.
     */
    private void requestTodoTasks() {// 重新取待办任务数据
        ServiceRegistry.shareService.getShares(0, 2, new ResponseCallback<SharesResponse>() {
            @Override
            public void onResult(SharesResponse response, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(getContext(), response, e, SkinUtils.getString(R.string.message_tst_get_book))) {
                    if (todoTaskModel != null) {
                        areasModels.remove(todoTaskModel);
                        todoTaskModel = null;
                    }
                    if (response.shares != null && response.shares.size() > 0) {
                        AreasModel areasModel = new CustomTodoTaskAreasModel();
                        areasModel.areaType = eAreaType.undoTask;
                        ((CustomTodoTaskAreasModel) areasModel).shares = response.shares;
                        BindingAreasModel bindingAreasModel = new BindingAreasModel(areasModel.areaType);
                        bindingAreasModel.setAreasModel(areasModel.areaType, areasModel);
                        insertAreaModel(bindingAreasModel, areasModel.areaType);
                    }
                    recyclerView.post(this::notifyAdapter);
                }
            }

            private void notifyAdapter() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private IntValueListener scrollDistanceListener;
    private ButtonStyler skinListener;

    public void setMainRvScrollDistance(IntValueListener scrollDistanceListener) {
        this.scrollDistanceListener = scrollDistanceListener;
    }

    /**
     * 初始化主滚动控件的滚动监听器
     */
    private void initScrollListener() {
        // When isQiPei is true, no listener is added, so the buttons keep their layout state and
        // the distance listener is never called.
        if (!scrollEnabled) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    if (scrollDistanceListener != null) {
                        // false selects the vertical measurement, which uses height and top.
                        int distance = getScrollDistance(layoutManager, false);
                        scrollDistanceListener.onValueChanged(distance);
                    }
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    // The left button and its red dot are hidden while row 0 or row 1 is the first
                    // visible row; the dot is not made visible again here.
                    if (firstPosition <= 1) {
                        leftScrollLayout.setVisibility(View.GONE);
                        leftRedDot.setVisibility(View.GONE);
                    } else {
                        leftScrollLayout.setVisibility(View.VISIBLE);
                    }
                    // The left title becomes the row just above the first visible one, but only
                    // for first positions 2 to 4. For example, first visible 3 gives row 2's
                    // title, and beyond 4 the title keeps its last value.
                    if (areasModels.size() >= 3 && firstPosition == 2) {
                        leftTitleView.setText(areasModels.get(1).getItemPortTitle());
                    }
                    if (areasModels.size() >= 4 && firstPosition == 3) {
                        leftTitleView.setText(areasModels.get(2).getItemPortTitle());
                    }
                    if (areasModels.size() >= 5 && firstPosition == 4) {
                        leftTitleView.setText(areasModels.get(3).getItemPortTitle());
                    }
                    // The right button and its dot are hidden once the last row is visible.
                    if (lastPosition == areasModels.size() - 1) {
                        rightScrollLayout.setVisibility(View.GONE);
                        rightRedDot.setVisibility(View.GONE);
                    } else {
                        rightScrollLayout.setVisibility(View.VISIBLE);
                    }
                    // The right title becomes the row just after the last visible one, for last
                    // positions 0 to 3. For example, last visible 1 with at least three rows gives
                    // row 2's title.
                    if (areasModels.size() >= 5 && lastPosition == 3) {
                        rightTitleView.setText(areasModels.get(4).getItemPortTitle());
                    }
                    if (areasModels.size() >= 4 && lastPosition == 2) {
                        rightTitleView.setText(areasModels.get(3).getItemPortTitle());
                    }
                    if (areasModels.size() >= 3 && lastPosition == 1) {
                        rightTitleView.setText(areasModels.get(2).getItemPortTitle());
                    }
                    if (areasModels.size() >= 2 && lastPosition == 0) {
                        rightTitleView.setText(areasModels.get(1).getItemPortTitle());
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    public void setSkinListener(ButtonStyler skinListener) {
        this.skinListener = skinListener;
    }


    /**
     * 根据已记录的条目尺寸计算列表的滚动距离
     */
    public int getScrollDistance(LinearLayoutManager LayoutManager, final boolean H) {
        // Sums the recorded sizes of all positions before the first visible one, then corrects by
        // the first child's offset. H true measures width and right edge, and false measures
        // height and top.
        int firstPosition = LayoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = LayoutManager.findViewByPosition(firstPosition);
        if (firstVisiableChildView == null) {
            return 0;
        }
        int itemWidth = !H ? firstVisiableChildView.getHeight() : firstVisiableChildView.getWidth();
        // Created on first use and never cleared, and an existing entry is not overwritten. The
        // first size measured for a position is the one always used.
        if (positionSizes == null) {
            positionSizes = new HashMap<>();
        }
        if (positionSizes.size() == 0) {
            positionSizes.put(firstPosition, itemWidth);
        } else if (!positionSizes.containsKey(firstPosition)) {
            positionSizes.put(firstPosition, itemWidth);
        }
        // In vertical mode this holds the child's top, not its right edge.
        int itemRight = !H ? firstVisiableChildView.getTop() : firstVisiableChildView.getRight();

        int scrolled = 0;
        // An earlier position that was never first visible has no recorded size and counts as 0.
        for (int i = 0; i < firstPosition; i++) {
            Integer size = positionSizes.get(i);
            if (size != null) {
                scrolled += size;
            }
        }
        // Once the first child is partly scrolled off, its top is negative, so subtracting it adds
        // the hidden part. For example, recorded sizes 300 and 200 with position 2 first at top
        // -50 give 500 + 50 = 550.
        scrolled -= itemRight;
        // Horizontally, subtracting the right edge and adding the width equals subtracting the
        // left edge. For example, a sum of 400 with width 100 and right 60 gives 400 - 60 + 100 =
        // 440.
        if (H) {
            scrolled += itemWidth;
        }
        return scrolled;
    }
}
