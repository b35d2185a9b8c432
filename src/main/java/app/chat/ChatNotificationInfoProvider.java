/*
 * Supplies the text, title and launch intent for chat notifications raised by the SDK notifier.
 * Both text and title take the message digest and prefix the sender's display name from the cached
 * user. When no cached user exists, they return a fixed default title without the digest. Robot
 * senders with a non-empty nick use that nick instead. The launch intent opens the app's chat
 * activity with the chat type and ids as extras.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXNotifier;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.DemoHXSDKHelper;
import com.easemob.chatui.domain.RobotUser;
import com.easemob.chatui.utils.CommonUtils;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.Map;

import resource.SkinUtils;

import app.helper.NickNameDisplay;

public class ChatNotificationInfoProvider implements HXNotifier.HXNotificationInfoProvider {

	private Context context;
	/**
	 * Resolved once per instance, when the provider is constructed.
	 */
	private final String defaultTitle =  SkinUtils.getString(R.string.title_nyytxxx);

	public ChatNotificationInfoProvider(Context context)
	{
		super();
		this.context = context;
	}

	@Override
	public String getDisplayedText(EMMessage message)
	{
		String ticker = CommonUtils.getMessageDigest(message, context);
		if (message.getType() == EMMessage.Type.TXT)
		{
			// Only for text messages: each bracketed token of two or three characters, such as
			// [ab], becomes the resource string in brackets.
			ticker = ticker.replaceAll("\\[.{2,3}\\]", "[" + SkinUtils.getString(R.string.description_b_qing) + "]");
		}
		// 获取sender nickname
		SUser user_from_cache = AppBootstrap.appRuntime.imageLoader.getCachedUser(message.getFrom());

		Map<String, RobotUser> robotMap = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getRobotList();
		// A robot with a non-empty nick gives "nick: ticker"; otherwise it falls through to the
		// same cached-user rule as other senders.
		if (robotMap != null && robotMap.containsKey(message.getFrom()))
		{
			String nick = robotMap.get(message.getFrom()).getNick();
			if (!TextUtils.isEmpty(nick))
			{
				return nick + ": " + ticker;
			}
			return ((user_from_cache != null) ? (NickNameDisplay.userDisplayName(user_from_cache) + ": " + ticker) : defaultTitle);
		}
		else
		{
			return ((user_from_cache != null) ? (NickNameDisplay.userDisplayName(user_from_cache) + ": " + ticker) : defaultTitle);
		}
	}

	@Override
	public String getLatestText(EMMessage message, int fromUsersNum, int messageNum)
	{
		return null;
	}

	@Override
	public Intent getLaunchIntent(EMMessage message)
	{
		Intent intent = new Intent(context, AppBootstrap.appHelper.getChatActivityClass());
		// 设置ChatType
		EMMessage.ChatType chatType = message.getChatType();
		// The chat type is stored as the enum's string form, and the sender id goes under
		// UserHxID; GroupHxID is added only for group chats and takes the message recipient.
		intent.putExtra("chatType", chatType.toString());
		// 设置聊天用户
		intent.putExtra("UserHxID", message.getFrom());

		if (chatType == EMMessage.ChatType.GroupChat)
		{
			intent.putExtra("GroupHxID", message.getTo());
		}

		// With SINGLE_TOP, Android hands the intent to an existing instance at the top of the
		// stack instead of creating another.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}
	
	@Override
	public int getSmallIcon(EMMessage message){
		return 0;
	}

	@Override
	public String getTitle(EMMessage message){
		String from = message.getFrom();
		SUser user_from_cache = AppBootstrap.appRuntime.imageLoader.getCachedUser(from);
		
		String ticker = CommonUtils.getMessageDigest(message, context);
		
		// Uses " : " with spaces, unlike the ": " separator in getDisplayedText.
		return (user_from_cache != null) ? (NickNameDisplay.userDisplayName(user_from_cache) + " : " + ticker) : defaultTitle;
	}
}
