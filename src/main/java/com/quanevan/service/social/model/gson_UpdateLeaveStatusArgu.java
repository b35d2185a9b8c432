/*
 * Wraps an UpdateLeaveStatusArgu in the field LeaveRecordArgu. The constructor is the only way to
 * set it, and the field has no accessor.
 */
package com.quanevan.service.social.model;

public class gson_UpdateLeaveStatusArgu {
    UpdateLeaveStatusArgu LeaveRecordArgu;

    public gson_UpdateLeaveStatusArgu(UpdateLeaveStatusArgu updateLeaveStatusArgu) {
        this.LeaveRecordArgu = updateLeaveStatusArgu;
    }
}
