/*
 * Shows a summary after an assignment has been handed out: its title, the selected students or
 * groups, start and end times, the day span and the push time. Callers fill it through the chained
 * setters setData, setPushTime and setLookNowVisible before it is created. onCreate runs
 * initViews, which reads lookNowVisible and then calls refreshViews to copy the stored fields into
 * the views. Nothing shown here calls refreshViews again, so setter calls made after creation
 * don't reach the screen. The back, look-now, close and continue buttons report a code to
 * OnActionListener and dismiss; the share button only reports.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;
import resource.SkinUtils;

public class AssignSuccessDialog extends BaseMvpDialog implements View.OnClickListener {

    /**
     * onAction gets 0 for back, 1 for look-now, and 2 for close or continue; the dialog dismisses
     * after each of these. onViewRules (the share button) leaves the dialog open.
     */
    public interface OnActionListener {
        void onAction(int type);

        void onViewRules();
    }

    private TextView selectNameTv;
    private TextView targetTv;
    private TextView timeTipTv;
    private TextView endTextTv;
    private TextView startBtnTv;
    private TextView cardDaysTv;
    private TextView titleTv;
    private TextView pushTimeTv;
    private Group completedDaysGroup;
    private String startDate;
    private String endDate;
    private String selectName;
    private boolean isGroup;
    private String title;
    private OnActionListener listener;
    /**
     * Mirrors the value given to setCancelable so onKeyDown can decide whether the back key hides
     * the dialog. It starts as true.
     */
    boolean cancelable = true;
    /**
     * Number of selected targets. When it is above 1, refreshViews shortens the name and adds a
     * count suffix.
     */
    private int count;
    private eWorkcellType workcellType;
    private String pushTime;
    /**
     * Read only once, in initViews, so it must be set before the dialog is created.
     */
    private boolean lookNowVisible = true;

    public AssignSuccessDialog(BaseActivity baseAactivity) {
        super(baseAactivity);

    }

    private void initViews() {
        findViewById(R.id.dialog_close).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        View lookNowBtn = findViewById(R.id.btn_look_now);
        lookNowBtn.setOnClickListener(this);
        lookNowBtn.setVisibility(lookNowVisible ? View.VISIBLE : View.GONE);
        // When look-now is hidden, the tip becomes INVISIBLE rather than GONE, so it still holds
        // its space in the layout.
        findViewById(R.id.dialog_tip_text).setVisibility(lookNowVisible ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.btn_assign_continue).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);

        completedDaysGroup = (Group) findViewById(R.id.completed_days_group);
        titleTv = (TextView) findViewById(R.id.tv_title_name);
        cardDaysTv = (TextView) findViewById(R.id.card_days_tv);
        targetTv = (TextView) findViewById(R.id.tv_target);
        targetTv.setBackground(ShapeDrawableUtils.createSolidDrawable(8, R.color.ls_color_theme_light_2));
        selectNameTv = (TextView) findView(R.id.tv_select_name);
        timeTipTv = (TextView) findViewById(R.id.time_tip);
        startBtnTv = (TextView)findViewById(R.id.tv_start_btn_text);
        endTextTv = (TextView)findViewById(R.id.tv_end_text);
        pushTimeTv = (TextView) findViewById(R.id.tv_push_time);

        // Must come last, because refreshViews writes to every view field assigned above.
        refreshViews();
    }

    private void refreshViews() {
        if (isGroup) {
            targetTv.setText(SkinUtils.getString(R.string.button_b_ji_ban));
        } else {
            targetTv.setText(SkinUtils.getString(R.string.button_student));
        }

        // With an empty or null name, selectNameTv keeps whatever text the layout gave it.
        if (!TextUtils.isEmpty(selectName)) {
            // For example, with count 3 and a 15-character name, the text is the first 11
            // characters plus "..", a space, the description_deng string, then the group-count or
            // user-count string formatted with 3 inside parentheses.
            if (count > 1) {
                String strName = selectName;
                if ( selectName.length() > 11) {
                    strName = selectName.substring(0, 11) + "..";
                }

                String text;
                if (isGroup) {
                    text = String.format("%s %s", strName, SkinUtils.getString(R.string.description_deng))
                            + "(" + String.format(SkinUtils.getString(R.string.title_department_group_count), count) + ")";
                } else {
                    text = String.format("%s %s", strName, SkinUtils.getString(R.string.description_deng))
                            + "(" + String.format(SkinUtils.getString(R.string.title_department_user_count), count) + ")";
                }
                selectNameTv.setText(text);
            } else {
                selectNameTv.setText(selectName);
            }
        }

        titleTv.setText(title);

        // 设置时间
        startBtnTv.setText(DateUtils.dateMinuteFormatter.format(startDate,"yy/MM/dd HH:mm"));
        endTextTv.setText(DateUtils.dateMinuteFormatter.format(endDate,"yy/MM/dd HH:mm"));

        // Only startDate is checked for emptiness; endDate goes straight to daysBetween. One is
        // added, so a result of 0 is shown as 1 day and 6 as 7 days.
        if (!TextUtils.isEmpty(startDate)) {
            int days = DateUtils.dateOnlyFormatter.daysBetween(startDate, endDate);
            // 设置天数
            if (null != cardDaysTv) {
                cardDaysTv.setText(String.format("%d%s", days + 1, SkinUtils.getString(R.string.description_tian)));
            }
        }
        // 作业 没有已完成天数
        if (workcellType == eWorkcellType.plan) {
            completedDaysGroup.setVisibility(View.GONE);
            timeTipTv.setText(SkinUtils.getString(R.string.title_task_time_sub));
        } else {
            completedDaysGroup.setVisibility(View.VISIBLE);
            timeTipTv.setText(SkinUtils.getString(R.string.title_start_time_sub));
        }

        pushTimeTv.setText(DateUtils.dateTimeSecondFormatter.format(pushTime, "yy/MM/dd HH:mm"));
    }

    /**
     * Only stores the values and returns this for chaining. The views are filled later, in
     * onCreate.
     */
    public AssignSuccessDialog setData(String title, eWorkcellType workcellType, String startDate, String endDate, String name, boolean isGroup, int count) {
        this.title = title;
        this.workcellType = workcellType;
        this.startDate = startDate;
        this.endDate = endDate;
        this.selectName = name;
        this.isGroup = isGroup;
        this.count = count;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The click is recorded before any branch runs, so every button click is tracked,
        // including ids that match no branch.
        ClickTracker.onClick(v);

        if (v.getId() == R.id.btn_back) {
            if (listener != null) {
                listener.onAction(0);
            }
            dismiss();
        } else if (v.getId() == R.id.btn_look_now) {
            if (listener != null) {
                listener.onAction(1);
            }
            dismiss();
        } else if (v.getId() == R.id.dialog_close
                || v.getId() == R.id.btn_assign_continue) {
            if (listener != null) {
                listener.onAction(2);
            }
            dismiss();
        }else if(v.getId() == R.id.share_btn){
            if(listener != null){
                listener.onViewRules();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_assign_success);

        ViewStyleHelper.setupDialogWindowPlain(this);

        // Runs after setContentView, because initViews looks up views in that layout.
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When cancelable, the back key hides the dialog and consumes the event without telling
        // the listener. Otherwise it returns false without calling the super method.
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
            hide();
            return true;
        }
        return false;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Keeps the base dialog's setting and the local copy read by onKeyDown in step.
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    public AssignSuccessDialog setPushTime(String pushTime) {
        this.pushTime = pushTime;
        return this;
    }

    public AssignSuccessDialog setLookNowVisible(boolean visible) {
        lookNowVisible = visible;
        return this;
    }
}
