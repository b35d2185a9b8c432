package com.quanevan.service.social.model.musicplaylist;

public class PlayRecordArgu {
    public String description;
    public String musicName;
    public Object musicId;
    public String musicPlaylistId;

    public PlayRecordArgu(String musicPlaylistId, Object musicId, String musicName, String description) {
        this.musicPlaylistId = musicPlaylistId;
        this.musicId = musicId;
        this.musicName = musicName;
        this.description = description;
    }
}
