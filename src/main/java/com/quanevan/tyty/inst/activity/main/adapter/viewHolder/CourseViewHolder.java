/*
 * Shows the user's lectures for today in a home-page card, as a vertical list, or in a single
 * schedule view when there is exactly one, with a progress animation while loading. Construction
 * runs init, which starts the animation and calls loadLectures. Until the preload has answered,
 * loadLectures goes through userService.preload and onPreload; after that it calls requestLectures
 * directly, as refresh does. onLecturesLoaded refills the lectures list that the adapter shares,
 * switches between the content and no-data views, resizes the item spacing, and smooth-scrolls to
 * the lecture picked by findCurrentLectureIndex while the user is not scrolling.
 */
package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewItemSpacingDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.main.SingleScheduleView;
import com.quanevan.tyty.inst.activity.main.adapter.MainPageCourseAdapter;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.lecture.LectureViewHelper;

import app.callbacks.ItemActionListener;

public class CourseViewHolder extends RedDotRecycleViewHolder {

    private BaseActivity activity;
    private AnimationDrawable progressAnimation;

    private TextView titleView;
    private TextView moreView;
    private TextView noDataView;

    private ColorFiltButton goButton;
    private AutoLinearLayout noDataLayout;
    private AutoLinearLayout moreLayout;

    private ViewGroup rootLayout;
    private RecyclerViewItemSpacingDivider spacingDivider;
    private RecyclerView contentRecycler;
    private SingleScheduleView scheduleView;
    private MainPageCourseAdapter adapter;
    /**
     * The same list object is handed to MainPageCourseAdapter, so it is refilled in place and
     * never replaced, and the adapter sees each new load.
     */
    private List<SLecture> lectures = new ArrayList<>();
    private ItemActionListener listener;
    private ImageView progressView;

    // 是否允许自动滚动到当前课程，用户滚动时关闭
    private boolean autoScroll = true;

    // 是否第一次请求直播课表
    private boolean firstLoad = true;
    // 请求课表所用的日期
    private String date = DateUtils.dateOnlyFormatter.formatNow(true);
    /**
     * Size of the last lecture list that was given a spacing divider. It starts at 0, so the first
     * non-empty load always adds one.
     */
    private int lastCount = 0;

    public CourseViewHolder(ViewGroup parent, BaseActivity activity, HashMap<eMainItemActionType, TextView> actionViews, ItemActionListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.item_main_four_home_page_course, parent, false), actionViews);

        init(activity, listener);
    }

    /**
     * Same setup as the other constructor, but with a caller-chosen layout. That layout must
     * contain every view id that init looks up.
     */
    public CourseViewHolder(ViewGroup parent, BaseActivity activity, int resource, HashMap<eMainItemActionType, TextView> actionViews, ItemActionListener listener) {
        super(LayoutInflater.from(activity).inflate(resource, parent, false), actionViews);

        init(activity, listener);
    }

    private void init(BaseActivity activity, ItemActionListener listener) {

        this.activity = activity;
        goButton = itemView.findViewById(R.id.cfb_go);
        rootLayout = itemView.findViewById(R.id.cl_root_bg);
        // Horizontal padding of 20 scaled units on the card; there is no vertical padding.
        rootLayout.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0);
        noDataLayout = itemView.findViewById(R.id.all_no_data);
        contentRecycler = itemView.findViewById(R.id.recycle_content);
        scheduleView = itemView.findViewById(com.quanevan.tyty.inst.R.id.mSingleScheduleView);

        moreLayout = itemView.findViewById(R.id.all_more);
        titleView = itemView.findViewById(R.id.tv_title);
        moreView = itemView.findViewById(R.id.tv_more);
        noDataView = itemView.findViewById(R.id.tv_no_data_message);
        progressView = itemView.findViewById(R.id.iv_progress);

        // One scroller instance is created here and reused for every smooth scroll of the list.
        TopLinearSmoothScroller smoothScroller = new TopLinearSmoothScroller(activity);

        this.listener = listener;
        // This divider stays for the life of the holder. The count-dependent divider from
        // updateItemDivider is added on top of it.
        contentRecycler.addItemDecoration(new RecyclerViewItemSpacingDivider(true, AppBootstrap.appRuntime.dimenScaler.scaleX(20)));
        contentRecycler.setLayoutManager(new LinearLayoutManager(activity) {

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                // startSmoothScroll stops any smooth scroller that is already running, so the
                // top-snapping scroller started next replaces the default one that super starts.
                super.smoothScrollToPosition(recyclerView, state, position);
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        });

        // The animation stays on until onLecturesLoaded calls hideProgress.
        showProgress();
        loadLectures();

        // 添加滚动监听
        initScrollListener();
    }

    /**
     * 预加载完成后请求课表
     */
    private void onPreload(ServiceResponse resp, final Exception ee) {
        // Only the first load runs the preload and then sets the date to today. Later loads skip
        // the preload, and each request takes today's date again.
        if (firstLoad) {
            date = DateUtils.dateOnlyFormatter.formatNow(true);
            firstLoad = false;
        }
        requestLectures();
    }

    /**
     * Each path ends in showContent or showNoData, and hideProgress runs first in both.
     */
    private void onLecturesLoaded(LecturesResponse resp, final Exception ee) {
        hideProgress();
        // Lectures are read only when the checker returns true. Any other result shows the no-data
        // view.
        if (ResponseChecker.handleErrorWithMessage(this.activity, resp, ee, SkinUtils.getString(R.string.description_hqsj))) {
            if (resp.lectures == null || resp.lectures.size() == 0) {
                // 当天无课表
                showNoData();

            } else {
                // 当天有课表
                lectures.clear();
                lectures.addAll(resp.lectures);
                showContent();
                //动态更新课程之间的间距
                updateItemDivider(lectures);
                // The index is worked out before notifyDataSetChanged, and the scroll is posted so
                // it runs after the list has taken in the new data.
                final int pos = findCurrentLectureIndex(lectures);
                adapter.notifyDataSetChanged();
                // pos is -1 only for an empty list, which cannot reach this branch.
                if (autoScroll && pos >= 0) {
                    contentRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            contentRecycler.smoothScrollToPosition(pos);
                        }
                    });
                }

            }

        } else {
            showNoData();
        }
    }

    private void updateScheduleVisibility() {
        // More than one lecture shows the list and exactly one shows the schedule view. With zero,
        // both are hidden.
        contentRecycler.setVisibility(lectures.size() > 1 ? View.VISIBLE : View.GONE);
        scheduleView.setVisibility(lectures.size() == 1 ? View.VISIBLE : View.GONE);
        if (lectures.size() == 1) {
            scheduleView.setSLectureData(lectures.get(0));
        }
    }

    /**
     * 根据课程列表的数量，动态调整课程间距
     */
    private void updateItemDivider(List<SLecture> lectures) {
        // Runs only when the count changes. For example, going from 5 lectures to 2 swaps the
        // divider from 8 to 14 scaled units, while a second load of 2 keeps the divider that is
        // there.
        if (lectures != null && lastCount != lectures.size()) {
            lastCount = lectures.size();
            if (spacingDivider != null) {
                contentRecycler.removeItemDecoration(spacingDivider);
                spacingDivider = null;
            }

            // Always true at this point, because any earlier divider was removed and set to null
            // just above.
            if (spacingDivider == null) {
                spacingDivider = new RecyclerViewItemSpacingDivider(AppBootstrap.appRuntime.dimenScaler.scaleX(lectures.size() > 3 ? 8 : 14), false, false);
                contentRecycler.addItemDecoration(spacingDivider);
            }
        }
    }

    public void hideProgress() {
        progressView.setVisibility(View.GONE);
        if (progressAnimation != null) {
            progressAnimation.stop();
        }
    }

    public void showContent() {
        moreLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        updateScheduleVisibility();
        SkinUtils.setViewBackgroundDrawable(rootLayout, R.drawable.ls_main_page_today_course_new_bg);
    }

    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        progressView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Starts the drawable only if the image holds one; a null drawable leaves just the static
        // view.
        progressAnimation = (AnimationDrawable) progressView.getDrawable();
        if (progressAnimation != null) {
            progressAnimation.start();
        }
    }

    public void showNoData() {
        moreLayout.setVisibility(View.GONE);
        contentRecycler.setVisibility(View.GONE);
        scheduleView.setVisibility(View.GONE);
        SkinUtils.setViewBackgroundDrawable(rootLayout, R.drawable.ls_main_page_ke_biao_no_content_bg);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets only texts and click handlers; the lecture data comes from the holder's own requests,
     * not from the bean.
     */
    @Override
    public void bindBean(SubassemblyBean bean) {
        titleView.setText(bean.getItemTitle2());
        SkinUtils.setText(moreView, R.string.title_search_more);
        SkinUtils.setText(noDataView, R.string.description_main_page_today_course_no_data);
        goButton.setText(SkinUtils.getString(R.string.description_qwkb));

        // The go button and the more row both hand the same bean to the listener. Only the more
        // row also plays the click sound, and only when a listener is set.
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    listener.onSubassemblySelected(bean);
                }
            }
        });
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    AppBootstrap.soundManager.playClick();
                    listener.onSubassemblySelected(bean);
                }
            }
        });

    }

    /**
     * Returns the first joinable lecture if there is one; otherwise the first whose end time is
     * still ahead of the server clock, where online lectures must also not be done; otherwise the
     * last index. Example: with three lectures, none joinable and only the second ending later
     * than now, nearest is 1 and the result is 1. If all have ended, the result is 2. A null list
     * gives 0, and an empty list gives -1.
     */
    public int findCurrentLectureIndex(List<SLecture> lectures) {
        if (lectures == null)
            return 0;
        // The server clock is used rather than the device clock, and it is compared as text
        // through dateTimeFormatter.
        String current = AppBootstrap.appSettings.serverClock.nowText();
        int nearest = -1, enterable = -1;

        for (int i = 0; i < lectures.size(); i++) {
            // 找到第一个可以进入的课程
            if (LectureViewHelper.canJoinLecture(lectures.get(i))) {
                enterable = i;
                break;
            }
        }
        for (int i = 0; i < lectures.size(); i++) {
            SLecture l = lectures.get(i);
            if (l.isOnline()) {
                if (l.lectureStatus != eLectureStatus.done && DateUtils.dateTimeFormatter.isBefore(current, l.endTime)) {
                    nearest = i;
                    break;
                }
            } else {
                if (DateUtils.dateTimeFormatter.isBefore(current, l.endTime)) {
                    nearest = i;
                    break;
                }
            }
        }
        // 优先选择可进入的课程
        if (enterable == -1 && nearest == -1) {
            return lectures.size() - 1;
        } else {
            return enterable > -1 ? enterable : nearest;
        }

    }

    public void loadLectures() {
        // firstLoad turns false only once onPreload runs, so a refresh before the preload answers
        // starts another preload.
        if (firstLoad) {
            ServiceRegistry.userService.preload((resp, e) -> onPreload(resp, e));
        } else
            requestLectures();
    }

    public void requestLectures() {
        // The adapter is created once, on the first request, over the shared lectures list.
        if (adapter == null) {
            adapter = new MainPageCourseAdapter(this.activity, lectures);
            contentRecycler.setAdapter(adapter);
        }
        date = DateUtils.dateOnlyFormatter.formatNow(true);
        // Asks for teacher lectures of the session's institution user on today's date, with an
        // empty string for the fourth argument. The answer goes to onLecturesLoaded.
        ServiceRegistry.ticketService.getUserTimetableSimple(
                AppBootstrap.userSession.institution.userId, eLiveLectureType.teacherLecture,
                date, "", (list, e) -> onLecturesLoaded(list, e));
    }

    /**
     * 初始化RecyclerView的滚动监听，用于检测用户的滚动操作。
     */
    private void initScrollListener() {
        contentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当滚动状态为停止时，设置autoScroll为true，以便允许自动滚动到当前课程。
                autoScroll = newState == RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }

    /**
     * 刷新课程列表。
     */
    public void refresh() {
        // After the first preload this only repeats requestLectures, which reloads today's
        // lectures and keeps the current adapter.
        loadLectures();
    }

    public RecyclerView getContentRecycler() {
        return contentRecycler;
    }

    public class TopLinearSmoothScroller extends LinearSmoothScroller {

        public TopLinearSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Gives milliseconds per pixel as 150 ms per inch of travel. At 320 dpi that is about
            // 0.47 ms per pixel, so 1000 pixels take about 470 ms.
            float MILLISECONDS_PER_INCH = 150f / displayMetrics.densityDpi;
            return MILLISECONDS_PER_INCH;
        }

        /**
         * 垂直方向（返回snap_to_start，将对齐选项设置为列表顶部）
         **/
        @Override
        public int getVerticalSnapPreference() {
            // SNAP_TO_START brings the target lecture's top edge to the top of the list instead of
            // the nearest edge.
            return SNAP_TO_START;
        }
    }
}
