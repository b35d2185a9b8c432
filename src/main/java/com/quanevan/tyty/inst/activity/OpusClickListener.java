/*
 * Sends a tap on a growth-list row to a review screen chosen by the opus content type. Custom
 * answers open the homework review. AGC works with a source content id first load that content's
 * detail, then continue through ShareResponseCallback, CameraPermissionCallback and possibly
 * AudioUrlCallback; AGC works without one open the review directly. Dubbing opens the exam review
 * with a listener that ignores results. Every other type opens the record review, whose result can
 * refresh the list.
 */
package com.quanevan.tyty.inst.activity;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import ui.cell.ItemSelectListener;

class OpusClickListener implements ItemSelectListener<SOpus> {
    final GrowthFootPrintActivity activity;

    OpusClickListener(GrowthFootPrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemSelected(int position, final SOpus opus) {
        if (opus.contentType == eContentType.CustomAnswer) {
            CustomeHomeworkReviewActivity.startOpusReview(activity.getHostActivity(), opus, AppBootstrap.userSession.profile.toSUser(), false, false);
        } else if (opus.contentType == eContentType.Agc) {
            if (opus.sourceContentId != null) {
                // The share carries the source id and type, and later becomes the download
                // parameters for music-score content.
                final SShare share = new SShare();
                share.mediaId = opus.sourceContentId;
                share.contentType = opus.sourceContentType;
                share.isShowScore = true;
                ServiceRegistry.articleService.loadContentDetail(opus.sourceContentType, opus.sourceContentId, new ShareResponseCallback(this, share, opus));
            } else {
                CustomeHomeworkReviewActivity.startWithOpus(activity.getHostActivity(), opus, AppBootstrap.userSession.profile.toSUser(), false, false, opus.contentType == eContentType.CustomAnswer && AppBootstrap.subjectModelConfig.homeWorkVideoMaxCount() > 1);
            }

        } else if (opus.contentType == eContentType.Dubbing) {
            ExamTaskActivity.startReview(activity.getHostActivity(), opus, AppBootstrap.userSession.profile.toSUser(), true, new NoOpResultListener(this));
        } else {
            UserRecordActivity.startReview(activity.getHostActivity(), true, opus, AppBootstrap.userSession.profile.toSUser(), new RefreshResultListener(this));
        }
        // Returns false for every content type.
        return false;
    }
}
