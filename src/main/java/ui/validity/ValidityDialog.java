/*
 * Lets the user choose a validity period: no limit, preset durations, or a custom end date from a
 * date picker. Callers first call a showFor method, which runs bindUser to set the mode flags and
 * restore the last saved choice through applyValidity, and then call show(). onCreate binds the
 * views, builds the option buttons from those flags, and posts a runnable that sizes the
 * background and slides the panel in. Selecting an option updates validityType and selectedDate.
 * The confirm handler reads both, saves them to KidsSetting, animates the dialog out and notifies
 * the ValidityListener.
 */
package ui.validity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.KidsSetting;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityCallback;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import tracking.ClickTracker;

import pickerdialog.DatePickerDialogs;
import pickerdialog.DatePickerViews;

import java.text.ParseException;
import java.util.Date;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import app.util.ToastUtils;

public class ValidityDialog extends BaseMvpDialog {

    //g 窗口大背景色
    private int backgroundColor = SkinUtils.getColor(R.color.dialog_around_color);

    //g 标题
    private TextView titleText;

    /**
     * Label set by setCurrentEndDate for the current end date row.
     */
    private static final int expireDescRes = R.string.description_dqjzrq_sub;

    /**
     * Description shown above the chosen period when the dialog is not in modify mode.
     */
    private static final int endDateDescRes = R.string.description_jzrq_sub;

    /**
     * Description shown above the chosen period in modify mode.
     */
    private static final int modifyDescRes = R.string.description_xgw_sub;

    //g 是否修改状态
    private boolean isModifyMode;
    //g 是否自己
    private boolean isSelfUser;
    //g 是否未开通
    private boolean isUnvalidated;
    //g 当前有效期时长选项
    private eValidityType validityType;
    //g 当前有效期截至时间
    private String selectedDate;

    //g 用户已有过期日，否则为今天。
    private String originalEndDate;
    //g 用户有效期描述文本。
    private String endDateText;
    //g 日期选择器的起始日期
    private String initialDate;

    // 0 有效期：界面 
    // -----------------------------------------------------start

    //g 主界面
    private View mainLayout;

    //g 最外层界面，用于设置半透明背景。
    private AutoRelativeLayout rootLayout;

    //g 透明背景
    private ImageView backgroundView;

    //g 当前有效期日期。
    private LinearLayout endDateLayout;

    //g 当前有效期描述。
    private TextView currentEndDateDesc;

    //g 当前有效期日期。
    private TextView currentEndDateText;

    //g 有效期选项描述。
    private TextView modifyDescText;

    //g 选择的有效期。
    private TextView modifyText;

    //g 设置有效期。
    private ColorFiltButton modifyEndDateButton;

    //g 确认。
    private ColorFiltButton confirmButton;

    //g 取消。
    private ColorFiltButton cancelButton;

    /**
     * Nine slots, three rows of three in the layout. addOption fills them from index 0 in call
     * order, and refreshOptions hides the slots that stay unused.
     */
    private CustomLayoutRadioButton[] optionButtons = new CustomLayoutRadioButton[9];

    /**
     * Maps each visible button to its eValidityType. A selection reaches the listener set in
     * initListeners.
     */
    private RadioButtonGroup<eValidityType> optionGroup;

    //g 有效期当前选项数量。
    private int optionCount = 0;

    //g 有效期选项第1行。
    private View defaultSetRow1;

    //g 有效期选项第2行。不超过3个选项时隐藏。
    private View defaultSetRow2;

    //g 有效期选项第3行。不超过6个选项时隐藏。
    private View defaultSetRow3;
    
    // 0 有效期：界面 
    // -----------------------------------------------------end

    //g 用户有未到期的截止日期且不允许提前结束。
    private boolean isLockedToCustom;

    //g 是否允许提前结束。
    private boolean allowEarlyEnd;

    //g 完成时回调通知。
    private ValidityListener listener;

    //g 说明：先设置用户信息，再show。
    public ValidityDialog(BaseActivity context) {
        // Uses the DiscoverDialog style as the default theme.
        this(context, R.style.DiscoverDialog);
    }

    public ValidityDialog(BaseActivity context, int id) {
        super(context, id);
    }

    /**
     * Must run after setContentView. It ends in initListeners, which reads the flags set by
     * bindUser, so bindUser has to be called before show().
     */
    private void bindViews() {//g 初始化对话框的UI界面
        rootLayout = (AutoRelativeLayout)findViewById(R.id.set_user_validity_layout);
        rootLayout.setBackgroundColor(backgroundColor);

        mainLayout = findViewById(R.id.set_user_validity_main_lo);

        backgroundView = (ImageView)findViewById(R.id.multable_selection_dialog_bg_view);

        titleText = (TextView)findViewById(R.id.set_user_validity_title_tv);
        currentEndDateDesc = (TextView)findViewById(R.id.set_user_validity_current_end_date_desc);
        currentEndDateText = (TextView)findViewById(R.id.set_user_validity_current_end_date_tv);
        endDateLayout = (LinearLayout)findViewById(R.id.set_user_validity_end_date_layout);
        modifyDescText = (TextView)findViewById(R.id.set_user_validity_modify_desc);
        modifyText = (TextView)findViewById(R.id.set_user_validity_modify_tv);

        modifyEndDateButton = (ColorFiltButton)findViewById(R.id.set_user_validity_modify_end_date_btn);
        confirmButton = (ColorFiltButton)findViewById(R.id.set_user_validity_confirm_btn);
        cancelButton = (ColorFiltButton)findViewById(R.id.set_user_validity_cancel_btn);

        //g 布局子项共3层，每层3项。
        optionButtons[0] = (CustomLayoutRadioButton)findViewById(R.id.multable_selection_end_date_op0);
        optionButtons[1] = (CustomLayoutRadioButton)findViewById(R.id.multable_selection_end_date_op1);
        optionButtons[2] = (CustomLayoutRadioButton)findViewById(R.id.multable_selection_end_date_op2);
        optionButtons[3] = (CustomLayoutRadioButton)findViewById(R.id.multable_selection_end_date_op3);
        optionButtons[4] = (CustomLayoutRadioButton)findViewById(R.id.multable_selection_end_date_op4);
        optionButtons[5] = (CustomLayoutRadioButton)findViewById(R.id.multable_selection_end_date_op5);
        optionButtons[6] = (CustomLayoutRadioButton)findViewById(R.id.multable_selection_end_date_op6);
        optionButtons[7] = (CustomLayoutRadioButton)findViewById(R.id.multable_selection_end_date_op7);
        optionButtons[8] = (CustomLayoutRadioButton)findViewById(R.id.multable_selection_end_date_op8);

        defaultSetRow1 = findViewById(R.id.set_user_validity_default_set_rg1);
        defaultSetRow2 = findViewById(R.id.set_user_validity_default_set_rg2);
        defaultSetRow3 = findViewById(R.id.set_user_validity_default_set_rg3);

        initListeners();
    }

    private void initListeners() {
        // refreshHeader reads isModifyMode, endDateText, validityType and selectedDate, which
        // bindUser and applyValidity have already set.
        refreshHeader();

        modifyEndDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                pickCustomDateOf(ValidityDialog.this);
            }
        });

        optionGroup = new RadioButtonGroup<>();
        optionGroup.setOnSelectedListener(new RadioButtonGroup.OnSelectedListener<eValidityType>() {
            @Override
            public void onSelected(eValidityType item) {//g 用户选中了其中的一个radioButton
                // For custom, the date picker button is shown and selectedDate keeps its previous
                // value. For any other type, an end date is computed from originalEndDate and the
                // date picker button is hidden.
                if (item != null) {
                    if (item == eValidityType.custom) {
                        getModifyButton(ValidityDialog.this).setVisibility(View.VISIBLE);
                    } else {
                        // originalEndDate is the user's unexpired end date or today, so a preset
                        // duration either extends the existing period or starts today.
                        String date = ValidityUtils.calcEndDate(item, getOriginalEndDate(ValidityDialog.this), isLockedToCustom(ValidityDialog.this));
                        getModifyButton(ValidityDialog.this).setVisibility(View.GONE);
                        setSelectedDate(ValidityDialog.this, date); //g 记住用户的选择
                    }
                    // The type is stored after the date so refreshEndDateText shows the pair as a
                    // whole.
                    setValidityTypeOf(ValidityDialog.this, item);
                    refreshEndDateText(getValidityType(ValidityDialog.this), getSelectedDate(ValidityDialog.this));
                }
            }
        });

        // Must follow the creation of optionGroup, because addOption registers each button with
        // it.
        addDefaultOptions();
    }

    /**
     * Three option sets result. A self or validated unlocked user gets noLimit and custom (2
     * options). An unvalidated user gets noLimit, oneWeek through oneYear, and custom (7 options).
     * A locked user gets all of those except oneWeek (6 options).
     */
    private void addDefaultOptions() {
        addOption(eValidityType.noLimit, isLockedToCustom);

        if (isUnvalidated || isLockedToCustom) {
            if (isUnvalidated)
            {
                addOption(eValidityType.oneWeek, isLockedToCustom);
            }

            addOption(eValidityType.oneMonth, isLockedToCustom);
            addOption(eValidityType.threeMonth, isLockedToCustom);
            addOption(eValidityType.halfYear, isLockedToCustom);
            addOption(eValidityType.oneYear, isLockedToCustom);

        }

        addOption(eValidityType.custom, isLockedToCustom);

        // 0 隐藏未用到的
        refreshOptions();
    }

    /**
     * Options beyond the ninth slot are dropped silently. When extend is true, each duration label
     * is built by formatting the description_xu_enq_s resource with the duration name. noLimit and
     * custom always keep their plain names.
     */
    private void addOption(eValidityType validity, boolean extend) {
        if (optionCount < optionButtons.length) {
            CustomLayoutRadioButton option = optionButtons[optionCount];
            if (validity == eValidityType.noLimit || validity == eValidityType.custom) {
                option.setText(validity.getName());
            } else {
                option.setText(extend ? String.format(SkinUtils.getString(R.string.description_xu_enq_s), validity.getName()) : validity.getName());
            }

            option.setVisibility(View.VISIBLE);

            optionGroup.addButton(option, validity);
            optionCount++;
        }
    }

    /**
     * Cached so that dismiss can remove the exact instance posted in onCreate, since
     * removeCallbacks matches by identity.
     */
    private Runnable showRunnable;

    private Runnable getShowRunnable() {
        if (showRunnable == null) {
            showRunnable = new Runnable() {
                @Override
                public void run() {
                    resizeBackgroundOf(ValidityDialog.this);
                    playShowAnimation();
                }
            };
        }
        return showRunnable;
    }

    /**
     * Modify mode shows the current end date row and the date picker button. The other mode hides
     * both. Both branches give the button the same text.
     */
    private void refreshHeader() {
        if (isModifyMode) {
            titleText.setText(SkinUtils.getString(R.string.title_xgyxq));
            endDateLayout.setVisibility(View.VISIBLE);

            setCurrentEndDate(endDateText);
            refreshEndDateText(validityType, selectedDate);

            modifyEndDateButton.setVisibility(View.VISIBLE);
            SkinUtils.setText(modifyEndDateButton, R.string.button_s_zhi);

        } else {
            titleText.setText(SkinUtils.getString(R.string.title_szyxq));

            endDateLayout.setVisibility(View.GONE);

            refreshEndDateText(validityType, selectedDate);

            modifyEndDateButton.setVisibility(View.GONE);

            SkinUtils.setText(modifyEndDateButton, R.string.button_s_zhi);
        }
    }

    private void pickCustomDate() {
        try {
            // The picker's minimum date is initialDate only when it is a valid date after today.
            // Otherwise it is today.
            String startDate = ((DateUtils.dateOnlyFormatter.isValidDate(initialDate))
                    && !DateUtils.dateOnlyFormatter.isNotAfterToday(initialDate)) // 开始日必须大于今天
                    ? initialDate : DateUtils.dateOnlyFormatter.formatDateText(new Date());

            //g 日期选择器默认选中为上次选中。
            String lastDate = (((DateUtils.dateOnlyFormatter.isValidDate(selectedDate))// 上次选中有效
                    && DateUtils.dateOnlyFormatter.isBefore(selectedDate, ValidityUtils.NO_LIMIT_DATE))) // 上次选中早于不限期日期
                    ? selectedDate : DateUtils.dateOnlyFormatter.formatDateText(new Date());  // 否则为今天

            showDatePicker(lastDate, startDate, ValidityUtils.NO_LIMIT_DATE, new ValidityCallback() {
                @Override
                public void onValidityResult(String resultDate) {
                    // Only the date and its display change here. validityType keeps whatever value
                    // it already had.
                    if (resultDate != null) {
                        refreshEndDateText(eValidityType.custom, resultDate);
                        setSelectedDate(ValidityDialog.this, resultDate);
                    }
                }
            });

        } catch (ParseException e) {
            // A malformed date stops the picker from opening. The exception is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Makes the translucent background image exactly as large as the main panel. This needs a
     * finished layout, so it runs from the posted show runnable and not from onCreate.
     */
    private void resizeBackground() {
        ViewGroup.LayoutParams layoutParams = backgroundView.getLayoutParams();
        layoutParams.width = mainLayout.getWidth();
        layoutParams.height = mainLayout.getHeight();

        backgroundView.setLayoutParams(layoutParams);
    }

    /**
     * Normalises a saved or supplied choice before storing it. For example, a validated user
     * without a lock who saved oneMonth with a past date ends up as custom with today's date. A
     * null type with an empty date becomes noLimit with NO_LIMIT_DATE.
     */
    private void applyValidity(eValidityType selectedType, String selectedDate) {
        //g 赋初值
        if (selectedType == null) {
            selectedType = eValidityType.noLimit;
        }
        if (TextUtils.isEmpty(selectedDate)) {
            selectedDate = ValidityUtils.NO_LIMIT_DATE;
        }

        // Self and validated unlocked users only have the noLimit and custom buttons, so a preset
        // type is converted to custom and its date is kept.
        if (!isUnvalidated && !isLockedToCustom) {
            if ((selectedType != eValidityType.custom) && (selectedType != eValidityType.noLimit)) {
                selectedType = eValidityType.custom;
            }
        }
        
        if (selectedType == eValidityType.custom) {
            // A custom type without a limited date has nothing to show, so it falls back to
            // noLimit.
            if (!ValidityUtils.isLimitedDate(selectedDate)) {
                selectedType = eValidityType.noLimit;
                selectedDate = ValidityUtils.NO_LIMIT_DATE;

            } else if (ValidityUtils.isDateBeforeToday(selectedDate)) { //g 小于今天的日期，调整为当天
                selectedDate = DateUtils.dateOnlyFormatter.getTodayStartText();
            }

        } else if (selectedType == eValidityType.noLimit) {
            selectedDate = ValidityUtils.NO_LIMIT_DATE;
        }

        this.validityType = selectedType;
        this.selectedDate = selectedDate;
    }

    /**
     * Unused buttons become INVISIBLE, so they keep their space and the visible buttons stay in
     * their grid positions. Whole rows become GONE when no option reaches them. For example, 6
     * options hide row 3 and keep row 2, while 2 options hide rows 2 and 3.
     */
    private void refreshOptions() {
        for (int i = optionCount; i < optionButtons.length; i++) {
            optionButtons[i].setVisibility(View.INVISIBLE);
        }
        // Marks the restored validityType among the registered buttons.
        optionGroup.select(validityType);

        //g 有效期选项。如果超过6个，调整为3行布局。
        if (optionCount <= 6) {
            defaultSetRow3.setVisibility(View.GONE);
        }

        //g 如果超过3个，调整为2行布局。
        if (optionCount <= 3) {
            defaultSetRow2.setVisibility(View.GONE);
        }
    }

    private void animateDismiss(final boolean ok) {
        // Slides the panel up by its height plus its top offset, which moves it fully above the
        // screen. AnticipateInterpolator makes it dip briefly before it leaves.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mainLayout, "translationY", 0, -mainLayout.getHeight() - mainLayout.getY());
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(rootLayout, "alpha", 1, 0.2f); // 背景透明渐变

        anim1.setDuration(500);
        anim2.setDuration(200);

        anim1.setInterpolator(new AnticipateInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.play(anim1);
        // The background fade starts 300 ms in and lasts 200 ms, so both animations end together
        // at 500 ms.
        set.play(anim2).after(300);

        set.start();

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ok closes with dismiss(). Otherwise cancel() runs, which also notifies any
                // OnCancelListener.
                if (ok) {
                    dismiss();

                } else {
                    cancel();
                }
            }
        });
    }

    /**
     * Dates before today are rejected with a toast, and the callback is not called. Today itself
     * is accepted.
     */
    public void showDatePicker(String selectedDate, String minDate, String maxDate, final ValidityCallback callback) throws ParseException {
        //g 日期无效时使用今天
        if (!DateUtils.dateOnlyFormatter.isValidDate(selectedDate)) {
            selectedDate = DateUtils.dateOnlyFormatter.getTodayStartText(); //g 表示当前时间
        }

        //g 校验日期格式。
        DateUtils.dateOnlyFormatter.parseCalendar(selectedDate);
        DateUtils.dateOnlyFormatter.parseCalendar(minDate);
        DateUtils.dateOnlyFormatter.parseCalendar(maxDate);

        DatePickerDialogs.show(getActivity(), "", new DatePickerViews.OnDateSelectListener() {
            @Override
            public void onDateSelected(Date date, View rootView) {
                String newDate = DateUtils.dateOnlyFormatter.formatDateText(date); //g 输出整日时间格式。

                if (DateUtils.dateOnlyFormatter.isBefore(newDate, DateUtils.dateOnlyFormatter.getTodayStartText())) {
                    String message = SkinUtils.getString(R.string.message_tst_start_must_greater_than_today_again);
                    ToastUtils.makeToast(getActivity(), message, Toast.LENGTH_SHORT).show();

                } else {
                    callback.onValidityResult(newDate);
                }
            }
        });
    }

    //g ========================================================================
    public void showForSelf(boolean allowEarlyEnd) {
        this.allowEarlyEnd = allowEarlyEnd;
        bindUser(true, null, false);
    }

    //g hh 用户信息需在show前配置。
    public void showForUser(SUser user, boolean allowEarlyEnd) {
        this.allowEarlyEnd = allowEarlyEnd;
        bindUser(false, user, true);
    }

    /**
     * Passes isModify=false. For a user who is not validated, that turns modify mode on.
     */
    public void showForValidUser(SUser user, boolean allowEarlyEnd) {
        this.allowEarlyEnd = allowEarlyEnd;
        bindUser(false, user, false);
    }

    /**
     * Removes the pending show runnable, so that an early dismissal does not resize or animate a
     * closed dialog.
     */
    @Override
    public void dismiss() {
        mainLayout.removeCallbacks(getShowRunnable());

        super.dismiss();
    }

    /**
     * Touches the option buttons, so it works only after onCreate has bound the views.
     */
    public void setValidityAndRefresh(eValidityType selectedType, String selectedDate) {
        applyValidity(selectedType, selectedDate);

        refreshOptions();
    }

    public void setCurrentEndDate(String endDate) {
        SkinUtils.setText(currentEndDateDesc,  expireDescRes);
        currentEndDateText.setText(endDate);
    }

    /**
     * The order matters: content view, view binding, then listeners. The root is hidden so the
     * panel does not appear before its slide-in starts. The post runs after layout, when the
     * panel's height and position are known.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCancelable(true); //g 默认按BACK等键关闭对话框

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_multable_selection);

        //g 全屏对话框
        ViewStyleHelper.fitDialogToScreen(getActivity(), this);

        bindViews();

        bindClickListeners();

        rootLayout.setVisibility(View.INVISIBLE);

        mainLayout.post(getShowRunnable());
    }

    private void bindClickListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                //g 自定义日期不早于ValidityUtils.NO_LIMIT_DATE时，提交为“不限制”时间。
                if ((getValidityType(ValidityDialog.this) == eValidityType.custom) && !DateUtils.dateOnlyFormatter.isBefore(getSelectedDate(ValidityDialog.this), ValidityUtils.NO_LIMIT_DATE)) {
                    setValidityTypeOf(ValidityDialog.this, eValidityType.noLimit);
                }

                //g 保存用户的选项
                KidsSetting kidsSetting = AppBootstrap.kidsSetting;

                kidsSetting.lastValidityDate = getSelectedDate(ValidityDialog.this);
                kidsSetting.lastValidityType = getValidityType(ValidityDialog.this);

                kidsSetting.save();

                // The listener below is notified at once, while the exit animation is still
                // running.
                animateDismissOf(ValidityDialog.this, true);

                if (getListener(ValidityDialog.this) != null) {
                    // The role argument is always null from this dialog.
                    getListener(ValidityDialog.this).onChoice(eChoice.ok, null,
                            getValidityType(ValidityDialog.this), getSelectedDate(ValidityDialog.this));
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                animateDismissOf(ValidityDialog.this, false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Plays the exit animation in place of an immediate cancel. It still ends in cancel().
        animateDismiss(false);
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }

    /**
     * titleText is set in bindViews, so this works only after onCreate.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Picks which text the period field shows. A null type is inferred from the date: a limited
     * date gives custom, otherwise noLimit. A user who is not unvalidated sees any non-noLimit
     * type as custom, so oneMonth is shown as a date. An unvalidated user with oneWeek sees the
     * preset's name.
     */
    public void refreshEndDateText(eValidityType type, String endDate) {
        String validityText;

        if (isModifyMode) {
            SkinUtils.setText(modifyDescText, modifyDescRes);
        } else {
            SkinUtils.setText(modifyDescText, endDateDescRes);
        }
        boolean isFixed = ValidityUtils.isLimitedDate(endDate);

        if (type != null) {
            //g 选择"自定义"但却没有日期值时，调整为"不限制"。
            if ((type == eValidityType.custom) && !isFixed) {
                type = eValidityType.noLimit;
            }
        } else if (isFixed) {
            type = eValidityType.custom;
        } else {
            type = eValidityType.noLimit;
        }

        //g 已开通用户只显示“不限时”或“有效期至”。
        if (!isUnvalidated && (type != eValidityType.noLimit)) {
            type = eValidityType.custom;
        }

        if (type == eValidityType.custom) {
            //g “有效期至：”
            validityText = DateUtils.dateOnlyFormatter.formatDayLabel(endDate);

        } else {
            validityText = type.getName();
        }

        modifyText.setText(validityText);
    }

    //g hh 用户信息需在show前配置。
    public void bindUser(boolean isSelf, SUser user, boolean isModify) {
        this.user = user;

        isSelfUser = isSelf;//g 判断是自己还是用户

        if (isSelfUser) {
            isUnvalidated = false; // 已开通
            isModifyMode = true; //恒设置
            isLockedToCustom = false;

            originalEndDate = DateUtils.dateOnlyFormatter.getTodayStartText();
            endDateText = SkinUtils.getString(R.string.description_wdr);


        } else if (user == null) {
            isUnvalidated = true; // 未开通
            isModifyMode = false; //不提供修改
            isLockedToCustom = false;

            originalEndDate = DateUtils.dateOnlyFormatter.getTodayStartText();
            endDateText = "";

        } else if (user.isvalidate) {
            isUnvalidated = false; // 已开通
            isModifyMode = true;

            // A future end date locks the dialog to extension options unless early ending is
            // allowed, and preset durations then count from that date. A past end date counts from
            // today.
            if (ValidityUtils.isLimitedDate(user.endDate)) {
                if (ValidityUtils.isDateBeforeToday(user.endDate)) {
                    isLockedToCustom = false;
                    originalEndDate = DateUtils.dateOnlyFormatter.getTodayStartText();

                    endDateText = DateUtils.dateOnlyFormatter.formatWithPatternText(user.endDate, "yyyy/MM/dd");

                } else {
                    isLockedToCustom = true && !allowEarlyEnd;
                    originalEndDate = user.endDate;
                    endDateText = DateUtils.dateOnlyFormatter.formatWithPatternText(user.endDate, "yyyy/MM/dd");
                }

            } else {
                isLockedToCustom = false; // 不限时
                originalEndDate = DateUtils.dateOnlyFormatter.getTodayStartText();


                endDateText = eValidityType.noLimit.getName();
            }

        } else {
            isUnvalidated = true; // 未开通
            originalEndDate = DateUtils.dateOnlyFormatter.getTodayStartText();
            isModifyMode = !isModify;
            isLockedToCustom = false;

            // The description uses the user's end date, then a duration from timeDurType and a
            // non-zero duration, and otherwise the noLimit name.
            if (ValidityUtils.isLimitedDate(user.endDate)) {
                endDateText = DateUtils.dateOnlyFormatter.formatWithPatternText(user.endDate, "yyyy/MM/dd");

            } else if ((user.timeDurType != null) && (user.duration != 0)) {
                endDateText = ValidityUtils.getDurationText(user.timeDurType, user.duration);

            } else {
                endDateText = eValidityType.noLimit.getName();
            }
        }

        // 0 读取上次保存的选项
        KidsSetting kidsSetting = AppBootstrap.kidsSetting;
        // Restores the last confirmed choice, normalised against the flags set above.
        applyValidity(kidsSetting.lastValidityType, kidsSetting.lastValidityDate);
    }

    /**
     * Runs from the posted show runnable. It reverses the exit motion: the panel drops from above
     * with an overshoot while the background fades in, both starting together.
     */
    public void playShowAnimation() {

        rootLayout.setVisibility(View.VISIBLE);

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mainLayout, "translationY", -mainLayout.getHeight() - mainLayout.getY(), 0);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(rootLayout, "alpha", 0.2f, 1);

        anim1.setDuration(500);
        anim2.setDuration(200);

        anim1.setInterpolator(new OvershootInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.play(anim1);
        set.play(anim2);
        set.start();

    }

    private SUser user;

    public void setListener(ValidityListener listener) {
        this.listener = listener;
    }

    /**
     * These static helpers give the anonymous listeners access to the dialog's private state
     * through an explicit instance argument.
     */
    static void setValidityTypeOf(ValidityDialog dialog, eValidityType selectedType) {
        dialog.validityType = selectedType;
    }

    static void pickCustomDateOf(ValidityDialog dialog) {
        dialog.pickCustomDate();
    }

    static void resizeBackgroundOf(ValidityDialog dialog) {
        dialog.resizeBackground();
    }

    static void animateDismissOf(ValidityDialog dialog, final boolean ok) {
        dialog.animateDismiss(ok);
    }

    static boolean isLockedToCustom(ValidityDialog args) {
        return args.isLockedToCustom;
    }

    static ValidityListener getListener(ValidityDialog args) {
        return args.listener;
    }

    static String getSelectedDate(ValidityDialog args) {
        return args.selectedDate;
    }

    static ColorFiltButton getModifyButton(ValidityDialog args) {
        return args.modifyEndDateButton;
    }

    static String getOriginalEndDate(ValidityDialog args) {
        return args.originalEndDate;
    }

    static eValidityType getValidityType(ValidityDialog args) {
        return args.validityType;
    }

    static void setSelectedDate(ValidityDialog args, String selectedDate) {
        args.selectedDate = selectedDate;
    }
}
