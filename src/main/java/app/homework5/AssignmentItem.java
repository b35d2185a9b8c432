/*
 * Flattens an SAssignment into list-ready fields: recipient id, display name and photo from
 * toUser, the parsed done and total counts, and a one-based position.
 */
package app.homework5;

import com.quanevan.service.social.model.SAssignment;

import app.helper.NickNameDisplay;

public class AssignmentItem{
    public SAssignment assignment;
    public String statusText;
    public String userId;
    public String userName;
    public String photoUrl;
    public int indexNumber;
    public int doneCount;
    public int totalCount;

    public AssignmentItem(SAssignment assignment) {
        this.assignment = assignment;
        if(assignment.toUser != null){
            this.userId = assignment.toUser.userId;
            this.userName = NickNameDisplay.userDisplayName(assignment.toUser);
            this.photoUrl = assignment.toUser.photourl;
        }
        // parseInt throws NumberFormatException when done or total is null or not an integer.
        this.doneCount = Integer.parseInt(assignment.done);
        this.totalCount = Integer.parseInt(assignment.total);
        if(assignment.index != null){
            // Index "0" gives 1, and 0 is left for a missing index.
            this.indexNumber = Integer.parseInt(assignment.index) + 1;
        }else{
            this.indexNumber = 0;
        }
    }
}
