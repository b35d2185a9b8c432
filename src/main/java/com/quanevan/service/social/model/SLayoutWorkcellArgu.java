package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eTaskType;
import java.util.List;

public class SLayoutWorkcellArgu {
    public String title;
    public String startDate;
    public String endDate;
    public List<SLayoutWorkcellArgu.TargetsBean> targets;
    public List<SLayoutWorkcellArgu.SettingsBean> settings;

    public void setTargets(List<SLayoutWorkcellArgu.TargetsBean> targets) {
        this.targets = targets;
    }

    public void setSettings(List<SLayoutWorkcellArgu.SettingsBean> settings) {
        this.settings = settings;
    }

    public static class SettingsBean {
        public eWorkcellType workcellType;
        public eContentType contentType;
        public String contentId;
        public int cycle;
        public boolean hasTemplate;
        public String mediaTitle;
        public int period;
        public int taskCount;
        public eTaskType taskType;
        public String workcellModel;

        public void setWorkcellType(eWorkcellType workcellType) {
            this.workcellType = workcellType;
        }

        public void setContentType(eContentType contentType) {
            this.contentType = contentType;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setCycle(int cycle) {
            this.cycle = cycle;
        }

        public void setHasTemplate(boolean hasTemplate) {
            this.hasTemplate = hasTemplate;
        }

        public void setMediaTitle(String mediaTitle) {
            this.mediaTitle = mediaTitle;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public void setTaskCount(int taskCount) {
            this.taskCount = taskCount;
        }

        public void setTaskType(eTaskType taskType) {
            this.taskType = taskType;
        }

        public void setWorkcellModel(String workcellModel) {
            this.workcellModel = workcellModel;
        }
    }

    public static class TargetsBean {
        public String groupId;
        public List<String> userIds;

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setUserIds(List<String> userIds) {
            this.userIds = userIds;
        }
    }
}
