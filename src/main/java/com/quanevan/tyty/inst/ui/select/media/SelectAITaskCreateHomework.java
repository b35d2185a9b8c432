/*
 * Turns selected AI scenarios into task settings for homework creation and carries them back to
 * the caller inside a Parameter. The launching side builds a Parameter, whose create method makes
 * this selector around that same object. createTasksFromSelection then copies shared fields from
 * parameter.taskSetting into one new STaskSetting per scenario and appends each to
 * parameter.taskSettings. onIntentResult writes the whole Parameter, including those settings and
 * the selected map, into the result intent.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.AIScenario;
import com.quanevan.service.media.model.ExtendConfig;
import com.quanevan.service.media.model.eConfigValueType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eWorkcellExtendConfigType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ui.paging.IntentResultListener;

public class SelectAITaskCreateHomework implements MediaSelectMarker, IntentResultListener {

    /**
     * Shared with the Parameter that created this instance; the generated settings accumulate on
     * it.
     */
    private Parameter parameter;

    public static class Parameter implements iActivityListenerCreator<MediaSelectMarker> {

        public eWorkcellType workCellType;

        public String photoUrl;
        public STaskSetting taskSetting;
        public eTaskType taskType;
        public boolean multipleChoice;


        /**
         * Grows with each addTaskSetting call and is not cleared in this class, so calling
         * createTasksFromSelection again appends another set.
         */
        public ArrayList<STaskSetting> taskSettings = new ArrayList<STaskSetting>();//创建作业生成的TaskSetting

        public Parameter() {
        }

        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting) {
            // Defaults to the chatProduction task type, single choice and a null selection map.
            this(workCellType, taskSetting, eTaskType.chatProduction, false);
        }

        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting, eTaskType taskType, boolean multipleChoice) {
            this(workCellType, taskSetting, taskType, null, multipleChoice);
        }

        public Parameter(eWorkcellType workCellType, STaskSetting taskSetting, eTaskType taskType, HashMap<String, AIScenario> mSelectedMap, boolean multipleChoice) {
            this.workCellType = workCellType;
            this.taskSetting = taskSetting;
            this.taskType = taskType;
            this.multipleChoice = multipleChoice;
            // This assignment runs after the field initializer, so the shorter constructors leave
            // mSelectedMap null rather than the empty map declared below.
            this.mSelectedMap = mSelectedMap;
        }

        @Override
        public MediaSelectMarker create(ActivityResultDispatcher host) {
            // The host's activity is cast to BaseActivity; a different activity type makes the
            // cast throw.
            BaseActivity mActivity = (BaseActivity) host.getActivity();
            return new SelectAITaskCreateHomework(mActivity, this);
        }

        public Map<String, AIScenario> mSelectedMap = new HashMap<>();
    }

    /**
     * The activity argument is not stored.
     */
    private SelectAITaskCreateHomework(BaseActivity activity, Parameter parameter) {
        this.parameter = parameter;
    }

    /**
     * Copies id, task type, media title, period and count from the base setting, and takes content
     * id, content type, title and snapshot from the scenario; the scenario title fills both
     * lessonTitle and taskTitle. parameter.taskSetting must be non-null.
     */
    public void addTaskSetting(AIScenario aiScenario) {
        STaskSetting taskSetting = new STaskSetting();
        taskSetting.id = parameter.taskSetting.id;
        taskSetting.taskType = parameter.taskSetting.taskType;
        taskSetting.contentId = aiScenario.id;
        taskSetting.contentType = aiScenario.contentType;
        taskSetting.mediaTitle = parameter.taskSetting.mediaTitle;
        taskSetting.period = parameter.taskSetting.period;
        taskSetting.taskCount = parameter.taskSetting.taskCount;
        taskSetting.lessonTitle = taskSetting.taskTitle = aiScenario.title;
        taskSetting.taskSanpShotUrl = aiScenario.snapshotUrl;
        taskSetting.enabled = true;

        // The base setting's list is assigned by reference, so every generated setting shares that
        // one list.
        if (parameter.taskSetting.extendConfigs != null)
            taskSetting.extendConfigs = parameter.taskSetting.extendConfigs;
        else {//没有扩展配置时补上默认的评分和次数配置
            LSLogUtils.dAli("程序异常，\n检测到mParameter.taskSetting.extendConfigs为空" +
                    "taskType: %s, taskSettingId: %s", taskSetting.taskType, taskSetting.id);
            // Otherwise two numeric defaults are added: a content score of 80 and a study count of
            // 3.
            taskSetting.extendConfigs = new ArrayList<ExtendConfig>();
            ExtendConfig extendConfig = new ExtendConfig();
            extendConfig.workcellExtendConfigType = eWorkcellExtendConfigType.contentScore;
            extendConfig.configValueType = eConfigValueType.num.toString();
            extendConfig.configValue = String.valueOf(80);//默认为80分
            taskSetting.extendConfigs.add(extendConfig);

            ExtendConfig extendConfigCount = new ExtendConfig();
            extendConfigCount.workcellExtendConfigType = eWorkcellExtendConfigType.studyCount;
            extendConfigCount.configValueType = eConfigValueType.num.toString();
            extendConfigCount.configValue = String.valueOf(3);//默认为3次
            taskSetting.extendConfigs.add(extendConfigCount);
        }
        parameter.taskSettings.add(taskSetting);
    }

    /**
     * 将Map中选择的AIScenario逐个转成TaskSetting并放到parameter.taskSettings中
     */
    public void createTasksFromSelection(Map<String, AIScenario> aiScenarioMap, BooleanFinishListener finishListener) {
        // The map is stored even when it is null or empty; in that case no setting is created and
        // the listener gets false.
        parameter.mSelectedMap = aiScenarioMap;
        if (aiScenarioMap == null || aiScenarioMap.isEmpty()) {
            if (finishListener != null) finishListener.onFinish(false);
            return;
        }
        // Settings are added in the order the map yields its values.
        ArrayList<AIScenario> arrayList = new ArrayList<>(aiScenarioMap.values());
        for (AIScenario aiScenario : arrayList) {
            addTaskSetting(aiScenario);
        }

        if (finishListener != null) finishListener.onFinish(true);
    }

    /**
     * Builds a Parameter whose selection map is null.
     */
    public static iActivityListenerCreator<MediaSelectMarker> createListenerCreator(eWorkcellType workCellType, STaskSetting taskSetting, eTaskType taskType, boolean mMultipleChoice) {
        return new Parameter(workCellType, taskSetting, taskType, mMultipleChoice);

    }

    @Override
    public void onIntentResult(Intent intent) {
        // Writes the parameter, with its accumulated settings, into the result intent.
        IntentUtils.putJsonExtra(intent, parameter);
    }

    public Parameter getParameter() {
        return parameter;
    }
}
