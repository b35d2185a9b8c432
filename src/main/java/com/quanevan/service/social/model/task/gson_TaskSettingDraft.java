/*
 * Request body that nests an STaskSetting directly under the TaskSettingDraft key, with no inner
 * argument class.
 */
package com.quanevan.service.social.model.task;

import com.quanevan.service.social.model.STaskSetting;

// 草稿任务设置
public class gson_TaskSettingDraft {

    public STaskSetting TaskSettingDraft;

    public gson_TaskSettingDraft(STaskSetting taskSettingDraft) {
        TaskSettingDraft = taskSettingDraft;
    }
}
