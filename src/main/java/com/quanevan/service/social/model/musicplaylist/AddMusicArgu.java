package com.quanevan.service.social.model.musicplaylist;

import java.util.ArrayList;
import java.util.List;

public class AddMusicArgu {
    public List<Integer> list;
    public ArrayList<PlaylistItem> insertItem;

    public AddMusicArgu(List<Integer> list, ArrayList<PlaylistItem> insertItem) {
        this.list = list;
        this.insertItem = insertItem;
    }
}
