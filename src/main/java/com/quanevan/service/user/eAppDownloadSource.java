package com.quanevan.service.user;

public enum eAppDownloadSource {
    other,
    teacher_invite
}
