// Stand-in for the Easemob chat-UI demo code (chatui): small helpers for messages and storage.
package com.easemob.chatui.utils;

import android.content.Context;
import android.os.Environment;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class CommonUtils {

    /** True when external storage is mounted. */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** A one-line summary of the message: its text, or its kind in brackets. */
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case TXT:
                TextMessageBody body = (TextMessageBody) message.getBody();
                return body != null ? body.getMessage() : "";
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case LOCATION:
                return "[位置]";
            case FILE:
                return "[文件]";
            default:
                return "";
        }
    }
}
