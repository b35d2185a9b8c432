/*
 * Creates and edits tasks through an H5 page hosted by ExamPapersSelectH5ParentActivity. Each
 * public flow first reads a cached entrance URL from EntranceConfig. If that URL is empty, it
 * fetches the URL map from commentService, caches all five entrances and then launches from the
 * callback. Create flows pass on every returned STaskSetting, while amend flows pass on only the
 * first one. Listener-based and callback-based methods mirror each other, differing in where the
 * result goes and, for amend, in the eWorkcellType used.
 */
package app.homework3;

import android.content.Intent;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.UrlEnterH5Reponse;
import com.quanevan.service.social.model.eExamType;
import com.quanevan.service.social.model.eWorkcellEnterType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.ui.books.ExamPapersSelectH5ParentActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.qpinst.ui.task.TaskSettingConfig;

import app.util.EntranceConfig;
import callback.ValueCallback2;

import java.util.List;

public class H5TaskCreator implements TaskSettingActions {
    /**
     * Used to host the launched page and to show request errors; resultListener is used only by
     * the methods without a callback parameter.
     */
    BaseActivity activity;
    TaskSettingListener resultListener;

    public H5TaskCreator(BaseActivity activity, TaskSettingListener resultListener) {
        this.activity = activity;
        this.resultListener = resultListener;
    }

    @Override
    public void createTask(final eTaskType type) {
        // 获取入口地址
        String urlEntrance = EntranceConfig.getEntrance(this.activity, "webClassroomPracticeEnter");
        // With a cached entrance the page opens at once; otherwise the launch happens later,
        // inside the asynchronous service callback.
        if (!TextUtils.isEmpty(urlEntrance)) {
            this.launchCreate(urlEntrance, type);
        } else {
            ServiceRegistry.commentService.getH5Url(new ServiceCallback<UrlEnterH5Reponse>() {
                @Override
                public void onResult(UrlEnterH5Reponse response, Exception e) {
                    // The response is read only when handleErrorAndShow returns true; a false
                    // result ends the flow with nothing launched.
                    if (ResponseChecker.handleErrorAndShow(activity, response, e, "entrance", false)) {
                        String url = response.urlMap.webClassroomPracticeEnter;
                        // An empty classroom entrance in the response also ends the flow and
                        // caches nothing, so the next call asks the service again.
                        if (!TextUtils.isEmpty(url)) {
                            // All five entrances are cached together, so later flows that read
                            // another key, such as webAmendPracticeEnter in editTask, find their
                            // URL without another request.
                            EntranceConfig.saveEntrances(activity, response.urlMap.webClassroomPracticeEnter, 
                                response.urlMap.webPunchPracticeEnter,
                                response.urlMap.webAllExercisesEnter, 
                                response.urlMap.webAmendPracticeEnter, 
                                response.urlMap.webAddExerciseEnter);
                            launchCreate(url, type);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void configureTask(TaskSettingConfig config) {
        TaskSettingUtils.configure(this, config);
    }

    /**
     * Same entrance lookup and fallback as createTask, but the created settings go to callback
     * instead of resultListener.
     */
    public void createTaskWithCallback(final eTaskType type, final ValueCallback2<List<STaskSetting>> callback) {
        // 获取入口地址
        String urlEntrance = EntranceConfig.getEntrance(this.activity, "webClassroomPracticeEnter");
        if (!TextUtils.isEmpty(urlEntrance)) {
            this.launchCreateWithCallback(urlEntrance, type, callback);
        } else {
            ServiceRegistry.commentService.getH5Url(new ServiceCallback<UrlEnterH5Reponse>() {
                @Override
                public void onResult(UrlEnterH5Reponse response, Exception e) {
                    if (ResponseChecker.handleErrorAndShow(activity, response, e, "entrance", false)) {
                        String url = response.urlMap.webClassroomPracticeEnter;
                        if (!TextUtils.isEmpty(url)) {
                            EntranceConfig.saveEntrances(activity, response.urlMap.webClassroomPracticeEnter, 
                                response.urlMap.webPunchPracticeEnter, 
                                response.urlMap.webAllExercisesEnter, 
                                response.urlMap.webAmendPracticeEnter, 
                                response.urlMap.webAddExerciseEnter);
                            launchCreateWithCallback(url, type, callback);
                        }
                    }
                }
            });
        }
    }
    
    public void editTaskWithCallback(final STaskSetting taskSetting, final ValueCallback2<STaskSetting> callback) {
        // 编辑任务分为两种：topic 类型使用它自己的 openUrl，
        // 其他类型的任务使用 webAmendPracticeEnter 入口地址。
        if (taskSetting.examType == eExamType.topic) {
            // A topic task with an empty openUrl does nothing; there is no service fallback on
            // this branch.
            if (!TextUtils.isEmpty(taskSetting.openUrl)) {
                this.launchAmendWithCallback(taskSetting.openUrl, taskSetting, callback);
            }
        } else {
            // The non-topic path reads the amend key, so a cached classroom entrance alone does
            // not avoid the service request here.
            String urlEntrance = EntranceConfig.getEntrance(this.activity, "webAmendPracticeEnter");
            if (!TextUtils.isEmpty(urlEntrance)) {
                this.launchAmendWithCallback(urlEntrance, taskSetting, callback);
            } else {
                ServiceRegistry.commentService.getH5Url(new ServiceCallback<UrlEnterH5Reponse>() {
                    @Override
                    public void onResult(UrlEnterH5Reponse response, Exception e) {
                        if (ResponseChecker.handleErrorAndShow(activity, response, e, "entrance", false)) {
                            // Only the amend URL decides whether to launch here, yet all five
                            // entrances are still cached.
                            String url = response.urlMap.webAmendPracticeEnter;
                            if (!TextUtils.isEmpty(url)) {
                                EntranceConfig.saveEntrances(activity, response.urlMap.webClassroomPracticeEnter,
                                    response.urlMap.webPunchPracticeEnter,
                                    response.urlMap.webAllExercisesEnter,
                                    response.urlMap.webAmendPracticeEnter,
                                    response.urlMap.webAddExerciseEnter);
                                launchAmendWithCallback(url, taskSetting, callback);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    // 编辑任务分为两种：topic 类型使用它自己的 openUrl，
    // 其他类型的任务使用 webAmendPracticeEnter 入口地址。
    public void editTask(final STaskSetting taskSetting) {
        if (taskSetting.examType == eExamType.topic) {
            // Same branching as editTaskWithCallback, with the edited setting going to
            // resultListener.onTaskEdited.
            if (!TextUtils.isEmpty(taskSetting.openUrl)) {
                this.launchAmend(taskSetting.openUrl, taskSetting);
            }
        } else {
            String urlEntrance = EntranceConfig.getEntrance(this.activity, "webAmendPracticeEnter");
            if (!TextUtils.isEmpty(urlEntrance)) {
                this.launchAmend(urlEntrance, taskSetting);
            } else {
                ServiceRegistry.commentService.getH5Url(new ServiceCallback<UrlEnterH5Reponse>() {
                    @Override
                    public void onResult(UrlEnterH5Reponse response, Exception e) {
                        if (ResponseChecker.handleErrorAndShow(activity, response, e, "entrance", false)) {
                            String url = response.urlMap.webAmendPracticeEnter;
                            if (!TextUtils.isEmpty(url)) {
                                EntranceConfig.saveEntrances(activity, response.urlMap.webClassroomPracticeEnter, 
                                    response.urlMap.webPunchPracticeEnter, 
                                    response.urlMap.webAllExercisesEnter, 
                                    response.urlMap.webAmendPracticeEnter, 
                                    response.urlMap.webAddExerciseEnter);
                                launchAmend(url, taskSetting);
                            }
                        }

                    }
                });
            }
        }
    }

    @Override
    public void onSettingSaved(STaskSetting setting) {

    }

    /**
     * The page starts from an empty class task of the requested type; the create launches pass
     * true to both createParameter and start5, where the amend launches pass false.
     */
    private void launchCreate(String urlEntrance, final eTaskType type) {
        final STaskSetting sTaskSetting = STaskSetting.createEmptyClassTask(type);
        ExamPapersSelectH5ParentActivity.start5(urlEntrance, eWorkcellEnterType.webClassroomPracticeEnter, this.activity, SelectBookCreateHomework.createParameter(eWorkcellType.plan, sTaskSetting, type, true), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // -1 is Activity.RESULT_OK, so a cancelled page or a missing result Intent is
                // ignored.
                if (resultCode == -1 && data != null) {
                    // The result Intent carries a JSON extra that is parsed back into the same
                    // Parameter type built for the launch; a null value, a missing list or an
                    // empty list all mean no tasks are reported.
                    SelectBookCreateHomework.Parameter taskGroup = IntentUtils.getJsonExtraByClass(data, SelectBookCreateHomework.Parameter.class);
                    if (taskGroup != null && taskGroup.taskSettings != null && taskGroup.taskSettings.size() > 0) {
                        resultListener.onTasksCreated(taskGroup.taskSettings);
                    }
                }
            }
        }, true);
    }

    /**
     * Same launch as launchCreate; only the sink for the returned list differs.
     */
    private void launchCreateWithCallback(String urlEntrance, final eTaskType type, final ValueCallback2<List<STaskSetting>> callback) {
        final STaskSetting sTaskSetting = STaskSetting.createEmptyClassTask(type);
        ExamPapersSelectH5ParentActivity.start5(urlEntrance, eWorkcellEnterType.webClassroomPracticeEnter, this.activity, SelectBookCreateHomework.createParameter(eWorkcellType.plan, sTaskSetting, type, true), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == -1 && data != null) {
                    SelectBookCreateHomework.Parameter taskGroup = IntentUtils.getJsonExtraByClass(data, SelectBookCreateHomework.Parameter.class);
                    if (taskGroup != null && taskGroup.taskSettings != null && taskGroup.taskSettings.size() > 0) {
                        callback.onValue(taskGroup.taskSettings);
                    }
                }

            }
        }, true);
    }

    private void launchAmend(String urlEntrance, final STaskSetting taskSetting) {
        // The existing setting and its own taskType are sent to the page, with eWorkcellType.plan,
        // where launchAmendWithCallback uses eWorkcellType.serial.
        ExamPapersSelectH5ParentActivity.start5(urlEntrance, eWorkcellEnterType.webAmendPracticeEnter, this.activity, SelectBookCreateHomework.createParameter(eWorkcellType.plan, taskSetting, taskSetting.taskType, false), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == -1 && data != null) {
                    SelectBookCreateHomework.Parameter taskGroup = IntentUtils.getJsonExtraByClass(data, SelectBookCreateHomework.Parameter.class);
                    // Only the first returned setting is reported as the edited task; any further
                    // entries are dropped.
                    if (taskGroup.taskSettings != null && taskGroup.taskSettings.size() > 0) {
                        resultListener.onTaskEdited(taskGroup.taskSettings.get(0));
                    }
                }
            }
        }, false);
    }

    private void launchAmendWithCallback(String urlEntrance, final STaskSetting taskSetting, final ValueCallback2<STaskSetting> callback) {
        // This path uses eWorkcellType.serial rather than plan.
        ExamPapersSelectH5ParentActivity.start5(urlEntrance, eWorkcellEnterType.webAmendPracticeEnter, this.activity, SelectBookCreateHomework.createParameter(eWorkcellType.serial, taskSetting, taskSetting.taskType, false), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == -1 && data != null) {
                    SelectBookCreateHomework.Parameter taskGroup = IntentUtils.getJsonExtraByClass(data, SelectBookCreateHomework.Parameter.class);
                    if (taskGroup.taskSettings != null && taskGroup.taskSettings.size() > 0) {
                        // As in launchAmend, only the first returned setting reaches the caller.
                        callback.onValue(taskGroup.taskSettings.get(0));
                    }
                }
            }
        }, false);
    }
    

    /**
     * The copy is handed on as a new task: it drops the original's id, so the listener saves it
     * beside the original.
     */
    @Override
    public void copyTask(STaskSetting task) {
        STaskSetting copy = STaskSetting.copy(task);
        copy.id = null;
        resultListener.onTasksCreated(java.util.Collections.singletonList(copy));
    }
}
