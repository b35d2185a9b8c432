package com.quanevan.service.social.model.musicplaylist;

import java.util.List;

public class SyncOldMusicArgu {
    public List<PlaylistItem> oldMusics;

    public void setOldMusics(List<PlaylistItem> p0) {
        this.oldMusics = p0;
    }
}
