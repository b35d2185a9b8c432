/*
 * Acts as the selection callback for the homework-building book and lesson pickers. It filters
 * picked shares, media and lessons by task type and work cell, and turns the accepted ones into
 * STaskSetting entries. The nested Parameter holds all the state and is also the creator passed
 * through intents; its create() wraps it in a new callback bound to the host activity. A pick
 * usually runs onShareSelected or checkMedia, then handleBookItem, which opens the lesson page
 * with the same Parameter. Lesson callbacks there toggle entries in taskSettings and the
 * selected-lesson map, and onIntentResult finally writes the Parameter into the result intent.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import callback.BooleanFinishListener;
import app.callbacks2.LessonCallback;
import app.callbacks2.MediaCallback;
import app.callbacks2.ShareItem;
import app.callbacks2.ShareSelectCallback;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.LessonAssets;
import com.quanevan.service.media.model.PagePointReadItemArgus;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.CacheManager2;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import com.quanevan.tyty.qpinst.ui.select.media.SelectLessonsActivityPort;
import app.select.RecentPaperLoader;
import resource.SkinUtils;
import app.util.ToastUtils;
import app.version.VersionSwitch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each usable instance is bound to one activity and one Parameter through the private constructor
 * that Parameter.create calls. The public no-argument constructor leaves both fields null, and
 * nearly every callback below reads parameter or activity.
 */
public class SelectBookCreateHomework implements ShareSelectCallback, MediaCallback, LessonCallback {
    /**
     * Shared selection state. This same object is put into the lesson-page intent and written to
     * the result intent, so the changes made here are what leave this screen.
     */
    private Parameter parameter;
    /**
     * Holds the most recent confirm dialog built by showConfirmDialog; each call replaces it.
     */
    private MessageDialog dialog;

    /**
     * Serves as the Context for toasts and dialogs, and is used to start the lesson page and to
     * set the result.
     */
    private BaseActivity activity;


    /**
     * Returns Parameter.taskType, which can differ from taskSetting.taskType when a factory passes
     * an explicit task type. The branches in this class mostly test the former, while
     * isLessonQualified and the three book-type filters read the latter.
     */
    public eTaskType getTaskType() {
        return parameter.taskType;
    }

    public Parameter getParameter() {
        return parameter;
    }

    /**
     * Four-argument form. pageAssign is copied from taskSetting, IsAuto stays false and
     * targetLessonIndex stays -1.
     */
    public static iActivityListenerCreator createParameter(
            eWorkcellType workcellType, STaskSetting taskSetting,
            eTaskType taskType, boolean multipleChoce) {
        return new Parameter(workcellType, taskSetting, taskType, multipleChoce);
    }

    /**
     * Unlike createParameter, this constructor does not copy pageAssign from taskSetting, so it
     * starts false. It also records the Agc attachments and the deduplication flag.
     */
    public static iActivityListenerCreator createWithAgcAttachments(
            eWorkcellType workcellType, STaskSetting taskSetting,
            eTaskType taskType, boolean multipleChoce,
            List<SAgcAttach> sAgcAttacheList,
            boolean isSupportDeduplication) {
        return new Parameter(workcellType, taskSetting, taskType, multipleChoce, sAgcAttacheList, isSupportDeduplication);
    }

    /**
     * With isOnlySelectBook true, handleBookItem finishes as soon as a book is picked instead of
     * opening the lesson page. This factory also takes IsAuto from taskSetting.
     */
    public static iActivityListenerCreator createOnlySelectBook(
            eWorkcellType workcellType, STaskSetting taskSetting,
            eTaskType taskType, boolean multipleChoce, boolean isOnlySelectBook) {
        return new Parameter(workcellType, taskSetting, taskType, multipleChoce, isOnlySelectBook);
    }


    /**
     * Lesson-range mode. taskType, IsAuto and pageAssign come from taskSetting, and
     * targetLessonIndex is the index of the other end of the range, or -1 when no end has been
     * chosen yet.
     */
    public static iActivityListenerCreator createForLessons(
            eWorkcellType workcellType, STaskSetting taskSetting,
            boolean multipleChoce, eSelectLessonType lessonType, int targetLessonIndex) {
        return new Parameter(workcellType, taskSetting, multipleChoce, lessonType, targetLessonIndex);
    }

    public SelectBookCreateHomework() {
    }

    private SelectBookCreateHomework(BaseActivity activity, Parameter parameter) {
        this.parameter = parameter;
        this.activity = activity;
    }

    /**
     * Tips shown when a book's media kind does not fit the task type. Each one pairs with one of
     * the three filter methods below.
     */
    private static final int audioTaskTipRes = R.string.message_tst_ypkjzntjwm;
    private static final int videoTaskTipRes = R.string.message_tst_spkjzntjwy;
    private static final int dubbingVideoTipRes = R.string.message_tst_pykjzntjws;

    /**
     * Custom tasks accept any book. Otherwise an audio book is allowed only for listen or all
     * tasks: for example, an audio book on a read task returns true and gets the audio tip. The
     * check reads taskSetting.taskType, not Parameter.taskType.
     */
    private boolean isAudioBookDisallowed(eBookType bookType) {
        if (parameter.taskSetting.taskType == eTaskType.custom)
            return false;
        return bookType == eBookType.audio
                && parameter.taskSetting.taskType != eTaskType.listen
                && parameter.taskSetting.taskType != eTaskType.all;
    }

    /**
     * Same rule for video books, which fit only read, watchVideo or all tasks unless the task is
     * custom.
     */
    private boolean isVideoBookDisallowed(eBookType bookType) {
        if (parameter.taskSetting.taskType == eTaskType.custom)
            return false;
        return bookType == eBookType.video
                && parameter.taskSetting.taskType != eTaskType.read
                && parameter.taskSetting.taskType != eTaskType.watchVideo
                && parameter.taskSetting.taskType != eTaskType.all;

    }

    /**
     * There is no custom exemption here. A dubbing video book is rejected on every task type
     * except dubbing, custom tasks included.
     */
    private boolean isDubbingVideoDisallowed(eBookType bookType) {
        return bookType == eBookType.dubbing_video
                && parameter.taskSetting.taskType != eTaskType.dubbing;
    }

    /**
     * Filters a tapped share by content type and task type, showing a toast and returning false on
     * rejection. Passing shares go to handleBookItem. Every path returns false, so any outcome is
     * reported through finishCallback or the lesson page rather than through the return value.
     */
    @Override
    public boolean onShareSelected(SShare share, BooleanFinishListener finishCallback) {
        if (share.contentType == eContentType.Agc) {
            // && binds tighter than ||, so the work-cell test reads as plan, or serial and not
            // auto. Practice and book tasks also need Agc speech support in the subject config.
            if (parameter == null
                    || ((parameter.taskType == eTaskType.practice || parameter.taskType == eTaskType.book) && !AppBootstrap.subjectModelConfig.isMeHasAgcSpeech())
                    || !(parameter.workCellType == eWorkcellType.plan || parameter.workCellType == eWorkcellType.serial && !parameter.IsAuto)) {
                ToastUtils.showLongResToast(activity, R.string.message_tst_creation_not_support_add);
                return false;
            }

            // Agc content skips the lesson page and goes straight to onLessonAdded, which toggles
            // it, so tapping an Agc share that is already added removes it. finishCallback hears
            // true only when the lesson qualifies and the callback is non-null.
            if (isLessonQualified(share.toAgcSimpleLesson())) {
                onLessonAdded(share.toAgcSimpleLesson(), 0);
                if (finishCallback != null) {
                    finishCallback.onFinish(true);
                    return false;
                }
            }
            return false;
        } else if (((share.contentType == eContentType.EduShow) || (share.contentType == eContentType.AgcShow)) && parameter.taskType != eTaskType.custom) {
            ToastUtils.showLongResToast(activity, R.string.message_tst_explain_not_support_add);
            return false;
        } else if (parameter.taskType == eTaskType.exam) {
            if (!share.hasExam) {
                ToastUtils.showResToast(getContext(), R.string.message_tst_book_has_not_exam);
                return false;
            }
        } else if (parameter.taskType == eTaskType.dubbing) {
            // isDubbingVideoShare repeats the dubbing task test, which already holds here, so only
            // the book type decides.
            if (isDubbingVideoShare(share)) {
            } else {
                ToastUtils.makeToast(getContext(), SkinUtils.getString(R.string.message_tst_book_has_not_dubbing), Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (parameter.taskType != eTaskType.practice) {
            // 过滤判断
            if (isDubbingVideoDisallowed(share.bookType)) {
                // Practice tasks skip these three filters. Otherwise the first failing filter
                // shows its own tip and stops the pick.
                ToastUtils.makeToast(getContext(), SkinUtils.getString(dubbingVideoTipRes), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (isAudioBookDisallowed(share.bookType)) {
                ToastUtils.makeToast(getContext(), SkinUtils.getString(audioTaskTipRes), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (isVideoBookDisallowed(share.bookType)) {
                ToastUtils.makeToast(getContext(), SkinUtils.getString(videoTaskTipRes), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Only shares that pass every filter reach handleBookItem, and its result is always false.
        return handleBookItem(ShareItem.fromShare(share), finishCallback);
    }

    //对选中资源进行操作
    public boolean handleBookItem(ShareItem item, BooleanFinishListener finishCallback) {
        // Records the item as recently used, then copies its id, title, voice-assess type and
        // snapshot into the shared parameter before branching. startSelectLessons reads mediaId
        // and voiceAssess from the same item.
        RecentPaperLoader.addSourceRecent(item.mediaId, item.contentType, item.sourceContentId, item.sourceContentType); // 添加到最近使用
        // Overwrites contentId on the template, and addLesson later copies it into each lesson
        // setting. So the book picked last is the one that every lesson added after it refers to.
        parameter.taskSetting.contentId = item.mediaId;
        parameter.taskSetting.mediaTitle = item.title;
        parameter.voiceAssessType = item.voiceAssess;
        parameter.photoUrl = item.snapshotUrl;
        // Show items are complete by themselves. The template taskSetting itself, not a copy, is
        // appended to taskSettings and isOnlySelectBook is set; finishCallback is not called on
        // this path.
        if (item.contentType == eContentType.AgcShow || item.contentType == eContentType.EduShow) {
            parameter.taskSetting.contentType = item.contentType;
            parameter.taskSetting.sourceContentId = item.sourceContentId;
            parameter.taskSetting.sourceContentType = item.sourceContentType;
            parameter.taskSetting.taskSanpShotUrl = item.snapshotUrl;
            parameter.taskSettings.add(parameter.taskSetting);
            parameter.isOnlySelectBook = true;
            return false;
        } else {
            // Other items either finish at once in only-book mode or open the lesson page. The
            // only-book path requires a non-null finishCallback.
            if (parameter.isOnlySelectBook) {
                finishCallback.onFinish(true);
            } else {
                startSelectLessons(item, finishCallback);
            }
            return false;
        }
    }


    /**
     * Multi-select counterpart of onShareSelected: it toggles a share in or out of the selection.
     * Like onShareSelected, it always returns false and reports through finishCallback or the
     * lesson loader.
     */
    @Override
    public boolean onShareToggled(SShare share, BooleanFinishListener finishCallback) {
        // On custom tasks the template is stamped with the share's ids before addShowLesson runs,
        // because addShowLesson copies contentId, mediaTitle and both source fields from the
        // template.
        if (share.contentType == eContentType.EduShow || share.contentType == eContentType.AgcShow) {
            if (parameter.taskType == eTaskType.custom) {
                parameter.taskSetting.contentId = share.mediaId;
                parameter.taskSetting.mediaTitle = share.title;
                parameter.taskSetting.sourceContentId = share.sourceContentId;
                parameter.taskSetting.sourceContentType = share.sourceContentType;
                parameter.addShowLesson(share.toAgcSimpleLesson());
                if (finishCallback != null) {
                    finishCallback.onFinish(true);
                }
            } else {
                ToastUtils.showLongResToast(activity, R.string.message_tst_explain_not_support_add);
                if (finishCallback != null) {
                    finishCallback.onFinish(false);
                }
            }
            // finishCallback may be null on this path and is checked, unlike in the
            // examinationPaper branch below.
            return false;
        } else if (share.contentType == eContentType.Agc) {
            // Unlike onShareSelected, this Agc check has no speech-support condition for practice
            // or book tasks.
            if (parameter == null || !(parameter.workCellType == eWorkcellType.plan || parameter.workCellType == eWorkcellType.serial && !parameter.IsAuto)) {
                ToastUtils.showLongResToast(activity, R.string.message_tst_creation_not_support_add);
                return false;
            }

            if (isLessonQualified(share.toAgcSimpleLesson())) {
                onLessonAdded(share.toAgcSimpleLesson(), 0);
                if (finishCallback != null) {
                    finishCallback.onFinish(true);
                    return false;
                }
            }
            return false;
        } else if (parameter.taskType == eTaskType.examinationPaper) {
            // 试卷：切换选中状态后立刻返回
            if (isExaminationPaperShare(share)) {
                toggleShareTaskSetting(share);
            }
            finishCallback.onFinish(false);
            return false;
        } else if (parameter.taskType == eTaskType.exam) {
            // 过滤判断
            if (!isExamShare(share)) {
                // isExamShare repeats the exam task test, so only the share's hasExam flag decides
                // here.
                ToastUtils.makeToast(getContext(), SkinUtils.getString(R.string.message_tst_book_has_not_exam), Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (parameter.taskType == eTaskType.dubbing) {
            // 过滤判断
            if (!isDubbingVideoShare(share)) {
                ToastUtils.makeToast(getContext(), SkinUtils.getString(R.string.message_tst_book_has_not_dubbing), Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (parameter.taskType != eTaskType.practice) {
            // 过滤判断
            if (isDubbingVideoDisallowed(share.bookType)) {
                ToastUtils.makeToast(getContext(), SkinUtils.getString(dubbingVideoTipRes), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (isAudioBookDisallowed(share.bookType)) {
                ToastUtils.makeToast(getContext(), SkinUtils.getString(audioTaskTipRes), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (isVideoBookDisallowed(share.bookType)) {
                ToastUtils.makeToast(getContext(), SkinUtils.getString(videoTaskTipRes), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Auto serial work cells refuse a single toggled share with a toast.
        if (parameter.workCellType == eWorkcellType.serial && parameter.IsAuto) {
            ToastUtils.showToast(getContext(),
                    SkinUtils.getString(R.string.description_autoassign_notsupport_single_courseware));
            return false;
        } else {

            // The loader hands back the share's media and lesson. The lambda then runs the
            // qualification check and, when it passes, the confirm dialog, so the lesson is added
            // only after the user confirms.
            new ShareLessonLoader(activity, share).load((media, lesson) -> onMediaLessonChosen(finishCallback, media, lesson));

            return false;
        }
    }

    /**
     * Adapts the loader's argument order to that of addLessonIfQualified.
     */
    private void onMediaLessonChosen(BooleanFinishListener finishCallback, SMedia media, SSimpleLesson lesson) {
        addLessonIfQualified(media, lesson, finishCallback);
    }

    /**
     * Lessons that fail here stop without finishCallback being called; most check methods have
     * already shown their own toast.
     */
    private void addLessonIfQualified(SMedia media, SSimpleLesson lesson, BooleanFinishListener finishCallback) {
        if (isLessonQualified(lesson)) {
            addMediaLesson(media, lesson, finishCallback);
        }
    }

    /**
     * Dispatches on taskSetting.taskType to the check for that type, and each check shows a toast
     * on failure. Auto serial cells return true for every type except watchVideo, and
     * checkVideoLesson also returns true in auto serial, so in that mode every lesson qualifies.
     * Practice and custom always pass; types not listed fail without a toast.
     */
    private boolean isLessonQualified(SSimpleLesson lesson) {
        if (parameter.workCellType == eWorkcellType.serial && parameter.IsAuto && parameter.taskSetting.taskType != eTaskType.watchVideo) {
            return true;
        }
        switch (parameter.taskSetting.taskType) {
            case listen:
                return checkAudioLesson(lesson);
            case record:
                return checkPhotoLesson(lesson);
            case exam:
                return checkExamLesson(lesson);
            case spell:
                return checkSpellLesson(lesson);
            case dubbing:
                return checkDubbingLesson(lesson);
            case watchVideo:
                return checkVideoLesson(lesson);
            case read:
                return checkReadLesson(lesson);
            // practice breaks out of the switch and reaches the final return true.
            case practice:
                break;
            case custom:
                return true;
            default:
                return false;
        }
        return true;
    }

    private boolean isExaminationPaperShare(SShare share) {
        return share.contentType == eContentType.ExaminationPaper;
    }

    /**
     * Only the index is recorded; taskSettings and the selected map are left as they are.
     */
    @Override
    public void onLessonRemoved(SSimpleLesson lesson, int selectLessonIndex) {
        parameter.selectLessonIndex = selectLessonIndex;
    }

    /**
     * The picker's multi-select switch sets pageAssign. addLesson copies it into each new task
     * setting, and selectLesson reads it to choose its path.
     */
    @Override
    public void setMultiSelect(boolean multiple) {
        parameter.pageAssign = multiple;
    }

    /**
     * Filters a media item the same way onShareSelected filters a share. Book tasks take their own
     * path: only whole EduBook media are accepted, and they become a single book-level setting
     * through addBookTaskSetting without opening the lesson page.
     */
    @Override
    public boolean checkMedia(SMedia media, BooleanFinishListener finishCallback) {
        if (parameter.taskType == eTaskType.exam) {
            if (!media.hasExam) {
                ToastUtils.showResToast(getContext(), R.string.message_tst_book_has_not_exam);
                return false;
            }
        } else if (parameter.taskType == eTaskType.dubbing) {
            // 过滤判断
            if (media.bookType == eBookType.dubbing_video) {

            } else {
                ToastUtils.showResToast(getContext(), R.string.message_tst_book_has_not_dubbing);
                return false;
            }
        } else if (parameter.taskType == eTaskType.book) {
            if (media.contentType == eContentType.EduBook) {
                return addBookTaskSetting(ShareItem.fromMedia(media), finishCallback);
            } else {
                ToastUtils.makeToast(getContext(), "无法添加，请选择整本课程", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (parameter.taskType != eTaskType.practice) {
            // 过滤判断
            if (isDubbingVideoDisallowed(media.bookType)) {
                ToastUtils.makeToast(getContext(), SkinUtils.getString(dubbingVideoTipRes), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (isAudioBookDisallowed(media.bookType)) {
                ToastUtils.makeToast(getContext(), SkinUtils.getString(audioTaskTipRes), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (isVideoBookDisallowed(media.bookType)) {
                ToastUtils.makeToast(getContext(), SkinUtils.getString(videoTaskTipRes), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return handleBookItem(ShareItem.fromMedia(media), finishCallback);
    }

    @Override
    public void onLessonSelected(SSimpleLesson simpleLesson, int lessonIndex, BooleanFinishListener finishCallback) {
        // Validates one tapped lesson and reports through finishCallback whether it may be picked.
        // Every early return leaves finishCallback uncalled. Agc lessons are refused in auto
        // serial mode.
        if (simpleLesson.getContentType() != null && simpleLesson.getContentType() == eContentType.Agc) {
            if (parameter.workCellType == eWorkcellType.serial && parameter.IsAuto) {
                ToastUtils.showLongResToast(activity, R.string.message_tst_creation_not_support_add);
                return;
            }
        }
        // These per-type checks run again later inside isLessonQualified, when the final result is
        // reported.
        if (parameter.taskType == eTaskType.exam) {
            if (!checkExamLesson(simpleLesson)) {
                ToastUtils.showResToast(getContext(), R.string.message_tst_lesson_has_not_exam);
                return;
            }
        } else if (parameter.taskType == eTaskType.dubbing) {
            if (!checkDubbingLesson(simpleLesson)) {
                ToastUtils.showToast(getContext(), SkinUtils.getString(R.string.message_tst_book_has_not_dubbing));
                return;
            }
        } else if (parameter.taskType == eTaskType.record) {
            if (!checkPhotoLesson(simpleLesson)) {
                ToastUtils.makeToast(getContext(), SkinUtils.getString(R.string.message_tst_gkwbbhtpbntjdl), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (parameter.taskType == eTaskType.listen) {
            if (!checkAudioLesson(simpleLesson)) {
                ToastUtils.makeToast(getContext(), SkinUtils.getString(R.string.message_tst_gkwbbhypbntjdm), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // In range mode the pick must respect the end already chosen. For example, with the end at
        // index 5, picking a start at 7 is rejected because 5 < 7, while a start at 3 passes; with
        // no end chosen, -1 rejects nothing.
        if (parameter.lessonType != null) {
            if (parameter.lessonType == eSelectLessonType.startLesson) {
                // 起始课不能比结束课程还靠后
                if (parameter.targetLessonIndex >= 0 && parameter.targetLessonIndex < lessonIndex) {
                    ToastUtils.makeToast(getContext(), SkinUtils.getString(R.string.message_tst_starting_text_must_be_before_the_end_text), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // When picking the end, targetLessonIndex holds the start: a start at 4 with an end at
            // 2 is rejected. Since -1 is never greater than a list index, no chosen start means no
            // rejection.
            if (parameter.lessonType == eSelectLessonType.endLesson) {
                // 结束课不能比起始课还靠前
                if (parameter.targetLessonIndex > lessonIndex) {
                    ToastUtils.makeToast(getContext(), SkinUtils.getString(R.string.message_tst_end_text_must_be_after_the_starting_text), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // With both ends known, the whole range is fetched and checked before the pick is
            // confirmed.
            if (parameter.targetLessonIndex != -1) {
                fetchLessonsAndConfirm(lessonIndex, simpleLesson, finishCallback);
            } else {
                // With no other end chosen yet, as on the first start pick, only the tapped lesson
                // is checked.
                finishCallback.onFinish(isLessonQualified(simpleLesson));
            }

        } else {
            finishCallback.onFinish(isLessonQualified(simpleLesson));
        }
    }

    /**
     * Toggles a lesson. If a task setting for it already exists, that setting is removed and
     * taskCount drops; otherwise a new copy is appended and taskCount rises. Agc lessons are
     * matched by comparing mediaId with contentId, other lessons by lessonId. Breaking right after
     * remove stops the for-each loop before it can touch the changed list.
     */
    @Override
    public void onLessonAdded(SSimpleLesson lesson, int selectLessonIndex) {
        boolean removed = false;
        for (STaskSetting taskSetting : parameter.taskSettings) {
            if (lesson.getContentType() != null && lesson.getContentType().equals(eContentType.Agc)) {
                if (parameter == null) {
                    ToastUtils.showLongResToast(activity, R.string.message_tst_creation_not_support_add);
                    return;
                }
                // Agc lessons in any other kind of work cell are refused on the first pass, before
                // anything has been changed.
                if (parameter.workCellType == eWorkcellType.plan || (parameter.workCellType == eWorkcellType.serial && !parameter.IsAuto)) {
                    if (taskSetting.contentId.equals(lesson.mediaId)) {
                        // 已经添加了该微作业
                        removed = true;
                        // contentId is compared with equals, so every stored setting needs a
                        // non-null contentId when an Agc lesson is toggled.
                        parameter.taskSettings.remove(taskSetting);
                        // 移除已选Lesson
                        parameter.getSelectLessons().remove(lesson.lessonId);
                        parameter.taskSetting.taskCount--;
                        break;
                    }
                } else {
                    ToastUtils.showLongResToast(activity, R.string.message_tst_creation_not_support_add);
                    return;
                }
            } else {
                // Entries with an empty lessonId, such as settings with no lesson set, are never
                // matched here.
                if (!TextUtils.isEmpty(taskSetting.lessonId) && taskSetting.lessonId.equals(lesson.lessonId)) {
                    // 已经添加了该课程
                    removed = true;
                    parameter.taskSettings.remove(taskSetting);
                    // 移除已选Lesson
                    parameter.getSelectLessons().remove(lesson.lessonId);

                    // Every removal lowers taskCount. Every add raises it by one.
                    parameter.taskSetting.taskCount--;
                    break;
                }
            }
        }

        // taskCount is raised before addAgcLesson or addLesson runs, so the new copy carries the
        // updated count. For example, a template count of 2 becomes 3 and the copy stores 3.
        if (!removed) {
            parameter.taskSetting.taskCount++;
            // Agc lessons are only recorded as recent and added as a setting; they are not put
            // into the selected map.
            if (lesson.getContentType() != null && lesson.getContentType().equals(eContentType.Agc)) {
                RecentPaperLoader.addWorkcellRecent(lesson.mediaId, lesson.getContentType());
                parameter.addAgcLesson(lesson);
            }else {
                parameter.addLesson(lesson);
                // 添加已选Lesson
                parameter.getSelectLessons().put(lesson.lessonId, lesson);
            }


        }
        // Auto serial mode picks a range in two steps. Picking index 2 first sets the start
        // fields, sets targetLessonIndex to 2, switches lessonType to endLesson and asks for the
        // end. Picking index 6 next fills the end fields with index 6 and posts event 71 on the
        // app event bus.
        if (parameter.workCellType == eWorkcellType.serial && parameter.IsAuto && isLessonQualified(lesson)) {

            if (parameter.lessonType == eSelectLessonType.startLesson) {
                parameter.taskSetting.lessonId = lesson.lessonId;
                parameter.taskSetting.taskTitle = lesson.title;
                parameter.taskSetting.mStartLessonIndex = selectLessonIndex;
                parameter.targetLessonIndex = selectLessonIndex;
                parameter.lessonType = eSelectLessonType.endLesson;
                ToastUtils.showLongResToast(activity, R.string.message_tst_select_end_book);
            } else {
                parameter.taskSetting.endLessonId = lesson.lessonId;
                parameter.taskSetting.endLessonTitle = lesson.title;
                parameter.taskSetting.mEndLessonIndex = selectLessonIndex;
                AppBootstrap.appRuntime.eventBus.post(71, null);
            }
        }
    }

    /**
     * Clears the selected map and every task setting, but leaves taskSetting.taskCount unchanged.
     */
    @Override
    public void onLessonsCleared() {

        // 移除已选Lesson
        parameter.getSelectLessons().clear();

        // 移除已选Lesson的taskSettings
        parameter.taskSettings.clear();
    }

    @Override
    public boolean isLessonSelected() {
        return false;
    }

    /**
     * Writes the whole Parameter, including the template taskSetting and the taskSettings list,
     * into the result intent through IntentUtils.putJsonExtra.
     */
    @Override
    public void onIntentResult(Intent intent) {
        IntentUtils.putJsonExtra(intent, parameter);
    }


    /**
     * Holds the selection state and acts as the factory. It is put into the lesson-page intent as
     * the activity listener creator, and create() wraps this very instance in a new callback.
     * taskSetting is the template; taskSettings collects the settings built from it for each item.
     */
    public static class Parameter implements iActivityListenerCreator {
        public eWorkcellType workCellType;
        public STaskSetting taskSetting;
        public eTaskType taskType;
        public boolean multipleChoce;
        public boolean pageAssign;
        /**
         * Page indexes copied into each setting that addLesson builds; onAssetsLoaded later writes
         * separate indexes for each setting.
         */
        public Integer[] contentIndexs;
        public eSelectLessonType lessonType;
        /**
         * -1 means the other end of a range has not been chosen. Otherwise it is the list index of
         * that end: the end while a start is being picked, and the start while an end is being
         * picked.
         */
        public int targetLessonIndex = -1;
        /**
         * Combined with a serial work cell, this turns on auto range mode, which changes
         * qualification, lesson selection and onLessonAdded.
         */
        public boolean IsAuto = false;
        public boolean isUpdate = false;
        public String photoUrl;
        /**
         * Last index recorded by selectLesson or onLessonRemoved.
         */
        public int selectLessonIndex;
        public eVoiceAssessType voiceAssessType;
        public boolean isSupportDeduplication = false;
        public List<SAgcAttach> sAgcAttacheList;
        public boolean isOnlySelectBook;

        /**
         * Accumulated settings. Entries are either copies built by the add methods or, for book
         * and Show items, the template taskSetting itself.
         */
        public ArrayList<STaskSetting> taskSettings = new ArrayList<>();

        public Parameter() {
        }

        /**
         * Here taskType follows taskSetting.taskType, and pageAssign stays false.
         */
        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting) {
            this.workCellType = workCellType;
            this.taskSetting = taskSetting;
            this.taskType = taskSetting.taskType;
            multipleChoce = false;
        }

        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting, eTaskType taskType, boolean multipleChoce) {
            this.workCellType = workCellType;
            this.taskSetting = taskSetting;
            this.taskType = taskType;
            this.multipleChoce = multipleChoce;
            this.pageAssign = taskSetting.pageAssign;
        }

        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting, eTaskType taskType, boolean multipleChoce, List<SAgcAttach> sAgcAttacheList, boolean isSupportDeduplication) {
            this.workCellType = workCellType;
            this.taskSetting = taskSetting;
            this.taskType = taskType;
            this.multipleChoce = multipleChoce;
            this.sAgcAttacheList = sAgcAttacheList;
            this.isSupportDeduplication = isSupportDeduplication;
        }

        /**
         * Also records isUpdate; pageAssign is not copied from taskSetting.
         */
        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting, boolean isUpdate, eTaskType taskType, boolean multipleChoce) {
            this.workCellType = workCellType;
            this.taskSetting = taskSetting;
            this.taskType = taskType;
            this.multipleChoce = multipleChoce;
            this.isUpdate = isUpdate;
        }

        /**
         * Sets pageAssign and contentIndexs from the arguments instead of from taskSetting.
         */
        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting, eTaskType taskType, boolean multipleChoce, boolean pageAssign, Integer[] contentIndexs) {
            this.workCellType = workCellType;
            this.taskSetting = taskSetting;
            this.taskType = taskType;
            this.multipleChoce = multipleChoce;
            this.pageAssign = pageAssign;
            this.contentIndexs = contentIndexs;
        }

        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting, boolean multipleChoce, eSelectLessonType lessonType, int targetLessonIndex) {
            this.workCellType = workCellType;
            this.taskSetting = taskSetting;
            this.multipleChoce = multipleChoce;
            this.lessonType = lessonType;
            this.targetLessonIndex = targetLessonIndex;
            this.taskType = taskSetting.taskType;
            this.IsAuto = taskSetting.isAuto;
            this.pageAssign = taskSetting.pageAssign;
        }

        /**
         * Chains to the four-argument constructor, so pageAssign comes from taskSetting; it then
         * sets the only-book flag and IsAuto.
         */
        public Parameter(eWorkcellType workcellType, STaskSetting taskSetting, eTaskType taskType, boolean multipleChoce, boolean isOnlySelectBook) {
            this(workcellType, taskSetting, taskType, multipleChoce);
            this.isOnlySelectBook = isOnlySelectBook;
            this.IsAuto = taskSetting.isAuto;
        }

        // 已选Lesson，以lessonId为键
        private LinkedHashMap<String, SSimpleLesson> mSelectedMap = new LinkedHashMap<>();

        /**
         * Casts the dispatcher's activity to BaseActivity, so this creator needs a BaseActivity
         * host.
         */
        @Override
        public ShareSelectCallback create(ActivityResultDispatcher resultDispatcher) {
            return new SelectBookCreateHomework((BaseActivity) resultDispatcher.getActivity(), this);
        }

        /**
         * Builds one STaskSetting per lesson, copying shared fields from the template and lesson
         * fields from simpleLesson. lessonId and endLessonId both get the lesson id.
         * endLessonTitle first gets the lesson title through the chained assignment and is then
         * set to the template's endLessonTitle two lines later.
         */
        public void addLesson(SSimpleLesson simpleLesson) {
            STaskSetting mTaskSetting = new STaskSetting();
            mTaskSetting.id = taskSetting.id;
            // The copy takes the lesson's own content type only when Parameter.taskType is custom;
            // otherwise it is marked EduBook.
            mTaskSetting.contentType = taskType == eTaskType.custom ? simpleLesson.getContentType() : eContentType.EduBook;
            mTaskSetting.taskType = taskSetting.taskType;
            mTaskSetting.contentId = taskSetting.contentId;
            mTaskSetting.mediaTitle = taskSetting.mediaTitle;
            mTaskSetting.period = taskSetting.period;
            mTaskSetting.taskCount = taskSetting.taskCount;
            mTaskSetting.endLessonId = mTaskSetting.lessonId = simpleLesson.lessonId;
            mTaskSetting.endLessonTitle = mTaskSetting.lessonTitle = mTaskSetting.taskTitle = simpleLesson.title;
            mTaskSetting.paidBookType = simpleLesson.paidBookType;
            mTaskSetting.endLessonTitle = taskSetting.endLessonTitle;
            mTaskSetting.taskSanpShotUrl = simpleLesson.snapshotUrl;
            mTaskSetting.enabled = true;
            mTaskSetting.pageAssign = pageAssign;
            mTaskSetting.contentIndexs = contentIndexs;
            mTaskSetting.chapterId = simpleLesson.chapterId;
            taskSettings.add(mTaskSetting);
        }

        /**
         * Agc variant. contentId and mediaTitle come from the lesson rather than the template, and
         * onLessonAdded relies on this when it matches contentId against an Agc lesson's mediaId.
         */
        public void addAgcLesson(SSimpleLesson simpleLesson) {
            STaskSetting mTaskSetting = new STaskSetting();
            mTaskSetting.id = taskSetting.id;
            mTaskSetting.contentType = simpleLesson.getContentType();
            mTaskSetting.taskType = taskSetting.taskType;
            mTaskSetting.contentId = simpleLesson.mediaId;
            mTaskSetting.mediaTitle = simpleLesson.title;
            mTaskSetting.period = taskSetting.period;
            mTaskSetting.taskCount = taskSetting.taskCount;
            mTaskSetting.endLessonId = mTaskSetting.lessonId = simpleLesson.lessonId;
            mTaskSetting.endLessonTitle = mTaskSetting.lessonTitle = mTaskSetting.taskTitle = simpleLesson.title;
            mTaskSetting.endLessonTitle = taskSetting.endLessonTitle;
            mTaskSetting.taskSanpShotUrl = simpleLesson.snapshotUrl;
            mTaskSetting.enabled = true;
            taskSettings.add(mTaskSetting);
        }

        /**
         * Builds a setting from a share, taking the share's content type, lesson id and exam URL;
         * contentId still comes from the template.
         */
        public void addAgcShare(SShare share) {
            STaskSetting mTaskSetting = new STaskSetting();
            mTaskSetting.id = taskSetting.id;
            mTaskSetting.contentType = share.contentType;
            mTaskSetting.taskType = taskSetting.taskType;
            mTaskSetting.contentId = taskSetting.contentId;
            mTaskSetting.mediaTitle = taskSetting.mediaTitle;
            mTaskSetting.period = taskSetting.period;
            mTaskSetting.taskCount = taskSetting.taskCount;
            mTaskSetting.endLessonId = mTaskSetting.lessonId = share.lessonId;
            mTaskSetting.endLessonTitle = mTaskSetting.lessonTitle = mTaskSetting.taskTitle = share.title;
            mTaskSetting.endLessonTitle = taskSetting.endLessonTitle;
            mTaskSetting.taskSanpShotUrl = share.snapshotUrl;
            mTaskSetting.examUrl = share.examUrl;
            mTaskSetting.enabled = true;
            taskSettings.add(mTaskSetting);
        }

        /**
         * Examination-paper variant. toggleShareTaskSetting stamps the template's contentId with
         * share.mediaId first, so the copy's contentId matches the share and a later toggle can
         * find and remove it.
         */
        public void addShare(SShare share) {
            STaskSetting mTaskSetting = new STaskSetting();
            mTaskSetting.id = taskSetting.id;
            mTaskSetting.contentType = eContentType.ExaminationPaper;
            mTaskSetting.taskType = taskSetting.taskType;
            mTaskSetting.contentId = taskSetting.contentId;
            mTaskSetting.mediaTitle = taskSetting.mediaTitle;
            mTaskSetting.period = taskSetting.period;
            mTaskSetting.taskCount = taskSetting.taskCount;
            mTaskSetting.endLessonId = mTaskSetting.lessonId = share.lessonId;
            mTaskSetting.endLessonTitle = mTaskSetting.lessonTitle = mTaskSetting.taskTitle = share.title;
            mTaskSetting.endLessonTitle = taskSetting.endLessonTitle;
            mTaskSetting.taskSanpShotUrl = share.snapshotUrl;
            mTaskSetting.examUrl = share.examUrl;
            mTaskSetting.enabled = true;
            taskSettings.add(mTaskSetting);
        }

        /**
         * Show variant that also copies the source content id and type from the template, which
         * onShareToggled has just stamped.
         */
        public void addShowLesson(SSimpleLesson simpleLesson) {
            STaskSetting mTaskSetting = new STaskSetting();
            mTaskSetting.id = taskSetting.id;
            mTaskSetting.contentType = taskType == eTaskType.custom ? simpleLesson.getContentType() : eContentType.EduBook;
            mTaskSetting.sourceContentId = taskSetting.sourceContentId;
            mTaskSetting.sourceContentType = taskSetting.sourceContentType;
            mTaskSetting.taskType = taskSetting.taskType;
            mTaskSetting.contentId = taskSetting.contentId;
            mTaskSetting.mediaTitle = taskSetting.mediaTitle;
            mTaskSetting.period = taskSetting.period;
            mTaskSetting.taskCount = taskSetting.taskCount;
            mTaskSetting.endLessonId = mTaskSetting.lessonId = simpleLesson.lessonId;
            mTaskSetting.endLessonTitle = mTaskSetting.lessonTitle = mTaskSetting.taskTitle = simpleLesson.title;
            mTaskSetting.endLessonTitle = taskSetting.endLessonTitle;
            mTaskSetting.taskSanpShotUrl = simpleLesson.snapshotUrl;
            mTaskSetting.enabled = true;
            taskSettings.add(mTaskSetting);
        }

        /**
         * Returns the live map keyed by lessonId. LinkedHashMap keeps insertion order, and callers
         * add to it and remove from it directly.
         */
        public LinkedHashMap<String, SSimpleLesson> getSelectLessons() {
            return mSelectedMap;
        }
    }

    private Context getContext() {
        return activity;
    }

    /**
     * Asks for confirmation, and only on confirm stamps the media's title and id on the template
     * and then appends the lesson copy. That order lets addLesson pick up the new contentId. The
     * cancel button is added without a listener here.
     */
    private void addMediaLesson(SMedia media, SSimpleLesson simpleLesson, BooleanFinishListener callback) {
        showConfirmDialog(simpleLesson.title, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                parameter.taskSetting.mediaTitle = media.title;
                parameter.taskSetting.contentId = media.mediaId;
                parameter.addLesson(simpleLesson);
                callback.onFinish(true);
            }
        });
    }


    /**
     * Tells the lesson page which filter to show: exam or video. For other task types it returns
     * null, and startSelectLessons then leaves out that extra.
     */
    @Override
    public eShowSelectType getSelectType() {
        if (parameter.taskType == eTaskType.exam) {
            return eShowSelectType.eExam;
        }
        if (parameter.taskType == eTaskType.watchVideo) {
            return eShowSelectType.eVideo;
        }
        return null;
    }

    /**
     * True only in auto serial mode.
     */
    @Override
    public boolean isAvailable() {
        return parameter.workCellType == eWorkcellType.serial && parameter.IsAuto;
    }

    @Override
    public boolean isLoading() {
        return parameter.multipleChoce;
    }

    @Override
    public boolean isMultiSelect() {
        return parameter.multipleChoce;
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    private boolean isExamShare(SShare share) {
        return share.hasExam && parameter.taskType == eTaskType.exam;
    }

    private boolean isDubbingVideoShare(SShare share) {
        return parameter.taskType == eTaskType.dubbing && share.bookType == eBookType.dubbing_video;
    }

    /**
     * Opens the lesson list page, with VersionSwitch choosing between two activity classes, and
     * passes the media id plus the optional voice-assess type and select type as strings. In auto
     * serial mode it resets the range to a start pick with no other end chosen.
     */
    private void startSelectLessons(ShareItem item, BooleanFinishListener finishCallback) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(SelectLessonsActivity.class, SelectLessonsActivityPort.class));
        intent.putExtra("mediaId", item.mediaId);
        if (item.voiceAssess != null) {
            intent.putExtra("kVoiceAssessType", item.voiceAssess.toString());
        }

        if (getSelectType() != null) {
            intent.putExtra("kShowSelectTypes", String.valueOf(getSelectType()));
        }
        if (parameter.workCellType == eWorkcellType.serial && parameter.IsAuto) {
            parameter.lessonType = eSelectLessonType.startLesson;
            parameter.targetLessonIndex = -1;
        }
        // parameter is added after the reset above, so the lesson page receives the fresh range
        // state.
        intent.putExtra("kActivityLisstenerCreator", parameter);
        // setFlags replaces any flags already on the intent with this single flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // 选课页面返回成功时，把结果转交给当前页面并关闭
        activity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultListener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // A successful lesson pick is passed back through this
                // page, and this page then closes too.
                if (resultCode == Activity.RESULT_OK) {
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
            }
        });
    }

    /**
     * Single-choice path from onLessonSelectChanged. In plan cells or non-auto serial cells, Agc
     * lessons are added at once. Plan cells with page assignment add the lesson without a dialog
     * and report false. In every other case a confirm dialog runs, and the lesson is added on
     * confirm if it qualifies.
     */
    private void selectLesson(SSimpleLesson lesson, int lessonIndex, int lastSelectIndex, BooleanFinishListener finishCallback) {
        if (lesson.getContentType() != null && lesson.getContentType() == eContentType.Agc) {
            if (parameter != null && (parameter.workCellType == eWorkcellType.plan || parameter.workCellType == eWorkcellType.serial && !parameter.IsAuto)) {
                parameter.selectLessonIndex = lessonIndex;
                parameter.addAgcLesson(lesson);
                finishCallback.onFinish(true);
                return;
            }
            // A refused Agc lesson gets a toast, and finishCallback is not called.
            ToastUtils.showLongResToast(activity, R.string.message_tst_creation_not_support_add);
        } else if (parameter.workCellType == eWorkcellType.plan) {
            // With page assignment the lesson also goes into the selected map, and false is sent
            // to finishCallback instead of true.
            if (parameter.pageAssign) {
                parameter.addLesson(lesson);
                parameter.selectLessonIndex = lessonIndex;
                // 添加已选Lesson
                parameter.getSelectLessons().put(lesson.lessonId, lesson);
                finishCallback.onFinish(false);
                return;
            }
            // On confirm, finishCallback hears true even when isLessonQualified fails after
            // showing its toast.
            showConfirmDialog(lesson.title, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (isLessonQualified(lesson)) {
                        parameter.addLesson(lesson);
                        parameter.selectLessonIndex = lessonIndex;
                    }
                    finishCallback.onFinish(true);
                }
            });
        } else {
            showConfirmDialog(lesson.title, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (isLessonQualified(lesson)) {
                        parameter.addLesson(lesson);
                        parameter.selectLessonIndex = lessonIndex;
                        // Outside plan cells, page assignment is checked only after confirmation.
                        // The lesson then also goes into the selected map and false is reported,
                        // as in the plan case.
                        if (parameter.pageAssign) {
                            parameter.getSelectLessons().put(lesson.lessonId, lesson);
                            finishCallback.onFinish(false);
                            return;
                        }
                    }
                    finishCallback.onFinish(true);
                }
            });
        }
    }

    /**
     * Builds the message from a prefix resource, the lesson title and a suffix resource. Only the
     * confirm button calls finishCallback, and it always passes true.
     */
    private void showConfirmDialog(String title, BooleanFinishListener finishCallback) {
        dialog = MessageDialog.create(activity);
        dialog.setTitleText(SkinUtils.getString(R.string.title_xzkw));
        dialog.setMessageText(new String(new StringBuilder(SkinUtils.getString(R.string.message_dig_x_ze)).append(title)
                .append(SkinUtils.getString(R.string.message_zwgxzydkw))));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                finishCallback.onFinish(true);
            }
        });
        dialog.show();
    }

    /**
     * Removes the first setting whose contentId matches the share's mediaId; if there is none, it
     * stamps the template and adds a paper copy. Breaking right after remove stops the loop before
     * it can touch the changed list, and every stored setting needs a non-null contentId.
     */
    private void toggleShareTaskSetting(SShare share) {
        boolean removed = false;
        for (STaskSetting taskSetting : parameter.taskSettings) {
            if (taskSetting.contentId.equals(share.mediaId)) {
                removed = true;
                parameter.taskSettings.remove(taskSetting);
                break;
            }
        }

        if (!removed) {
            parameter.taskSetting.contentId = share.mediaId;
            parameter.taskSetting.mediaTitle = share.title;
            parameter.addShare(share);
        }
    }

    /**
     * Book-task counterpart of handleBookItem. It fills the template with the whole book's ids,
     * snapshot and lesson count, appends the template itself, sets the only-book flag and reports
     * success at once; like the other handlers, it returns false.
     */
    public boolean addBookTaskSetting(ShareItem item, BooleanFinishListener callback) {
        RecentPaperLoader.addSourceRecent(item.mediaId, item.contentType, item.sourceContentId, item.sourceContentType); // 添加到最近使用
        parameter.taskSetting.contentId = item.mediaId;
        parameter.taskSetting.mediaTitle = item.title;
        parameter.voiceAssessType = item.voiceAssess;
        parameter.photoUrl = item.snapshotUrl;
        parameter.taskSetting.contentType = item.contentType;
        parameter.taskSetting.sourceContentId = item.sourceContentId;
        parameter.taskSetting.sourceContentType = item.sourceContentType;
        parameter.taskSetting.taskSanpShotUrl = item.snapshotUrl;
        parameter.taskSetting.lessonCount = item.lessonCount;
        // mediaId and taskTitle copy the contentId and mediaTitle set just above, so these lines
        // must stay after those assignments.
        parameter.taskSetting.mediaId = parameter.taskSetting.contentId;
        parameter.taskSetting.taskTitle = parameter.taskSetting.mediaTitle;
        parameter.taskSettings.add(parameter.taskSetting);
        parameter.isOnlySelectBook = true;
        callback.onFinish(true);
        return false;
    }

    /**
     * A null lesson counts as having no audio and gets the toast.
     */
    private boolean checkAudioLesson(SSimpleLesson simpleLesson) {
        boolean available = simpleLesson != null && simpleLesson.hasAudio;
        if (!available) {
            ToastUtils.makeToast(getContext(), new StringBuilder(SkinUtils.getString(R.string.message_tst_gkwbbhypbntjdm)), Toast.LENGTH_SHORT).show();
        }
        return available;
    }


    /**
     * Unlike the audio and photo checks, this one needs a non-null simpleLesson.
     */
    private boolean checkDubbingLesson(SSimpleLesson simpleLesson) {
        if (!simpleLesson.hasDubbing) {
            ToastUtils.makeToast(getContext(), SkinUtils.getString(R.string.message_tst_book_has_not_dubbing), Toast.LENGTH_SHORT).show();
        }
        return simpleLesson.hasDubbing;
    }

    /**
     * Auto serial cells skip this check; in every other cell the lesson's hasExam flag decides.
     */
    private boolean checkExamLesson(SSimpleLesson simpleLesson) {
        if (parameter.workCellType == eWorkcellType.serial && parameter.IsAuto) {
            return true;
        }
        boolean availabel = simpleLesson.hasExam;
        if (!availabel) {
            ToastUtils.makeToast(getContext(), new StringBuilder(SkinUtils.getString(R.string.message_tst_lesson_has_not_exam)), Toast.LENGTH_SHORT).show();
        }
        return availabel;
    }

    private boolean checkPhotoLesson(SSimpleLesson simpleLesson) {
        boolean available = simpleLesson != null && simpleLesson.hasPhoto;
        if (!available) {
            ToastUtils.makeToast(getContext(), new StringBuilder(SkinUtils.getString(R.string.message_tst_gkwbbhtpbntjdl)), Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    /**
     * Spell lessons are judged by hasPhoto, the same flag checkPhotoLesson uses, but a different
     * message is shown.
     */
    private boolean checkSpellLesson(SSimpleLesson simpleLesson) {
        boolean available = simpleLesson != null && simpleLesson.hasPhoto;
        if (!available) {
            ToastUtils.makeToast(getContext(), new StringBuilder(SkinUtils.getString(R.string.message_tst_gkebbhydnrbntjdz)), Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    /**
     * Returns true in auto serial mode without looking at hasVideo.
     */
    private boolean checkVideoLesson(SSimpleLesson simpleLesson) {
        if (parameter.workCellType == eWorkcellType.serial && parameter.IsAuto) {
            return true;
        }
        boolean available = simpleLesson != null && simpleLesson.hasVideo;
        if (!available) {
            ToastUtils.makeToast(getContext(), new StringBuilder(SkinUtils.getString(R.string.description_tip_wspnr)), Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    /**
     * A lesson fits a read task when it has photos, links or office files, or video when the
     * subject config allows video for read tasks; when AppBootstrap.isQiPei() is true, audio also
     * counts. For example, a lesson with only video fails while that config is off and gets the
     * toast.
     */
    private boolean checkReadLesson(SSimpleLesson simpleLesson) {
        boolean available = simpleLesson != null
                && (simpleLesson.hasPhoto
                || (simpleLesson.hasVideo && AppBootstrap.subjectModelConfig.enableVideoSelectForReadTask())
                || simpleLesson.hasLink
                || simpleLesson.hasOffice);

        if (AppBootstrap.isQiPei()) {
            available = available || simpleLesson.hasAudio;
        }

        if (!available) {
            ToastUtils.makeToast(getContext(), new StringBuilder(SkinUtils.getString(R.string.description_tip_wkydnr)), Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    /**
     * Which end of a lesson range is being picked. In auto serial mode onLessonAdded switches it
     * from startLesson to endLesson.
     */
    public static enum eSelectLessonType {
        startLesson,
        endLesson
    }

    /**
     * Loads every lesson of the current book (taskSetting.contentId). For listen and record tasks
     * it collects the lessons in the chosen range that lack audio or photos. Other task types
     * collect nothing and go straight to checking the tapped lesson.
     */
    private void fetchLessonsAndConfirm(int lessonIndexInList, SSimpleLesson simpleLesson, BooleanFinishListener finishCallback) {
        ServiceRegistry.exerciseService.getAllSimpleLessons(parameter.taskSetting.contentId, null,
                new ResponseCallback<SimpleLessonResponse>() {
                    @Override
                    public void onResult(SimpleLessonResponse data, Exception e) {
                        // The body runs only when handleErrorWithMessage returns true; otherwise
                        // finishCallback is not called.
                        if (ErrorHandler.handleErrorWithMessage(activity, data, e,
                                SkinUtils.getString(R.string.message_tst_hqkbxsykw))) {

                            ArrayList<SSimpleLesson> lessons = new ArrayList<>();
                            StringBuilder sb = new StringBuilder(SkinUtils.getString(R.string.message_sxkwzyxkw));
                            switch (parameter.taskSetting.taskType) {
                                case listen:
                                    sb.append(SkinUtils.getString(R.string.message_bbhypbntjd));
                                    if (parameter.lessonType == eSelectLessonType.startLesson) {
                                        // Inclusive range from the picked start to the end chosen
                                        // earlier. onLessonSelected has already rejected a
                                        // start after that end, so the loop runs at least once.
                                        for (int i = lessonIndexInList; i <= parameter.targetLessonIndex; i++) {
                                            boolean hasAudio = data.simpleLessons.get(i) != null && data.simpleLessons.get(i).hasAudio;
                                            if (!hasAudio) {
                                                lessons.add(data.simpleLessons.get(i));
                                            }
                                        }
                                    } else if (parameter.lessonType == eSelectLessonType.endLesson) {
                                        // For an end pick, targetLessonIndex is the start, so the
                                        // loop runs from the start to the tapped end. Both indexes
                                        // are positions in data.simpleLessons and must be within
                                        // its size.
                                        for (int i = parameter.targetLessonIndex; i <= lessonIndexInList; i++) {
                                            boolean hasAudio = data.simpleLessons.get(i) != null && data.simpleLessons.get(i).hasAudio;
                                            if (!hasAudio) {
                                                lessons.add(data.simpleLessons.get(i));
                                            }
                                        }
                                    }
                                    break;
                                case record:
                                    sb.append(SkinUtils.getString(R.string.message_bbhtpbnrj));
                                    if (parameter.lessonType == eSelectLessonType.startLesson) {
                                        for (int i = lessonIndexInList; i <= parameter.targetLessonIndex; i++) {
                                            boolean hasPhoto = data.simpleLessons.get(i) != null && data.simpleLessons.get(i).hasPhoto;
                                            if (!hasPhoto) {
                                                lessons.add(data.simpleLessons.get(i));
                                            }
                                        }
                                    } else if (parameter.lessonType == eSelectLessonType.endLesson) {
                                        for (int i = parameter.targetLessonIndex; i <= lessonIndexInList; i++) {
                                            boolean hasPhoto = data.simpleLessons.get(i) != null && data.simpleLessons.get(i).hasPhoto;
                                            if (!hasPhoto) {
                                                lessons.add(data.simpleLessons.get(i));
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }

                            // 区间内所有课程都缺少所需内容时弹窗提示
                            if (lessons.size() > 0 && lessons.size() == Math.abs(parameter.targetLessonIndex - lessonIndexInList) + 1) {
                                // Reached only when the number of missing lessons equals the range
                                // length, meaning every lesson in the range lacks the content. For
                                // example, a start at 2 and end at 5 span 4 lessons: 4 missing
                                // opens this dialog, while 3 missing confirms normally. Titles are
                                // appended for j from 0 to 2, and j equal to 3 appends "..." and
                                // stops. finishCallback is not called on this path.
                                for (int j = 0; j < lessons.size(); j++) {
                                    if (j < 3) {
                                        sb.append(lessons.get(j).title + "\n");
                                    }
                                    if (j == 3) {
                                        sb.append("...");
                                        break;
                                    }
                                }
                                MessageDialog dlg = new MessageDialog(activity);
                                dlg.setTitleText(SkinUtils.getString(R.string.title_t_shi));
                                // For listen and record, getTaskHint returns a fixed string
                                // resource in place of the text built in sb.
                                dlg.setMessageText(getTaskHint(parameter.taskSetting.taskType, sb.toString()));
                                // The OK button gets a null listener, so the dialog only shows the
                                // hint.
                                dlg.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), null);
                                dlg.show();
                            } else {
                                finishCallback.onFinish(isLessonQualified(simpleLesson));
                            }
                        }
                    }
                });
    }

    /**
     * Returns a fixed message for listen, record and exam; every other type gets finalOut
     * unchanged.
     */
    private String getTaskHint(eTaskType taskType, String finalOut) {
        switch (taskType) {
            case listen:
                return SkinUtils.getString(R.string.message_dig_task_no_audio);
            case record:
                return SkinUtils.getString(R.string.message_dig_task_no_phto);
            case exam:
                return SkinUtils.getString(R.string.message_dig_task_no_exam);
        }
        return finalOut;
    }

    /**
     * Runs the qualification check first, which shows a toast on failure. In single-choice mode it
     * then goes through selectLesson; in multiple-choice mode nothing else happens here.
     */
    @Override
    public void onLessonSelectChanged(SSimpleLesson lesson, SelectType selectType, int lessonIndex, int lastSelectIndex, BooleanFinishListener finishCallback) {
        if (!isLessonQualified(lesson)) {
            return;
        }

        if (!parameter.multipleChoce) {
            selectLesson(lesson, lessonIndex, lastSelectIndex, finishCallback);
        }
    }

    /**
     * Matches the loaded assets to task settings by lessonId. For each lesson that has assets, it
     * stores the parsed page indexes and per-page read items on that setting, then caches the
     * matched settings in CacheManager2 under a fixed key. Settings whose lesson has no assets
     * stay in taskSettings unchanged but are left out of the cached list.
     */
    @Override
    public void onAssetsLoaded(Map<String, List<LessonAssets>> s) {
        ArrayList<STaskSetting> checkedSettings = new ArrayList<>();

        for (STaskSetting taskSetting : parameter.taskSettings) {

            List<LessonAssets> lessonAssets = s.get(taskSetting.lessonId);
            if (lessonAssets != null && lessonAssets.size() > 0) {
                ArrayList<Integer> integers = new ArrayList<>();
                ArrayList<PagePointReadItemArgus> readItemArgus = new ArrayList<>();
                for (int y = 0; y < lessonAssets.size(); y++) {
                    LessonAssets lessonAssets1 = lessonAssets.get(y);
                    // A non-numeric content index is logged and skipped, so contentIndexs can be
                    // shorter than the asset list; the read items still use the raw string index.
                    // For example, the indexes "1", "x" and "3" give contentIndexs of [1, 3].
                    try {
                        integers.add(Integer.parseInt(lessonAssets1.getContentIndex()));
                    } catch (NumberFormatException e) {
                        LSLogUtils.d("页面的index有误 == lessonAssets.getContentIndex()");
                    }
                    if (lessonAssets1.getSelectItems() != null && lessonAssets1.getSelectItems().size() > 0) {
                        readItemArgus.add(new PagePointReadItemArgus(lessonAssets1.getContentIndex(), lessonAssets1.getSelectItems()));
                    }
                }

                taskSetting.contentIndexs = integers.toArray(new Integer[integers.size()]);
                // When no page has select items, an empty list is stored rather than null.
                if (readItemArgus.size() > 0)
                    taskSetting.workReadItems = readItemArgus;
                else
                    taskSetting.workReadItems = new ArrayList<>();
                checkedSettings.add(taskSetting);
            }
        }
        CacheManager2.getInstance().put("taskSettingsOfcheckedPages", checkedSettings);
    }



    @Override
    public boolean isAgcSupportVoice() {
        return false;
    }
}
