package com.quanevan.service.social.model.musicplaylist;

public class PlayRecordArgu {
    public int musicPlaylistId;
    public Object musicId;
    public String musicName;
    public String description;

    public PlayRecordArgu(int musicPlaylistId, Object musicId, String musicName, String description) {
        this.musicPlaylistId = musicPlaylistId;
        this.musicId = musicId;
        this.musicName = musicName;
        this.description = description;
    }
}
