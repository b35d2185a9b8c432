/*
 * Decides whether a shared content row shows its practice icon and what tapping that icon opens,
 * based on the global subject configuration and on whether the user is a teacher or a student.
 * updateShareIcon is the entry point: it either attaches a ShareMenuClickListener (a teacher
 * review menu, a direct tutorial open, or a music course dialog) or calls bindShareItemView, whose
 * listener opens a panel of play, record, exam, video, dubbing and practice actions. The teacher
 * review path goes through ReviewClickListener and startHomework, which may download lesson audio,
 * ask for camera permission, capture a video and launch an activity that creates content. State
 * shared across calls is the dialog field, which open-lesson callbacks dismiss, the inLessonMode
 * flag, which changes the multiple-option rule, and a lazily created loader.
 */
package com.quanevan.tyty.inst.Utils;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.DanceSubjectModel;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;
import com.quanevan.tyty.inst.ui.group.AnchoredPopupDialog;
import com.quanevan.tyty.inst.ui.group.FunctionButtonPanel;
import com.quanevan.tyty.inst.ui.group.FunctionMenuBuilder;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.MediaSourceDialogHelper;

import tracking.ClickTracker;
import app.bookopen.BookOpener;
import app.content.ContentItem;
import app.selrotro.BookCache;
import app.timing.TrackingSession;
import app.util.PermissionHelper;
import app.widget.ImageLoader;
import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;
import download2.ResultCallback;
import resource.SkinUtils;

/**
 * The dialogs, permission requests and launches below run against the activity given to the
 * constructor, except downloadStoryAudio, which uses the activity passed to it.
 */
public class ShareActionHelper {

    /**
     * When true, bindShareItemView also reports a single option for shares whose bookType is book;
     * it stays false until setInLessonMode is called.
     */
    private boolean inLessonMode;
    private BaseActivity activity;
    /**
     * Built once from the constructor's activity and used by the play, record, exam, video and
     * dubbing buttons of the function panel.
     */
    private BookActionHelper storyBookOpener;

    public ShareActionHelper(BaseActivity activity) {
        this.activity = activity;

        // getActivity returns the field assigned just above, so that assignment must come first or
        // the helper would get null.
        storyBookOpener = new BookActionHelper(getActivity());
    }

    /**
     * Created on the first video thumbnail request in startHomework and reused for later ones.
     */
    private ImageLoader uploader;

    /**
     * Picks visibility and click handling for the icon. The branches are tested in order, so a
     * tutorial share for a non-teacher is hidden before the teacher test is reached. For example,
     * a student in a non-dance subject with a music_score share reaches the third branch and gets
     * a visible icon with ShareMenuClickListener.
     */
    public void updateShareIcon(final SShare share, final View itemView, ImageView ivPractice) {

        // Without a material library, the icon shows only when bindShareItemView reports more than
        // one available action.
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {

            boolean hasMultipleType = bindShareItemView(share, itemView, ivPractice);
            ivPractice.setVisibility(hasMultipleType ? View.VISIBLE : View.GONE);
        } else {

            if (share.agcType == eAgcType.tutorial && (!AppBootstrap.userSession.isTeacher())) {
                ivPractice.setVisibility(View.GONE);
            } else if (AppBootstrap.subjectModelConfig instanceof DanceSubjectModel && share.agcType == eAgcType.music_score && AppBootstrap.userSession.isStudent()) {
                ivPractice.setVisibility(View.GONE);
            } else if (AppBootstrap.userSession.isTeacher() || share.agcType == eAgcType.music_score) {
                ivPractice.setVisibility(View.VISIBLE);
                ivPractice.setOnClickListener(new ShareMenuClickListener(share, itemView));
            } else {
                // Remaining cases, such as a student with a non-tutorial, non-music share, fall
                // back to the multiple-option rule.
                boolean hasMultipleType = bindShareItemView(share, itemView, ivPractice);
                ivPractice.setVisibility(hasMultipleType ? View.VISIBLE : View.GONE);
            }
        }
    }


    /**
     * Returns the listener only when the subject has no song library and the user is a student; in
     * every other case it returns null. For example, a teacher always gets null, and so does a
     * student when hasSongLibrary is set.
     */
    private View.OnClickListener buildShareClickListener(SShare share) {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                downloadLessonAndDismiss(share);
            }
        };

        return (AppBootstrap.subjectModelConfig.hasSongLibrary ? null : (AppBootstrap.userSession.isStudent() ? listener : null));
    }

    /**
     * Opens the song lesson without recording and, once it finishes, dismisses the stored dialog
     * whether or not opening succeeded; the null check covers calls made before any music course
     * dialog was created.
     */
    private void downloadLessonAndDismiss(final SShare share) {

        BookOpener.ShareParams param = new BookOpener.ShareParams(share);
        BookOpener.openSongLessonWithShow(getActivity(), param, eLoadStoryType.noRecord, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    /**
     * Set by ShareMenuClickListener to the most recent music course dialog and dismissed by the
     * two open-lesson callbacks.
     */
    private AnchoredPopupDialog dialog;

    /**
     * 构造item的点击事件，并返回是否有多种选择
     */

    private boolean bindShareItemView(final SShare share, final View shareItemView, ImageView ivViewStoryRecord) {

        // The book's downloaded, pictures and recordable state gates which actions are offered
        // below.
        final BVStoryBook book = BookCache.toStoryBook(share);

        boolean canPlay = share.showPlayRecord(AppBootstrap.subjectModelConfig.isMeHasAgcSpeech() && AppBootstrap.userSession.isTeacher());
        // A book not yet downloaded counts as playable because its pictures are not known yet; a
        // downloaded one must have pictures.
        final boolean showPlay = canPlay && (!book.isDownloaded() || book.hasPictures());
        // Because && binds tighter than ||, the role part reads: a teacher with recording work, or
        // any student, or a speech class whose content type is not Agc. For example, a teacher
        // without recording work in a speech class with Agc content gets no record option.
        final boolean showRecord = canPlay
                && (!book.isDownloaded() || book.canUserRecord())
                && (AppBootstrap.subjectModelConfig.hasRecordingWork && AppBootstrap.userSession.isTeacher()
                || AppBootstrap.userSession.isStudent() || (AppBootstrap.subjectModelConfig.isSpeechClass()
                        && share.contentType != eContentType.Agc));

        final boolean showExam = share.showExam();

        final boolean isVideo = BookCache.isVideoShareable(share, book);
        final boolean isDubbing = BookCache.isDubbingShareable(share, book);
        // isPractice only feeds the multiple-option count below; it is not passed to the function
        // panel.
        final boolean isPractice = AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isStudent();

        // The listener is attached whatever this method returns, so the caller decides visibility
        // with the return value.
        ivViewStoryRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ClickTracker.onClick(v);
                showSelectFunctionDialog(share, shareItemView, book, showPlay, showRecord, showExam, isVideo, isDubbing);
            }
        });

        // A share with more than one lesson always yields false; otherwise hasMultipleOptions
        // decides, and in lesson mode a book-type share is also forced to false. For example,
        // lessonCount 1 with two options and bookType book gives false in lesson mode and true
        // outside it.
        if (inLessonMode) {

            return share.lessonCount > 1 ? false
                    : (!BookOpener.hasMultipleOptions(showPlay, showRecord, isVideo, showExam, isDubbing, isPractice) ? false
                            : (share.bookType == eBookType.book ? false : true));
        } else {
            return share.lessonCount > 1 ? false
                    : (!BookOpener.hasMultipleOptions(showPlay, showRecord, isVideo, showExam, isDubbing, isPractice) ? false : true);
        }

    }

    private BaseActivity getActivity() {
        return activity;
    }

    /**
     * Same as downloadLessonAndDismiss but opens the story with a progress display; used by the
     * review menu's read item, the tutorial tap and the music course selection.
     */
    private void loadLessonAndDismiss(final SShare share) {

        BookOpener.ShareParams param = new BookOpener.ShareParams(share);
        BookOpener.openStoryWithProgress(getActivity(), param, eLoadStoryType.noRecord, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    /**
     * Asks for download permission, then loads the lesson with a progress dialog and a tracking
     * session, and hands the first audio item's URL to the callback. The callback gets null when
     * permission is refused, when the lesson is null, when it has no audio, or when its audio list
     * is empty.
     */
    public void downloadStoryAudio(final BaseActivity activity, final BookOpener.ShareParams params, final ValueCallback2<String> callback) {
        PermissionHelper.instance.requestDownloadPermission(activity, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                if (isSuccess) {
                    final TrackingSession tracking = new TrackingSession(activity, "downloadStroy", 30 * 1000);
                    ShowPercentProgress progressHandler = new ShowPercentProgress(activity);
                    progressHandler.show();
                    AppBootstrap.userManager.loadLessonOfType(params.mediaId, params.contentType, tracking, progressHandler.getProgressListener(), new ResultCallback<Lesson>() {
                        @Override
                        public void onResult(boolean success, final Lesson lesson) {
                            // Dismissing the progress dialog and calling back both run inside the
                            // runnable posted to the event bus, not directly in the loader's
                            // callback.
                            AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressHandler.dismiss();

                                    if (lesson != null && lesson.hasAudio()) {

                                        // Only the first audio item is used, and it is cast to
                                        // AgcAudioItem.
                                        if (lesson.getAgcAudioItems().size() > 0 && callback != null) {
                                            callback.onValue(((AgcAudioItem) lesson.getAgcAudioItems().get(0)).audioUrl);
                                        } else {
                                            if (callback != null) callback.onValue(null);
                                        }
                                    } else {
                                        if (callback != null) callback.onValue(null);
                                    }
                                }
                            });

                        }
                    });

                } else {
                    // With permission refused, no lesson load or progress dialog is started.
                    callback.onValue(null);
                }
            }
        });
    }

    /**
     * Affects only later bindShareItemView calls; rows already bound keep the visibility computed
     * earlier.
     */
    public void setInLessonMode(boolean inLessonMode) {
        this.inLessonMode = inLessonMode;
    }

    /**
     * Four paths: no content with a song library downloads audio, captures a video and creates
     * practice content from it; no content without a library creates practice content from the
     * share directly; content with a library loads the detail and then opens the review as
     * tutorial; content without a library opens the review as music_score at once.
     */
    private void startHomework(final SShare shareItem, final SAgcContent song) {

        if (song == null) {
            if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
                // audioUrl may be null here; the capture step receives it only for music_score
                // shares.
                downloadStoryAudio(getActivity(), new BookOpener.ShareParams(shareItem), new ValueCallback2<String>() {
                    @Override
                    public void onValue(final String audioUrl) {
                        // Refusing the camera permission ends this path without any further
                        // action.
                        PermissionHelper.instance.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean isSuccess) {
                                if (isSuccess) {
                                    CreateAgcActivity.CreateNewAgcParmeter p = new CreateAgcActivity.CreateNewAgcParmeter(false, null, SkinUtils.getString(R.string.title_upload_course), false, shareItem.agcType);

                                    MediaSourceDialogHelper helper = new MediaSourceDialogHelper();
                                    BaseActivity activity = getActivity();
                                    // The audio URL and the share title go to capture only for
                                    // music_score shares; other types get null for both.
                                    helper.captureVideoWithCallback(activity, p, new ValueCallback2<String>() {
                                        @Override
                                        public void onValue(String videoUrl) {
                                            if (uploader == null)
                                                uploader = new ImageLoader();
                                            // The second value of the thumbnail result is used as
                                            // the video's thumbnail without checking the success
                                            // flag.
                                            uploader.loadVideoThumb(videoUrl, new PairCallback<Boolean, String>() {
                                                @Override
                                                public void onResult(Boolean success, String value2) {
                                                    ContentItem contentItem = ContentItem.createDetailed(shareItem.title, shareItem.mediaId, shareItem.contentType,
                                                            eAgcType.practice, true, null, null);
                                                    new SAgcContent();
                                                    contentItem.content = SAgcContent.createVideoAgc(videoUrl, value2);
                                                    ContentItem localResContentItem = contentItem;
                                                    CreateAgcActivity.startWithSource(getActivity(), new CreateAgcActivity.CreateAgcSource(localResContentItem), new BooleanFinishListener() {
                                                        @Override
                                                        public void onFinish(boolean isSuccess) {

                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }, shareItem.agcType == eAgcType.music_score ? audioUrl : null, shareItem.agcType == eAgcType.music_score ? shareItem.title : null);
                                }
                            }
                        });

                    }
                });
            } else {
                // Here song is null, so the practice item starts with null content.
                ContentItem contentItem = ContentItem.create(shareItem.title, shareItem.mediaId, shareItem.contentType, eAgcType.practice);
                contentItem.content = song;
                CreateAgcActivity.startWithSource(getActivity(), new CreateAgcActivity.CreateAgcSource(contentItem), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isSuccess) {

                    }
                });
            }


        } else {
            if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
                // The response and exception from this load are not read; AgcResponseCallback
                // moves on to the camera permission either way.
                ServiceRegistry.articleService.loadContentDetail(shareItem.contentType, shareItem.mediaId, new AgcResponseCallback(song, shareItem));
            } else {
                // Without a song library the review opens directly, with no permission request.
                CustomeHomeworkReviewActivity.startWithAgc(getActivity(), song.id, song.title, shareItem.mediaId, shareItem.contentType,
                        eAgcType.music_score, null, null, true);
            }
        }
    }

    /**
     * Teacher menu anchored at v: the read item opens the lesson, the practice item starts the
     * review flow. This menu is not stored in the dialog field.
     */
    private void showReviewMenu(final SShare share, View v) {
        FunctionMenuBuilder.create(getActivity())
                .addItem(FunctionMenuBuilder.createReadItem(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        loadLessonAndDismiss(share);
                    }
                }, R.string.button_c_kan))
                .addItem(FunctionMenuBuilder.createPracticeItem(false, new ReviewClickListener(share)))
                .show(v);
    }

    /**
     * The panel is placed at v's window coordinates with a size of 227 by 367 scaled units, and
     * each button dismisses it after acting.
     */
    private void showSelectFunctionDialog(
            final SShare share
            , View v, final BVStoryBook book
            , boolean showPlay
            , boolean showRecord
            , boolean showExam
            , boolean isVideo
            , boolean isDubbing
    ) {
        // getLocationInWindow fills index 0 with x and index 1 with y of v's top-left corner.
        int[] int_location = new int[2];
        v.getLocationInWindow(int_location);
        final FunctionButtonPanel panel =
                new FunctionButtonPanel(showPlay, showRecord, showExam, isVideo, isDubbing);
        panel.createDialog(getActivity(),
                R.layout.dialog_select_function,
                int_location[0], int_location[1],
                AppBootstrap.appRuntime.dimenScaler.scaleX(227), AppBootstrap.appRuntime.dimenScaler.scaleY(367));
        panel.setReadClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // Repeats the showPlay test at click time, so a book that was downloaded
                        // since binding and has no pictures is not opened; the panel still closes.
                        if (!book.isDownloaded() || book.hasPictures()) {
                            storyBookOpener.openShareWithType(share, eBVShowType.Play, null);
                        }
                        panel.dismissDialog();
                    }
                })
                .setRecordClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // Same click-time test as showRecord, using canUserRecord.
                        if (!book.isDownloaded() || book.canUserRecord()) {
                            storyBookOpener.openRecordedShare(share, eBVShowType.Record, null);
                        }
                        panel.dismissDialog();
                    }
                })
                .setExamClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        storyBookOpener.openShareWithType(share, eBVShowType.Exam, eOpenType.exam);
                        panel.dismissDialog();
                    }
                })
                .setVideoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // Video opens with no show type and the play open type.
                        storyBookOpener.openShareWithType(share, null, eOpenType.play);
                        panel.dismissDialog();
                    }
                })
                .setDubbingClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        storyBookOpener.openShareWithType(share, eBVShowType.VideoDubbing, null);
                        panel.dismissDialog();
                    }
                })
                .setPracticeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        try{
                            BVStoryBook bookToOpen = book;
                            boolean canJudgeSmtDone = bookToOpen.canJudgeSmtDone();
                            // When the book cannot judge completion, a fresh book is built from
                            // the share's lesson cover with noRecord, and canJudgeSmtDone is
                            // passed on so the opener knows which case applies.
                            if (!canJudgeSmtDone) {
                                String storyId = null;
                                LessonCover lessonCover = new LessonCover(share);
                                bookToOpen = new BVStoryBook(lessonCover, share.contentType, storyId, eLoadStoryType.noRecord, null, false);
                            }
                            BaseActivity activity = getActivity();
                            BookActionHelper.openLessonBookForRecord(activity, bookToOpen, share.mediaId, share.lessonId, canJudgeSmtDone, new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onResult(int requestCode, Intent intent) {}
                            });
                        }catch(Exception e){
                        }
                    }
                })
                .showDialog();
    }

    /**
     * Teachers get the review menu anchored on the row; non-teachers open a tutorial directly, and
     * for any other type they get the music course dialog, which is stored in dialog so the
     * open-lesson callbacks can close it.
     */
    class ShareMenuClickListener implements View.OnClickListener {

        private final SShare share;
        private final View itemView;

        ShareMenuClickListener(SShare share, View itemView) {
            this.share = share;
            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            if (AppBootstrap.userSession.isTeacher()) {
                showReviewMenu(share, itemView);
            } else {
                if (share.agcType == eAgcType.tutorial) {
                    loadLessonAndDismiss(share);
                } else {

                    FunctionButtonPanel m = new FunctionButtonPanel();
                    int[] int_location = new int[2];
                    itemView.getLocationInWindow(int_location);
                    // The dialog uses the row's window position and the same scaled size as the
                    // function panel; the extra share listener may be null, as built by
                    // buildShareClickListener.
                    dialog = m.createDialogWithOptions(getActivity(), R.layout.dialog_music_course_select_funtion,
                            int_location[0], int_location[1], AppBootstrap.appRuntime.dimenScaler.scaleX(227), AppBootstrap.appRuntime.dimenScaler.scaleY(367),
                            true,
                            eAgcType.music_score, new MusicCourseSelectListener(this), buildShareClickListener(share), null);

                    dialog.show();
                }
            }
        }
    }

    /**
     * Reads the share through its parent ShareMenuClickListener, so both always refer to the same
     * share.
     */
    class MusicCourseSelectListener implements View.OnClickListener {

        private final ShareMenuClickListener parent;

        MusicCourseSelectListener(ShareMenuClickListener parent) {
            this.parent = parent;
        }

        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            loadLessonAndDismiss(parent.share);
        }
    }

    /**
     * Uses only the song and share captured at construction; the loaded response and any exception
     * are not inspected.
     */
    class AgcResponseCallback implements ResponseCallback<AgcResponse> {

        private final SAgcContent song;
        private final SShare shareItem;

        AgcResponseCallback(SAgcContent song, SShare shareItem) {
            this.song = song;
            this.shareItem = shareItem;
        }

        @Override
        public void onResult(AgcResponse asyncResponse, Exception e) {
            PermissionHelper.instance.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isSuccess) {
                    if (isSuccess) {
                        CustomeHomeworkReviewActivity.startWithAgc(getActivity(), song.id, song.title, shareItem.mediaId, shareItem.contentType, eAgcType.tutorial, null, null, true);
                    }
                }
            });
        }
    }

    /**
     * Shows a loading indicator, loads the share's source content, and hands the result to
     * startHomework.
     */
    class ReviewClickListener implements View.OnClickListener {

        private final SShare share;

        ReviewClickListener(SShare share) {
            this.share = share;
        }

        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            getActivity().showLoadingOnUi();
            ServiceRegistry.articleService.loadSourceContent(share.mediaId, share.contentType, new ReviewResponseCallback());
        }

        class ReviewResponseCallback implements ResponseCallback<AgcResponse> {

            @Override
            public void onResult(AgcResponse asyncResponse, Exception e) {
                // Loading is dismissed before branching, so it closes on success and on error
                // alike.
                getActivity().dismissLoading();
                if (e == null && asyncResponse != null) {
                    // asyncResponse.content may be null, which sends startHomework down its
                    // no-content path.
                    startHomework(share, asyncResponse.content);

                } else {
                    // Reached when an exception occurred or the response is null; both are passed
                    // to the error prompt.
                    ErrorHandler.handleErrorWithPromptE(getActivity(), asyncResponse, e);
                }
            }
        }
    }
}
