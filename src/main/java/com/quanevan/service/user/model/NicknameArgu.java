package com.quanevan.service.user.model;

public class NicknameArgu {
    public String userId;
    public String currentNickname;
    public String remark;
    public String nicknameNote;

    public NicknameArgu(String userId, String currentNickname, String remark) {
        this.userId = userId;
        this.currentNickname = currentNickname;
        this.remark = remark;
    }

    public NicknameArgu() {
    }

    public NicknameArgu(String userId, String nicknameNote) {
        this.userId = userId;
        this.nicknameNote = nicknameNote;
    }
}
