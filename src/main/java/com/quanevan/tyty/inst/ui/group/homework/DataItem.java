package com.quanevan.tyty.inst.ui.group.homework;

import com.quanevan.service.social.model.eWorkcellType;

import java.io.Serializable;

/**
 * One assigned homework as the checking screens show it: the workcell, its dates, who assigned
 * it and how many have done it. Passed between screens as a Serializable extra.
 */
public class DataItem implements Serializable {

    public String id;
    public String title;
    public eWorkcellType workcellType;
    public String date;
    public String requestDate;
    public String dateAtInit;
    public String startDate;
    public String endDate;
    public String teacherUserName;
    public String teacherUserID;
    public String teamId;
    public String completedNum;
    public String undoneNum;
    public String mediaId;
    public String coverUrl;
    public String desc;
    public String duration;
    public boolean hideAssignInfo;
    public boolean fromProject;
    /** Whether the homework still takes late submissions. */
    public boolean hasSupportLateTask;

    public DataItem(String id, String title, eWorkcellType workcellType, String date, String requestDate, String teacherUserName, String dateAtInit) {
        this.id = id;
        this.title = title;
        this.workcellType = workcellType;
        this.date = date;
        this.requestDate = requestDate;
        this.endDate = requestDate;
        this.teacherUserName = teacherUserName;
        this.dateAtInit = dateAtInit;
    }

    public DataItem(String id, String title, eWorkcellType workcellType, String date, String requestDate, String dateAtInit, String teacherUserName, String teacherUserID) {
        this(id, title, workcellType, date, requestDate, teacherUserName, dateAtInit);
        this.teacherUserID = teacherUserID;
    }

    public DataItem(String id, String title, eWorkcellType workcellType, String date, String requestDate, String dateAtInit, String teacherUserName, String teacherUserID, String completedNum, String undoneNum) {
        this(id, title, workcellType, date, requestDate, dateAtInit, teacherUserName, teacherUserID);
        this.completedNum = completedNum;
        this.undoneNum = undoneNum;
    }

    public void setHasSupportLateTask(boolean hasSupportLateTask) {
        this.hasSupportLateTask = hasSupportLateTask;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public DataItem withMediaId(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    public DataItem withCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        return this;
    }

    public DataItem withDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public DataItem withDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public DataItem withFromProject(boolean fromProject) {
        this.fromProject = fromProject;
        return this;
    }

    public DataItem hideAssignInfo(boolean hide) {
        this.hideAssignInfo = hide;
        return this;
    }
}
