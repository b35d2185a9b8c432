/*
 * Drives the homework task-setting flow. It opens a TaskSettingDialog to create, configure or edit
 * a task, launches the book, lesson, word, course and music pickers through the activity's result
 * callbacks, and turns each picker's JSON result into STaskSetting values for the caller's
 * callback and the TaskSettingListener. The dialog field is shared with this package's click
 * listeners through the static accessors near the end. Those listeners set endLessonMode before
 * the range picker opens, so onStartEndLessonResult knows which end to fill. voiceAssessType,
 * learned from a loaded media or a book search, is passed to each lesson picker opened afterwards.
 */
package app.homework3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.WordItem;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.CacheManager2;
import com.quanevan.tyty.inst.ui.books.ChangeWordBookActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.SelectCourseActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectCourseCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonPagesActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonsActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectWordCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectBookPresenter;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;
import com.quanevan.tyty.inst.ui.word.assign.SelectWordActivity;
import com.quanevan.tyty.qpinst.ui.select.media.SelectLessonsActivityPort;
import com.quanevan.tyty.qpinst.ui.task.TaskSettingConfig;

import app.homework.dialog.LessonResponseCallback;
import app.homework.dialog.TaskSettingDialog;
import app.bookselect.ListenCountDialog;
import app.version.VersionSwitch;
import callback.ValueCallback2;
import tracking.ClickTracker;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TaskSettingPresenter2 implements TaskSettingActions {

    /**
     * Host that starts every picker and builds the dialogs; the package listeners reach it through
     * activityOf for their toasts.
     */
    private BaseActivity activity;
    /**
     * Receives created tasks through onTasksCreated and edited ones through onTaskEdited; several
     * picker results go both here and to the per-call callback.
     */
    private TaskSettingListener listener;
    /**
     * The most recently shown setting dialog; null until the first showTaskSettingDialog and
     * replaced by each later one. editTask checks it to avoid a second dialog, and the range
     * picker's result writes lesson indexes into it.
     */
    private TaskSettingDialog dialog;
    /**
     * Filled in editTask from the loaded media, or from a book-search result; when non-null its
     * name goes to every lesson picker under kVoiceAssessType.
     */
    private eVoiceAssessType voiceAssessType;
    /**
     * Which end of the range the pending range picker fills: true for the end lesson, false for
     * the start. Set by the package listeners just before openLessonRange.
     */
    private boolean endLessonMode;

    public TaskSettingPresenter2(BaseActivity activity, TaskSettingListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Picks the dialog title from the task type; only listen, read, record and exam have a text,
     * and any other type gets an empty title.
     */
    private String getTaskDescription(eTaskType taskType) {
        if (taskType == eTaskType.listen) {
            return SkinUtils.getString(R.string.description_mtmedkws_sub);
        } else if (taskType == eTaskType.read) {
            return SkinUtils.getString(R.string.description_mtydkws_sub);
        } else if (taskType == eTaskType.record) {
            return SkinUtils.getString(R.string.description_mtlykws_sub);
        } else if (taskType == eTaskType.exam) {
            return SkinUtils.getString(R.string.description_mtlxkws_sub);
        } else {
            return "";
        }
    }

    /**
     * Lets the user pick one lesson of the task's content. Lecture tasks go to the course picker
     * instead. Every other type opens the lesson list (class chosen by VersionSwitch) in
     * start-lesson mode without multi selection, and onSingleLessonResult handles the result.
     */
    private void openLessonSelect(STaskSetting taskSetting, ValueCallback2<STaskSetting> callback) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(SelectLessonsActivity.class, SelectLessonsActivityPort.class));
        if (taskSetting.taskType == eTaskType.lecture) {
            pickCourse(taskSetting, new ValueCallback2<List<STaskSetting>>() {
                @Override
                public void onValue(List<STaskSetting> paramT) {
                    if (callback != null) {
                        // onCourseResult calls back only with a non-empty list, so get(0) has an
                        // element; a null list would hand back the unchanged input setting.
                        callback.onValue((paramT != null) ? paramT.get(0) : taskSetting);
                    }
                }
            });
            return;
        }
        Bundle bundle = new Bundle();
        // -1 is passed as the index of the other range end, since a single lesson is picked here
        // rather than one end of a range.
        bundle.putSerializable("kActivityLisstenerCreator", SelectBookCreateHomework.createForLessons(eWorkcellType.serial, taskSetting, false, SelectBookCreateHomework.eSelectLessonType.startLesson, -1));
        bundle.putString("mediaId", taskSetting.contentId);
        if (voiceAssessType != null) {
            bundle.putString("kVoiceAssessType", voiceAssessType.toString());
        }
        // Exam and watchVideo tasks restrict the picker to exam or video items through
        // kShowSelectTypes; other types send no filter.
        if (taskSetting.taskType == eTaskType.exam) {
            intent.putExtra("kShowSelectTypes", String.valueOf(eShowSelectType.eExam));
        } else if (taskSetting.taskType == eTaskType.watchVideo) {
            intent.putExtra("kShowSelectTypes", String.valueOf(eShowSelectType.eVideo));
        }
        intent.putExtras(bundle);
        intent.putExtra("kBackToSelect", true);
        activity.startActivityWithCallback(intent, (resultCode, data) -> onSingleLessonResult(taskSetting, callback, resultCode, data));
    }

    /**
     * Result of the multi-lesson list from startLessonSelect. Code 110 opens the multi book picker
     * with the same callback; independently of that, any returned data is parsed and its whole
     * taskSettings list goes to the callback.
     */
    private void onLessonSelectResult(STaskSetting taskSetting, ValueCallback2<List<STaskSetting>> callback, int resultCode, Intent data) {
        if (resultCode == 110) {
            startBookSelectMulti(taskSetting, callback);
        }
        if (data != null) {
            SelectBookCreateHomework.Parameter parameter = AppUtils.getJsonExtraByClass(data, SelectBookCreateHomework.Parameter.class);
            callback.onValue(parameter.taskSettings);
        }
    }

    /**
     * Result of the single book picker: when data holds at least one setting, all of them go to
     * the listener as created tasks and the first to the callback; no data or an empty list does
     * nothing.
     */
    private void onBookSelectResult(ValueCallback2<STaskSetting> callback, int resultCode, Intent data) {
        if (data == null) return;
        SelectBookCreateHomework.Parameter resultParam = AppUtils.getJsonExtraByClass(data, SelectBookCreateHomework.Parameter.class);
        if (resultParam.taskSettings.size() > 0) {
            listener.onTasksCreated(resultParam.taskSettings);
            callback.onValue(resultParam.taskSettings.get(0));
        }
    }

    /**
     * Result of the multi book picker. A non-empty list stored in CacheManager2 under
     * taskSettingsOfcheckedPages replaces the settings from the intent. The entry is removed in
     * either case, so the next picker result does not reuse it. The callback may be null here.
     */
    private void onCheckedPagesResult(ValueCallback2<List<STaskSetting>> callback, int resultCode, Intent data) {
        if (data == null) return;
        SelectBookCreateHomework.Parameter resultParam = AppUtils.getJsonExtraByClass(data, SelectBookCreateHomework.Parameter.class);
        List<STaskSetting> cache = (List<STaskSetting>) CacheManager2.getInstance().get("taskSettingsOfcheckedPages");
        if (cache != null && !cache.isEmpty()) {
            resultParam.taskSettings = (ArrayList<STaskSetting>) cache;
        }
        CacheManager2.getInstance().remove("taskSettingsOfcheckedPages");
        // With an empty result list neither the listener nor the callback hears anything.
        if (resultParam.taskSettings.size() > 0) {
            listener.onTasksCreated(resultParam.taskSettings);
            if (callback != null) {
                callback.onValue(resultParam.taskSettings);
            }
        }
    }

    /**
     * Result of the single-lesson list. Code 110 restarts from the single book picker with the
     * same callback. Returned data is then still parsed: the loop with break passes only the first
     * setting, and an empty list passes nothing.
     */
    private void onSingleLessonResult(STaskSetting taskSetting, ValueCallback2<STaskSetting> callback, int resultCode, Intent data) {
        if (resultCode == 110) {
            startBookSelect(taskSetting, callback);
        }
        if (data == null) return;
        SelectBookCreateHomework.Parameter resultParam = AppUtils.getJsonExtraByClass(data, SelectBookCreateHomework.Parameter.class);
        for (STaskSetting setting : resultParam.taskSettings) {
            callback.onValue(setting);
            break;
        }
    }

    /**
     * Result of the range picker from openLessonRangeSelect. The first returned setting supplies
     * the lesson id and title, which are written onto STaskSetting.copy of the passed setting
     * rather than onto the setting itself. endLessonMode picks start or end fields, and the dialog
     * receives the picked index and its selected flag before the callback runs. Example: mode off
     * and selectLessonIndex 3 give the dialog start lesson 3, and the copy's lessonId and
     * taskTitle come from the picked lesson.
     */
    private void onStartEndLessonResult(STaskSetting taskSetting, ValueCallback2<STaskSetting> callback, int resultCode, Intent data) {
        if (data == null) return;
        SelectBookCreateHomework.Parameter resultParam = AppUtils.getJsonExtraByClass(data, SelectBookCreateHomework.Parameter.class);
        for (STaskSetting setting : resultParam.taskSettings) {
            STaskSetting settingCopy = STaskSetting.copy(taskSetting);
            if (!endLessonMode) {
                dialog.setStartLesson(resultParam.selectLessonIndex);
                settingCopy.lessonId = setting.lessonId;
                settingCopy.taskTitle = setting.taskTitle;
                dialog.setStartSelected(true);
            } else {
                dialog.setEndLesson(resultParam.selectLessonIndex);
                settingCopy.endLessonId = setting.lessonId;
                settingCopy.endLessonTitle = setting.taskTitle;
                dialog.setEndSelected(true);
            }
            callback.onValue(settingCopy);
            break;
        }
    }

    /**
     * Static counterpart used by pickLessonIndex: the lessonType it was launched with replaces
     * endLessonMode, and the picked index is stored on the copy (mStartLessonIndex or
     * mEndLessonIndex) instead of in the dialog, so no dialog is needed.
     */
    private static void applyLessonRangeResult(STaskSetting taskSetting, SelectBookCreateHomework.eSelectLessonType lessonType, ValueCallback2<STaskSetting> callback, int resultCode, Intent data) {
        if (data == null) return;
        SelectBookCreateHomework.Parameter resultParam = AppUtils.getJsonExtraByClass(data, SelectBookCreateHomework.Parameter.class);
        for (STaskSetting setting : resultParam.taskSettings) {
            STaskSetting settingCopy = STaskSetting.copy(taskSetting);
            if (lessonType == SelectBookCreateHomework.eSelectLessonType.startLesson) {
                settingCopy.lessonId = setting.lessonId;
                settingCopy.taskTitle = setting.taskTitle;
                settingCopy.mStartLessonIndex = resultParam.selectLessonIndex;
            } else {
                settingCopy.endLessonId = setting.lessonId;
                settingCopy.endLessonTitle = setting.taskTitle;
                settingCopy.mEndLessonIndex = resultParam.selectLessonIndex;
            }
            callback.onValue(settingCopy);
            break;
        }
    }

    /**
     * Result of the book search from startBookSelectPublic.
     */
    private void onVoiceAssessResult(ValueCallback2<STaskSetting> callback, int resultCode, Intent data) {
        if (data == null) return;
        SelectBookCreateHomework.Parameter resultParam = AppUtils.getJsonExtraByClass(data, SelectBookCreateHomework.Parameter.class);
        // Stored even when the result carries none, so it replaces any earlier type before the
        // next lesson picker reads it.
        voiceAssessType = resultParam.voiceAssessType;
        if (resultParam.taskSettings == null) return;
        // The dialog may be absent when this search was started outside a dialog, hence the check;
        // the book flag is set before the callback binds the setting.
        if (dialog != null) {
            dialog.setBookSelected(true);
        }
        // The returned photo URL is copied onto the returned single taskSetting before it is
        // handed on.
        resultParam.taskSetting.photoUrl = resultParam.photoUrl;
        callback.onValue(resultParam.taskSetting);
    }

    /**
     * Confirm handler of the count dialog from onSettingSaved. The parameter shadows the
     * presenter's dialog field, so dismiss closes the count dialog, not the setting dialog. The
     * click is tracked first, then the count becomes the task's cycle and the listener gets the
     * edited task.
     */
    private void onCycleConfirmed(STaskSetting task, ListenCountDialog dialog, View view) {
        ClickTracker.onClick(view);
        task.cycle = dialog.getCount();
        listener.onTaskEdited(task);
        dialog.dismiss();
    }

    /**
     * Result of the word picker from selectWordTask. -1 is Activity.RESULT_OK, and only then, with
     * data and a non-empty list, the first setting goes to the callback; the listener is not told
     * here.
     */
    private static void onWordSelected(ValueCallback2<STaskSetting> callback, int resultCode, Intent data) {
        if (resultCode == -1 && data != null) {
            SelectWordCreateHomework.Parameter resultParam = AppUtils.getJsonExtraByClass(data, SelectWordCreateHomework.Parameter.class);
            if (resultParam.taskSettings.size() > 0) {
                callback.onValue(resultParam.taskSettings.get(0));
            }
        }
    }

    /**
     * Word book picker result: on RESULT_OK with a non-null, non-empty list, the whole list goes
     * to both the listener and the callback.
     */
    private void onWordBookResult(ValueCallback2<List<STaskSetting>> callback, int resultCode, Intent data) {
        if (resultCode == -1 && data != null) {
            SelectWordCreateHomework.Parameter resultParam = AppUtils.getJsonExtraByClass(data, SelectWordCreateHomework.Parameter.class);
            if (resultParam != null && resultParam.taskSettings != null && resultParam.taskSettings.size() > 0) {
                listener.onTasksCreated(resultParam.taskSettings);
                callback.onValue(resultParam.taskSettings);
            }
        }
    }

    /**
     * Course picker result: on RESULT_OK with a non-empty list, the whole list goes to the
     * listener and the callback.
     */
    private void onCourseResult(ValueCallback2<List<STaskSetting>> callback, int resultCode, Intent data) {
        if (resultCode == -1 && data != null) {
            SelectCourseCreateHomework.Parameter resultParam = AppUtils.getJsonExtraByClass(data, SelectCourseCreateHomework.Parameter.class);
            if (resultParam.taskSettings.size() > 0) {
                listener.onTasksCreated(resultParam.taskSettings);
                callback.onValue(resultParam.taskSettings);
            }
        }
    }

    /**
     * Opens the lesson list to pick one end of the task's range; onStartEndLessonResult handles
     * the pick. It reads the dialog, which the calling click listeners have already shown.
     */
    private void openLessonRangeSelect(STaskSetting taskSetting, SelectBookCreateHomework.eSelectLessonType lessonType, ValueCallback2<STaskSetting> callback) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(SelectLessonsActivity.class, SelectLessonsActivityPort.class));
        Bundle bundle = new Bundle();
        // The creator is given the index of the opposite end from the dialog. For example, with
        // start 2 and end 7, a start pick passes 7 and an end pick passes 2.
        bundle.putSerializable("kActivityLisstenerCreator", SelectBookCreateHomework.createForLessons(eWorkcellType.serial, taskSetting, false, lessonType, (lessonType == SelectBookCreateHomework.eSelectLessonType.startLesson) ? dialog.getEndLesson() : dialog.getStartLesson()));
        bundle.putString("mediaId", taskSetting.contentId);
        if (voiceAssessType != null) {
            bundle.putString("kVoiceAssessType", voiceAssessType.toString());
        }
        if (taskSetting.taskType == eTaskType.exam) {
            intent.putExtra("kShowSelectTypes", String.valueOf(eShowSelectType.eExam));
        } else if (taskSetting.taskType == eTaskType.watchVideo) {
            intent.putExtra("kShowSelectTypes", String.valueOf(eShowSelectType.eVideo));
        }
        intent.putExtras(bundle);
        activity.startActivityWithCallback(intent, (resultCode, data) -> onStartEndLessonResult(taskSetting, callback, resultCode, data));
    }

    /**
     * Builds and shows a new setting dialog and stores it in the dialog field; settingListener
     * receives the confirmed setting. createOrUpdate true is a new task, opened with -1 indexes.
     * false is an edit.
     */
    private void showTaskSettingDialog(STaskSetting taskSetting, TaskSettingDialog.SettingListener settingListener, boolean createOrUpdate, int startLesson, int endLesson) {
        dialog = new TaskSettingDialog(activity, taskSetting, createOrUpdate, startLesson, endLesson);
        dialog.setSettingListener(settingListener);
        dialog.setTitle(getTaskDescription(taskSetting.taskType));
        dialog.show();
        // For an edit, book, start and end are marked selected and the known indexes set, after
        // show(), so the dialog opens with the task's current range.
        if (!createOrUpdate) {
            dialog.setBookSelected(true);
            dialog.setStartSelected(true);
            dialog.setEndSelected(true);
            dialog.setStartLesson(startLesson);
            dialog.setEndLesson(endLesson);
        }
        // The three field listeners get the same flag, so their results use the dialog's new-task
        // or edit updates accordingly.
        dialog.setBookClickListener(new TaskCreateListener(this, createOrUpdate));
        dialog.setStartClickListener(new StartLessonListener(this, createOrUpdate));
        dialog.setEndClickListener(new EndLessonListener(this, createOrUpdate));
    }

    /**
     * Opens the word picker for a word task, and onWordSelected handles its result. A null setting
     * is handed straight back to the callback.
     */
    private void selectWordTask(STaskSetting taskSetting, ValueCallback2<STaskSetting> callback) {
        try {
            if (taskSetting == null) {
                callback.onValue(taskSetting);
                return;
            }
            HashMap<String, WordItem> map = null;
            // Existing word items are keyed by gateId, so a later item with the same gateId
            // replaces an earlier one; with no items the map stays null.
            if (taskSetting.wordItems != null && !taskSetting.wordItems.isEmpty()) {
                map = new HashMap<>();
                Iterator<WordItem> iterator = taskSetting.wordItems.iterator();
                while (iterator.hasNext()) {
                    WordItem wordItem = iterator.next();
                    map.put(wordItem.gateId, wordItem);
                }
            }
            iActivityListenerCreator creator = SelectWordCreateHomework.createWithWords(eWorkcellType.plan, taskSetting, taskSetting.taskType, map);
            // parseInt runs before launch, so a non-numeric wordbookId ends in the catch below:
            // the picker does not open and the callback is not called.
            SelectWordActivity.launch(activity, Integer.parseInt(taskSetting.wordbookId), taskSetting.mediaTitle, creator, (resultCode, data) -> onWordSelected(callback, resultCode, data));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the single book picker with flags derived from the task type; onBookSelectResult
     * handles the choice. For exam, hasHMBook, hasMathematical and hasChinese are all false, and
     * the champion and hulala flags follow the subject config. For read, those three and the AGC
     * tab are all true.
     */
    public void startBookSelect(STaskSetting taskSetting, ValueCallback2<STaskSetting> callback) {
        SelectBookPresenter.Parameter parameter = new SelectBookPresenter.Parameter();
        parameter.hasClassLesson = true;
        parameter.removeSchoolBookItem = true;
        parameter.hasSelfmade = true;
        parameter.isDubbingTask = (taskSetting.taskType == eTaskType.dubbing);
        parameter.hasPublicMetrial = AppBootstrap.subjectModelConfig.hasPublicContent();
        parameter.hasRecordProduct = true;
        parameter.hasAgcTypeTab = hasAgcTypeTab(taskSetting.taskType);
        parameter.hasRecentHistory = true;
        // For types other than exam, dubbing, record and listen the two show flags keep their
        // Parameter defaults.
        if (taskSetting.taskType == eTaskType.exam) {
            parameter.isShowChimpionWithTaskType = AppBootstrap.subjectModelConfig.hasChampionExam();
            parameter.isShowHashulalaWithTaskType = AppBootstrap.subjectModelConfig.hashasHulalaExam();
        } else if (taskSetting.taskType == eTaskType.dubbing || taskSetting.taskType == eTaskType.record || taskSetting.taskType == eTaskType.listen) {
            parameter.isShowChimpionWithTaskType = false;
            parameter.isShowHashulalaWithTaskType = false;
        }
        eTaskType taskType = taskSetting.taskType;
        parameter.hasHMBook = (taskType == eTaskType.read || taskType == eTaskType.watchVideo);
        parameter.hasMathematical = (taskType != eTaskType.listen && taskType != eTaskType.record && taskType != eTaskType.exam && taskType != eTaskType.dubbing);
        parameter.hasChinese = (taskType != eTaskType.exam);

        iActivityListenerCreator creator = SelectBookCreateHomework.createParameter(eWorkcellType.serial, taskSetting, taskType, false);
        SelectBookActivity_H.launchSingle(activity, creator, parameter, (resultCode, data) -> onBookSelectResult(callback, resultCode, data));
    }

    /**
     * Multi-select variant: word tasks go to the word book picker and lecture tasks to the course
     * picker, both returning lists. Other types use the same type rules as startBookSelect plus
     * the two NGbook flags. Book tasks pass true to launchMultiSelect, and the result goes through
     * onCheckedPagesResult.
     */
    public void startBookSelectMulti(STaskSetting taskSetting, ValueCallback2<List<STaskSetting>> callback) {
        if (taskSetting.taskType == eTaskType.word) {
            pickWordBook(taskSetting, callback);
            return;
        }
        if (taskSetting.taskType == eTaskType.lecture) {
            pickCourse(taskSetting, callback);
            return;
        }
        SelectBookPresenter.Parameter parameter = new SelectBookPresenter.Parameter();
        parameter.hasClassLesson = true;
        parameter.removeSchoolBookItem = true;
        parameter.hasSelfmade = true;
        parameter.isDubbingTask = (taskSetting.taskType == eTaskType.dubbing);
        parameter.hasPublicMetrial = AppBootstrap.subjectModelConfig.hasPublicContent();
        parameter.hasRecordProduct = true;
        parameter.hasAgcTypeTab = hasAgcTypeTab(taskSetting.taskType);
        parameter.hasRecentHistory = true;
        if (taskSetting.taskType == eTaskType.exam) {
            parameter.isShowChimpionWithTaskType = AppBootstrap.subjectModelConfig.hasChampionExam();
            parameter.isShowHashulalaWithTaskType = AppBootstrap.subjectModelConfig.hashasHulalaExam();
        } else if (taskSetting.taskType == eTaskType.dubbing || taskSetting.taskType == eTaskType.record || taskSetting.taskType == eTaskType.listen) {
            parameter.isShowChimpionWithTaskType = false;
            parameter.isShowHashulalaWithTaskType = false;
        }
        eTaskType taskType = taskSetting.taskType;
        parameter.hasHMBook = (taskType == eTaskType.read || taskType == eTaskType.watchVideo);
        parameter.hasMathematical = (taskType != eTaskType.listen && taskType != eTaskType.record && taskType != eTaskType.exam && taskType != eTaskType.dubbing);
        parameter.hasChinese = (taskType != eTaskType.exam);

        // Both NGbook flags are on only for read, watchVideo, custom and video.
        parameter.hasNGbookExplain = (taskType == eTaskType.read || taskType == eTaskType.watchVideo || taskType == eTaskType.custom || taskType == eTaskType.video);
        parameter.hasNGbookInterestingGuide = (taskType == eTaskType.read || taskType == eTaskType.watchVideo || taskType == eTaskType.custom || taskType == eTaskType.video);

        iActivityListenerCreator creator = SelectBookCreateHomework.createParameter(eWorkcellType.serial, taskSetting, taskType, true);
        SelectBookActivity_H.launchMultiSelect(activity, creator, parameter, false, taskSetting.taskType == eTaskType.book, (resultCode, data) -> onCheckedPagesResult(callback, resultCode, data));
    }

    /**
     * Range picker for callers without a dialog. The caller passes the index that
     * openLessonRangeSelect would read from the dialog, and applyLessonRangeResult puts the pick
     * on a copy of the setting.
     */
    public void pickLessonIndex(STaskSetting taskSetting, SelectBookCreateHomework.eSelectLessonType lessonType, int lessonIndex, ValueCallback2<STaskSetting> callback) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(SelectLessonsActivity.class, SelectLessonsActivityPort.class));
        Bundle bundle = new Bundle();
        bundle.putSerializable("kActivityLisstenerCreator", SelectBookCreateHomework.createForLessons(eWorkcellType.serial, taskSetting, false, lessonType, lessonIndex));
        bundle.putString("mediaId", taskSetting.contentId);
        if (voiceAssessType != null) {
            bundle.putString("kVoiceAssessType", voiceAssessType.toString());
        }
        if (taskSetting.taskType == eTaskType.exam) {
            intent.putExtra("kShowSelectTypes", String.valueOf(eShowSelectType.eExam));
        } else if (taskSetting.taskType == eTaskType.watchVideo) {
            intent.putExtra("kShowSelectTypes", String.valueOf(eShowSelectType.eVideo));
        }
        intent.putExtras(bundle);
        activity.startActivityWithCallback(intent, (resultCode, data) -> applyLessonRangeResult(taskSetting, lessonType, callback, resultCode, data));
    }

    /**
     * Book search used by the dialog's book field. Unlike startBookSelect, class lessons show only
     * for auto tasks and public material is always on. launchOnlySearch gets a creator that only
     * selects a book. onVoiceAssessResult handles the result and also records its voice assess
     * type.
     */
    public void startBookSelectPublic(STaskSetting taskSetting, ValueCallback2<STaskSetting> callback) {
        SelectBookPresenter.Parameter parameter = new SelectBookPresenter.Parameter();
        parameter.removeSchoolBookItem = true;
        parameter.hasClassLesson = taskSetting.isAuto;
        parameter.hasSelfmade = true;
        parameter.isDubbingTask = (taskSetting.taskType == eTaskType.dubbing);
        parameter.hasRecentHistory = true;
        parameter.hasRecordProduct = true;
        parameter.hasPublicMetrial = true;
        parameter.hasAgcTypeTab = hasAgcTypeTab(taskSetting.taskType);

        if (taskSetting.taskType == eTaskType.exam) {
            parameter.isShowChimpionWithTaskType = AppBootstrap.subjectModelConfig.hasChampionExam();
            parameter.isShowHashulalaWithTaskType = AppBootstrap.subjectModelConfig.hashasHulalaExam();
        } else if (taskSetting.taskType == eTaskType.dubbing || taskSetting.taskType == eTaskType.record || taskSetting.taskType == eTaskType.listen) {
            parameter.isShowChimpionWithTaskType = false;
            parameter.isShowHashulalaWithTaskType = false;
        }
        eTaskType taskType = taskSetting.taskType;
        parameter.hasHMBook = (taskType == eTaskType.read || taskType == eTaskType.watchVideo);
        parameter.hasMathematical = (taskType != eTaskType.listen && taskType != eTaskType.record && taskType != eTaskType.exam && taskType != eTaskType.dubbing);
        parameter.hasChinese = (taskType != eTaskType.exam);
        parameter.hasNGbookExplain = (taskType == eTaskType.read || taskType == eTaskType.watchVideo || taskType == eTaskType.custom || taskType == eTaskType.video);
        parameter.hasNGbookInterestingGuide = (taskType == eTaskType.read || taskType == eTaskType.watchVideo || taskType == eTaskType.custom || taskType == eTaskType.video);

        SelectBookActivity_H.launchOnlySearch(activity, true, SelectBookCreateHomework.createOnlySelectBook(eWorkcellType.serial, taskSetting, taskType, true, false), parameter, (resultCode, data) -> onVoiceAssessResult(callback, resultCode, data));
    }

    /**
     * Picks the picker used to change a task's content; word tasks go to the word picker before
     * the page and lesson rule below is applied.
     */
    public void selectTaskContent(STaskSetting taskSetting, ValueCallback2<STaskSetting> callback) {
        eTaskType taskType = taskSetting.taskType;
        if (taskType == eTaskType.word) {
            selectWordTask(taskSetting, callback);
            return;
        }
        // Only page-assigned read/record/listen tasks pick pages; everything else picks a lesson
        if (taskType != eTaskType.read && taskType != eTaskType.record && taskType != eTaskType.listen || !taskSetting.pageAssign) {
            openLessonSelect(taskSetting, callback);
            return;
        }
        // On RESULT_OK the updated setting arrives as the serializable updatePages extra and
        // reaches the callback only when present. Any other result code falls back to the lesson
        // picker with the same callback.
        SelectLessonPagesActivity.launchForUpdate(activity, taskSetting, true, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == -1) {
                    if (data != null) {
                        STaskSetting updated = (STaskSetting) data.getSerializableExtra("updatePages");
                        if (updated != null) {
                            callback.onValue(updated);
                        }
                    }
                } else {
                    openLessonSelect(taskSetting, callback);
                }
            }
        });
    }

    /**
     * Opens a count dialog preset to the setting's cycle and task type; confirming writes the
     * count back through onCycleConfirmed. The local dialog is separate from the presenter's
     * setting dialog.
     */
    @Override
    public void onSettingSaved(STaskSetting setting) {
        ListenCountDialog dialog = new ListenCountDialog(activity);
        dialog.setCount(setting.cycle);
        dialog.setTaskType(setting.taskType);
        dialog.setOnConfirmListener(view -> onCycleConfirmed(setting, dialog, view));
        dialog.show();
    }

    /**
     * Opens the edit dialog for an existing task in order: load the media for its voice assess
     * type, load all lessons of the content, then locate the task's start and end lesson ids. A
     * null media keeps the previous voice assess type.
     */
    @Override
    public void editTask(final STaskSetting taskSetting) {
        // Checked here and again after the asynchronous loads, since a dialog may have opened
        // while they ran.
        if (this.dialog != null && this.dialog.isShowing()) {
            return;
        }
        AppGlobals.dataHelper.load(taskSetting.contentId, null, null, new ValueCallback2<SMedia>() {
            @Override
            public void onValue(SMedia sMedia) {
                if (sMedia != null) {
                    voiceAssessType = sMedia.voiceAssess;
                }
                loadLessons(taskSetting.contentId, (response, totalCount, lastLessonTitle, exception) -> {
                    // Only a response accepted by ErrorHandler is processed; otherwise no dialog
                    // is shown.
                    if (ErrorHandler.handleResponse(activity, response, exception, SkinUtils.getString(R.string.description_hdkbxsykw), false, false)) {
                        int startIndex = -1;
                        int endIndex = -1;
                        // An id that is not found leaves its index at -1, and a repeated id keeps
                        // its last position. Example: lessons a, b, c with lessonId b and
                        // endLessonId c give start 1 and end 2.
                        for (int index = 0; index < response.lessons.size(); index++) {
                            if (response.lessons.get(index).lessonId.equals(taskSetting.lessonId)) {
                                startIndex = index;
                            }
                            if (response.lessons.get(index).lessonId.equals(taskSetting.endLessonId)) {
                                endIndex = index;
                            }
                        }
                        if (TaskSettingPresenter2.this.dialog != null && TaskSettingPresenter2.this.dialog.isShowing()) {
                            return;
                        }
                        // The dialog works on a clone, and the edited setting reaches the listener
                        // through onTaskEdited.
                        STaskSetting setting = taskSetting.clone();
                        showTaskSettingDialog(setting, new TaskSettingDialog.SettingListener() {
                            @Override
                            public void onSettingChosen(STaskSetting setting) {
                                listener.onTaskEdited(setting);
                            }
                        }, false, startIndex, endIndex);
                    }
                });
            }
        });
    }

    /**
     * Multi-lesson picker: word tasks use the word book picker and lectures the course picker.
     * Other types open the lesson list with multi selection on and the task's chapterId, and
     * onLessonSelectResult passes back the list.
     */
    public void startLessonSelect(STaskSetting taskSetting, ValueCallback2<List<STaskSetting>> callback) {
        if (taskSetting.taskType == eTaskType.word) {
            pickWordBook(taskSetting, callback);
            return;
        }
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(SelectLessonsActivity.class, SelectLessonsActivityPort.class));
        if (taskSetting.taskType == eTaskType.lecture) {
            pickCourse(taskSetting, callback);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("kActivityLisstenerCreator", SelectBookCreateHomework.createForLessons(eWorkcellType.serial, taskSetting, true, SelectBookCreateHomework.eSelectLessonType.startLesson, -1));
        bundle.putString("mediaId", taskSetting.contentId);
        bundle.putString("chapterId", taskSetting.chapterId);
        if (voiceAssessType != null) {
            bundle.putString("kVoiceAssessType", voiceAssessType.toString());
        }
        if (taskSetting.taskType == eTaskType.exam) {
            intent.putExtra("kShowSelectTypes", String.valueOf(eShowSelectType.eExam));
        } else if (taskSetting.taskType == eTaskType.watchVideo) {
            intent.putExtra("kShowSelectTypes", String.valueOf(eShowSelectType.eVideo));
        }
        intent.putExtras(bundle);
        intent.putExtra("kBackToSelect", true);
        activity.startActivityWithCallback(intent, (resultCode, data) -> onLessonSelectResult(taskSetting, callback, resultCode, data));
    }

    /**
     * With a song library in the subject config, opens the music course picker in single mode.
     * Without one it falls back to startBookSelect.
     */
    public void pickMusicCourse(STaskSetting taskSetting, ValueCallback2<STaskSetting> callback) {
        if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
            SelectMusicCourseActivity_H.start(activity.getHostActivity2(), true,
                    SelectAgcMusicCourse.newTaskCreator(null, false, taskSetting),
                    new SelectMusicCoursePresenter.Parameter(true, "eFromPractiseSelect", true, false),
                    new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (resultCode == -1 && data != null) {
                                SelectAgcMusicCourse.Parameter result = AppUtils.getJsonExtraByClass(data, SelectAgcMusicCourse.Parameter.class);
                                if (result != null) {
                                    List<STaskSetting> list = new ArrayList<>();
                                    // Settings from papers are added before those from
                                    // coursewares, so list.get(0) comes from the papers whenever
                                    // they produced any.
                                    if (result.paperList != null && result.paperList.size() > 0) {
                                        for (Paper paper : result.paperList) {
                                            result.addAgcLesson(list, paper);
                                        }
                                    }
                                    if (result.coursewaresList != null && result.coursewaresList.size() > 0) {
                                        for (SCoursewares coursewares : result.coursewaresList) {
                                            result.addScourse(list, coursewares);
                                        }
                                    }
                                    // All settings go to the listener and only the first to the
                                    // callback; no settings, a non-OK code or missing data reaches
                                    // neither.
                                    if (list.size() > 0) {
                                        listener.onTasksCreated(list);
                                        callback.onValue(list.get(0));
                                    }
                                }
                            }
                        }
                    });
        } else {
            startBookSelect(taskSetting, callback);
        }
    }

    /**
     * Like pickMusicCourse, but false is passed where that method passes true, isMultiSelect
     * reaches the creator, and the whole list goes to the callback. Without a song library it
     * falls back to startBookSelectMulti.
     */
    public void pickMusicCourseMulti(STaskSetting taskSetting, boolean isMultiSelect, ValueCallback2<List<STaskSetting>> callback) {
        if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
            SelectMusicCourseActivity_H.start(activity.getHostActivity2(), false,
                    SelectAgcMusicCourse.newTaskCreator(null, isMultiSelect, taskSetting),
                    new SelectMusicCoursePresenter.Parameter(true, "eFromPractiseSelect", true, false),
                    new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (resultCode == -1 && data != null) {
                                SelectAgcMusicCourse.Parameter result = AppUtils.getJsonExtraByClass(data, SelectAgcMusicCourse.Parameter.class);
                                if (result != null) {
                                    List<STaskSetting> list = new ArrayList<>();
                                    if (result.paperList != null && result.paperList.size() > 0) {
                                        for (Paper paper : result.paperList) {
                                            result.addAgcLesson(list, paper);
                                        }
                                    }
                                    if (result.coursewaresList != null && result.coursewaresList.size() > 0) {
                                        for (SCoursewares coursewares : result.coursewaresList) {
                                            result.addScourse(list, coursewares);
                                        }
                                    }
                                    if (list.size() > 0) {
                                        listener.onTasksCreated(list);
                                        callback.onValue(list);
                                    }
                                }
                            }
                        }
                    });
        } else {
            startBookSelectMulti(taskSetting, callback);
        }
    }

    /**
     * Fetches all lessons of a content and adapts the answer for LessonResponseCallback. A null
     * result, null list or empty list gives count 0 and a null last title; otherwise the count is
     * the list size and the title that of the last lesson, so three lessons give 3 and the third
     * lesson's title. The exception is passed through.
     */
    private void loadLessons(String contentId, LessonResponseCallback callback) {
        ServiceRegistry.exerciseService.getAllLessons(contentId, null, new ResponseCallback<LessonResponse>() {
            @Override
            public void onResult(LessonResponse result, Exception exception) {
                boolean empty = result == null || result.lessons == null || result.lessons.isEmpty();
                callback.onResponse(result, empty ? 0 : result.lessons.size(), empty ? null : result.lessons.get(result.lessons.size() - 1).title, exception);
            }
        });
    }

    /**
     * True only for read, watchVideo, record and listen; the type must be non-null, since equals
     * is called on it.
     */
    private boolean hasAgcTypeTab(eTaskType taskType) {
        return taskType.equals(eTaskType.read) || taskType.equals(eTaskType.watchVideo) || taskType.equals(eTaskType.record) || taskType.equals(eTaskType.listen);
    }

    /**
     * Word book picker for list results; onWordBookResult informs both the listener and the
     * callback.
     */
    private void pickWordBook(STaskSetting taskSetting, ValueCallback2<List<STaskSetting>> callback) {
        ChangeWordBookActivity.startWithListener(activity, SelectWordCreateHomework.create2(eWorkcellType.serial, taskSetting, taskSetting.taskType), "vAssignTask", (resultCode, data) -> onWordBookResult(callback, resultCode, data));
    }

    /**
     * Course picker for list results; onCourseResult informs both the listener and the callback.
     */
    private void pickCourse(STaskSetting taskSetting, ValueCallback2<List<STaskSetting>> callback) {
        SelectCourseActivity.launchForResult(activity, SelectCourseCreateHomework.newListenerCreator(eWorkcellType.serial, taskSetting, taskSetting.taskType), (resultCode, data) -> onCourseResult(callback, resultCode, data));
    }

    /**
     * The static accessors below give the click listeners in this package access to private state
     * through the presenter reference they hold.
     */
    static BaseActivity activityOf(TaskSettingPresenter2 presenter) {
        return presenter.activity;
    }

    /**
     * Null until the first setting dialog is shown.
     */
    static TaskSettingDialog dialogOf(TaskSettingPresenter2 presenter) {
        return presenter.dialog;
    }

    static void setEndLessonMode(TaskSettingPresenter2 presenter, boolean endLessonMode) {
        presenter.endLessonMode = endLessonMode;
    }

    static void openLessonRange(TaskSettingPresenter2 presenter, STaskSetting taskSetting, SelectBookCreateHomework.eSelectLessonType lessonType, ValueCallback2<STaskSetting> callback) {
        presenter.openLessonRangeSelect(taskSetting, lessonType, callback);
    }

    /**
     * Starts a new task from STaskSetting.initTaskSetting; the confirmed setting reaches
     * onTasksCreated as a one-element list.
     */
    @Override
    public void createTask(eTaskType type) {
        STaskSetting taskSetting = STaskSetting.initTaskSetting(type);
        showTaskSettingDialog(taskSetting, new TaskSettingDialog.SettingListener() {
            @Override
            public void onSettingChosen(STaskSetting setting) {
                List<STaskSetting> tasks = new ArrayList<>();
                tasks.add(setting);
                listener.onTasksCreated(tasks);
            }
        }, true, -1, -1);
    }


    /**
     * Opens the setting dialog for a new task and hands the confirmed setting to the callback.
     */
    public void configureTask(STaskSetting taskSetting, ValueCallback2<STaskSetting> callback) {
        // Unlike createTask, the listener is not told; only the callback receives the setting.
        showTaskSettingDialog(taskSetting, new TaskSettingDialog.SettingListener() {
            @Override
            public void onSettingChosen(STaskSetting setting) {
                callback.onValue(setting);
            }
        }, true, -1, -1);
    }

    @Override
    public void configureTask(TaskSettingConfig taskConfig) {
        TaskSettingUtils.configure(this, taskConfig);
    }

    /**
     * The copy is handed on as a new task: it drops the original's id, so the listener saves it
     * beside the original.
     */
    @Override
    public void copyTask(STaskSetting task) {
        STaskSetting copy = STaskSetting.copy(task);
        copy.id = null;
        // singletonList is fixed-size, so the listener receives a list it cannot add to or remove
        // from.
        listener.onTasksCreated(java.util.Collections.singletonList(copy));
    }
}
