package com.quanevan.service.social.model.musicplaylist;

public class MusicPlaylistItem {
    public int musicPlaylistId;
    public boolean hasAll;
    public String musicPlaylistName;
    public boolean select;
    public String musicPlaylistType;
}
