package com.quanevan.service.social.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.social.model.task.eLabelType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.WorkCellShareUsers;
import java.io.Serializable;
import java.util.List;

public class SShareAssignment implements MultiItemEntity, Cloneable, Serializable {
    public String title;
    public String snapshotUrl;
    public String startDateTime;
    public String endDateTime;
    public boolean timingPush;
    public boolean hasSupportLateTask;
    public eWorkcellType workcellType;
    public String totalDays;
    public List<WorkCellShareUsers> workcellShareUsers;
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
    public String objectName;
    public int workcellStatusBg;
    /** A row from the server is an activity card (2); the clock-in screen marks its section headers 1. */
    public int itemType = 2;

    public String getObjectName() {
        return objectName;
    }

    /** The status as its label shows it; empty while the status is unknown. */
    public String getWorkcellStatus() {
        return workcellStatus == null ? "" : eWorkcellStatus.getStatusName(workcellStatus);
    }

    public int getWorkcellStatusBg() {
        return workcellStatusBg;
    }

    public SWorkcell toWorkcell() {
        SWorkcell x = new SWorkcell();
        x.title = title;
        x.snapshotUrl = snapshotUrl;
        x.workcellType = workcellType;
        x.desc = desc;
        x.remark = remark;
        return x;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
    public eTaskChannel taskChannel;
    public boolean autoCheck;
    public boolean autoEvaluate;

    public boolean isPublishing() {
        return workcellStatus == eWorkcellStatus.publishing;
    }

    public boolean isUnpush() {
        return workcellStatus == eWorkcellStatus.publishing;
    }

    /**
     * A shallow copy: the fields are copied, the objects they point to are shared.
     */
    @Override
    public SShareAssignment clone() throws CloneNotSupportedException {
        return (SShareAssignment) super.clone();
    }
}
