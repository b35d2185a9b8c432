/*
 * Takes the audio URL from downloadAudio, which may be null, and opens the AGC review screen for
 * the tapped opus. It reaches the fragment, opus and response through the SharePermissionCallback
 * and AgcResponseCallback chain.
 */
package app.obvarex;

import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import callback.ValueCallback2;

class ReviewAudioCallback implements ValueCallback2<String> {
    final SharePermissionCallback parent;

    ReviewAudioCallback(SharePermissionCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onValue(String audioUrl) {
        CustomeHomeworkReviewActivity.startWithAgc(parent.parent.listener.owner.getContext2(), parent.parent.opuse.id, parent.parent.opuse.title,
                parent.parent.opuse.sourceContentId,
                parent.parent.opuse.sourceContentType,
                parent.response.content.agcType, audioUrl, parent.parent.opuse.title, false);
    }

}
