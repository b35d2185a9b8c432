package com.quanevan.service.social.model.musicplaylist;

public class EditMusicPlaylistArgu {
    public Object musicPlaylist; // DRAFT type None

    public void setMusicPlaylist(MusicPlaylistItem p0) {
        this.musicPlaylist = p0;
    }
}
