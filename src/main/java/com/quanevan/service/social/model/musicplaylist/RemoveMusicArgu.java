package com.quanevan.service.social.model.musicplaylist;

import java.util.List;

public class RemoveMusicArgu {

    public void setMusicArgu(Object p0, List<Integer> p1) { // DRAFT method src/pending/java/app/music/playlist/PlaylistPresenter2.java:871
        
    }
}
