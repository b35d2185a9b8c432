package com.quanevan.service.social.model.musicplaylist;

import java.util.List;

public class DeleteMusicArgu {
    public List<Integer> deleteMusicIds;

    public void setDeleteMusicIds(List<Integer> deleteMusicIds) {
        this.deleteMusicIds = deleteMusicIds;
    }
}
