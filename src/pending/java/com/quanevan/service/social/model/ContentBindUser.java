package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;
import java.io.Serializable;

public class ContentBindUser implements Serializable {
    public Object nickname;

    public SUser toSUser() { // DRAFT method src/pending/java/app/institution/ShareCellBinder.java:159
        return null;
    }

    public Object getNickname() {
        return nickname;
    }
}
