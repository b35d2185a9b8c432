/*
 * Resolves a shared item into a media record plus one lesson by chaining two asynchronous service
 * calls, while a loading dialog covers the wait. loadMedia picks the chain from share.contentType.
 * A lesson share looks up the lesson first and then its media; a book share looks up the media
 * first and then its first chapter lesson. Each path through the private fetchers ends in one
 * PairCallback call, with null standing for whichever step failed. loadMedia forwards to
 * MediaLoadCallback only when both halves arrived, and every call reads the context and share
 * given to the constructor.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Context;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.media.model.GetMediaResponse;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.inst.R;

import callback.PairCallback;
import resource.SkinUtils;

public class MediaLessonLoader {

    /**
     * Receives the pair only when both media and lesson are non-null; failed or partial loads
     * never reach it.
     */
    interface MediaLoadCallback {
        void onMediaLoaded(SMedia media, SSimpleLesson lesson);
    }

    private SShare share;
    private Context context;

    public MediaLessonLoader(Context context, SShare share) {
        this.context = context;
        this.share = share;
    }

    /**
     * Content types other than EduLesson, EduBook and EduBookURL fall through the switch: no
     * dialog is shown and the callback is never invoked.
     */
    public void loadMedia(final MediaLoadCallback callback) {
        final DotsLoadingDialog loadingDialog = new DotsLoadingDialog(context);
        switch (share.contentType) {
            // Lesson shares start from share.lessonId; see fetchMediaByLessonId for the order of
            // calls.
            case EduLesson: {
                loadingDialog.show();
                fetchMediaByLessonId(new PairCallback<SMedia, SSimpleLesson>() {
                    @Override
                    public void onResult(final SMedia media, final SSimpleLesson lesson) {
                        // Dismissed before the null check so a partial result such as (media,
                        // null) still closes the dialog, even though that pair is then dropped.
                        loadingDialog.dismiss();
                        if (media != null && lesson != null) {
                            callback.onMediaLoaded(media, lesson);
                        }
                    }
                });
            }
            break;
            // Both book variants start from share.mediaId and share one branch.
            case EduBook:
            case EduBookURL: {
                loadingDialog.show();
                fetchMediaByMediaId(new PairCallback<SMedia, SSimpleLesson>() {
                    @Override
                    public void onResult(final SMedia media, final SSimpleLesson lesson) {
                        loadingDialog.dismiss();
                        if (media != null && lesson != null) {
                            callback.onMediaLoaded(media, lesson);
                        }
                    }
                });
            }
            break;
        }

    }

    /**
     * Loads the media for share.mediaId, then asks the exercise service for that media's chapter
     * lessons and keeps only the first. Results: media fetch fails gives (null, null); lesson
     * fetch fails or returns an empty list gives (media, null); otherwise (media, first lesson).
     * For a list of three lessons, index 0 is reported and the other two are ignored.
     */
    private void fetchMediaByMediaId(final PairCallback<SMedia, SSimpleLesson> callback) {
        ServiceRegistry.questionService.getMedia(
                share.mediaId, null, new ServiceCallback<GetMediaResponse>() {
                    @Override
                    public void onResult(final GetMediaResponse response, Exception ex) {
                        if (ErrorHandler.handleErrorWithMessage(context, response, ex,
                                SkinUtils.getString(R.string.message_tst_hqzpszkb))) {
                            final SMedia media = response.media;
                            // The lesson query uses the mediaId from the returned media, not the
                            // share's own field.
                            ServiceRegistry.exerciseService.getChapterSimpleLessons(
                                    media.mediaId, null,
                                    0, 0, new ServiceCallback<SimpleLessonResponse>() {
                                        @Override
                                        public void onResult(SimpleLessonResponse response, Exception ex) {
                                            if (ErrorHandler.handleErrorWithMessage(context, response, ex,
                                                    SkinUtils.getString(R.string.message_tst_hqkwxx))) {
                                                // The media captured from the outer response is
                                                // still reported when no lesson comes back, so the
                                                // caller can tell which step failed.
                                                if (response.simpleLessons.size() > 0) {
                                                    SSimpleLesson lesson = response.simpleLessons.get(0);
                                                    callback.onResult(media, lesson);
                                                } else {
                                                    callback.onResult(media, null);
                                                }
                                            } else {
                                                callback.onResult(media, null);
                                            }
                                        }
                                    });
                        } else {
                            callback.onResult(null, null);
                        }
                    }
                });
    }


    /**
     * Works in the opposite order to fetchMediaByMediaId: takes the first entry returned by
     * getLatestLesson for share.lessonId, then loads the media named by that lesson's mediaId.
     * Results: lesson call fails or returns no lessons gives (null, null); media call fails gives
     * (null, lesson); otherwise (media, lesson).
     */
    private void fetchMediaByLessonId(final PairCallback<SMedia, SSimpleLesson> callback) {
        ServiceRegistry.exerciseService.getLatestLesson(
                share.lessonId, null, new ServiceCallback<LessonResponse>() {
                    @Override
                    public void onResult(LessonResponse response, Exception ex) {
                        if (ErrorHandler.handleErrorWithMessage(context, response, ex,
                                SkinUtils.getString(R.string.message_tst_hqkwxx))) {
                            if (response.lessons.size() > 0) {
                                final SSimpleLesson lesson = response.lessons.get(0);
                                ServiceRegistry.questionService.getMedia(
                                        lesson.mediaId, null, new ServiceCallback<GetMediaResponse>() {
                                            @Override
                                            public void onResult(final GetMediaResponse response, Exception ex) {
                                                if (ErrorHandler.handleErrorWithMessage(context, response, ex,
                                                        SkinUtils.getString(R.string.message_tst_hqzpszkb))) {
                                                    final SMedia media = response.media;
                                                    callback.onResult(media, lesson);
                                                } else {
                                                    // The lesson is still passed on a media failure, but
                                                    // loadMedia discards any pair with a null half.
                                                    callback.onResult(null, lesson);
                                                }
                                            }
                                        });
                            } else {
                                callback.onResult(null, null);
                            }
                        } else {
                            callback.onResult(null, null);
                        }
                    }
                });

    }


}
