package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;

import java.io.Serializable;

/**
 * The lecture a book screen is opened for and what it may do there: read only or edit, and which
 * buttons it shows.
 */
public class ActionParam implements Serializable {

    public String lectureId;
    public String groupId;
    public String lessonIndex;
    public eLectureType lectureType;
    public eAssignType assignType;
    public eCourseOpenType openType;
    public String startTime;
    public String endTime;
    public boolean readOnly;
    public boolean allowEdit;
    public boolean editMode;
    public boolean creatorAccess;
    public boolean showCallButton;
    public boolean showEnjoyButton;
    public boolean showCreateButton;
}
