package com.quanevan.service.social.model.musicplaylist;

import java.util.List;

public class RemoveMusicArgu {
    public int musicPlaylistId;
    public List<Integer> musicIds;

    public void setMusicArgu(int musicPlaylistId, List<Integer> musicIds) {
        this.musicPlaylistId = musicPlaylistId;
        this.musicIds = musicIds;
    }
}
