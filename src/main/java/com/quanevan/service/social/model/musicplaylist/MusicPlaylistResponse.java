package com.quanevan.service.social.model.musicplaylist;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class MusicPlaylistResponse extends ServiceResponse {
    public List<MusicPlaylistItem> musicPlaylists;
}
