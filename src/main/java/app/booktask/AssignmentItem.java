/*
 * Wraps one assignment as a list row, copying the assignee's display name, id and photo and
 * parsing its count and index strings into numbers.
 */
package app.booktask;

import com.quanevan.service.social.model.SAssignment;

import app.helper.NickNameDisplay;

public class AssignmentItem {
    public int doneCount;
    public int totalCount;
    public String userName;
    public String userId;
    public String photoUrl;
    public int order;
    public SAssignment assignment;

    public AssignmentItem(SAssignment assignment) {
        this.assignment = assignment;
        this.userName = NickNameDisplay.userDisplayName(assignment.toUser);
        this.userId = assignment.toUser.userId;
        this.photoUrl = assignment.toUser.photourl;
        // done, total and index must be decimal integer strings, or parseInt throws
        // NumberFormatException; order is one-based, so index 0 gives 1.
        this.doneCount = Integer.parseInt(assignment.done);
        this.totalCount = Integer.parseInt(assignment.total);
        this.order = Integer.parseInt(assignment.index) + 1;
    }
}
