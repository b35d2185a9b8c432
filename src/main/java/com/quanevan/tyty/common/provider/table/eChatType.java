package com.quanevan.tyty.common.provider.table;

public enum eChatType {
    chatUser
}
