package com.quanevan.service.social.model.musicplaylist;

import java.util.List;

public class DeleteMusicArgu {
    public List<Integer> deleteMusicIds;

    public void setDeleteMusicIds(List<Integer> p0) {
        this.deleteMusicIds = p0;
    }
}
