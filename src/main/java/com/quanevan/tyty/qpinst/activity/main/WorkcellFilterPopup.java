/*
 * Full-width dropdown filter with three groups of tabs: type (plan, serial), status key
 * (publishing, ongoing, done) and done status (completed, uncompleted). The constructor's values
 * set the initial highlights. Each tab click toggles its group and allows at most one selection
 * per group. Confirm reports the three values to the listener and dismisses. Reset clears
 * everything without dismissing, and tapping out_view dismisses without reporting anything.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eWorkcellDoneStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;
import tracking.ClickTracker;

public class WorkcellFilterPopup extends PopupWindow {
    private BaseActivity activity;

    private final String[] statusKeys = {"publishing", "ongoing",  "done", "expired"};

    private TextView planTypeView;
    private TextView serialTypeView;

    private TextView publishingView;
    private TextView ongoingView;
    private TextView finishedView;

    private TextView completedView;
    private TextView uncompletedView;

    private Button confirmButton;
    private Button resetButton;

    /**
     * A cleared type group is null, a cleared status group is "", and a cleared done-status group
     * is eWorkcellDoneStatus.all.
     */
    private eWorkcellType workcellType;
    private String statusKey;
    private eWorkcellDoneStatus doneStatus;

    /**
     * Must be set before confirm is tapped, since onConfirmClick calls it without a null check.
     */
    private OnSelectListener listener;

    public WorkcellFilterPopup(BaseActivity activity, eWorkcellType workcellType, String statusKey, eWorkcellDoneStatus doneStatus) {
        // No attribute set is passed, so the look comes from common_dialog_style.
        super(activity, null, R.style.common_dialog_style);
        this.activity = activity;
        this.workcellType = workcellType;
        this.statusKey = statusKey;
        this.doneStatus = doneStatus;

        initViews();
    }

    private void initViews() {
        View v = activity.getLayoutInflater().inflate(R.layout.layout_switch_task_pop, null);
        this.setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setClippingEnabled(false);
        // The popup takes no focus but accepts outside touches; closing on the backdrop is done by
        // the out_view listener below.
        setFocusable(false);
        setOutsideTouchable(true);

        v.findViewById(R.id.out_view).setOnClickListener(this::onOutsideClick);

        confirmButton = (Button) v.findViewById(R.id.btn_confirm);
        resetButton = (Button) v.findViewById(R.id.btn_rest);

        planTypeView = (TextView) v.findViewById(R.id.tv_task_dan);
        // Example: constructed with serial, "ongoing" and completed, only serialTypeView,
        // ongoingView and completedView start highlighted.
        updateTabStyle(planTypeView, this.workcellType == eWorkcellType.plan);
        serialTypeView = (TextView) v.findViewById(R.id.tv_task_duo);
        updateTabStyle(serialTypeView, this.workcellType == eWorkcellType.serial);

        publishingView = (TextView) v.findViewById(R.id.tv_task_publishing);
        // A statusKey that matches none of the three tabs, such as "expired", leaves every status
        // tab unhighlighted.
        updateTabStyle(publishingView, "publishing".equals(this.statusKey));
        ongoingView = (TextView) v.findViewById(R.id.tv_task_doing);
        updateTabStyle(ongoingView, "ongoing".equals(this.statusKey));
        finishedView = (TextView) v.findViewById(R.id.tv_task_finished);
        updateTabStyle(finishedView, "done".equals(this.statusKey));

        completedView = (TextView) v.findViewById(R.id.tv_task_completed);
        updateTabStyle(completedView, this.doneStatus == eWorkcellDoneStatus.completed);
        uncompletedView = (TextView) v.findViewById(R.id.tv_task_not_complete);
        updateTabStyle(uncompletedView, this.doneStatus == eWorkcellDoneStatus.uncompleted);

        resetButton.setOnClickListener(this::onResetClick);
        confirmButton.setOnClickListener(this::onConfirmClick);

        planTypeView.setOnClickListener(this::onPlanTypeClick);
        serialTypeView.setOnClickListener(this::onSerialTypeClick);

        publishingView.setOnClickListener(this::onPublishingClick);
        ongoingView.setOnClickListener(this::onOngoingClick);
        finishedView.setOnClickListener(this::onFinishedClick);

        completedView.setOnClickListener(this::onCompletedClick);
        uncompletedView.setOnClickListener(this::onUncompletedClick);
    }

    private void onOutsideClick(View view) {
        ClickTracker.onClick(view);
        this.dismiss();
    }

    private void onResetClick(View view) {
        ClickTracker.onClick(view);
        resetSelection();
    }

    private void onConfirmClick(View view) {
        ClickTracker.onClick(view);
        // Reports the current values, so groups the user cleared arrive as null, "" or all.
        listener.onSelect(workcellType, statusKey, doneStatus);
        this.dismiss();
    }

    private void onPlanTypeClick(View view) {
        ClickTracker.onClick(view);

        // Tapping the selected type clears the group. Tapping the other type selects it and
        // unstyles its sibling, keeping at most one selected.
        if (workcellType == eWorkcellType.plan) {
            workcellType = null;

            updateTabStyle(planTypeView, false);
        } else {
            workcellType = eWorkcellType.plan;

            updateTabStyle(planTypeView, true);
            updateTabStyle(serialTypeView, false);
        }
    }

    private void onSerialTypeClick(View view) {
        ClickTracker.onClick(view);

        if (workcellType == eWorkcellType.serial) {
            workcellType = null;

            updateTabStyle(serialTypeView, false);
        } else {
            workcellType = eWorkcellType.serial;

            updateTabStyle(planTypeView, false);
            updateTabStyle(serialTypeView, true);
        }
    }


    private void onPublishingClick(View view) {
        ClickTracker.onClick(view);

        // Same toggle rule as the type group, except that clearing stores "" instead of null.
        if ("publishing".equals(statusKey)) {
            statusKey = "";

            updateTabStyle(publishingView, false);
        } else {
            statusKey = "publishing";

            updateTabStyle(publishingView, true);
            updateTabStyle(ongoingView, false);
            updateTabStyle(finishedView, false);
        }
    }

    private void onOngoingClick(View view) {
        ClickTracker.onClick(view);

        // Selecting ongoing unstyles both other status tabs, whichever of them was set.
        if ("ongoing".equals(statusKey)) {
            statusKey = "";

            updateTabStyle(ongoingView, false);
        } else {
            statusKey = "ongoing";

            updateTabStyle(publishingView, false);
            updateTabStyle(ongoingView, true);
            updateTabStyle(finishedView, false);
        }
    }

    private void onFinishedClick(View view) {
        ClickTracker.onClick(view);

        // The done tab maps to the key "done"; clearing it stores "".
        if ("done".equals(statusKey)) {
            statusKey = "";

            updateTabStyle(finishedView, false);
        } else {
            statusKey = "done";

            updateTabStyle(publishingView, false);
            updateTabStyle(ongoingView, false);
            updateTabStyle(finishedView, true);
        }
    }

    private void onCompletedClick(View view) {
        ClickTracker.onClick(view);

        // In the done-status group, clearing falls back to all rather than null, so the value is
        // never null after a click here.
        if (doneStatus == eWorkcellDoneStatus.completed) {
            doneStatus = eWorkcellDoneStatus.all;

            updateTabStyle(completedView, false);
        } else {
            doneStatus = eWorkcellDoneStatus.completed;

            updateTabStyle(completedView, true);
            updateTabStyle(uncompletedView, false);
        }
    }

    private void onUncompletedClick(View view) {
        ClickTracker.onClick(view);

        // Example: with doneStatus completed, tapping uncompleted switches the value and restyles
        // both tabs in one step.
        if (doneStatus == eWorkcellDoneStatus.uncompleted) {
            doneStatus = eWorkcellDoneStatus.all;

            updateTabStyle(uncompletedView, false);
        } else {
            doneStatus = eWorkcellDoneStatus.uncompleted;

            updateTabStyle(completedView, false);
            updateTabStyle(uncompletedView, true);
        }
    }

    /**
     * Puts every tab into the same look that updateTabStyle gives an unselected tab, and sets the
     * three values to their cleared forms. Nothing is reported until confirm is tapped.
     */
    private void resetSelection() {
        planTypeView.setBackground(SkinUtils.getDrawable(R.drawable.shape_secondary_tab_normal_bg));
        planTypeView.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
        serialTypeView.setBackground(SkinUtils.getDrawable(R.drawable.shape_secondary_tab_normal_bg));
        serialTypeView.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));

        publishingView.setBackground(SkinUtils.getDrawable(R.drawable.shape_secondary_tab_normal_bg));
        publishingView.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
        ongoingView.setBackground(SkinUtils.getDrawable(R.drawable.shape_secondary_tab_normal_bg));
        ongoingView.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
        finishedView.setBackground(SkinUtils.getDrawable(R.drawable.shape_secondary_tab_normal_bg));
        finishedView.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));

        completedView.setBackground(SkinUtils.getDrawable(R.drawable.shape_secondary_tab_normal_bg));
        completedView.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
        uncompletedView.setBackground(SkinUtils.getDrawable(R.drawable.shape_secondary_tab_normal_bg));
        uncompletedView.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));

        workcellType = null;
        statusKey = "";
        doneStatus = eWorkcellDoneStatus.all;
    }

    /**
     * A selected tab gets the selected background and theme text colour; otherwise it gets the
     * normal background and assist colour.
     */
    private void updateTabStyle(TextView view, boolean isSelected) {
        view.setBackground(SkinUtils.getDrawable(isSelected ? R.drawable.shape_secondary_tab_selected_bg : R.drawable.shape_secondary_tab_normal_bg));
        view.setTextColor(SkinUtils.getColor(isSelected ? R.color.ls_new_color_theme : R.color.ls_new_color_assist));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the three group values when confirm is tapped; cleared groups arrive as null, "" or
     * all.
     */
    public interface OnSelectListener {
        public void onSelect(eWorkcellType workcellType, String statusKey, eWorkcellDoneStatus doneStatus);
    }

}
