package com.quanevan.service.user.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** One row of a group member list; itemType tells the adapter which cell it is. */
public class GroupUserMode implements MultiItemEntity {
    public String userId;
    public String groupTitle;
    public String num;
    public String nickname;
    public int itemType;
    public boolean showRemove;
    public String nicknameNote;
    public String photourl;
    public String username;
    public String groupId;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean showRemove() {
        return showRemove;
    }

    public void setShowRemove(boolean showRemove) {
        this.showRemove = showRemove;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNicknameNote(String nicknameNote) {
        this.nicknameNote = nicknameNote;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
