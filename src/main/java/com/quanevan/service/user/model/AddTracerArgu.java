package com.quanevan.service.user.model;

import com.quanevan.service.social.model.eTarget;

/**
 * Hands intention students to a follower: the follower's id and account, the students, and
 * whether they go to the follower or back to the public pond.
 */
public class AddTracerArgu {
    public String tracerId;
    public String account;
    public String[] studentIds;
    public eTarget target;

    public AddTracerArgu() {
    }

    public AddTracerArgu(String tracerId, String account, String[] studentIds, eTarget target) {
        this.tracerId = tracerId;
        this.account = account;
        this.studentIds = studentIds;
        this.target = target;
    }
}
