/*
 * Shows a lesson's steps and procedures as a scrollable list in a focusable PopupWindow and
 * reports navigation to a LessonFlowCallback. The constructor inflates the panel, wires its
 * previous, step, next and exit controls, and flattens LessonData into SelectableItem rows for a
 * NewProcedureAdapter. showAt sizes and shows the window on a posted task and tells the given
 * OpwView it is loading. scrollToLesson marks the matching row selected and scrolls it toward the
 * middle of the list. Navigation goes through flowCallback; while it is null, clicks are ignored.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.tyty.common.tools.ScreenUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.ui.adapter.NewProcedureAdapter;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;
import lecture.LessonData;
import lecture.PageItem;
import lecture.SelectableItem;

/**
 * The popup itself is the adapter's item click listener, registered in the constructor.
 */
public class LessonFlowPopup implements BaseQuickAdapter.OnItemClickListener {
    private final PopupWindow popupWindow;
    private LessonFlowCallback flowCallback;
    private RecyclerView recyclerView;
    private NewProcedureAdapter adapter;
    private LessonData lessonData;
    private LinearLayoutManager layoutManager;

    /**
     * callback is required by showAt, which uses it without a null check; flowCallback is set
     * separately through setFlowCallback.
     */
    public LessonFlowPopup(Context context, LessonData lessonData, List<PageItem> list, OpwView callback) {
        // 加载课程流程面板布局
        View triggerCover = LayoutInflater.from(context).inflate(R.layout.new_course_lesson_flow, null);
        this.lessonData = lessonData;
        this.callback = callback;

        triggerCover.findViewById(R.id.view_pre).setOnClickListener(this::onPreClick);
        triggerCover.findViewById(R.id.view_step).setOnClickListener(this::onStepClick);
        triggerCover.findViewById(R.id.view_next).setOnClickListener(this::onNextClick);
        triggerCover.findViewById(R.id.view_exit).setOnClickListener(this::onExitClick);
        // 创建 PopupWindow
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(triggerCover);
        // A transparent background makes only the inflated panel visible.
        popupWindow.setBackgroundDrawable( context.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.anim_menu_sort_alpha);
        // 初始化 RecyclerView

        recyclerView = triggerCover.findViewById(R.id.lesson_flow_recycler);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Rows are built once here, so later changes to lessonData do not reach the list.
        List<SelectableItem> selectableItems = buildItems();
        // 设置adapter
        adapter = new NewProcedureAdapter(selectableItems);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * This flattens steps into rows: a header row per step when there is more than one step, then
     * one row per procedure. Two steps with two and one procedures give header, p1, p2, header,
     * p1, and the fifth constructor argument holds 1, 2, 1, counting from 1 within each step.
     */
    private List<SelectableItem> buildItems() {
        List<SelectableItem> mItems = new ArrayList<>();
        if (lessonData.getSteps() != null) {
            List<LessonData.LessonStep> steps = lessonData.getSteps();
            for (int i = 0; i < steps.size(); i++) {
                LessonData.LessonStep step = steps.get(i);
                // 无内容且课程ID为 -101 时不生成列表项
                if (lessonData.getContentId() == null
                        && TextUtils.equals(lessonData.getLessonId(),
                        "-101")) {
                    // The check does not depend on the step, so on the first iteration it returns
                    // the still-empty list whenever contentId is null and lessonId equals -101.
                    return mItems;
                }

                // 添加 STEP 标题 (前提是步骤大于1)
                if (lessonData.getSteps().size() > 1) {
                    // Header rows use type 1 and -1 placeholders, which separates them from type 0
                    // procedure rows.
                    mItems.add(new SelectableItem(1,
                            -1,
                            "",
                            step.getStepTitle(),
                            "-1",
                            "-1"));
                }
                // 添加 PROCEDURE
                if (step.getProcedures() != null) {
                    for (int j = 0; j < step.getProcedures().size(); j++) {
                        LessonData.LessonStep.StepProcedure proc = step.getProcedures().get(j);
                        String snapshotUrl = proc.getSnapshotUrl();
                        // The code falls back to the source helper's snapshot URL when the
                        // procedure has none; if both are missing, the empty or null value is
                        // passed on.
                        if (TextUtils.isEmpty(snapshotUrl)) {
                            if (proc.getSourceHelper() != null) {
                                snapshotUrl = proc.getSourceHelper().getSnapshotUrl();
                            }
                        }
                        mItems.add(new SelectableItem(0,
                                proc.getGlobalIndex(),
                                snapshotUrl,
                                "",
                                (j + 1) + "",
                                proc.getProcedureIndex()));
                    }
                }
            }
        }
        return mItems;
    }

    private void onPreClick(View view) {
        ClickTracker.onClick(view);
        if (flowCallback != null) {
            flowCallback.onPrevious();
        }
    }

    private void onStepClick(View view) {
        ClickTracker.onClick(view);
        if (flowCallback != null) {
            flowCallback.onStep();
        }
    }

    private void onNextClick(View view) {
        ClickTracker.onClick(view);
        if (flowCallback != null) {
            flowCallback.onNext();
        }
    }

    private void onExitClick(View view) {
        ClickTracker.onClick(view);
        if (flowCallback != null) {
            flowCallback.onExit();
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (flowCallback != null) {
            // The item is read from this.adapter; the adapter that fires this callback is the one
            // registered in the constructor.
            SelectableItem selectableItem = this.adapter.getData().get(position);
            flowCallback.onLessonSelected(selectableItem);
        }
    }

    public void dismiss() {
        // Does nothing when the window is not showing.
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
    }

    /**
     * 选中指定步骤并滚动到该位置
     */
    public void scrollToLesson(int level, int index) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            SelectableItem item = adapter.getData().get(i);
            if (item.getItemType() == 0 && item.isSelected()) {
                break;
            }
        }

        try {
            int targetPosition = 0;
            // Row tags count procedures from 1 within a step, so a zero-based index is shifted:
            // index 0 matches tag 1.
            int targetIndex = index + 1;
            // Index -1 selects every row at the given level and scrolls to the last one; otherwise
            // only the row at that level whose tag equals index+1 is selected. Every other row is
            // deselected, and targetPosition stays 0 when nothing matches.
            if (index == -1) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    SelectableItem item = adapter.getData().get(i);
                    if (item.getLevel() == level) {
                        item.setSelected(true);
                        targetPosition = i;
                    }else {
                        item.setSelected(false);
                    }
                }
            } else {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    SelectableItem item = adapter.getData().get(i);
                    // Header rows carry tag -1, which parses but never equals targetIndex for any
                    // index of 0 or more.
                    if (item.getLevel() == level && Integer.parseInt(item.getTag()) == targetIndex) {
                        item.setSelected(true);
                        targetPosition = i;
                    } else {
                        item.setSelected(false);
                    }
                }
            }

            // 通知Adapter数据已更新
            adapter.notifyDataSetChanged();

            // 创建平滑滚动器并执行滚动
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                    // Centers are aligned instead of edges: for a box spanning 0..1000 and a view
                    // at 100..200, the scroll is 500 - 150 = 350, bringing the row to the middle.
                    int containerCenter = boxStart + (boxEnd - boxStart) / 2;
                    int viewCenter = viewStart + (viewEnd - viewStart) / 2;
                    return containerCenter - viewCenter;
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // The value is time per pixel, so multiplying it by 5 makes the scroll five
                    // times slower.
                    return super.calculateSpeedPerPixel(displayMetrics) * 5; // 速度减慢 5 倍
                }
            };

            // 尝试平滑滚动
            if (isShowing()) {
                // The smooth scroller is used only while the popup is visible.
                smoothScroller.setTargetPosition(targetPosition);
                layoutManager.startSmoothScroll(smoothScroller);
            } else {
                // 弹窗未显示时，使用带偏移的滚动
                int heightOffset;
                // Before layout the list height is 0, so half the screen height is used as the
                // offset instead; a 1080-pixel-tall screen gives 540.
                if(recyclerView.getHeight() != 0){
                    heightOffset = recyclerView.getHeight() / 2;
                    layoutManager.scrollToPositionWithOffset(targetPosition, heightOffset);
                }else {
                    heightOffset = ScreenUtils.screenHeight / 2;
                    layoutManager.scrollToPositionWithOffset(targetPosition, heightOffset);
                }
                // A smooth scroll is also requested after the offset jump.
                recyclerView.smoothScrollToPosition(targetPosition);
            }
        } catch (Exception e) {
            // Any exception, such as a tag that does not parse as an integer, is printed and the
            // method returns normally.
            e.printStackTrace();
        }
    }


    public boolean hasItems() {
        // The adapter is built in the constructor, so this is false only when the lesson produced
        // no rows.
        return adapter != null && adapter.getData() != null && adapter.getData().size() > 0;
    }

    public boolean isShowing() {
        return this.popupWindow != null && this.popupWindow.isShowing();
    }

    public void setFlowCallback(LessonFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    public interface LessonFlowCallback {
        void onLessonSelected(SelectableItem selectableItem);

        void onVisibilityChanged();

        int onPrevious();

        void onStep();

        int onNext();

        void onExit();
    }

    /**
     * Field initializers run before the constructor body, so this null does not overwrite the
     * constructor's assignment.
     */
    private OpwView callback = null;

    /**
     * 显示 PopupWindow
     */
    public void showAt(boolean gravityCenter, AutoLinearLayout container, View anchor, int anchorPos) {
        // Posting runs the work later on the UI thread, after the current pass, before
        // container.getWidth() is read.
        container.post(new Runnable() {
            @Override
            public void run() {
                // The OpwView and flowCallback are notified before showing; the dismiss listener
                // below reverses both, so each show pairs a true with a later false and a second
                // visibility callback.
                callback.setLoading(true);
                if (flowCallback != null) {
                    flowCallback.onVisibilityChanged();
                }
                // The listener is replaced on every showAt call, so only the most recent container
                // has its background cleared on dismiss.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        container.setBackgroundResource(0);
                        callback.setLoading(false);
                        if (flowCallback != null) {
                            flowCallback.onVisibilityChanged();
                        }
                    }
                });
                // The height is the second entry of the display size and the width is the
                // container's width.
                popupWindow.setHeight(ViewStyleHelper.getDisplaySize(container.getContext())[1]);
                popupWindow.setWidth(container.getWidth());
                // gravityCenter true anchors the window at the top right, false at the top left,
                // both with zero offset.
                popupWindow.showAtLocation(anchor, gravityCenter ? Gravity.TOP | Gravity.RIGHT : Gravity.TOP | Gravity.LEFT, 0, 0);
                // The container is tinted while the popup is up; setBackgroundResource(0) in the
                // dismiss listener removes the tint.
                container.setBackgroundColor(Color.parseColor("#E7EDF2"));
            }
        });
    }

}
