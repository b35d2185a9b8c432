package com.quanevan.service.social.model.musicplaylist;

import java.util.List;

public class DeleteMusicPlaylistArgu {
    public Object playlistIds; // DRAFT type None

    public void setPlaylistIds(List<Integer> p0) {
        this.playlistIds = p0;
    }
}
