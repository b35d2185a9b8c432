package com.quanevan.service.social.model.course;

public class gson_RoomArgu {
    public SRoomArgu RoomArgu;

    public gson_RoomArgu(SRoomArgu RoomArgu) {
        this.RoomArgu = RoomArgu;
    }
}
