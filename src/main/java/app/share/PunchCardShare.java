/*
 * Share for punch-card work, with two modes chosen by the constructor. The offline constructor
 * shares a local image file and may add a save-picture entry. The online one builds production
 * URLs from the logged-in user and institution, sets a share counter and may add a work-show
 * entry. prepareShare either succeeds at once for offline shares or requests a content share URL
 * tied to the task, and reset adds copy-link only for online shares.
 */
package app.share;

import android.app.Activity;
import android.text.TextUtils;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.UpdateShareCount;

import callback.BooleanFinishListener;
import resource.SkinUtils;

public class PunchCardShare extends BaseShare {
    public String contentId;
    /**
     * Decides both reset and prepareShare: when true, no copy-link entry is offered and no server
     * call is made.
     */
    public boolean offlineShare;
    public String task;

    @Override
    public void reset() {
        // 离线分享不提供复制链接
        if (!offlineShare) {
            addShareItem(new CopyLinkOption());
        }
    }

    @Override
    public void prepareShare(final Activity activity, final String sharePlatformType, final ShareCallback callback) {
        // Offline shares report success immediately; otherwise a content_share URL is requested,
        // with the task attached as a serial workcell.
        if (offlineShare) {
            callback.onFinish(true);
        } else {
            ShareUrlArgu shareUrlArgu = new ShareUrlArgu(contentId, this.contentType, sharePlatformType, eShareUrlType.content_share).withTask(task, eWorkcellType.serial);
            requestShareUrl(activity, shareUrlArgu, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isSuccess) {
                    callback.onFinish(isSuccess);
                }
            });
        }
    }


    public PunchCardShare(String shareFilePath, eContentType punchcardType, String votingCount, String contentID, boolean offlineShare) {
        // Marks the share offline, so prepareShare never contacts the server and reset adds no
        // copy-link entry; url, urlWithParams and message are all set to empty strings.
        this.offlineShare = true;
        this.imageUrl = shareFilePath;
        this.title = null;
        this.url = "";
        this.urlWithParams = "";
        this.message = "";
        this.contentId = contentID;
        this.contentType = punchcardType;

        // The counter gets votingCount in its second slot and true as its last flag, where the
        // online path passes task and false.
        this.shareCounter = new UpdateShareCount(contentId, votingCount, punchcardType, true);

        // The save-picture entry is pointed at the same local file as imageUrl, so saving and
        // sharing use one image.
        if (offlineShare) {
            SaveImageShare shareItem = new SaveImageShare(SkinUtils.getString(R.string.description_save_picture_number), null);
            shareItem.setCustomPath(shareFilePath);
            addShareItem(shareItem);
        }
    }

    public PunchCardShare(String contentId, final String title, final String message, eContentType contentType, String task, String votingCount) {
        this.contentType = contentType;
        this.contentId = contentId;

        // contentId and contentType are assigned before this call because the share URLs and the
        // counter read them.
        initShareFields(title, message, contentType, task, votingCount);
        addWorkShowOption();
    }

    // contentId contentType 必须在调用本函数前赋值
    private void initShareFields(String title, String message, eContentType contentType, String task, String votingCount) {
        // The title argument becomes description and the message argument becomes title; message
        // itself is later set to votingCount.
        this.description = title;
        this.title = message;
        this.task = task;
        // Format arguments in order are institution code, content id, content type, user id and
        // task. The serial suffix matches the serial workcell type used in prepareShare.
        this.url = String.format(AppGlobals.serviceUrls.SharePunchCardProduction, AppBootstrap.appSettings.userConfig.institutionCode, contentId, this.contentType.toString(), AppBootstrap.userSession.profile.userId, task) + "&workcellType=serial";
        this.urlWithParams = String.format(AppGlobals.serviceUrls.SharePunchCardProductionForiegn, AppBootstrap.appSettings.userConfig.institutionCode, contentId, this.contentType.toString(), AppBootstrap.userSession.profile.userId, task) + "&workcellType=serial";

        this.message = votingCount;
        this.contentType = contentType;

        // With an empty or null message, the image falls back to the app logo path; otherwise
        // imageUrl is left unset by this method.
        if (TextUtils.isEmpty(message)) {
            this.imageUrl = AppBootstrap.appRuntime.logoPath;
        }

        // Online counter: content id, task, content type and false.
        this.shareCounter = new UpdateShareCount(contentId, task, contentType, false);
    }

    public void addWorkShowOption() {
        // The work-show entry is added only when the subject model config allows it; its label
        // depends on isProduct7Independent.
        if (AppBootstrap.subjectModelConfig.isShowWorkShow(AppBootstrap.subjectModelConfig.subjectModel)) {
            addShareItem(new RecordShareOption(contentType, contentId, SkinUtils.getString(AppBootstrap.isProduct7Independent() ? R.string.description_record_show_online : R.string.description_zpx)));
        }
    }
}
