package com.quanevan.service.social.model;

import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.user.model.SUser;
import java.util.List;

public class SAssignment {
    public eTaskStatus taskStatus;
    public List<SElement> elements;
    public SUser toUser;
    public String done;
    public String total;
    public String index;
    public SAssignment.FromUser fromUser;
    public int duration;
    public String desc;
    public String assignmentId;
    public boolean valid;

    public boolean isValid() {
        return valid;
    }

    public static class FromUser {
        public String userId;
    }
}
