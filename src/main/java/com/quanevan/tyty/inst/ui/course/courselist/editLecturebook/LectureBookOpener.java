/*
 * Opens a lecture book paper in the screen that fits its content type and book type.
 * openPaperWithLecture and openPaper share one dispatch: series course content goes through
 * openLecture, shows and stories open a homework review or user record, and dubbing opens an exam
 * task. The rest open as a one-step course lesson when a lecture is given, or through BookOpener
 * otherwise. For a logged-in user, openLecture fetches the papers and passes the first to
 * openPaperFromShare, whose callback then opens it; guests load lecture content instead. The class
 * holds no fields.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShowDetails;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.social.model.offlineCourse.CourseLesson;
import com.quanevan.service.social.model.offlineCourse.SourceHelper;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.model.bookview.BookViewHelper;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.provider.table.BookRow;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;

import app.bookopen.BookOpener;
import callback.BooleanFinishListener;
import download2.ResultCallback;
import holder.Holder;
import launcher.Routes;
import lecture.LessonData;
import logging.Logger2;
import resource.SkinUtils;
import app.share4.ShareTypeChecker;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LectureBookOpener {

    /**
     * Wraps one paper as a course lesson with one step and one procedure, all sharing one
     * SourceHelper. It loads the lesson for lecture.courseId and opens the teach flow with the
     * result. lecture must not be null; its only caller passes a non-null one.
     */
    private void openCourseLesson(BaseActivity activity, Paper paper, SLecture lecture, boolean canReuse) {

        CourseLesson courseLesson = new CourseLesson();

        SourceHelper sourceHelper = new SourceHelper();
        sourceHelper.setContentId(paper.getContentId());
        sourceHelper.setContentType(paper.contentType);
        // The logs put the paper's media flags beside the open type chosen for it.
        eCourseOpenType courseOpenType = BookViewHelper.getCourseOpenType(paper);
        Logger2.log("CourseOpen", "hasPhoto = " + paper.hasPhoto);
        Logger2.log("CourseOpen", "hasAudio = " + paper.hasAudio);
        Logger2.log("CourseOpen", "hasVideo = " + paper.hasVideo);
        Logger2.log("CourseOpen", "hasExam = " + paper.hasExam);
        Logger2.log("CourseOpen", "hasDubbing = " + paper.hasDubbing);
        Logger2.log("CourseOpen", "hasRelated = " + paper.hasRelated);
        Logger2.log("CourseOpen", "openType = " + courseOpenType);
        sourceHelper.setOpenType(courseOpenType);
        sourceHelper.setSnapshotUrl(paper.snapshotUrl);

        List<CourseLesson.Step> stepList = new ArrayList<>();
        CourseLesson.Step gymStep = new CourseLesson.Step();
        List<CourseLesson.Step.Procedure> procedureList1 = new ArrayList<>();
        CourseLesson.Step.Procedure procedure1 = new CourseLesson.Step.Procedure();
        procedure1.setSourceHelper(sourceHelper);
        procedureList1.add(procedure1);
        gymStep.setProcedureList(procedureList1);
        gymStep.setSourceHelper(sourceHelper);
        gymStep.setStepTitle(paper.title);
        stepList.add(gymStep);

        courseLesson.setId(paper.contentId);
        courseLesson.setIndex("1");
        courseLesson.setTitle(paper.title);
        courseLesson.setHasWordGate(false);
        courseLesson.setSnapshotUrl(paper.snapshotUrl);
        courseLesson.setSourceHelper(sourceHelper);
        courseLesson.setStepList(stepList);

        // Null data opens nothing; openTeachFlow only logs it.
        LectureDataManager.getInstance().loadCourseLesson(activity.getHostActivity(), lecture.courseId, courseLesson, true, data ->
                openTeachFlow(activity, lecture, canReuse, data));
    }

    /**
     * lecture may be null, as when called from openPaperDefault. A logged-in user gets the papers
     * fetched and the first one opened, and that path does not use lecture or canReuse. A guest
     * loads the lecture content and opens it through openLectureRecord.
     */
    private void openLecture(BaseActivity activity, Paper paper, @Nullable SLecture lecture, boolean canReuse) {
        if (AppBootstrap.userSession.isLoggedIn()) {
            // Dismissed in onPapersLoaded before any error is handled.
            activity.showLoadingOnUi();
            ServiceRegistry.ticketService.getPapers(paper.contentId, paper.contentType, (response, ex) -> onPapersLoaded(activity, response, ex));
        } else {
            LectureDataManager.getInstance().loadLectureContent(activity, paper.contentId, paper.contentType, true, true, data -> {
                openLectureRecord(paper, lecture, activity, canReuse, data);
            });
        }
    }

    private static void openTeachFlow(BaseActivity activity, SLecture lecture, boolean canReuse, LessonData data) {
        if (data != null) {
            // The lecture id is passed as a string, and data.locked is passed through.
            TeachFlowActivity.startTeachFlow(activity,
                    lecture.courseId, String.valueOf(lecture.id),
                    null,
                    true,
                    true,
                    data.locked, canReuse);
        } else {
            LSLogUtils.d("课程内容未发布或为空 courseId: " + lecture.courseId + " || lectureId: " + lecture.id + " || title: " + lecture.title);
        }
    }

    private void onPapersLoaded(BaseActivity activity, PapersResponse response, Exception ex) {
        // Dismissed first so the loading view also closes on error paths.
        activity.dismissLoading();
        // Continues only when the error handler returns true. A null or empty paper list opens
        // nothing, and only the first paper is used.
        if (ErrorHandler.handleErrorWithPromptE(activity, response, ex)) {
            if (response.papers != null && response.papers.size() > 0) {
                Paper paper = response.papers.get(0);
                // Prepares the paper first, then opens it through openPaper whatever the success
                // flag.
                openPaperFromShare(activity, paper, aBoolean -> openPaperWithoutLecture(activity, paper, aBoolean));
            }
        }
    }

    private static void openLectureRecord(Paper paper, SLecture lecture, BaseActivity activity, boolean canReuse, LessonData data) {
        // Nothing opens when no content was loaded.
        if (data == null) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("content_id", paper.contentId);
        params.put("content_type", paper.contentType);
        // With a lecture, the teach flow starts from it; without one, the route carries only the
        // content id and type.
        if (lecture != null) {
            TeachFlowActivity.startFromActivity(activity, lecture.courseId, true, false, paper.hasRelated, lecture, params, canReuse, false);
        } else {
            Routes.navigateToTeachFlowWithData(activity, params);
        }
    }

    /**
     * finishListener gets false for a null share and for each unsupported type. It is called
     * directly on every path except Agc and AgcShow, so it must not be null on those other paths.
     */
    private void openShare(BaseActivity activity, SShare share, eLoadStoryType eLoadStoryType, eBVShowType showType, eOpenType openType, BooleanFinishListener finishListener) {
        if (share != null) {
            switch (share.contentType) {
                case EduBook:
                case EduBookURL: {
                    downloadBook(activity, share, finishListener);
                }
                break;
                case EduShow:
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_unsupport_func), Toast.LENGTH_SHORT).show();
                    finishListener.onFinish(false);
                    break;
                case EduLesson: {
                    LessonCover lesson = new LessonCover(share);
                    String welveViaId = null;

                    // The parameter shares its name with the enum type, so
                    // eLoadStoryType.storyRecord is read through the variable and still names the
                    // constant. A media id is passed only when the type is storyRecord and the
                    // share belongs to the current user.
                    if (eLoadStoryType == eLoadStoryType.storyRecord && AppBootstrap.userSession.isCurrentUser(share.user)) {
                        welveViaId = share.mediaId;
                    }

                    BVStoryBook storyBook = new BVStoryBook(lesson, share.contentType, welveViaId, eLoadStoryType, null, true);
                    storyBook.setOpenMode(share.mOpenMode);
                    storyBook.setmIsShowScore(share.isShowScore);
                    storyBook.setCanRecord(share.isCanRecord);
                    // Always passes welveVia, whatever type the caller gave.
                    downloadStory(activity, storyBook, eLoadStoryType.welveVia, showType, null, finishListener);
                }
                break;

                case AgcShow:
                case Agc: {
                    // Forwards the result and tolerates a null finishListener.
                    BookOpener.openShareLesson(activity, share, eLoadStoryType, true, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (finishListener != null) {
                                finishListener.onFinish(success);
                            }
                        }
                    });
                }
                break;
                case EduStory: {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_temporarily_does_not_support_opening_recordings), Toast.LENGTH_SHORT).show();
                    finishListener.onFinish(false);
                }
                break;
                default:
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_in_develop), Toast.LENGTH_SHORT).show();
                    finishListener.onFinish(false);
                    break;
            }
        } else {
            finishListener.onFinish(false);
        }
    }

    /**
     * A downloaded video opens in a native page. Otherwise a web page plays the URL, but only when
     * online play is allowed; if it is not, nothing opens.
     */
    private void playBookVideo(BaseActivity activity, BVStoryBook storyBook) {
        if (storyBook.isVideoDownloaded()) {
            AppBootstrap.appRuntime.deviceMetrics.openNativePage(activity, storyBook.getVideo(), storyBook.getTitle());
        } else {
            if (AppBootstrap.appSettings.isOnlinePlayAllowed()) {
                AppBootstrap.appRuntime.deviceMetrics.openWebPage(activity, storyBook.getVideoUrl(), storyBook.getTitle());
            }
        }
    }

    /**
     * Reports false at once for a null activity. Only share.mediaId is read, and a book the data
     * manager doesn't have gets a new row for the current user's profile id before loading.
     */
    void downloadBook(final BaseActivity activity, SShare share, BooleanFinishListener finishListener) {
        if (activity == null) {
            finishListener.onFinish(false);
            return;
        }
        BookModel model = AppBootstrap.dataManager.findBook(share.mediaId);
        if (model == null) {
            BookRow bookRow = new BookRow();
            bookRow.userId = AppBootstrap.userSession.profile.userId;
            bookRow.mediaId = share.mediaId;
            model = new BookModel(bookRow, bookRow.mediaId);
        }
        final BookModel finalModel = model;
        // Success reports true; failure shows a long toast and reports false.
        AppBootstrap.dataManager.loadBook(finalModel, false, activity, new ResultCallback<BookModel>() {
            @Override
            public void onResult(boolean success, BookModel model) {
                if (success) {
                    finishListener.onFinish(true);
                } else {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
                    finishListener.onFinish(false);
                }

            }
        });
    }

    /**
     * canReuse reaches only the series course and course lesson paths.
     */
    public void openPaperWithLecture(BaseActivity activity, Paper paper, SLecture sLecture, boolean canReuse) {
        // The share is set to lectureBook mode with recording off. It gets a blank user when the
        // paper has none, so it always carries one.
        SShare share = paper.toShare();
        share.user = paper.user;
        share.mOpenMode = eOpenMode.lectureBook;
        share.isCanRecord = false;
        if (share.user == null) {
            share.user = new SUser();
        }
        // The series check reads the paper's content type, while the later checks read the
        // share's.
        if (paper.contentType == eContentType.SeriesCourseLecture || paper.contentType == eContentType.SeriesCourseContent) {
            openLecture(activity, paper, sLecture, canReuse);
        } else if (share.contentType == eContentType.EduShow || share.contentType == eContentType.AgcShow || share.contentType == eContentType.EduStory) {
            // Homework shares open the review screen with a callback that ignores the result;
            // other shares open the user record.
            if (ShareTypeChecker.isHomeworkShare(share)) {
                CustomeHomeworkReviewActivity.startShareNoSource(activity, share, true, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int requestCode, Intent intent) {
                    }
                });
            } else {
                UserRecordActivity.startForShare(activity, share, null, true, false, null);
            }
        } else if (share.contentType == eContentType.Dubbing) {
            // The flag after the share tells whether the share belongs to the current user.
            ExamTaskActivity.startForShare(activity, share,  AppBootstrap.userSession.isCurrentUser(share.user), false, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int requestCode, Intent intent) {
                }
            });
        } else {
            // Without a lecture, the paper falls back to openPaper's dispatch.
            if (sLecture != null) {
                openCourseLesson(activity,paper,sLecture, canReuse);
            } else {
                openPaper(activity, paper);
            }

        }
    }

    public void openPaperInLecture(final BaseActivity activity, Paper paper, SLecture sLecture) {
        // Same as openPaperWithLecture with canReuse false.
        openPaperWithLecture(activity, paper, sLecture, false);
    }

    /**
     * Uses the same share set-up and type checks as openPaperWithLecture, except that series
     * course content goes to openLecture with no lecture, and the rest open by book type through
     * BookOpener.
     */
    void openPaper(BaseActivity activity, Paper paper) {
        SShare share = paper.toShare();
        share.user = paper.user;
        share.mOpenMode = eOpenMode.lectureBook;
        share.isCanRecord = false;
        if (share.user == null) {
            share.user = new SUser();
        }
        if (paper.contentType == eContentType.SeriesCourseLecture || paper.contentType == eContentType.SeriesCourseContent) {
            openPaperDefault(activity,paper);
        } else if (share.contentType == eContentType.EduShow || share.contentType == eContentType.AgcShow || share.contentType == eContentType.EduStory) {
            if (ShareTypeChecker.isHomeworkShare(share)) {
                CustomeHomeworkReviewActivity.startShareNoSource(activity, share, true, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int requestCode, Intent intent) {
                    }
                });
            } else {
                UserRecordActivity.startForShare(activity, share, null, true, false, null);
            }
        } else if (share.contentType == eContentType.Dubbing) {
            ExamTaskActivity.startForShare(activity, share, AppBootstrap.userSession.isCurrentUser(share.user), false, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int requestCode, Intent intent) {
                }
            });
        } else {

            // Audio and dubbing video load with noRecord in Play or VideoDubbing view; other types
            // load with welveVia and no open type. The listeners here do nothing with the result.
            if (share.bookType == eBookType.audio) {
                BookOpener.openShareDefault(activity, share, eLoadStoryType.noRecord, eBVShowType.Play, eOpenType.play,new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {

                    }
                });
            } else if (share.bookType == eBookType.dubbing_video) {
                BookOpener.openShareDefault(activity, share, eLoadStoryType.noRecord, eBVShowType.VideoDubbing, eOpenType.play, null);
            } else {
                BookOpener.openShareDefault(activity, share,  eLoadStoryType.welveVia, eBVShowType.Play, null, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {

                    }
                });
            }
        }
    }

    public void downloadStory(BaseActivity context, final PhotoShowBookView bookView, final eLoadStoryType eLoadStoryType, final eBVShowType showType,
                              SShowDetails details, final BooleanFinishListener finishListener) {
        final Holder<SShowDetails> detailsHolder = new Holder<>(details);

        // Permission is checked first; a denial reports false and then shows a toast.
        PermissionHelper.instance.checkPermission(context, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (!success) {
                    finishListener.onFinish(false);
                    ToastUtils.makeToast(context, SkinUtils.getString(com.quanevan.tyty.common.R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
                    return;
                }

                final ShowPercentProgress progress = new ShowPercentProgress(context);
                progress.show();
                // Scoring is requested only for the VideoDubbing show type.
                final boolean canScore = showType == eBVShowType.VideoDubbing;
                bookView.downloadStroy(canScore, eLoadStoryType, progress.getProgressListener(), new ResultCallback<BookViewItem>() {
                    @Override
                    public void onResult(boolean success, BookViewItem bookRow) {
                        // The progress dialog is dismissed before the result is reported.
                        progress.dismiss();
                        finishListener.onFinish(success);

                    }
                });
            }
        });
    }


    void openVideoPaper(BaseActivity activity, Paper paper) {
        // Nothing happens unless the paper has video. After playVideo finishes, whatever its
        // result, the same book is played through playBookVideo.
        BVStoryBook book = new BVStoryBook(new LessonCover(paper.toShare()), paper.contentType, eLoadStoryType.welveVia, null, true);

        if (paper.hasVideo) {
            book.setOpenMode(eOpenMode.lectureBook);
            book.playVideo(activity, false, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    playBookVideo(activity, book);
                }
            });
        }
    }

    private static BVStoryBook videoBookOf(Paper paper) {
        // Each call builds a new book, so the two halves below work on separate book objects.
        BVStoryBook book = new BVStoryBook(new LessonCover(paper.toShare()), paper.contentType, eLoadStoryType.welveVia, null, true);
        book.setOpenMode(eOpenMode.lectureBook);
        return book;
    }

    /**
     * The first half of openVideoPaper: readies the paper's video and reports to listener. A paper
     * without video does nothing.
     */
    void openVideoPaper(BaseActivity activity, Paper paper, BooleanFinishListener listener) {
        if (paper.hasVideo) {
            videoBookOf(paper).playVideo(activity, false, listener);
        }
    }

    /** The second half of openVideoPaper: plays the paper's video. */
    void playVideoPaper(BaseActivity activity, Paper paper) {
        playBookVideo(activity, videoBookOf(paper));
    }

    public void openPaperFromShare(BaseActivity activity, Paper paper, BooleanFinishListener booleanFinish) {
        // The share set-up and the book-type choice for other content match openPaper, but they
        // are routed through openShare with booleanFinish.
        SShare share = paper.toShare();
        share.user = paper.user;
        share.mOpenMode = eOpenMode.lectureBook;
        share.isCanRecord=false;
        if (share.user == null) {
            share.user = new SUser();
        }
        if (share.contentType == eContentType.EduShow
                || share.contentType == eContentType.AgcShow
                || share.contentType == eContentType.EduStory) {
            // downloadBook reads only mediaId, here from a fresh toShare() result rather than the
            // prepared share.
            downloadBook(activity, paper.toShare(), booleanFinish);
        } else if (share.contentType == eContentType.Dubbing) {
            downloadBook(activity, paper.toShare(), booleanFinish);
        } else {

            if (share.bookType == eBookType.audio) {
                openShare(activity, share, eLoadStoryType.noRecord, eBVShowType.Play, eOpenType.play, booleanFinish);
            } else if (share.bookType == eBookType.dubbing_video) {
                openShare(activity, share, eLoadStoryType.noRecord, eBVShowType.VideoDubbing, eOpenType.play, booleanFinish);
            } else {
                openShare(activity, share, eLoadStoryType.welveVia, eBVShowType.Play, null, booleanFinish);
            }
        }
    }

    private void openPaperDefault(BaseActivity activity, Paper paper) {
        // Passes no lecture and no reuse.
        openLecture(activity, paper, null, false);
    }

    private void openPaperWithoutLecture(BaseActivity activity, Paper paper, boolean canReUse) {
        // canReUse is not passed on.
        openPaper(activity, paper);
    }
}
