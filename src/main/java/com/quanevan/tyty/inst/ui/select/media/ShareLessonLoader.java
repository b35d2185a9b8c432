package com.quanevan.tyty.inst.ui.select.media;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.GetMediaResponse;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.social.model.SShare;

import callback.PairCallback;

/**
 * Loads the media of a share and then the share's lesson of that media (the lesson with the
 * share's lessonId, or the first one when the share names none). The callback runs only when both
 * requests succeed; errors are shown by the error handler.
 */
public class ShareLessonLoader {
    private final BaseActivity activity;
    private final SShare share;

    public ShareLessonLoader(BaseActivity activity, SShare share) {
        this.activity = activity;
        this.share = share;
    }

    public void load(PairCallback<SMedia, SSimpleLesson> callback) {
        activity.showLoadingOnUi();
        ServiceRegistry.questionService.getMedia(share.mediaId, null, (response, ex) -> onMediaLoaded(response, ex, callback));
    }

    private void onMediaLoaded(GetMediaResponse response, Exception ex, PairCallback<SMedia, SSimpleLesson> callback) {
        if (!ErrorHandler.handleError(activity, response, ex) || response.media == null) {
            activity.dismissLoading();
            return;
        }
        SMedia media = response.media;
        ServiceRegistry.exerciseService.getAllSimpleLessons(share.mediaId, null, (lessons, e) -> onLessonsLoaded(media, lessons, e, callback));
    }

    private void onLessonsLoaded(SMedia media, SimpleLessonResponse response, Exception ex, PairCallback<SMedia, SSimpleLesson> callback) {
        activity.dismissLoading();
        if (!ErrorHandler.handleError(activity, response, ex) || response.simpleLessons == null || response.simpleLessons.isEmpty()) {
            return;
        }
        SSimpleLesson lesson = response.simpleLessons.get(0);
        for (SSimpleLesson l : response.simpleLessons) {
            if (share.lessonId != null && share.lessonId.equals(l.lessonId)) {
                lesson = l;
                break;
            }
        }
        callback.onResult(media, lesson);
    }
}
