package com.quanevan.service.social.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.social.model.task.eLabelType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.WorkCellShareUsers;
import java.io.Serializable;
import java.util.List;

public class SShareAssignment implements MultiItemEntity, Serializable {
    public int itemType;
    public int workcellStatusBg;
    public String objectName;
    public String title;
    public String snapshotUrl;
    public String startDateTime;
    public String endDateTime;
    public boolean timingPush;
    public boolean hasSupportLateTask;
    public eWorkcellType workcellType;
    public Object taskChannel; // DRAFT type None
    public String totalDays;
    public List<WorkCellShareUsers> workcellShareUsers;
    public Object autoCheck; // DRAFT type None
    public Object autoEvaluate; // DRAFT type None
    public String id;
    public SUser user;
    public String mediaId;
    public eWorkcellStatus workcellStatus;
    public String date;
    public String completedNum;
    public String undoneNum;
    public String completedDays;
    public String desc;
    public int doneCount;
    public int doingCount;
    public int noCommentCount;
    public int noCheckCount;
    public String remark;
    public String name;
    public eLabelType labelType;

    public String getObjectName() {
        return objectName;
    }

    public eWorkcellStatus getWorkcellStatus() {
        return workcellStatus;
    }

    public int getWorkcellStatusBg() {
        return workcellStatusBg;
    }

    public boolean isUnpush() { // DRAFT method src/pending/java/app/ui/cell/HomeworkCell.java:122
        return false;
    }

    public SWorkcell toWorkcell() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/AssignTaskOverviewPresenter.java:1123
        return null;
    }

    public boolean isPublishing() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/AssignmentListFragment.java:486
        return false;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int p0) {
        this.itemType = p0;
    }
}
