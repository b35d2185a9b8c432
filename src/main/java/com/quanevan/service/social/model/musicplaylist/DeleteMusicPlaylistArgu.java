package com.quanevan.service.social.model.musicplaylist;

import java.util.List;

public class DeleteMusicPlaylistArgu {
    public List<Integer> playlistIds;

    public void setPlaylistIds(List<Integer> playlistIds) {
        this.playlistIds = playlistIds;
    }
}
