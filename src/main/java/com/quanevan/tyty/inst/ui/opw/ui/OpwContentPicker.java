/*
 * Lets the user pick teaching content from a selection screen and turns the pick into an OpwResult
 * of course pages, or hands the pick to a lecture-book or teach-flow screen instead. selectAndLoad
 * starts the selection activity, and handleSelectionResult reads its result Intent into a
 * PickState. dispatchLoad then routes that state by content type to one of four loaders. The exam
 * loader answers at once, while the book, AGC and live-lecture loaders fetch asynchronously behind
 * a loading indicator and report through the caller's callback. Most failures reach the caller as
 * null, but some paths end without invoking the callback at all.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.select.RecentPaperLoader;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.gson.OpenSource;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.course.LiveLectureResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.BookLoadingProgress;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.LectureBookOpener;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity_H;
import com.quanevan.tyty.inst.ui.select.media.dialog.SelectBookDialogActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectBookPresenter;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;

import app.lesson2.LiveBoardContent;

import app.util.PermissionHelper;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import download2.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import lecture.CoursePage;
import lecture.LessonData;
import lecture.MediaInfo;
import lecture.PageInfo;
import lecture.PageItem;

/**
 * Content picker for OPW — handles "add book" dialog and loads different
 * content types (book, AGC, live lecture, exam).
 */
public class OpwContentPicker {

    /**
     * Host activity used to start selection screens, show loading indicators and open lectures;
     * most helpers reach it through getActivity, and the course-picker branch uses its
     * getHostActivity2.
     */
    public BaseActivity activity;

    /**
     * Only stores the activity; nothing is launched until selectAndLoad is called.
     */
    public OpwContentPicker(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Launch the book-selection dialog and load content.
     *
     * @param callback   returns the loaded result, or null on failure
     * @param lectureId  lecture id for book association
     */
    void selectAndLoad(ValueCallback2<OpwResult> callback, @Nullable String lectureId) {
        // A null or empty lecture id means no lecture book; this flag and the id are only applied
        // to the dialog-based picker.
        boolean hasLectureBook = lectureId != null && !lectureId.isEmpty();
        launchBookSelection(new ValueCallback2<PickState>() {
            @Override
            public void onValue(PickState pickState) {
                // A null PickState means the selection gave nothing to load, so the caller gets
                // null right away; a non-null one is loaded according to its content type.
                if (pickState != null) {
                    dispatchLoad(pickState, callback);
                } else {
                    callback.onValue(null);
                }
            }
        }, hasLectureBook, lectureId);
    }

    private void launchBookSelection(ValueCallback2<PickState> callback, boolean hasLectureBook,
                                     @Nullable String lectureId) {
        // The picker shown depends on whether the subject config has a material library. With one,
        // the course picker opens. Without one, the book dialog opens, set up with the lecture id
        // and teach-flow mode, and with no exam papers or amuse-learn books.
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
            SelectMusicCoursePresenter.Parameter parameter = new SelectMusicCoursePresenter.Parameter(true, "eCourse", true, false);
            parameter.setHasLiveContent(true);
            parameter.hasSmartClassBook = true;

            SelectMusicCourseActivity_H.start(activity.getHostActivity2(), true, SelectBookToOPW.createCreator(), parameter, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    handleSelectionResult(data, callback, lectureId);
                }
            });
        } else {
            SelectBookPresenter.Parameter parameter = new SelectBookPresenter.Parameter(true, false, false, true, false);
            parameter.setHasLiveContent(true);
            parameter.setHasExaminationPaper(false);
            parameter.setHasLectureBook(hasLectureBook);
            parameter.setFromTeachFlow(true);
            parameter.setLectureId(lectureId);
            parameter.hasSmartClassBook = true;
            parameter.hasAmuseLearnBook = false;

            SelectBookDialogActivity.startFrom(getActivity(), SelectBookToOPW.createCreator(), parameter, eActiveOrigin.course, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    // While SelectBookActivity_H.newIntentReceived is set, this result is dropped,
                    // so the pick callback never fires for it.
                    if (SelectBookActivity_H.newIntentReceived) {
                        return;
                    }
                    handleSelectionResult(data, callback, lectureId);
                }
            });
        }
    }

    // ==================== Result Handling ====================

    private void handleSelectionResult(Intent data, ValueCallback2<PickState> callback, @Nullable String lectureId) {
        // Each result starts from a fresh PickState holding a new OpenSource; dispatchLoad and the
        // loaders later read the content type and id from that same source object.
        PickState pickState = new PickState();
        OpenSource source = new OpenSource();
        PickState.setSource(pickState, source);

        // A null Intent ends here without calling the callback, so selectAndLoad's caller receives
        // nothing.
        if (data != null) {
            SelectBookToOPW.Parameter parameter = AppUtils.getJsonExtraByClass(data, SelectBookToOPW.Parameter.class);
            if (parameter != null) {
                PickState.setSelectType(pickState, parameter.selectType);

                // Lesson, share and course-lesson picks are checked in that order. Each one opens
                // in another screen and returns without calling the callback.
                if (parameter.lesson != null) {
                    addLessonToLecture(parameter.lesson, lectureId);
                    return;
                } else if (parameter.share != null) {
                    addShareToLecture(parameter.share, lectureId);
                    return;
                } else if (parameter.courseLesson != null) {
                    // Loads the course lesson's data first; openTeachFlow then starts the teach
                    // flow only if that data is non-null.
                    LectureDataManager.getInstance().loadLessonData(getActivity(), parameter.courseLesson.getId(), true, true,
                            (LessonData lessonData) -> openTeachFlow(parameter, lessonData));
                    return;
                }
            }

            // Series-course content is not recorded as recent; other picks are recorded, with an
            // empty content id for the types resolveContentId filters out. A null parameter skips
            // recording but still reaches the callback below, with selectType left unset.
            if (parameter != null && source.getContentType() != eContentType.SeriesCourseContent) {
                String id = resolveContentId(source);
                RecentPaperLoader.addOfflineRecent(source.getId(), source.getContentType(), id, "", "", "");
            }

            callback.onValue(pickState);
        }
    }

    /**
     * Gives the content id stored with a recent entry. For example, an Agc or EduBook source
     * yields "", while an ExaminationPaper source with id "42" yields "42".
     */
    private static String resolveContentId(OpenSource source) {
        if (source.getContentType() == eContentType.LectureLiveContent
                || source.getContentType() == eContentType.EduBook
                || source.getContentType() == eContentType.EduBookURL
                || source.getContentType() == eContentType.EduShow
                || source.getContentType() == eContentType.AgcShow
                || source.getContentType() == eContentType.Agc) {
            return "";
        }
        return source.getId();
    }

    /**
     * Routes by content type: Agc, LectureLiveContent and ExaminationPaper each get their own
     * loader, and every other type falls through to loadBook.
     */
    private void dispatchLoad(PickState pickState, ValueCallback2<OpwResult> callback) {
        if (PickState.getSource(pickState).getContentType() == eContentType.Agc) {
            loadAgcContent(pickState, callback);
        } else if (PickState.getSource(pickState).getContentType() == eContentType.LectureLiveContent) {
            loadLiveLecture(pickState, callback);
        } else if (PickState.getSource(pickState).getContentType() == eContentType.ExaminationPaper) {
            loadExamPaper(pickState, callback);
        } else {
            loadBook(pickState, callback);
        }
    }

    // ==================== Lecture Book Helpers ====================

    private void addShareToLecture(SShare share, @Nullable String lectureId) {
        LectureBookOpener opener = new LectureBookOpener();
        SLecture lecture = new SLecture();
        // Uses the share's lesson id as the course id, and falls back to its media id when the
        // lesson id is null or empty.
        lecture.courseId = TextUtils.isEmpty(share.lessonId) ? share.mediaId : share.lessonId;
        if (!TextUtils.isEmpty(lectureId)) {
            // Long.parseLong throws NumberFormatException for a non-numeric lecture id; an empty
            // id leaves lecture.id unset.
            lecture.id = Long.parseLong(lectureId);
        }
        opener.openPaperInLecture(getActivity(), share.toPaper(), lecture);
    }

    private void addLessonToLecture(SSimpleLesson lesson, @Nullable String lectureId) {
        LectureBookOpener opener = new LectureBookOpener();
        SLecture lecture = new SLecture();
        // Unlike the share path, "0" also counts as missing here: lessonId "0" with mediaId "m7"
        // gives course id "m7".
        lecture.courseId = (TextUtils.isEmpty(lesson.lessonId) || "0".equals(lesson.lessonId)) ? lesson.mediaId : lesson.lessonId;
        // A lecture id of "0" is treated like an absent one, so lecture.id is left unset.
        if (!TextUtils.isEmpty(lectureId) && !"0".equals(lectureId)) {
            lecture.id = Long.parseLong(lectureId);
        }

        // The paper's content id is the course id chosen above; the remaining fields are copied
        // from the lesson one to one.
        Paper paper = new Paper();
        paper.contentId = lecture.courseId;
        paper.contentType = lesson.getContentType();
        paper.title = lesson.title;
        paper.snapshotUrl = lesson.snapshotUrl;
        paper.sourceContentId = lesson.sourceContentId;
        paper.sourceContentType = lesson.sourceContentType;
        paper.paidBookType = lesson.paidBookType;
        paper.openType = lesson.openType;
        paper.bookType = lesson.bookType;

        paper.hasRelated = lesson.hasRelated;
        paper.hasPhoto = lesson.hasPhoto;
        paper.hasAudio = lesson.hasAudio;
        paper.hasVideo = lesson.hasVideo;
        paper.hasDubbing = lesson.hasDubbing;
        paper.hasExam = lesson.hasExam;

        opener.openPaperInLecture(getActivity(), paper, lecture);
    }

    // ==================== Content Loaders ====================

    private void loadExamPaper(PickState pickState, ValueCallback2<OpwResult> callback) {
        // Builds a single exam page from the source's exam URL synchronously, with no network call
        // and no loading indicator.
        OpwResult result = new OpwResult();
        List<PageItem> items = new ArrayList();
        result.url = PickState.getSource(pickState).getExamUrl();
        result.selectType = SelectType.Exam;
        items.add(new CoursePage(eCourseOpenType.exam, PickState.getSource(pickState).getExamUrl(), null));
        result.items = items;
        callback.onValue(result);
    }

    private void loadBook(PickState pickState, ValueCallback2<OpwResult> callback) {
        // The dialog's progress listener is passed to the loader, and the dialog is dismissed
        // first in the result callback, whether the load succeeded or failed.
        BookLoadingProgress dlg = new BookLoadingProgress(getActivity());
        dlg.showLoading();

        AppBootstrap.userManager.loadEduLesson(
                PickState.getSource(pickState).getId(),
                0,
                true,
                null,
                dlg.getProgressListener(),
                new ResultCallback<Lesson>() {
                    @Override
                    public void onResult(boolean success, Lesson lesson) {
                        dlg.dismissLoading();
                        if (success) {
                            OpwResult result = new OpwResult();
                            result.lesson = lesson;
                            result.hasRelated = PickState.getSource(pickState).isHasRelated();

                            List<PageItem> items = new ArrayList<>();
                            // True only when the lesson has an exam and no pictures, video or
                            // audio. For example, exam plus pictures gives false, so the pictures
                            // are shown unless the pick was an Exam pick.
                            boolean pictureExam = lesson.hasPictures() || lesson.hasVideo() || lesson.hasAudio() ? false : lesson.hasExam();
                            // Either condition produces one exam page. result.selectType then
                            // copies the pick's own type instead of forcing Exam.
                            if (pictureExam || PickState.getSelectType(pickState) == SelectType.Exam) {
                                result.url = lesson.getExamUrl();
                                result.selectType = PickState.getSelectType(pickState);
                                MediaInfo mediaInfo = new MediaInfo(1, 0, 1, "");
                                CoursePage coursePage = new CoursePage(eCourseOpenType.exam,
                                        lesson.getExamUrl(), null);
                                coursePage.setListener(mediaInfo);
                                items.add(coursePage);
                            } else {
                                // The same audio info is attached to every audio or picture page
                                // built below.
                                AudioInfo audioInfo = AudioInfo.fromLesson(lesson, true);

                                // Media picks look only at video and audio. Video wins when the
                                // lesson or the book type says video, but if getVideo() is null no
                                // page is added and audio is not tried.
                                if (PickState.getSelectType(pickState) == SelectType.Media) {
                                    if (lesson.hasVideo() || PickState.getSource(pickState).getBookType() == eBookType.video || PickState.getSource(pickState).getBookType() == eBookType.dubbing_video) {
                                        if (lesson.getVideo() != null) {
                                            items.add(new CoursePage(lesson.getVideo(), lesson.getCoverUrl()));
                                        }
                                    } else if (lesson.hasAudio() || PickState.getSource(pickState).getBookType() == eBookType.audio) {
                                        CoursePage coursePage = new CoursePage();
                                        coursePage.setRadio(lesson.getCoverUrl(), audioInfo);
                                        items.add(coursePage);
                                    }
                                } else {
                                    // Other picks classify the lesson itself: audioBook means
                                    // audio only, and multimediaBook means video without pictures
                                    // or audio. The book type can force video or audio regardless.
                                    boolean audioBook = !lesson.hasPictures() && !lesson.hasVideo()
                                            && lesson.hasAudio() && !lesson.hasExam();
                                    boolean multimediaBook = !lesson.hasPictures() && lesson.hasVideo()
                                            && !lesson.hasAudio();
                                    if (multimediaBook || PickState.getSource(pickState).getBookType() == eBookType.video
                                            || PickState.getSource(pickState).getBookType() == eBookType.dubbing_video) {
                                        if (lesson.getVideo() != null) {
                                            items.add(new CoursePage(lesson.getVideo(), lesson.getCoverUrl()));
                                        }
                                    } else if (audioBook || PickState.getSource(pickState).getBookType() == eBookType.audio) {
                                        CoursePage coursePage = new CoursePage();
                                        coursePage.setRadio(lesson.getCoverUrl(), audioInfo);
                                        items.add(coursePage);
                                    } else if (lesson.getPictures() != null) {
                                        for (int i = 0; i < lesson.getPictures().size(); i++) {
                                            PageInfo page = new PageInfo(lesson.getPictures().size(), i);
                                            String picUrl = AppBootstrap.storageManager.resolveUrl(lesson.getPictures().get(i));
                                            items.add(new CoursePage(picUrl, audioInfo, lesson.getPointReadAtPage(i), page));
                                        }
                                    }
                                }
                                // Every non-exam path reports Media, even when no page was added.
                                result.selectType = SelectType.Media;
                            }

                            result.items = items;
                            // An empty page list is reported as null, so this loader never
                            // delivers a result without pages.
                            if (items.size() > 0) {
                                callback.onValue(result);
                            } else {
                                callback.onValue(null);
                            }
                        } else {
                            callback.onValue(null);
                        }
                    }
                });
    }

    private void loadLiveLecture(PickState pickState, ValueCallback2<OpwResult> callback) {
        // Showing and dismissing the loading UI are both guarded by a null check on the activity.
        if (getActivity() != null) {
            getActivity().showLoadingOnUi();
        }

        ServiceRegistry.ticketService.getLiveLecture(PickState.getSource(pickState).getId(), new ResponseCallback<LiveLectureResponse>() {
            @Override
            public void onResult(LiveLectureResponse lecture, Exception error) {
                if (getActivity() != null) {
                    getActivity().dismissLoading();
                }

                // A result is built only when the error handler returns true; otherwise the
                // callback is not called at all.
                if (ErrorHandler.handleErrorWithPromptE(getActivity(), lecture, error)) {
                    OpwResult result = new OpwResult();
                    List<PageItem> items = new ArrayList();
                    // The live lecture becomes one page converted from the response's live
                    // content, typed Def rather than Media.
                    items.add(new CoursePage(LiveBoardContent.toTranscodeResult(lecture.papers.lectureLiveContent), null));
                    result.selectType = SelectType.Def;
                    result.items = items;
                    callback.onValue(result);
                }
            }
        });
    }

    // ==================== AGC Content ====================

    private void loadAgcContent(PickState pickState, ValueCallback2<OpwResult> callback) {
        // Loading starts only after the permission request finishes; a denial reports null if a
        // callback was given.
        PermissionHelper.instance.requestPermission(getActivity(), new BooleanFinishListener() {
            @Override
            public void onFinish(boolean granted) {
                if (granted) {
                    BookLoadingProgress dlg = new BookLoadingProgress(getActivity());
                    dlg.showLoading();

                    AppBootstrap.userManager.openLesson(
                            PickState.getSource(pickState).getId(),
                            PickState.getSource(pickState).getContentType(),
                            false,
                            null,
                            dlg.getProgressListener(),
                            new ResultCallback<Lesson>() {
                                @Override
                                public void onResult(boolean success, Lesson lesson) {
                                    dlg.dismissLoading();
                                    if (success) {
                                        OpwResult result = new OpwResult();
                                        result.lesson = lesson;
                                        List<PageItem> items = new ArrayList<>();
                                        // Pictures take priority over video, and video over audio.
                                        // Picture i is paired with entry i of listFromLesson, so
                                        // that list is read at every picture index.
                                        if (lesson.hasPictures()) {
                                            List<AudioInfo> audioInfos = AudioInfo.listFromLesson(lesson);
                                            for (int i = 0; i < lesson.getPictures().size(); i++) {
                                                AudioInfo audioInfo = audioInfos.get(i);
                                                PageInfo page = new PageInfo(lesson.getPictures().size(), i);
                                                String picUrl = AppBootstrap.storageManager.resolveUrl(lesson.getPictures().get(i));
                                                items.add(new CoursePage(picUrl, audioInfo, null, page));
                                                result.selectType = SelectType.Media;
                                            }
                                        } else if (lesson.hasPageVideo() || lesson.hasVideo()) {
                                            items.add(new CoursePage(lesson.getVideoUrl(), lesson.getCoverUrl()));
                                        } else if (lesson.hasAudio()) {
                                            AudioInfo audioInfo = new AudioInfo();
                                            // For audio-only content, the audio URL comes from the
                                            // first AGC page item; with no items, the AudioInfo
                                            // keeps no URL.
                                            if (lesson.getLessonDb().agcPageItems != null && lesson.getLessonDb().agcPageItems.size() > 0) {
                                                audioInfo.setAudioUrl(lesson.getLessonDb().agcPageItems.get(0).audioUrl);
                                            }
                                            items.add(new CoursePage(lesson.getCoverUrl(), audioInfo));
                                        }
                                        // Unlike loadBook, an empty page list still returns a
                                        // non-null result with selectType Media.
                                        result.items = items;
                                        result.selectType = SelectType.Media;
                                        callback.onValue(result);
                                    } else {
                                        callback.onValue(null);
                                    }
                                }
                            });
                } else if (callback != null) {
                    callback.onValue(null);
                }
            }
        });
    }

    /**
     * Returns the public activity field as is; only loadLiveLecture checks it for null before use.
     */
    private BaseActivity getActivity() {
        return activity;
    }

    private void openTeachFlow(SelectBookToOPW.Parameter parameter, LessonData lessonData) {
        // The loaded data only decides whether to open; the teach flow receives just the course
        // lesson's id.
        if (lessonData == null) return;
        TeachFlowActivity.startWithCourse(getActivity(), parameter.courseLesson.getId());
    }


    // ==================== Inner Classes ====================

    public static class OpwResult {
        /**
         * Filled by the loaders. lesson is set by the book and AGC paths, url only by exam paths,
         * and hasRelated only by loadBook; every loader sets items and selectType.
         */
        Lesson lesson;
        List<PageItem> items;
        SelectType selectType;
        String url;
        boolean hasRelated;
    }

    /**
     * Carries one pick from handleSelectionResult to the loaders. Its static accessors take the
     * instance as an argument instead of being instance methods.
     */
    private static class PickState {
        private OpenSource source;
        private SelectType selectType;

        static OpenSource getSource(PickState state) {
            return state.source;
        }

        static SelectType getSelectType(PickState state) {
            return state.selectType;
        }

        static void setSource(PickState state, OpenSource source) {
            state.source = source;
        }

        static void setSelectType(PickState state, SelectType selectType) {
            state.selectType = selectType;
        }
    }
}
