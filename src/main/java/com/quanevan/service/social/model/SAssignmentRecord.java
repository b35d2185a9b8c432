package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.model.task.TaskElement;

/**
 * One user's answer to an assigned homework as the server lists it; the checking lists take its fields by name into
 * CheckCommentsCell.UserElement.
 */
public class SAssignmentRecord {
    public String assignmentId;
    public String workcellTitle;
    public String snapshotUrl;
    public SUser user;
    public TaskElement element;
    public String startDate;
    public String endDate;
    public String comment;
}
