/*
 * Asks the user to confirm deleting a homework item and reports the outcome through the given
 * listener. The dialog is registered with the app's dialog manager before it is shown and is
 * unregistered on both paths: at once on cancel, and on confirm only when the delete request
 * returns. The listener gets true only if ResponseChecker.handleErrorAndShow accepts the delete
 * response, and false otherwise, so it must not be null.
 */
package app.session;

import android.view.View;

import callback.BooleanFinishListener;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;

import resource.SkinUtils;

public class DeleteConfirm {
    public static void confirmDelete(final BaseActivity activity, final String homeworkId, String cname, BooleanFinishListener r){
        // cname fills the placeholder in the localized question text.
        String message = String.format(SkinUtils.getString(R.string.message_dig_delete_enq_s),cname);
        final BooleanFinishListener listener=r;
        final MessageDialog dialog=new MessageDialog(activity);
        AppBootstrap.appSettings.dialogManager.register(dialog);

        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi)).setMessageText(message);
        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFinish(false);
                AppBootstrap.appSettings.dialogManager.unregister(dialog);
            }
        });
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                ServiceRegistry.shareService.deleteHomework(homeworkId, new ServiceCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse result, Exception e) {
                        AppBootstrap.appSettings.dialogManager.unregister(dialog);
                        // The result, any exception and a localized message go to
                        // handleErrorAndShow with true; its boolean return alone decides what the
                        // listener is told.
                        if(ResponseChecker.handleErrorAndShow(activity,result,e,SkinUtils.getString(R.string.message_tst_delete_homework),true)){
                            listener.onFinish(true);
                        }
                        else{
                            listener.onFinish(false);
                        }
                    }
                });
            }
        });
        dialog.show();
    }
}
