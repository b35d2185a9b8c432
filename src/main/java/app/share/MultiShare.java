/*
 * Share data for a list of ShareParamter items that usually has no single link. Constructors and
 * chainable add methods attach group and friend options, with friend options gated by the subject
 * config. When the list holds exactly one Agc item, the message, share id and image come from that
 * item, and prepareShare fetches its content_share address; otherwise the base values are used and
 * prepareShare succeeds at once.
 */
package app.share;

import android.app.Activity;

import callback.BooleanFinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.share.ShareParamter;

import java.util.List;

import app.session.UserSession;
import resource.SkinUtils;

public class MultiShare extends BaseShare {
    private List<ShareParamter> shareParams;
    /**
     * Evaluated when the object is created, before any constructor body runs, so
     * userSession.institution must be non-null at that point.
     */
    private boolean friendEnabled = AppBootstrap.userSession.institution.hasFriend;
    private String customSnapshotUrl;

    /**
     * Adds no options; callers add them through the chainable methods.
     */
    public MultiShare(List<ShareParamter> params) {
        this.shareParams = params;
    }

    /**
     * Always adds the group option. The friend option is added only when sharing to others is
     * enabled, and its label depends on friendEnabled.
     */
    public MultiShare(eContentType mediaType, eBookType bookType, List<ShareParamter> params, boolean publishEnabled) {
        this.shareParams = params;
        addShareItem(new ShareGroupOption(SkinUtils.getString(R.string.description_b_ji_ban), mediaType, bookType, shareParams));

        if (AppBootstrap.subjectModelConfig.hasShareToOther) {
            FriendShareOption other = new FriendShareOption(SkinUtils.getString(friendEnabled ? R.string.description_hyls : R.string.description_l_shi), bookType, shareParams, friendEnabled, !AppBootstrap.isQiPei(), publishEnabled);
            addShareItem(other);
        }
    }

    /**
     * Same as addFriendShareBookOpt with publishEnabled fixed at false; both return this for
     * chaining.
     */
    public MultiShare addFriendShareBook(eBookType bookType) {
        if (AppBootstrap.subjectModelConfig.hasShareToOther) {
            FriendShareOption others = new FriendShareOption(SkinUtils.getString(friendEnabled ? R.string.description_hyls : R.string.description_l_shi), bookType, shareParams, friendEnabled, !AppBootstrap.isQiPei(), false);
            addShareItem(others);
        }
        return this;
    }

    public MultiShare addFriendShareBookOpt(eBookType bookType, boolean publishEnabled) {
        if (AppBootstrap.subjectModelConfig.hasShareToOther) {
            FriendShareOption others = new FriendShareOption(SkinUtils.getString(friendEnabled ? R.string.description_hyls : R.string.description_l_shi), bookType, shareParams, friendEnabled, !AppBootstrap.isQiPei(), publishEnabled);
            addShareItem(others);
        }
        return this;
    }

    /**
     * Uses the caller's list instead of shareParams, a fixed description_h_you label and fixed
     * flags true and false.
     */
    public MultiShare addOtherShare(eBookType mBookType, List<ShareParamter> list, boolean isSel) {
        if (AppBootstrap.subjectModelConfig.hasShareToOther) {
            FriendShareOption others = new FriendShareOption(SkinUtils.getString(R.string.description_h_you), mBookType, list, true, false, isSel);
            addShareItem(others);
        }
        return this;
    }

    /**
     * Left empty, so a multi-share never gains the copy-link option on reset.
     */
    @Override
    public void reset() {
    }

    @Override
    public String getMessage() {
        return isAgcShare() ? getFirstParam().mContentTitle : super.getMessage();
    }

    @Override
    public String getShareId() {
        return isAgcShare() ? buildDescription() : super.getShareId();
    }

    /**
     * Fills the four-argument template with institution title, nickname, the courseware label and
     * the first item's title; with no items it falls back to the base share id.
     */
    private String buildDescription() {
        if (shareParams != null && shareParams.size() != 0) {
            UserSession userSession = AppBootstrap.userSession;
            return String.format(SkinUtils.getString(R.string.description_share_product_enq_4s_tea), userSession.institution.title, userSession.profile.nickname, SkinUtils.getString(R.string.description_k_jian), shareParams.get(0).mContentTitle);
        }
        return super.getShareId();
    }

    /**
     * True only for exactly one item whose type is Agc; the overrides below switch to per-item
     * values on this.
     */
    boolean isAgcShare() {
        return shareParams != null && shareParams.size() == 1 && shareParams.get(0).mContentType == eContentType.Agc;
    }

    /**
     * For a single Agc item the custom snapshot wins, then the item's own snapshot; if both are
     * null, or the share is not a single Agc item, the base image is used.
     */
    @Override
    public String getImageUrl() {
        return isAgcShare() && (customSnapshotUrl != null || shareParams.get(0).snapshotUrl != null) ?
                customSnapshotUrl != null ? customSnapshotUrl : shareParams.get(0).snapshotUrl : super.getImageUrl();
    }

    public ShareParamter getFirstParam() {
        if (shareParams != null && shareParams.size() > 0) {
            return shareParams.get(0);
        }
        return null;
    }

    /**
     * Only a single Agc item needs a fetched address, built from that item's id and type for the
     * given channel.
     */
    @Override
    public void prepareShare(Activity activity, String channel, ShareCallback callback) {
        if (isAgcShare()) {
            ShareParamter paramter = getFirstParam();
            if (paramter == null) {
                if (callback != null) {
                    callback.onFinish(true);
                }
                return;
            }

            ShareUrlArgu argu = new ShareUrlArgu(paramter.mContentId, paramter.mContentType, channel, eShareUrlType.content_share);
            requestShareUrl(activity, argu, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean ok) {
                    if (callback != null) {
                        callback.onFinish(ok);
                    }
                }
            });
        } else {
            callback.onFinish(true);
        }
    }

    public void setCustomSnapshotUrl(String customSnapshotUrl) {
        this.customSnapshotUrl = customSnapshotUrl;
    }

    /**
     * True for one item marked as a single lesson whose book type is slide, audio, video or
     * dubbing_video.
     */
    public boolean isSingleLessonMedia() {
        return shareParams != null &&
                shareParams.size() == 1 &&
                shareParams.get(0).mSingleLesson &&
                (shareParams.get(0).mBookType == eBookType.slide ||
                        shareParams.get(0).mBookType == eBookType.audio || shareParams.get(0).mBookType == eBookType.video || shareParams.get(0).mBookType == eBookType.dubbing_video);
    }

    public MultiShare addGroupShare(eContentType mMediaType, eBookType mBookType) {
        addShareItem(new ShareGroupOption(SkinUtils.getString(R.string.description_b_ji_ban), mMediaType, mBookType, shareParams));
        return this;
    }

    /**
     * Chainable form of addShareItem, so the same filtering and duplicate rules apply.
     */
    public MultiShare addShareItem2(ShareItem item) {
        addShareItem(item);
        return this;
    }
}
