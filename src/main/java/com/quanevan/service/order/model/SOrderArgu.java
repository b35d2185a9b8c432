package com.quanevan.service.order.model;

import com.quanevan.service.social.model.musicplaylist.MusicPlaylistItem;

public class SOrderArgu {
    public MusicPlaylistItem userId;
    public eOrderSource orderSource;
    public String generalOperationType;
}
