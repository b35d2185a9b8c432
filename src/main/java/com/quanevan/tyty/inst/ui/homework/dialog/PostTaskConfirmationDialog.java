/*
 * Shows a summary of a task before it is posted: the target kind, the chosen names with a member
 * count, the start and end time, and for non-plan types the number of days. All data arrives
 * through the constructor and is written into the views by bindData, which initViews calls once
 * onCreate has set the layout. Confirming dismisses the dialog and then calls the
 * OnConfirmListener if one is set, while cancelling only dismisses it.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;
import resource.SkinUtils;

public class PostTaskConfirmationDialog extends BaseMvpDialog {

    private Group completedDaysGroup;
    private TextView titleNameText;
    private TextView titleText;
    private TextView daysNumText;
    private ColorFiltButton confirmButton;
    private ColorFiltButton cancelButton;
    private TextView targetText;
    private TextView stuText;
    private TextView selectNameText;
    private TextView timeTipText;
    private TextView startTimeText;
    private TextView endTimeText;
    private SWorkcell workcell;
    private String startTime;
    private String endTime;
    private String targetName;
    private boolean isEnabled;
    private String title;
    private eWorkcellType workcellType;
    private boolean isGroup;
    private Activity activity;
    private int memberCount;
    private boolean readOnly;//只显示 不能编辑

    /**
     * Reads workcell.workcellType at once, so workcell must not be null here.
     */
    public PostTaskConfirmationDialog(BaseActivity context, String title, SWorkcell workcell, String startTime, String endTime, String targetName, boolean isEnabled, boolean isGroup, int memberCount) {
        super(context, R.style.DiscoverDialog);
        this.activity = context;
        setOwnerActivity(context);
        this.workcell = workcell;
        this.startTime = startTime;
        this.endTime = endTime;
        this.targetName = targetName;
        this.isEnabled = isEnabled;
        this.isGroup = isGroup;
        this.title = title;
        this.workcellType = workcell.workcellType;
        this.memberCount = memberCount;
    }


    private void initViews() {
        completedDaysGroup = findViewById(R.id.completed_days_group);
        titleNameText = findViewById(R.id.tv_title_name);
        titleText = findViewById(R.id.s_title_tv);
        daysNumText = findViewById(R.id.card_days_num_edit);
        confirmButton = findViewById(R.id.s_confirm);
        cancelButton = findViewById(R.id.s_cancel);
        targetText = findViewById(R.id.tv_target);

        targetText.setBackground(ShapeDrawableUtils.createSolidDrawable(8, R.color.ls_color_theme_light_2));
        stuText = findViewById(R.id.tv_stu);
        selectNameText = findView(R.id.tv_select_name);
        timeTipText = findViewById(R.id.time_tip);
        startTimeText = findViewById(R.id.tv_start_btn_text);
        endTimeText = findViewById(R.id.tv_end_text);
        bindData();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });
        // In read-only mode the cancel button is hidden, and the confirm button and title get
        // other texts from SkinUtils.
        if (readOnly) {
            cancelButton.setVisibility(View.GONE);
            confirmButton.setText(SkinUtils.getString(R.string.message_dig_dialogue_comfirm));
            titleText.setText(SkinUtils.getString(R.string.title_rwxq));
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.confirm();
                }
            }
        });
    }

    private void bindData() {

        if (isGroup) {
            targetText.setText(SkinUtils.getString(R.string.button_b_ji_ban));

        } else {
            targetText.setText(SkinUtils.getString(R.string.button_student));
        }
        // With an empty targetName the name view keeps its layout text. With more than one member,
        // a name over 11 characters is cut to 11 plus two dots, then a space, a suffix word and
        // the count in parentheses follow; a 15-character name with 3 members becomes its first 11
        // characters, "..", the suffix, and the formatted count 3 in parentheses. A single member
        // shows the name unchanged.
        if (!TextUtils.isEmpty(targetName)) {
            if (memberCount > 1) {
                String target = targetName;
                if (targetName.length() > 11) {
                    target = targetName.substring(0, 11) + "..";
                }
                // Groups and single users differ only in the count string used.
                if (isGroup) {
                    target = String.format("%s %s", target, SkinUtils.getString(R.string.description_deng));
                    target += "(";
                    target += String.format(SkinUtils.getString(R.string.title_department_group_count), memberCount);
                    target += ")";
                } else {
                    target = String.format("%s %s", target, SkinUtils.getString(R.string.description_deng));
                    target += "(";
                    target += String.format(SkinUtils.getString(R.string.title_department_user_count), memberCount);
                    target += ")";
                }
                selectNameText.setText(target);
            } else {
                selectNameText.setText(targetName);

            }
        }


        titleNameText.setText(title);
        // Both times are reformatted into a two-digit year, month, day, hour and minute pattern.
        startTimeText.setText(DateUtils.dateMinuteFormatter.reformat(startTime, "yy/MM/dd HH:mm"));
        endTimeText.setText(DateUtils.dateMinuteFormatter.reformat(endTime, "yy/MM/dd HH:mm"));
        //天数
        if (!TextUtils.isEmpty(startTime)) {
            // The shown count is inclusive, daysBetween plus one, so a result of 0 shows 1;
            // daysNumText may be missing from the layout, hence the null check.
            int dayns = DateUtils.dateOnlyFormatter.daysBetween(startTime, endTime);
            if (daysNumText != null) {
                daysNumText.setText(String.valueOf(dayns + 1));
            }
        }

        // Plan tasks hide the completed-days group and use the task-time caption; every other type
        // shows the group and the start-time caption.
        if (workcellType == eWorkcellType.plan) {
            completedDaysGroup.setVisibility(View.GONE);
            timeTipText.setText(SkinUtils.getString(R.string.title_task_time_sub));
        } else {
            completedDaysGroup.setVisibility(View.VISIBLE);
            timeTipText.setText(SkinUtils.getString(R.string.title_start_time_sub));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Skin support is switched on before super.onCreate so the base dialog sees the flag
        // during its own setup.
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_post_task_confirmation);
        // initViews runs after setContentView and the screen fitting because it looks up views in
        // the inflated layout.
        ViewStyleHelper.fitDialogToScreen(activity, this);
        initViews();
        setCanceledOnTouchOutside(false);
    }


    public interface OnConfirmListener {
        void confirm();
    }

    /**
     * Stays null unless setConfirmListener is called, which the confirm button checks.
     */
    private OnConfirmListener confirmListener;

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void show() {
        super.show();
    }
}
