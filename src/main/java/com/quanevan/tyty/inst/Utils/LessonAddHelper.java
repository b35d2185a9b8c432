/*
 * Changes a student's lesson-period count through ticketService.updateUserPeriods. showAddDialog
 * opens a portrait or landscape edit dialog whose submit runs submitModify. That result goes to
 * both the dialog's callback and the caller's finalCallback, with a toast on success. submitAdd
 * sends the same request without a dialog, reports only to its callback and shows no toast.
 */
package com.quanevan.tyty.inst.Utils;

import android.app.Activity;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.UserPeriodsResponse;
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.ContentView;
import com.quanevan.tyty.inst.ui.group.EditCourseTimeDialog;
import com.quanevan.tyty.inst.ui.group.EditCourseTimeDialog2;
import com.quanevan.tyty.inst.ui.group.PriceCallback;

import app.util.ToastUtils;
import callback.BooleanFinishListener;
import resource.SkinUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class LessonAddHelper {

    /**
     * On success the toast comes before the callbacks; in both branches the dialog's callback is
     * notified before finalCallback.
     */
    private static void handleModifyResult(BaseActivity activity, BooleanFinishListener callback, BooleanFinishListener finalCallback, UserPeriodsResponse response, Exception e) {
        // True only for an error-free response; otherwise ErrorHandler reports the error using the
        // add-lesson title.
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.title_add_lesson))) {
            ToastUtils.showLongToast(activity, SkinUtils.getString(R.string.message_modify_keshi_number_succ));
            callback.onFinish(true);
            finalCallback.onFinish(true);
        } else {
            callback.onFinish(false);
            finalCallback.onFinish(false);
        }
    }

    private static void submitModify(String studentId, BaseActivity activity, BooleanFinishListener finalCallback, eDataOper oper, BigDecimal priceNum, String reason, BooleanFinishListener callback) {
        ArrayList<Integer> students = new ArrayList<>();
        // The request takes a list, so the single id is wrapped; Integer.valueOf throws
        // NumberFormatException for a non-numeric id before any request is sent.
        students.add(Integer.valueOf(studentId));
        ServiceRegistry.ticketService.updateUserPeriods(
                students,
                oper,
                priceNum,
                reason,
                (UserPeriodsResponse response, Exception e) -> handleModifyResult(activity, callback, finalCallback, response, e)
        );
    }

    public static void showAddDialog(BaseActivity activity, String studentId, BooleanFinishListener finalCallback) {
        // Portrait apps get EditCourseTimeDialog2 and others get EditCourseTimeDialog; both share
        // the ContentView contract and the same title.
        ContentView dialog = AppBootstrap.isPortraitApp() ? new EditCourseTimeDialog2(activity, SkinUtils.getString(R.string.title_add_lesson))
                :  new EditCourseTimeDialog(activity, SkinUtils.getString(R.string.title_add_lesson));

        // The dialog supplies the operation, amount, reason and its own completion callback;
        // studentId and finalCallback come from this call.
        dialog.bindContent((PriceCallback<eDataOper>) (eDataOper oper, BigDecimal priceNum, String reason, BooleanFinishListener callback) -> {
            submitModify(
                    studentId,
                    activity,
                    finalCallback,
                    oper,
                    priceNum,
                    reason,
                    callback
            );
        });
        dialog.show();
    }

    /**
     * Same request as submitModify, for callers that have their own UI: the outcome goes only to
     * callback and no toast is shown.
     */
    public static void submitAdd(Activity activity, String studentId, eDataOper oper, BigDecimal priceNum, String reason, BooleanFinishListener callback) {
        ArrayList<Integer> students = new ArrayList<>();
        students.add(Integer.valueOf(studentId));
        ServiceRegistry.ticketService.updateUserPeriods(
                students,
                oper,
                priceNum,
                reason,
                (UserPeriodsResponse response, Exception e) -> handleAddResult(activity, callback, response, e)
        );
    }

    private static void handleAddResult(Activity activity, BooleanFinishListener callback, UserPeriodsResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.title_add_lesson))) {
            callback.onFinish(true);
        } else {
            callback.onFinish(false);
        }
    }
}
