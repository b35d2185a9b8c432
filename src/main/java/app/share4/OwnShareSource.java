/*
 * Backs a filterable list of shares: it fetches pages for the chosen media type, crowd scope, time
 * scope and keyword. A tap either asks to delete the share or opens the viewer for its content
 * type. The host pushes filters through setCrowdScope and setTimeScope and switches modes through
 * loadShares, which stores the delete flag and the finish listener. These fields are only read by
 * the next loadPage or tap, so changing them does not reload anything by itself. A confirmed,
 * successful deletion calls the finish listener with true so the host can reload.
 */
package app.share4;

import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import callback.BooleanFinishListener;
import resource.SkinUtils;
import app.session.ListCallback;
import app.session.ServiceResult;

public final class OwnShareSource implements ShareFilterListener<SShare> {

    private BaseActivity activity;
    private eQueryMeidaType mediaType;
    private String keyword;
    private eCrowdScope crowdScope;
    private eTimeScope timeScope;
    private boolean deleteMode;
    /**
     * Only a successful deletion fires this listener; opening a share from this source never calls
     * it.
     */
    private BooleanFinishListener finishListener;

    public OwnShareSource(BaseActivity context, eQueryMeidaType mediaType) {
        this.activity = context;
        this.mediaType = mediaType;
    }

    @Override
    public void setCrowdScope(eCrowdScope crowdScope, String keyword) {
        this.crowdScope = crowdScope;
        this.keyword = keyword;
    }

    /**
     * Shows a confirmation dialog that names the share's title. Only the confirm button sends the
     * delete request; the cancel button has no listener.
     */
    private void confirmDelete(final SShare share) {

        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        String message = SkinUtils.getString(R.string.message_dig_delete_enq_s);
        dialog.setMessageText(String.format(message, share.title));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    activity.showLoadingOnUi();
                }

                // The loading indicator shown above is dismissed before the result is examined, so
                // it goes away on success and failure alike.
                ServiceRegistry.shareService.deleteShare(share.shareId, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception exception) {
                        if (activity != null) {
                            activity.dismissLoading();
                        }
                        // A true result from handleErrorAndShow is treated as a completed deletion
                        // and passed to the host's listener.
                        if (ErrorHandler.handleErrorAndShow(activity, response, exception,
                                SkinUtils.getString(R.string.message_tst_delete_product), true)) {

                            if (finishListener != null) {
                                finishListener.onFinish(true);
                            }
                        }
                    }
                });
            }
        });
        // Shows the dialog only if it is not already visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public boolean onItemSelected(int pos, SShare item) {
        // In delete mode a tap never opens the share; it only asks to delete it.
        if (deleteMode) {
            confirmDelete(item);
            return false;
        }

        // True only for someone else's share while the time scope is newest. For example, another
        // user's share under the week scope gives false. Only the user record branch uses it.
        boolean isShowOthers = !AppBootstrap.userSession.isCurrentUserId(item.user.userId) && timeScope == eTimeScope.newest;
        if (ShareTypeChecker.isHomeworkShare(item) || item.contentType == eContentType.Solvent || item.contentType == eContentType.AgcShow) {
            CustomeHomeworkReviewActivity.startShareNoSource(activity, item, true, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                }
            });

        } else if (item.contentType == eContentType.Dubbing) {
            // For Dubbing, the "others" flag depends on ownership alone, without the time-scope
            // condition used in the default branch.
            ExamTaskActivity.showShare(activity, item, !AppBootstrap.userSession.isCurrentUser(item.user), false, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {

                }
            });
        } else {
            UserRecordActivity.showShare(activity, item, isShowOthers, true, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                }
            });
        }

        return false;
    }

    @Override
    public void loadShares(boolean deleteMode, BooleanFinishListener finishListener) {
        // Both values are kept for later taps and deletions; no load starts here.
        this.deleteMode = deleteMode;
        this.finishListener = finishListener;
    }

    @Override
    public void loadPage(int index, int count, final ListCallback<SShare> callback) {

        // Works on a local copy so that remapping last month and last week below changes only this
        // request, not the stored scope.
        eTimeScope timeScope = this.timeScope;
        // This default start time applies to every scope except lastMonth and lastWeek. For
        // example, lastMonth is sent as month with the start time from getCurrentDateTime, and
        // lastWeek is sent as week with getNowDateTimeString.
        String startTime = com.quanevan.tyty.common.tools.DateUtils.dateOnlyFormatter.getStartTimeTextNow();

        if (timeScope == eTimeScope.lastMonth) {
            timeScope = eTimeScope.month;
            startTime = com.quanevan.tyty.common.tools.DateUtils.dateOnlyFormatter.getCurrentDateTime();
        } else if (timeScope == eTimeScope.lastWeek) {
            timeScope = eTimeScope.week;
            startTime = com.quanevan.tyty.common.tools.DateUtils.dateOnlyFormatter.getNowDateTimeString();
        }

        ServiceRegistry.shareService.queryShares(mediaType, crowdScope, timeScope, keyword, startTime, index, count, new ResponseCallback<SharesResponse>() {
            @Override
            public void onResult(SharesResponse result, Exception e) {
                // Errors here go through handleErrorInActivity without the activity. A rejected
                // response becomes the ServiceResult when there is one; otherwise the exception
                // does.
                if (ErrorHandler.handleErrorInActivity(result, e, SkinUtils.getString(R.string.message_tst_get_product))) {
                    callback.onDataLoaded(result.shares, null);
                } else {
                    if(result != null) {
                        callback.onDataLoaded(null, new ServiceResult(result));
                    }else{
                        callback.onDataLoaded(null, new ServiceResult(e));
                    }
                }
            }
        });
    }

    @Override
    public void setTimeScope(eTimeScope timeScope) {
        // Takes effect on the next loadPage; the list does not reload by itself.
        this.timeScope = timeScope;
    }
}
