package com.quanevan.service.social.model.musicplaylist;

import java.util.List;

public class DeleteMusicPlaylistArgu {
    public List<String> playlistIds;

    public void setPlaylistIds(List<String> playlistIds) {
        this.playlistIds = playlistIds;
    }
}
