/*
 * Receives the remaining live-time response and decides whether the caller may go on at once or
 * must first see a dialog. A missing response (as a failed fetch delivers) or one that is neither
 * banned nor, with warnings on, in its warning state reports true straight away. Otherwise it
 * builds a message with the remaining hours, colors those hours red, and shows a cancellable
 * dialog. The dialog's buttons and cancel handling are the small listener classes, which read this
 * object's finishListener, manager and activity to report the outcome.
 */
package app.lecture2;

import android.text.SpannableString;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.course.SurplusCourseLessonResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;

import app.helper.SpanHelper;

import callback.BooleanFinishListener;

import resource.SkinUtils;

class LiveTimeCallback implements ResponseCallback<SurplusCourseLessonResponse> {
    final SurplusLessonManager manager;
    final boolean sysc;
    final boolean warning;
    final BaseActivity activity;
    final BooleanFinishListener finishListener;

    @Override
    public void onResult(SurplusCourseLessonResponse response, Exception e) {
        // A dialog is needed only when live use is banned, or when warnings are on and the
        // response is in its warning state; e.g. warning=false with only warningLive() true
        // reports true and shows nothing.
        if (response == null || !(response.banUseLive() || warning && response.warningLive())) {
            finishListener.onFinish(true);
            return;
        }

        // available is divided by 60 and rounded for the hour text; e.g. 150 gives
        // Math.round(2.5f) = 3.
        float fm = response.available;
        String message = "";
        String description = "";
        // The warning state takes precedence over sysc, and this branch is also reached with
        // warning=false when live use is banned. Each branch picks a recharge or non-recharge
        // message from canRecharge() and keeps the hour text as description.
        if (response.warningLive()) {
            String surplusLiveHourStr = String.format(SkinUtils.getString(R.string.description_surplus_live_hour), Math.round(fm / 60));
            message = AppBootstrap.userSession.canRecharge() ? String.format(SkinUtils.getString(R.string.description_zbsysc_warning), surplusLiveHourStr) : String.format(SkinUtils.getString(R.string.description_zbsysc_warning2), surplusLiveHourStr);
            description = surplusLiveHourStr;
        } else if (sysc) {
            String surplusLiveHourStr = String.format(SkinUtils.getString(R.string.description_surplus_live_hour), Math.round(fm / 60));
            message = AppBootstrap.userSession.canRecharge() ? String.format(SkinUtils.getString(R.string.description_zbsysc), surplusLiveHourStr) : String.format(SkinUtils.getString(R.string.description_zbsysc2), surplusLiveHourStr);
            description = surplusLiveHourStr;
        } else {
            String surplusLiveHourStr = String.format(SkinUtils.getString(R.string.description_surplus_live_hour), Math.round(fm / 60));
            message = AppBootstrap.userSession.canRecharge() ? String.format(SkinUtils.getString(R.string.description_zbgnzt), surplusLiveHourStr) : String.format(SkinUtils.getString(R.string.description_zbgnzt2), surplusLiveHourStr);
            description = surplusLiveHourStr;
        }
        // colorFirst receives the hour text to color inside the message; every branch sets
        // description to that same text.
        SpannableString ss = SpanHelper.colorFirst(message, description, SkinUtils.getColor(R.color.ls_color_red_100));

        MessageDialog messageDialog2 = new MessageDialog(this.activity);
        messageDialog2.setCancelable(true);
        messageDialog2.setTitleText(SkinUtils.getString(R.string.title_qxdj));
        messageDialog2.setMessageSpan(ss);
        // The continue option appears only when live use is not banned, so a ban leaves just the
        // default button and the close button.
        if (!response.banUseLive()) {
            messageDialog2.addButton(SkinUtils.getString(R.string.button_jxsk), new ContinueClickListener(this));
        }
        // The default button either opens recharge, which also reports false, or only reports
        // false.
        if (AppBootstrap.userSession.canRecharge()) {
            messageDialog2.addDefaultButton(SkinUtils.getString(com.quanevan.tyty.common.R.string.button_qwcz), new RechargeClickListener(this));
        } else {
            messageDialog2.addDefaultButton(SkinUtils.getString(com.quanevan.tyty.common.R.string.button_wzdl_le), new CancelClickListener(this));
        }

        messageDialog2.setCancelListener(new DismissClickListener(this));
        messageDialog2.show();
        messageDialog2.showCloseButton();
    }

    /**
     * showError is stored as warning and isViewCourse as sysc. onResult and the button listeners
     * call finishListener without a null check, so a non-null finish listener is expected here.
     */
    LiveTimeCallback(SurplusLessonManager manager, boolean showError, boolean isViewCourse, BaseActivity baseActivity, BooleanFinishListener finish) {
        this.manager = manager;
        this.warning = showError;
        this.sysc = isViewCourse;
        this.activity = baseActivity;
        this.finishListener = finish;

    }
}
