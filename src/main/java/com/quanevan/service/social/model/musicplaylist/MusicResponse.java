package com.quanevan.service.social.model.musicplaylist;

import com.quanevan.service.common.ServiceResponse;

import java.util.List;

/** The musics of one playlist. */
public class MusicResponse extends ServiceResponse {
    public List<PlaylistItem> musics;
}
