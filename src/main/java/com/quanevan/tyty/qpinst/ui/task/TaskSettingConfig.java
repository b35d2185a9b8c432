package com.quanevan.tyty.qpinst.ui.task;

import com.quanevan.service.media.model.ExtendConfig;
import com.quanevan.service.media.model.eTaskType;

import java.util.List;

/**
 * A task to set up from its type, with the extra configs that travel on the new setting (TaskSettingActions.configureTask).
 */
public class TaskSettingConfig {
    public eTaskType taskType;
    public List<ExtendConfig> configs;
}
