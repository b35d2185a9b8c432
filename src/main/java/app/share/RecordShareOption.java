/*
 * Share-sheet entry that shares content to the record area through the share service and then acts
 * on the returned code. Codes 0 and -6002 open the reward screen, post reward and share events,
 * and show a success toast. Codes -6000 and -6001 only show a toast, and other responses go
 * through the error handler. The share is logged as an analytics label after every response except
 * -6000.
 */
package app.share;

import android.content.Intent;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.RewardActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.commonqp.activity.RewardPortActivity;

import resource.SkinUtils;
import review.EventCodes;

import app.util.EventLogger;
import app.util.ToastUtils;
import app.version.VersionSwitch;

public class RecordShareOption implements ShareItem {
    private String shareId;
    private eContentType contentType;
    private String shareTitle;

    public RecordShareOption(eContentType contentType, String  shareId, String shareTitle) {
        this.contentType = contentType;
        this.shareId=shareId;
        this.shareTitle = shareTitle;
    }

    @Override
    public String title() {
        return shareTitle;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ls_icon_record;
    }

    @Override
    public void share(BaseActivity activity) {
         ServiceRegistry.shareService.shareToRecord(shareId,
                 ShareOption.eShareType.all, "0", contentType, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse shareResponse, Exception e) {
                        // Codes 0, -6000 and -6002 take this branch. -6001 and everything else,
                        // including a null response, fall to the later branches.
                        if (shareResponse != null && (shareResponse.code == 0 ||shareResponse.code == -6000|| shareResponse.code == -6002)) {
                            if (shareResponse.code == -6000) {
                                // For -6000 the toast depends on whether a material library is
                                // configured: the success message when it is set, and the
                                // already-shared message when it is null.
                                if(AppBootstrap.subjectModelConfig.myMaterialLibrary!=null){
                                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_share_success), Toast.LENGTH_SHORT).show();
                                }else{
                                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_product_already_share_record_show), Toast.LENGTH_SHORT).show();
                                }
                                return;
                            } else{
                                // The reward screen class is picked by version. keyIsFirstTime is
                                // true only for code 0, keyExceedDayLimit is true only for code
                                // -6002, and the caller's requested orientation is passed along.
                                Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(RewardActivity.class, RewardPortActivity.class));
                                intent.putExtra(RewardActivity.keyIsFirstTime, shareResponse.code == 0);
                                intent.putExtra(RewardActivity.keyExceedDayLimit, shareResponse.code == -6002);
                                intent.putExtra(RewardActivity.keyShowDialog, true);
                                intent.putExtra("kInitRequestedOrientation", activity.getRequestedOrientation());
                                activity.startActivities(new Intent[]{intent});

                                // rewardChanged carries true only for code 0, so for -6002 it
                                // carries false.
                                AppBootstrap.appRuntime.eventBus.post( EventCodes.rewardChanged, shareResponse.code == 0);
                                AppBootstrap.appRuntime.eventBus.post( EventCodes.shareSucceeded, null);
                                ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_share_success), Toast.LENGTH_SHORT).show();
                            }
                        }else if (shareResponse != null && ( shareResponse.code == -6001)) {
                            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_share_success), Toast.LENGTH_SHORT).show();
                        }else if (ErrorHandler.handleErrorWithMessage(activity, shareResponse, e, "")) {
                            ToastUtils.makeToast(activity, SkinUtils.getString(shareResponse == null ? R.string.message_tst_share_fail : R.string.message_tst_product_already_share_record_show), Toast.LENGTH_SHORT).show();
                        }
                        // Reached for every response except -6000, which returns before this line.
                        EventLogger.create(activity, ToolStrings.shareAnalyticsName).reportLabel(ToolStrings.recordShow);
                    }
                });
    }

}
