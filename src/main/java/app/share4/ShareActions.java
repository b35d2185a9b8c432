/*
 * Static helpers that act on a single share from any BaseActivity: a confirm dialog that deletes
 * it, and a router that opens it in a screen chosen by its content type. A delete runs in three
 * steps: showDeleteConfirm builds the dialog, its default button calls deleteShare, and the share
 * service then calls onDeleteFinished. The loading indicator shown by deleteShare is dismissed in
 * onDeleteFinished, and success or failure is then passed to the caller's BooleanFinishListener.
 */
package app.share4;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import callback.BooleanFinishListener;

import resource.SkinUtils;

public class ShareActions {
    /**
     * The share title is formatted into the confirmation text. The cancel button only closes the
     * dialog; the default button starts the delete.
     */
    static public void showDeleteConfirm(final BaseActivity activity, final SShare share, final BooleanFinishListener finishListener){
        MessageDialog dlg = new MessageDialog(activity);
        String s = String.format(SkinUtils.getString(R.string.message_dig_delete_enq_s), share.title);
        dlg.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dlg.setMessage(s);
        dlg.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dlg.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view -> deleteShare(activity, share, finishListener, view));
        if (!dlg.isShowing()) {
            dlg.show();
        }
    }

    /**
     * Homework, Solvent and AgcShow shares open the homework review screen, and Dubbing shares
     * open the exam task screen. Every other content type falls through to UserRecordActivity,
     * which receives the share and three boolean flags in the extras bundle under the keys below.
     */
    static public void openShareDetail(final BaseActivity activity,final SShare share){
        if (ShareTypeChecker.isHomeworkShare(share)||share.contentType == eContentType.Solvent||share.contentType == eContentType.AgcShow) {
            CustomeHomeworkReviewActivity.startShareWithSource(activity, share, true, true, (i, intent) -> onReviewResult(i, intent));
        } else if(share.contentType == eContentType.Dubbing){
            ExamTaskActivity.startShareWithSource(activity, share, false, false,true,  (i, intent) -> onExamResult(i, intent));
        } else {
            Intent intent = new Intent(activity, UserRecordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("SShare", share);
            bundle.putBoolean("CanAddFlower", false);
            bundle.putBoolean("kFromRecordShow", true);
            bundle.putBoolean("starKey",true);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    static private void onExamResult(int resultCode, Intent data) {

    }

    static private void onReviewResult(int resultCode, Intent data) {

    }

    /**
     * activity may be null. The service call is made anyway, and the same possibly-null activity
     * is handed on to onDeleteFinished.
     */
    static private void deleteShare(final BaseActivity activity, final SShare share, final BooleanFinishListener finishListener, View clickedView) {
        if (null != activity) {
            activity.showLoadingOnUi();
        }
        ServiceRegistry.shareService.deleteShare(share.shareId, (response, error) -> onDeleteFinished(activity, finishListener, response, error));
    }

    /**
     * ErrorHandler receives the response, the error and a delete-specific message, and returns
     * whether the call succeeded. That boolean goes straight to finishListener, so finishListener
     * must not be null.
     */
    static private void onDeleteFinished(final BaseActivity activity, final BooleanFinishListener finishListener, ServiceResponse response, Exception error) {
        if (null != activity) {
            activity.dismissLoading();
        }
        boolean ok = ErrorHandler.handleErrorAndShow(activity, response, error, SkinUtils.getString(R.string.message_tst_delete_product), true);
        finishListener.onFinish(ok);
    }
}
