package com.quanevan.service.user.model;

import com.quanevan.service.social.model.musicplaylist.MusicPlaylistItem;

public class SUserTeacher extends SUser {
    public MusicPlaylistItem userId;
    public String showName;
    public boolean manager;
    public boolean inClass;

    public String getShowName() {
        return showName;
    }

    public boolean isManager() {
        return manager;
    }

    public boolean isInClass() {
        return inClass;
    }
}
