package com.quanevan.service.social.model.musicplaylist;

import java.util.List;

public class SyncOldMusicArgu {
    public Object oldMusics;

    public void setOldMusics(List<PlaylistItem> oldMusics) {
        this.oldMusics = oldMusics;
    }
}
