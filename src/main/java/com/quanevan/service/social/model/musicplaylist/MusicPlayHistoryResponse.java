package com.quanevan.service.social.model.musicplaylist;

import com.quanevan.service.common.ServiceResponse;

/** The last played music and the playlist it was played from. */
public class MusicPlayHistoryResponse extends ServiceResponse {
    public MusicPlaylistItem musicPlaylist;
    public PlaylistItem music;
}
