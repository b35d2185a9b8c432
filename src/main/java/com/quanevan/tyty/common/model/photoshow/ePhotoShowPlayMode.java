package com.quanevan.tyty.common.model.photoshow;

public enum ePhotoShowPlayMode {
    Listen, FollowRead, Read
}
