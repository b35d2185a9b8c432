package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.ArrayList;

import app.helper.NickNameDisplay;

/**
 * One conversation in the chat history of the signed-in user (ownerUserId): with whom (chattype, chatterid)
 * and how it is shown. Rows are kept for the current server user; the newest comes first.
 */
public class ChatHistoryRow extends TableRowBase {
    /** -1 until the row is saved. */
    public long _id = -1;
    public String serverId;
    public String ownerUserId;
    public eChatType chattype;
    public String chatterid;
    public String hxUsername;
    public String title;
    public String photourl;
    public eGroupRole role;

    public ChatHistoryRow(Cursor cursor) {
        EntityMapper.fillFromCursor(this, cursor);
    }

    /** The private chat of the signed-in user with user. */
    public ChatHistoryRow(SUser user) {
        this.serverId = AppBootstrap.appSettings.userConfig.serverIdUser;
        this.ownerUserId = AppBootstrap.userSession.profile.userId;
        this.chattype = eChatType.chatUser;
        this.chatterid = user.userId;
        this.hxUsername = user.hxUsername;
        this.title = NickNameDisplay.userDisplayName(user);
        this.photourl = user.photourl;
        this.role = user.role;
    }

    /** The conversations of the signed-in user, newest first; empty when they can't be read. */
    public static ArrayList<ChatHistoryRow> getAll() {
        ArrayList<ChatHistoryRow> rows = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = AppBootstrap.database.chatHistoryTable.queryByCondition(null, selectionWithServerId()
                    .addStringCondition(ChatHistoryTable.COL_OWNER_USER_ID, AppBootstrap.userSession.profile.userId), "_id DESC");
            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    rows.add(new ChatHistoryRow(cursor));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    public static void delete(String ownerUserId, eChatType chatType, String chatterId) {
        AppBootstrap.database.chatHistoryTable.deleteByCondition(selectionWithServerId()
                .addStringCondition(ChatHistoryTable.COL_OWNER_USER_ID, ownerUserId)
                .addStringCondition(ChatHistoryTable.COL_CHAT_TYPE, String.valueOf(chatType))
                .addStringCondition(ChatHistoryTable.COL_CHATTER_ID, chatterId));
    }

    public long saveToDB() {
        return AppBootstrap.database.chatHistoryTable.saveOrUpdate(this);
    }
}
