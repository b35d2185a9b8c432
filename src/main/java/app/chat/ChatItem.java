/*
 * Holds one chat history entry, filled from a stored ChatHistoryRow or from an SUser. fromUser
 * also refreshes an existing item in place, as updateChat does.
 */
package app.chat;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.provider.table.ChatHistoryRow;
import com.quanevan.tyty.common.provider.table.eChatType;

import app.helper.NickNameDisplay;

public class ChatItem {
	public String ownerUserId;
	public eChatType chatType;
	public String chatterId;
	public String hxUsername;
	public String title;
	public String photoUrl;
	public eGroupRole role;


	public ChatItem(SUser user){
		fromUser(user);
	}

	public void fromRow(ChatHistoryRow row){
		this.ownerUserId = row.ownerUserId;
		this.chatType = row.chattype;
		this.chatterId = row.chatterid;
		this.hxUsername = row.hxUsername;
		this.title = row.title;
		this.photoUrl = row.photourl;
		this.role = row.role;
	}

	public void fromUser(SUser user){
        // The owner is always the signed-in user and the type is always a user chat; the title
        // comes from the display-name helper rather than a raw field.
        this.ownerUserId = AppBootstrap.userSession.profile.userId;
        this.chatType = eChatType.chatUser;
        this.chatterId = user.userId;
        this.hxUsername = user.hxUsername;
        this.title = NickNameDisplay.userDisplayName(user);
        this.photoUrl = user.photourl;
        this.role = user.role;
    }

    public ChatItem(ChatHistoryRow row) {
        fromRow(row);
    }
	
	public boolean isTeacherRole(){
		// Four group roles count as teacher-like; any other role, including null, gives false.
		if (role == eGroupRole.groupTeacher || role == eGroupRole.groupAdmin || role == eGroupRole.groupHeadTeacher || role == eGroupRole.groupEducator) {
			return  true;
		}
		return false;
	}
}
