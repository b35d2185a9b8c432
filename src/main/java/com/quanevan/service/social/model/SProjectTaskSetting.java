package com.quanevan.service.social.model;

import com.quanevan.service.media.model.eTaskType;
import java.io.Serializable;

public class SProjectTaskSetting implements Serializable {
    public String taskTitle;
    public eTaskType taskType;
    public int userTotalCount;
    public int userDoneCount;
    public String mediaTitle;
}
