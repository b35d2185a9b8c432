package com.quanevan.service.social.model.musicplaylist;

public class AddMusicPlayListArgu {
    public Object musicPlaylist; // DRAFT type None

    public void setMusicPlaylist(MusicPlaylistItem p0) {
        this.musicPlaylist = p0;
    }
}
