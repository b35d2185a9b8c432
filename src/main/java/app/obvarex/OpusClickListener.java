/*
 * Decides what a tap on an opus cell does from the owning grid's mode. In browse mode it opens a
 * courseware group, loads an AGC opus's source content for review, or opens the plain review
 * screen. In delete mode it deletes the opus and refreshes the grid. In share mode it either
 * toggles selection or shares the opus at once.
 */
package app.obvarex;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.activity.CoursewareCollectContentActivity;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import app.share.ShareUtils;

import app.courseware2.CoursewareManager;

import ui.cell.ItemSelectListener;

class OpusClickListener implements ItemSelectListener<SOpus> {

    final OpusGridFragment owner;

    OpusClickListener(OpusGridFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemSelected(int index, final SOpus opuse) {
        switch (owner.getMode()) {
            case 0://可浏览模式，点击回看
                if (opuse.isCoursewareGroup()) {
                    CoursewareCollectContentActivity.launch(owner.getContext2(), new CoursewareCollectContentActivity.CourswareParameter(opuse.id, opuse.title, opuse.snapshotUrl, false, true, true), null);
                } else if (opuse.contentType == eContentType.Agc && opuse.sourceContentId != null) {
                    // 根据 sourceContentId 加载原始内容
                    final SShare share = new SShare();
                    share.mediaId = opuse.sourceContentId;
                    share.contentType = opuse.sourceContentType;
                    share.isShowScore = true;
                    // Starts the chain AgcResponseCallback, then SharePermissionCallback, then the
                    // review screen; the share carries the source id and type for a possible audio
                    // download.
                    ServiceRegistry.articleService.loadContentDetail(share.contentType, share.mediaId, new AgcResponseCallback(OpusClickListener.this, share, opuse));
                } else {//普通创作原版
                    // The last flag is true only for a CustomAnswer opus when the configured video
                    // limit is above one; a limit of 2 sets it, a limit of 1 clears it.
                    CustomeHomeworkReviewActivity.startWithOpus(owner.getContext2(), opuse, AppBootstrap.userSession.profile.toSUser(),
                            OpusGridFragment.isReviewable(owner),
                            false,
                            opuse.contentType == eContentType.CustomAnswer && AppBootstrap.subjectModelConfig.homeWorkVideoMaxCount() > 1);
                }
                break;
            case 1://可删除模式
                // The delete result goes to OpusRefreshCallback, which broadcasts and reloads only
                // when the delete succeeds.
                new CoursewareManager().deleteOpus(owner.getContext2(), opuse, new OpusRefreshCallback(OpusClickListener.this));
                break;
            case 2://可分享模式
                // When selectable is set, the tap adds the opus to or removes it from the
                // multi-share selection; otherwise this one opus is shared directly.
                if (owner.selectable) {
                    OpusGridFragment.toggleSelectionOf(owner, opuse);
                } else {
                    ShareUtils.shareOpusSimple(owner.getContext2(), opuse);
                }
                break;
        }
        return false;
    }

}
