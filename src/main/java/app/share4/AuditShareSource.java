/*
 * Supplies pages of shares with one audit status and opens the matching review screen when a share
 * is tapped. loadPage asks the share service for one page of audit shares and hands the list, or
 * an error result, to the paging callback. loadShares only stores the finish listener.
 * onItemSelected passes that listener into each review screen's result callback, so a review that
 * reports a result fires onFinish(true) and the host can reload. Crowd scope and time scope are
 * ignored, so the same audit-status query runs whatever filter the host sets.
 */
package app.share4;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eAuditStatusType;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import callback.BooleanFinishListener;
import resource.SkinUtils;
import app.session.ListCallback;
import app.session.ServiceResult;

public final class AuditShareSource implements ShareFilterListener<SShare> {

    private BaseActivity activity;
    private eAuditStatusType auditStatus;
    private String keyword;
    /**
     * Set by loadShares and read in every review callback; while it is null, finishing a review
     * notifies no one.
     */
    private BooleanFinishListener finishListener;

    public AuditShareSource(BaseActivity context, eAuditStatusType auditStatus, String keyword) {
        this.activity = context;
        this.auditStatus = auditStatus;
        this.keyword = keyword;
    }

    @Override
    public void setCrowdScope(eCrowdScope crowdScope, String keyword) {
        // not used
    }

    @Override
    public void setTimeScope(eTimeScope timeScope) {
        // not used
    }

    @Override
    public boolean onItemSelected(int pos, SShare item) {
        // Homework kinds, Solvent and AgcShow go to the homework review screen, Dubbing goes to
        // the exam task screen, and every other content type goes to the user record screen.
        if (ShareTypeChecker.isHomeworkShare(item) || item.contentType == eContentType.Solvent || item.contentType == eContentType.AgcShow) {
            CustomeHomeworkReviewActivity.startReviewedShare(activity, item, true, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (finishListener != null) {
                            finishListener.onFinish(true);
                        }
                    }
                });

        } else if (item.contentType == eContentType.Dubbing) {
            // The third argument is true when the share belongs to someone other than the
            // signed-in user.
            ExamTaskActivity.showAuditShare(activity, item, !AppBootstrap.userSession.isCurrentUser(item.user), false, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (finishListener != null) {
                        finishListener.onFinish(true);
                    }
                }
            });
        } else {
            UserRecordActivity.showAuditShare(activity, item, true, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (finishListener != null) {
                        finishListener.onFinish(true);
                    }
                }
            });
        }

        return false;
    }

    @Override
    public void loadShares(boolean deleteMode, BooleanFinishListener finishListener) {
        // Only keeps the listener. deleteMode is ignored and no request starts here, since pages
        // are fetched through loadPage.
        this.finishListener = finishListener;
    }

    @Override
    public void loadPage(int index, int count, final ListCallback<SShare> callback) {

        // The query depends only on auditStatus and the index/count window; keyword is used only
        // to fill in the error message text.
        ServiceRegistry.shareService.queryAuditShares(auditStatus, index, count, new ResponseCallback<SharesResponse>() {
            @Override
            public void onResult(SharesResponse result, Exception e) {
                // On success the callback gets result.shares with no error; otherwise it gets no
                // list and a ServiceResult built from the exception alone.
                if (ErrorHandler.handleErrorWithMessage(activity, result, e, String.format(SkinUtils.getString(R.string.message_tst_get_enq_s), keyword))) {
                    callback.onDataLoaded(result.shares, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(e));
                }
            }
        });
    }
}
