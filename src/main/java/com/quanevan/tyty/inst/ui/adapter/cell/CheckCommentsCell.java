package com.quanevan.tyty.inst.ui.adapter.cell;

import com.google.gson.Gson;
import com.quanevan.service.social.model.SAssignmentRecord;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.model.task.TaskElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the homework-checking lists.
 */
public class CheckCommentsCell {

    /**
     * One user's answer to an assigned homework, as the checking lists and the review screens
     * page through them: the assignment, its workcell's title and picture, the user and the
     * answered task element with its dates.
     */
    public static class UserElement implements Serializable {
        public String assignmentId;
        public String workcellTitle;
        public String snapshotUrl;
        public SUser user;
        public TaskElement element;
        public String startDate;
        public String endDate;
        public String comment;

        public UserElement(String assignmentId, String workcellTitle, String snapshotUrl, SUser user, TaskElement element,
                           String startDate, String endDate, String comment) {
            this.assignmentId = assignmentId;
            this.workcellTitle = workcellTitle;
            this.snapshotUrl = snapshotUrl;
            this.user = user;
            this.element = element;
            this.startDate = startDate;
            this.endDate = endDate;
            this.comment = comment;
        }

        /** The server's assignment records as UserElements; the fields are matched by name. */
        public static List<UserElement> transefer(List<SAssignmentRecord> records) {
            List<UserElement> elements = new ArrayList<>();
            if (records == null) return elements;
            Gson gson = new Gson();
            for (SAssignmentRecord record : records) {
                elements.add(gson.fromJson(gson.toJson(record), UserElement.class));
            }
            return elements;
        }
    }
}
