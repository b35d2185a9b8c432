/*
 * Handles the show-detail lookup started by LessonShareOption.shareByCourseId. A failed or null
 * response, or one without show details or a user, syncs the show immediately. Otherwise it shows
 * a dialog naming that user's nickname: cancel does nothing more, and confirm runs the same sync
 * through ConfirmClickListener.
 */
package app.share;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.MessageDialog;

import resource.SkinUtils;

class ShowDetailsCallback implements ResponseCallback<GetShowDetailResponse> {
    final LessonShareOption option;
    final BaseActivity activity;

    @Override
    public void onResult(final GetShowDetailResponse innerResponse, Exception ex) {
        // Failing any one of these four checks leads straight to the sync, without a dialog.
        if (innerResponse == null || !innerResponse.isSucess() || innerResponse.showDetails ==null ||innerResponse.showDetails.user == null) {
            LessonShareOption.runShareShow(option, activity);
        } else {
            // The localized template receives the nickname as its only format argument.
            String msg = String.format(SkinUtils.getString(R.string.message_dig_has_courseshow_confirm_cover),
                    innerResponse.showDetails.user.nickname);
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setTitleText(SkinUtils.getString(R.string.title_fgjj));
            dialog.setMessage(msg);
            dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
            dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new ConfirmClickListener(this));
            dialog.show();
        }
    }

    ShowDetailsCallback( LessonShareOption option, BaseActivity activity) {
        this.option = option;
        this.activity = activity;
    }
}
