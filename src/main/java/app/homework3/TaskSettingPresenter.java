/*
 * Turns a teacher's request to create, configure, edit, copy or re-count a class task into the
 * right picker screen. It then turns what that screen returns into STaskSetting objects for the
 * listener. Custom, video and examination-paper tasks go to two helper creators built in the
 * constructor. Every other type gets a SelectBookPresenter.Parameter whose flags depend on the
 * task type, and then one of several selectors. Each selector is launched with a callback that
 * parses the returned Intent into a parameter object. Creation reports the whole list through
 * listener.onTasksCreated, and editing reports a single setting through listener.onTaskEdited.
 */
package app.homework3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.WordItem;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.Utils.CacheManager2;
import com.quanevan.tyty.inst.ui.aisparring.AiTaskSelectActivity;
import com.quanevan.tyty.inst.ui.books.ChangeWordBookActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectAITaskCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.SelectCourseActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectCourseCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonPagesActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonsActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectWordCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectBookPresenter;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;
import com.quanevan.tyty.inst.ui.word.assign.SelectWordActivity;
import com.quanevan.tyty.qpinst.ui.task.TaskSettingConfig;

import app.bookselect.ListenCountDialog;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新增、编辑任务 创建器
 */
public class TaskSettingPresenter implements TaskSettingActions {

    /**
     * Host screen that launches every picker and receives its result callback. It is also passed
     * to both helper creators.
     */
    private BaseActivity activity;
    /**
     * Receives every outcome: lists of new settings through onTasksCreated, and single replacement
     * settings through onTaskEdited.
     */
    private TaskSettingListener listener;
    /**
     * Takes custom and video task types on both create and edit, before any selector parameter is
     * built.
     */
    private CustomTaskCreator customTaskHandler; // 处理自定义任务
    /**
     * Takes examinationPaper tasks on both create and edit.
     */
    private H5TaskCreator examTaskHandler; // 处理试卷任务

    public static String wordBookIdExtraKey = "KwordBookId";
    /**
     * Boolean extra that must be true in the word book chooser's result for onWordTasksReturned to
     * report anything; a result without it is ignored.
     */
    public static String selectedWordExtraKey = "assignTaskSelectedWord";

    /**
     * 构造函数：初始化处理器
     * @param activity 活动上下文
     * @param listener 任务设置事件监听器
     */
    public TaskSettingPresenter(BaseActivity activity, TaskSettingListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Both helpers share this activity and listener, so tasks they produce reach the same
        // listener as the tasks built in this class.
        this.customTaskHandler = new CustomTaskCreator(activity, listener);
        this.examTaskHandler = new H5TaskCreator(activity, listener);
    }

    /**
     * Asks for a repeat count by showing ListenCountDialog, preset with the task's current cycle
     * and type. Nothing is reported until the confirm click. The confirm handler writes the new
     * count into the same homeworkSet object the caller passed in, so the caller's instance
     * changes too.
     */
    @Override
    public void onSettingSaved(STaskSetting homeworkSet) {
        ListenCountDialog dialog = new ListenCountDialog(activity);
        dialog.setCount(homeworkSet.cycle);
        dialog.setTaskType(homeworkSet.taskType);
        dialog.setOnConfirmListener(v -> {
            onCycleConfirmed(homeworkSet, dialog, v);
        });
        dialog.show();
    }

    /**
     * Builds a fresh empty class task of the given type, opens a picker for it, and reports the
     * picker's result as new tasks. For example, dubbing sets isDubbingTask true, hasAgcTypeTab
     * and hasHMBook false, and hides both the champion and Hulala tabs. It also sets
     * hasMathematical false, hasChinese true and both NG book flags false, then reaches the final
     * else and opens openBookOrMusicSelector.
     */
    @Override
    public void createTask(eTaskType tasktype) {
        // 处理自定义任务
        if (tasktype == eTaskType.custom || tasktype == eTaskType.video) {
            customTaskHandler.createTask(tasktype);
            return;
        }
        // 处理试卷任务
        if (tasktype == eTaskType.examinationPaper) {
            examTaskHandler.createTask(tasktype);
            return;
        }
        // Reached only for types the helpers don't take. Here homeworkSet.taskType equals
        // tasktype, so later checks on either one agree.
        STaskSetting homeworkSet = STaskSetting.createEmptyClassTask(tasktype);

        // These flags matter only for the two branches that call openBookOrMusicSelector; the
        // word, chat production and lecture branches do not receive p.
        SelectBookPresenter.Parameter p = new SelectBookPresenter.Parameter();
        //添加班级也材料
        p.hasClassLesson = true;
        //移除学校材料
        p.removeSchoolBookItem = true;
        //添加自编材料
        p.hasSelfmade = true;
        //添加公共材料库
        p.hasPublicMetrial = AppBootstrap.subjectModelConfig.hasPublicContent();
        //添加作品
        p.hasRecordProduct = true;
        //动画绘本
        p.hasAgcTypeTab = isAgcTaskType(tasktype);
        //是否为配音任务
        p.isDubbingTask = (tasktype == eTaskType.dubbing) ? true : false;
        //添加历史材料
        p.hasRecentHistory = true;

        //朗读、观看视频以外的类型隐藏hm绘本
        if (tasktype == eTaskType.read || tasktype == eTaskType.watchVideo) {
            p.hasHMBook = true;
        } else {
            p.hasHMBook = false;
        }
        //测评隐藏长城杯和哈述拉拉
        p.isShowChimpionWithTaskType = true;
        // Both tabs start out shown. The chain below hides them for dubbing, record and listen,
        // and leaves them to the subject config for exam.
        p.isShowHashulalaWithTaskType = true;

        if (homeworkSet.taskType == eTaskType.exam) {
            p.isShowChimpionWithTaskType = AppBootstrap.subjectModelConfig.hasChampionExam();
            p.isShowHashulalaWithTaskType = AppBootstrap.subjectModelConfig.hashasHulalaExam();
        } else if (homeworkSet.taskType == eTaskType.dubbing || homeworkSet.taskType == eTaskType.record || homeworkSet.taskType == eTaskType.listen) {
            p.isShowChimpionWithTaskType = false;
            p.isShowHashulalaWithTaskType = false;
        }

        //不是趣听说、跟读和测评，显示数学语言类型，否则不显示
        if (homeworkSet.taskType == eTaskType.listen || homeworkSet.taskType == eTaskType.record || homeworkSet.taskType == eTaskType.exam || homeworkSet.taskType == eTaskType.dubbing) {
            // Math content is hidden for listen, record, exam and dubbing, and offered for every
            // other type.
            p.hasMathematical = false;
        } else {
            p.hasMathematical = true;
        }
        // Chinese content is offered for every type except exam.
        p.hasChinese = homeworkSet.taskType != eTaskType.exam;

        //绘本任务显示领读讲解
        if (homeworkSet.taskType == eTaskType.read || homeworkSet.taskType == eTaskType.watchVideo || homeworkSet.taskType == eTaskType.custom || homeworkSet.taskType == eTaskType.video) {
            // Custom and video returned early above, so in this method only read and watchVideo
            // turn these NG book flags on.
            p.hasNGbookExplain = true;
        } else {
            p.hasNGbookExplain = false;
        }
        //绘本任务显示有趣导读
        if (homeworkSet.taskType == eTaskType.read || homeworkSet.taskType == eTaskType.watchVideo || homeworkSet.taskType == eTaskType.custom || homeworkSet.taskType == eTaskType.video) {
            p.hasNGbookInterestingGuide = true;
        } else {
            p.hasNGbookInterestingGuide = false;
        }

        // Practice and the final else call openBookOrMusicSelector with the same arguments, so
        // practice behaves like any unlisted type.
        if (tasktype == eTaskType.practice) {
            openBookOrMusicSelector(homeworkSet, tasktype, p);
        } else if (tasktype == eTaskType.word) {
            openWordBookSelector(homeworkSet, tasktype);
        } else if (tasktype == eTaskType.chatProduction) {
            openChatProductionSelector(homeworkSet);
        } else if (tasktype == eTaskType.lecture) {
            openCourseSelector(homeworkSet, tasktype);
        } else {
            openBookOrMusicSelector(homeworkSet, tasktype, p);
        }
    }

    /**
     * Starts an AI chat production task from a config. Whatever taskType the config holds, the
     * flow ends in openChatProductionSelector, and its results arrive as new tasks.
     */
    @Override
    public void configureTask(TaskSettingConfig taskSettingConfig) {
        eTaskType tasktype = taskSettingConfig.taskType;
        STaskSetting homeworkSet = STaskSetting.createEmptyClassTask(tasktype);

        SelectBookPresenter.Parameter p = new SelectBookPresenter.Parameter();
        //添加班级也材料
        p.hasClassLesson = true;
        //移除学校材料
        p.removeSchoolBookItem = true;
        //添加自编材料
        p.hasSelfmade = true;
        //添加公共材料库
        p.hasPublicMetrial = AppBootstrap.subjectModelConfig.hasPublicContent();
        //添加作品
        p.hasRecordProduct = true;
        //动画绘本
        p.hasAgcTypeTab = isAgcTaskType(tasktype);
        //是否为配音任务
        p.isDubbingTask = (tasktype == eTaskType.dubbing) ? true : false;

        //添加历史材料
        p.hasRecentHistory = true;

        //朗读、观看视频以外的类型隐藏hm绘本
        if (tasktype == eTaskType.read || tasktype == eTaskType.watchVideo) {
            p.hasHMBook = true;
        } else {
            p.hasHMBook = false;
        }

        //不是趣听说、跟读和测评，显示数学语言类型，否则不显示
        if (homeworkSet.taskType == eTaskType.listen || homeworkSet.taskType == eTaskType.record || homeworkSet.taskType == eTaskType.exam || homeworkSet.taskType == eTaskType.dubbing) {
            p.hasMathematical = false;
        } else {
            p.hasMathematical = true;
        }
        p.hasChinese = homeworkSet.taskType != eTaskType.exam;

        //绘本任务显示领读讲解
        if (homeworkSet.taskType == eTaskType.read || homeworkSet.taskType == eTaskType.watchVideo || homeworkSet.taskType == eTaskType.custom || homeworkSet.taskType == eTaskType.video) {
            p.hasNGbookExplain = true;
        } else {
            p.hasNGbookExplain = false;
        }
        //绘本任务显示有趣导读
        if (homeworkSet.taskType == eTaskType.read || homeworkSet.taskType == eTaskType.watchVideo || homeworkSet.taskType == eTaskType.custom || homeworkSet.taskType == eTaskType.video) {
            p.hasNGbookInterestingGuide = true;
        } else {
            p.hasNGbookInterestingGuide = false;
        }

        // Attached before launching because openChatProductionSelector hands this homeworkSet to
        // the listener creator it builds.
        homeworkSet.extendConfigs = taskSettingConfig.configs;
        openChatProductionSelector(homeworkSet);
    }

    /**
     * 编辑任务
     * @param homeworkSet 要编辑的任务设置
     */
    @Override
    public void editTask(STaskSetting homeworkSet) {
        // Reopens the picker that fits an existing task's type, preset from that task, and reports
        // the chosen replacement through onTaskEdited. The examinationPaper check runs first, then
        // custom and video. The parameter built below differs from createTask: hasHMBook is true
        // only for read, and hasRecordProduct and the NG book flags are not set here.
        if (homeworkSet.taskType == eTaskType.examinationPaper) {
            examTaskHandler.editTask(homeworkSet);
            return;
        }
        if (homeworkSet.taskType == eTaskType.custom || homeworkSet.taskType == eTaskType.video) {
            customTaskHandler.editTask(homeworkSet);
            return;
        }

        SelectBookPresenter.Parameter p = new SelectBookPresenter.Parameter();
        //添加班级也材料
        p.hasClassLesson = true;
        //移除学校材料
        p.removeSchoolBookItem = true;
        //添加自编材料
        p.hasSelfmade = true;
        //是否为配音任务
        p.isDubbingTask = (homeworkSet.taskType == eTaskType.dubbing) ? true : false;
        //添加公共材料库
        p.hasPublicMetrial = AppBootstrap.subjectModelConfig.hasPublicContent();
        //添加历史材料
        p.hasRecentHistory = true;
        //动画绘本
        p.hasAgcTypeTab = isAgcTaskType(homeworkSet.taskType);
        //朗读以外的类型隐藏hm绘本
        if (homeworkSet.taskType == eTaskType.read) {
            p.hasHMBook = true;
        } else {
            p.hasHMBook = false;
        }
        //测评隐藏长城杯
        p.isShowChimpionWithTaskType = true;
        p.isShowHashulalaWithTaskType = true;

        // Same tab rule as in createTask: the subject config decides for exam, dubbing, record and
        // listen hide both tabs, and all other types keep them.
        if (homeworkSet.taskType == eTaskType.exam) {
            p.isShowChimpionWithTaskType = AppBootstrap.subjectModelConfig.hasChampionExam();
            p.isShowHashulalaWithTaskType = AppBootstrap.subjectModelConfig.hashasHulalaExam();
        } else if (homeworkSet.taskType == eTaskType.dubbing || homeworkSet.taskType == eTaskType.record || homeworkSet.taskType == eTaskType.listen) {
            p.isShowChimpionWithTaskType = false;
            p.isShowHashulalaWithTaskType = false;
        }

        //不是趣听说、跟读和测评，显示数学语言类型，否则不显示
        if (homeworkSet.taskType == eTaskType.listen || homeworkSet.taskType == eTaskType.record || homeworkSet.taskType == eTaskType.exam || homeworkSet.taskType == eTaskType.dubbing) {
            p.hasMathematical = false;
        } else {
            p.hasMathematical = true;
        }
        p.hasChinese = homeworkSet.taskType != eTaskType.exam;

        // Edit counterparts of the create branches. Word reopens the word list instead of the word
        // book chooser, and chatProduction uses the launcher that reports a single setting.
        if (homeworkSet.taskType == eTaskType.practice) {
            openPracticeSelector(homeworkSet, p);
        } else if (homeworkSet.taskType == eTaskType.word) {
            openWordSelector(homeworkSet);
        } else if (homeworkSet.taskType == eTaskType.chatProduction) {
            editChatProductionTask(homeworkSet);
        } else if (homeworkSet.taskType == eTaskType.lecture) {
            openLectureCourseSelector(homeworkSet);
        } else {
            // As in createTask, practice and unlisted types take the same route.
            openPracticeSelector(homeworkSet, p);
        }
    }

    /**
     * 创建AI陪练任务
     * @param homeworkSet 任务设置
     */
    private void openChatProductionSelector(STaskSetting homeworkSet) {
        // The true flag is passed here, while editChatProductionTask passes false. Every returned
        // setting is reported as new.
        AiTaskSelectActivity.launch(activity, SelectAITaskCreateHomework.createListenerCreator(eWorkcellType.plan, homeworkSet,
                eTaskType.chatProduction, true), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent returnIntent) {
                if (resultCode == Activity.RESULT_OK && returnIntent != null) {
                    SelectAITaskCreateHomework.Parameter p = IntentUtils.getJsonExtraByClass(returnIntent, SelectAITaskCreateHomework.Parameter.class);
                    // Nothing is reported when the AI picker returns an empty list.
                    if (p.taskSettings.size() > 0) {
                        listener.onTasksCreated(p.taskSettings);
                    }
                }
            }
        });
    }

    /**
     * 编辑AI陪练任务
     * @param homeworkSet 任务设置
     */
    private void editChatProductionTask(STaskSetting homeworkSet) {
        AiTaskSelectActivity.launch(activity, SelectAITaskCreateHomework.createListenerCreator(eWorkcellType.plan, homeworkSet,
                eTaskType.chatProduction, false), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent returnIntent) {
                if (resultCode == Activity.RESULT_OK && returnIntent != null) {
                    SelectAITaskCreateHomework.Parameter p = IntentUtils.getJsonExtraByClass(returnIntent, SelectAITaskCreateHomework.Parameter.class);
                    if (p.taskSettings.size() > 0) {
                        // Only the first returned setting replaces the edited task; any others are
                        // dropped.
                        listener.onTaskEdited(p.taskSettings.get(0));
                    }
                }
            }
        });
    }

    /**
     * 打开练习任务选择器
     * @param homeworkSet 任务设置
     * @param p 选择参数
     */
    private void openPracticeSelector(STaskSetting homeworkSet, SelectBookPresenter.Parameter p) {
        // Three routes in priority order. The music course picker opens when the subject has a
        // song library or its own material library. The page-range editor opens for read, record
        // or listen tasks assigned by pages. Otherwise the single book picker opens.
        if (AppBootstrap.subjectModelConfig.hasSongLibrary || AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
            // Runs on the activity from getHostActivity2. The creator gets false here where
            // openBookOrMusicSelector passes true, and the result is handled as an edit.
            SelectMusicCourseActivity_H.start(activity.getHostActivity2(), true, SelectAgcMusicCourse.newTaskCreator(null, false, homeworkSet),
                    new SelectMusicCoursePresenter.Parameter(true, null, p.isShowChimpionWithTaskType, p.isShowHashulalaWithTaskType),
                    (resultCode, returnIntent) -> {
                        onMusicCourseTasksReturned(resultCode, returnIntent);
                    });
        } else if ((homeworkSet.taskType == eTaskType.read || homeworkSet.taskType == eTaskType.record || homeworkSet.taskType == eTaskType.listen) && homeworkSet.pageAssign) {
            // Opens the page-range editor for the task as it stands. An OK result carrying an
            // updatePages setting replaces the task.
            SelectLessonPagesActivity.launchForUpdate(activity, homeworkSet, true, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            STaskSetting newHomeworkSet = (STaskSetting) data.getSerializableExtra("updatePages");
                            if (newHomeworkSet != null) {
                                listener.onTaskEdited(newHomeworkSet);
                            }
                        }
                    } else {
                        // Any non-OK result leads on to the lesson list. openLessonPagesSelector
                        // tests the same type and pageAssign condition that chose this branch.
                        openLessonPagesSelector(homeworkSet, p);
                    }
                }
            });
        } else {
            // Other types, and tasks not assigned by pages, go straight to choosing a single book.
            openBookSelector(homeworkSet, p);
        }
    }

    /**
     * 打开单词任务选择器
     * @param homeworkSet 任务设置
     */
    private void openWordSelector(STaskSetting homeworkSet) {
        // A null task returns without opening anything.
        if (homeworkSet == null) {
            return;
        }
        try {
            // Words already chosen are keyed by gateId and handed to the creator. Two items with
            // one gateId leave only the later one, and the map stays null when the task has no
            // words.
            HashMap<String, WordItem> checkedWords = null;
            if (homeworkSet.wordItems != null && !homeworkSet.wordItems.isEmpty()) {
                checkedWords = new HashMap<String, WordItem>();
                for (WordItem item : homeworkSet.wordItems) {
                    checkedWords.put(item.gateId, item);
                }
            }
            iActivityListenerCreator creator = SelectWordCreateHomework.createWithWords(eWorkcellType.plan, homeworkSet, homeworkSet.taskType, checkedWords);
            // wordbookId is a String. A null or non-numeric value makes Integer.parseInt throw
            // NumberFormatException, which the catch below logs, and then no screen opens.
            SelectWordActivity.launch(activity, Integer.parseInt(homeworkSet.wordbookId), homeworkSet.mediaTitle, creator, (resultCode, returnIntent) -> {
                onWordSelectedReturned(resultCode, returnIntent);
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理单词选择结果
     * @param resultCode 结果码
     * @param returnIntent 返回Intent
     */
    private void onWordSelectedReturned(int resultCode, Intent returnIntent) {
        // Word edits replace the task with the first returned setting only.
        if (resultCode == Activity.RESULT_OK && returnIntent != null) {
            SelectWordCreateHomework.Parameter p = IntentUtils.getJsonExtraByClass(returnIntent, SelectWordCreateHomework.Parameter.class);
            if (p.taskSettings.size() > 0) {
                listener.onTaskEdited(p.taskSettings.get(0));
            }
        }
    }

    /**
     * 打开词书选择器
     * @param tasktype 任务类型
     */
    private void openWordBookSelector(STaskSetting homeworkSet, eTaskType tasktype) {
        // Creating a word task starts from the word book chooser rather than the word list. Its
        // result goes to onWordTasksReturned.
        ChangeWordBookActivity.startWithListener(activity, SelectWordCreateHomework.create2(eWorkcellType.plan, homeworkSet, tasktype), "vAssignTask", (resultCode, returnData) -> {
            onWordTasksReturned(resultCode, returnData);
        });
    }

    /**
     * 处理单词任务返回结果
     * @param resultCode 结果码
     * @param returnData 返回Intent
     */
    private void onWordTasksReturned(int resultCode, Intent returnData) {
        if (resultCode == Activity.RESULT_OK && returnData != null) {
            // The chooser's result counts only when it carries selectedWordExtraKey set to true.
            if (returnData.getBooleanExtra(TaskSettingPresenter.selectedWordExtraKey, false)) {
                SelectWordCreateHomework.Parameter p = IntentUtils.getJsonExtraByClass(returnData, SelectWordCreateHomework.Parameter.class);
                // A missing parameter, a null list or an empty list all end without a listener
                // call.
                if (p != null && p.taskSettings != null && p.taskSettings.size() > 0) {
                    listener.onTasksCreated(p.taskSettings);
                }
            }
        }
    }

    /**
     * 打开课程（教师讲解）任务选择器
     * @param tasktype 任务类型
     */
    private void openCourseSelector(STaskSetting homeworkSet, eTaskType tasktype) {
        // Same screen and creator factory as openLectureCourseSelector, but this result is
        // reported as new tasks.
        SelectCourseActivity.launchForResult(activity, SelectCourseCreateHomework.newListenerCreator(eWorkcellType.plan, homeworkSet, tasktype),
                (resultCode, returnData) -> {
                    onCourseTasksReturned(resultCode, returnData);
                });
    }

    /**
     * 处理课程任务返回结果
     * @param resultCode 结果码
     * @param returnIntent 返回Intent
     */
    private void onCourseTasksReturned(int resultCode, Intent returnIntent) {
        if (resultCode == Activity.RESULT_OK && returnIntent != null) {
            SelectCourseCreateHomework.Parameter p = IntentUtils.getJsonExtraByClass(returnIntent, SelectCourseCreateHomework.Parameter.class);
            if (p.taskSettings.size() > 0) {
                listener.onTasksCreated(p.taskSettings);
            }
        }
    }

    /**
     * 打开课程（本节课讲解）任务选择器
     * @param homeworkSet 任务设置
     */
    private void openLectureCourseSelector(STaskSetting homeworkSet) {
        // A null task returns without opening anything.
        if (homeworkSet == null) {
            return;
        }
        try {
            SelectCourseActivity.launchForResult(activity, SelectCourseCreateHomework.newListenerCreator(eWorkcellType.plan, homeworkSet, homeworkSet.taskType),
                    (resultCode, returnData) -> {
                        onCourseSelected(resultCode, returnData);
                    });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理课程选择结果
     * @param resultCode 结果码
     * @param returnIntent 返回Intent
     */
    private void onCourseSelected(int resultCode, Intent returnIntent) {
        // Only the first course setting replaces the edited lecture task.
        if (resultCode == Activity.RESULT_OK && returnIntent != null) {
            SelectCourseCreateHomework.Parameter p = IntentUtils.getJsonExtraByClass(returnIntent, SelectCourseCreateHomework.Parameter.class);
            if (p.taskSettings.size() > 0) {
                listener.onTaskEdited(p.taskSettings.get(0));
            }
        }
    }

    /**
     * 打开绘本/音频/微视频任务选择器
     * @param homeworkSet 任务设置
     * @param tasktype 任务类型
     * @param p 选择参数
     */
    private void openBookOrMusicSelector(STaskSetting homeworkSet, eTaskType tasktype, SelectBookPresenter.Parameter p) {
        // Same library test as openPracticeSelector. Here the music picker gets a source string
        // and the creator's true flag, and its result becomes new tasks.
        if (AppBootstrap.subjectModelConfig.hasSongLibrary || AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
            SelectMusicCourseActivity_H.start(activity.getHostActivity2(),
                    false,
                    SelectAgcMusicCourse.newTaskCreator(null, true, homeworkSet),
                    new SelectMusicCoursePresenter.Parameter(true, "eFromPractiseSelect", p.isShowChimpionWithTaskType, p.isShowHashulalaWithTaskType), (resultCode, returnIntent) -> {
                        onMusicCourseSelected(resultCode, returnIntent);
                    });
        } else {
            // Multi-select book picker. The last boolean is true only for the book task type, and
            // its callback is onCheckedPagesReturned.
            SelectBookActivity_H.launchMultiSelect(activity, SelectBookCreateHomework.createParameter(eWorkcellType.plan, homeworkSet,
                    tasktype, true), p, false, tasktype == eTaskType.book, (resultCode, returnIntent) -> {
                onCheckedPagesReturned(resultCode, returnIntent);
            });
        }
    }

    /**
     * 处理多页选择结果
     * @param resultCode 结果码
     * @param returnIntent 返回Intent
     */
    private void onCheckedPagesReturned(int resultCode, Intent returnIntent) {
        // Acts on any non-null Intent, whatever the result code.
        if (returnIntent != null) {
            SelectBookCreateHomework.Parameter parameter = IntentUtils.getJsonExtraByClass(returnIntent, SelectBookCreateHomework.Parameter.class);
            // A list cached under this key, when present and non-empty, takes the place of the
            // list parsed from the Intent.
            ArrayList<STaskSetting> settings = (ArrayList<STaskSetting>) CacheManager2.getInstance().get("taskSettingsOfcheckedPages");
            if (settings != null && !settings.isEmpty()) {
                parameter.taskSettings = settings;
            }
            // The key is cleared every time, so a list left by one pick cannot be reused by the
            // next.
            CacheManager2.getInstance().remove("taskSettingsOfcheckedPages");

            if (parameter.taskSettings.size() > 0) {
                listener.onTasksCreated(parameter.taskSettings);
            }
        }
    }

    /**
     * 处理音乐课程任务返回结果
     * @param resultCode 结果码
     * @param returnIntent 返回Intent
     */
    private void onMusicCourseTasksReturned(int resultCode, Intent returnIntent) {
        // Builds settings from the picked papers first, then from the coursewares, and reports
        // only the first one as the edited task. Because papers are added first, a paper's setting
        // is the one used whenever a paper produced one.
        if (resultCode == Activity.RESULT_OK && returnIntent != null) {
            List<STaskSetting> taskSettings;
            SelectAgcMusicCourse.Parameter parameter = IntentUtils.getJsonExtraByClass(returnIntent, SelectAgcMusicCourse.Parameter.class);
            if (parameter != null) {
                taskSettings = new ArrayList<>();

                if (parameter.paperList != null && parameter.paperList.size() > 0) {
                    for (Paper paper : parameter.paperList) {
                        parameter.addAgcLesson(taskSettings, paper);
                    }
                }

                if (parameter.coursewaresList != null && parameter.coursewaresList.size() > 0) {
                    for (SCoursewares coursewares : parameter.coursewaresList) {
                        parameter.addScourse(taskSettings, coursewares);
                    }
                }

                if (taskSettings.size() > 0) {
                    listener.onTaskEdited(taskSettings.get(0));
                }
            }
        }
    }

    /**
     * 处理音乐课程选择结果
     * @param resultCode 结果码
     * @param returnIntent 返回Intent
     */
    private void onMusicCourseSelected(int resultCode, Intent returnIntent) {
        // Builds the list the same way as onMusicCourseTasksReturned, but every resulting setting
        // is reported as new.
        if (resultCode == Activity.RESULT_OK && returnIntent != null) {
            List<STaskSetting> taskSettings;
            SelectAgcMusicCourse.Parameter parameter = IntentUtils.getJsonExtraByClass(returnIntent, SelectAgcMusicCourse.Parameter.class);
            if (parameter != null) {
                taskSettings = new ArrayList<>();

                if (parameter.paperList != null && parameter.paperList.size() > 0) {
                    for (Paper paper : parameter.paperList) {
                        parameter.addAgcLesson(taskSettings, paper);
                    }
                }

                if (parameter.coursewaresList != null && parameter.coursewaresList.size() > 0) {
                    for (SCoursewares coursewares : parameter.coursewaresList) {
                        parameter.addScourse(taskSettings, coursewares);
                    }
                }

                if (taskSettings.size() > 0) {
                    listener.onTasksCreated(taskSettings);
                }
            }
        }
    }

    /**
     * 打开课程页选择器
     * @param setting 任务设置
     * @param p 选择参数
     */
    public void openLessonPagesSelector(STaskSetting setting, SelectBookPresenter.Parameter p) {
        // Opens the lesson list only for read, record or listen tasks with pageAssign set;
        // otherwise the call does nothing. The screen gets the book id from contentId and a
        // creator built with the false flag.
        if ((setting.taskType == eTaskType.read || setting.taskType == eTaskType.record || setting.taskType == eTaskType.listen) && setting.pageAssign) {
            Intent intent = new Intent(activity, SelectLessonsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("kActivityLisstenerCreator", SelectBookCreateHomework.createParameter(eWorkcellType.plan, setting, setting.taskType, false));
            bundle.putString("mediaId", setting.contentId);
            intent.putExtras(bundle);
            intent.putExtra("kBackToSelect", true);
            activity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    // 110: 返回重新选择绘本
                    if (resultCode == 110) {
                        // Going back to the book picker keeps the same setting and parameter, so
                        // its result still replaces this task.
                        openBookSelector(setting, p);
                    }
                    // Android's RESULT_OK is -1, so code 110 and OK never both match, and any
                    // other code does nothing.
                    if (resultCode == Activity.RESULT_OK) {
                        SelectBookCreateHomework.Parameter parameter = IntentUtils.getJsonExtraByClass(data, SelectBookCreateHomework.Parameter.class);
                        if (parameter.taskSettings.size() > 0) {
                            listener.onTaskEdited(parameter.taskSettings.get(0));
                        }
                    }
                }
            });
        }
    }

    /**
     * 打开绘本选择器
     * @param setting 任务设置
     * @param p 选择参数
     */
    public void openBookSelector(STaskSetting setting, SelectBookPresenter.Parameter p) {
        // Single-select book picker preset from setting; its result replaces the task through
        // onBookSelected. It is also reached from the lesson list's code 110.
        SelectBookActivity_H.launchSingle(activity, SelectBookCreateHomework.createParameter(eWorkcellType.plan, setting,
                setting.taskType, false), p, (resultCode, returnIntent) -> {
            onBookSelected(resultCode, returnIntent);
        });
    }

    /**
     * 处理绘本选择结果
     * @param resultCode 结果码
     * @param returnIntent 返回Intent
     */
    private void onBookSelected(int resultCode, Intent returnIntent) {
        // Runs on any non-null Intent regardless of result code, and reports only the first
        // setting.
        if (returnIntent != null) {
            SelectBookCreateHomework.Parameter parameter = IntentUtils.getJsonExtraByClass(returnIntent, SelectBookCreateHomework.Parameter.class);
            if (parameter.taskSettings.size() > 0) {
                listener.onTaskEdited(parameter.taskSettings.get(0));
            }
        }
    }

    /**
     * 检查是否为动画绘本任务类型
     * @param taskType 任务类型
     * @return 是否属于动画绘本类型
     */
    private boolean isAgcTaskType(eTaskType taskType) {
        // True for read, watchVideo, record and listen. taskType must not be null, because equals
        // is called on it.
        return taskType.equals(eTaskType.read) || taskType.equals(eTaskType.watchVideo)
                || taskType.equals(eTaskType.record) || taskType.equals(eTaskType.listen);
    }

    /**
     * 处理播放次数确认
     * @param homeworkSet 任务设置
     * @param dialog 听读次数对话框
     * @param v 视图
     */
    private void onCycleConfirmed(STaskSetting homeworkSet, ListenCountDialog dialog, View v) {
        // The click is tracked before the count is read. The listener sees the new cycle, and the
        // dialog closes only after the listener returns.
        ClickTracker.onClick(v);
        homeworkSet.cycle = dialog.getCount();
        listener.onTaskEdited(homeworkSet);
        dialog.dismiss();
    }

    /**
     * The copy is handed on as a new task: it drops the original's id, so the listener saves it
     * beside the original.
     */
    @Override
    public void copyTask(STaskSetting task) {
        // The copy's id is cleared before it is handed on. Collections.singletonList gives a
        // one-element list whose size cannot be changed.
        STaskSetting copy = STaskSetting.copy(task);
        copy.id = null;
        listener.onTasksCreated(java.util.Collections.singletonList(copy));
    }
}
