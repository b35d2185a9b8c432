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

    public void setTargets(List<SLayoutWorkcellArgu.TargetsBean> p0) {
        this.targets = p0;
    }

    public void setSettings(List<SLayoutWorkcellArgu.SettingsBean> p0) {
        this.settings = p0;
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

        public void setWorkcellType(eWorkcellType p0) {
            this.workcellType = p0;
        }

        public void setContentType(eContentType p0) {
            this.contentType = p0;
        }

        public void setContentId(String p0) {
            this.contentId = p0;
        }

        public void setCycle(int p0) {
            this.cycle = p0;
        }

        public void setHasTemplate(boolean p0) {
            this.hasTemplate = p0;
        }

        public void setMediaTitle(String p0) {
            this.mediaTitle = p0;
        }

        public void setPeriod(int p0) {
            this.period = p0;
        }

        public void setTaskCount(int p0) {
            this.taskCount = p0;
        }

        public void setTaskType(eTaskType p0) {
            this.taskType = p0;
        }

        public void setWorkcellModel(String p0) {
            this.workcellModel = p0;
        }
    }

    public static class TargetsBean {
        public String groupId;
        public List<String> userIds;

        public void setGroupId(String p0) {
            this.groupId = p0;
        }

        public void setUserIds(List<String> p0) {
            this.userIds = p0;
        }
    }
}
