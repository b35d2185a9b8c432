package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;
import java.io.Serializable;

public class ContentBindUser implements Serializable {

    public Object getNickname() {
        return nickname;
    }
    public String userId;
    public String nickname;
    public String nicknameNote;
    public String photoUrl;

    public SUser toSUser() {
        SUser user = new SUser();
        user.userId = userId;
        user.nickname = nickname;
        user.nicknameNote = nicknameNote;
        user.photourl = photoUrl;
        return user;
    }
}
