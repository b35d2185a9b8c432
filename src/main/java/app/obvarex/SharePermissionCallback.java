/*
 * Runs when the camera permission request finishes, and only a grant opens the AGC review screen
 * for the tapped opus. Music-score content first downloads its audio through the fragment's
 * downloadAudio and opens the screen from ReviewAudioCallback. Other AGC types open straight away
 * with no audio URL.
 */
package app.obvarex;

import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import app.bookopen.BookOpener;

import callback.BooleanFinishListener;

class SharePermissionCallback implements BooleanFinishListener {

    final AgcResponseCallback parent;
    final AgcResponse response;

    SharePermissionCallback(AgcResponseCallback parent, AgcResponse response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void onFinish(boolean success) {
        if (success) {
            // A null agcType fails this test and takes the direct path without audio.
            if (response.content.agcType != null && response.content.agcType == eAgcType.music_score) {
                //乐谱播放音频
                parent.listener.owner.downloadAudio(
                        parent.listener.owner.getContext2(),
                        new BookOpener.ShareParams(parent.share),
                        new ReviewAudioCallback(SharePermissionCallback.this));

            } else {
                CustomeHomeworkReviewActivity.startWithAgc(parent.listener.owner.getContext2(), parent.opuse.id, parent.opuse.title,
                        parent.opuse.sourceContentId, parent.opuse.sourceContentType, response.content.agcType, null, null, false);
            }
        }

    }

}
