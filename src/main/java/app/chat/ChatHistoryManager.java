/*
 * Keeps an in-memory list of chat history items built from stored ChatHistoryRow records, and
 * keeps that list in step with the store. requestHistory loads the rows on the app executor. It
 * drops entries that fail the contact and teacher rule, caches the result in items, and hands it
 * to callbacks on the main handler. Callers that arrive while a load is running are queued in
 * listeners and get the same list. updateChat moves or adds a user chat at the front, rewrites its
 * stored row and dispatches CHAT_HISTORY_CHANGED.
 */
package app.chat;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.provider.table.ChatHistoryRow;
import com.quanevan.tyty.common.provider.table.eChatType;
import callback.ValueCallback2;
import review.EventCodes;

import java.util.ArrayList;
import java.util.Iterator;

public class ChatHistoryManager {

	/**
	 * Null until requestHistory finishes a load, and again after clearItems; while it is null,
	 * updateChat writes only the store and leaves the list alone.
	 */
	private ArrayList<ChatItem> items = null;

	/**
	 * Turns each stored row into an item in store order; if getAll returns null, the result is an
	 * empty list.
	 */
	private ArrayList<ChatItem> buildHistoryItems(){
		ArrayList<ChatItem> list = new ArrayList<>();

		ArrayList<ChatHistoryRow> rows = ChatHistoryRow.getAll();
		if (rows != null){
			for (ChatHistoryRow row : rows){
				list.add(new ChatItem(row));
			}
		}
		return list;
	}

	public void updateChat(SUser user){
		boolean isNewChat = true;
		ChatItem item = null;

		if (items != null){
			for (int i = 0 ; i < items.size() ; i++){
				item = items.get(i);
				// Only user chats match, by chatterId; the first match is refreshed in place from
				// the user.
				if (item.chatType == eChatType.chatUser && item.chatterId.equals(user.userId)){
					isNewChat = false;
					item.fromUser(user);
					// change position
					items.remove(i);
					// Breaking right after the remove keeps the loop from reading the shifted
					// index.
					break;
				}
			}

			// For an existing chat, its old stored row is deleted before the new row is saved
			// below.
			if (!isNewChat){
				// 删除掉原来的
				ChatHistoryRow.delete(item.ownerUserId, item.chatType, item.chatterId);
			}
			else{
				item = new ChatItem(user);
			}

			// Index 0 keeps the most recently updated chat first.
			items.add(0, item);
		}

		// Runs even when items is null, so the store always receives the row and listeners get the
		// change event.
		ChatHistoryRow addRow = new ChatHistoryRow(user);
		addRow.saveToDB();
		notifyChatChanged();
	}

	/**
	 * Scans the cached list linearly, so the answer reflects the last loaded history plus later
	 * updateChat calls.
	 */
	public boolean containsChat(eChatType chatType, String chatterId){
		ChatItem item = null;
		for (int i = 0 ; i < items.size() ; i++){
			item = items.get(i);
			if (item.chatType == chatType && item.chatterId.equals(chatterId)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Non-null only while a load is in flight; guarded by this and holds callers that asked during
	 * that load.
	 */
	private ArrayList<ValueCallback2<ArrayList<ChatItem>>> listeners;

	public void requestHistory(final ValueCallback2<ArrayList<ChatItem>> callback){
		// The first caller creates the list and starts the load; later callers only queue until
		// the load is delivered.
		synchronized (this){
			if (listeners != null){
				listeners.add(callback);
				return;
			}
			listeners = new ArrayList<>();
		}

		AppBootstrap.appRuntime.executor.execute(new Runnable() {
			@Override
			public void run()
			{
				final ArrayList<ChatItem> list = buildHistoryItems();

				//筛选历史“私聊”更新
				Iterator<ChatItem> iterator = list.iterator();
				while (iterator.hasNext()){
					ChatItem next = iterator.next();
					// Contacts are always kept; a non-contact is kept only if its role is
					// teacher-like or the signed-in user is a teacher.
					if (!AppBootstrap.appRuntime.imageLoader.isContact(next.chatterId)){
						if (next.isTeacherRole() || AppBootstrap.userSession.isTeacher()){
						}else {
							iterator.remove();
						}
					}
				}
				items = list;

				AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
					@Override
					public void run()
					{
						// The starting caller is answered first, then the queued ones; listeners
						// is reset under the lock so that the next request starts a fresh load.
						callback.onValue(list);

						ArrayList<ValueCallback2<ArrayList<ChatItem>>> pending;
						synchronized (ChatHistoryManager.this){
							pending = listeners;
							listeners = null;
						}
						for (int i = 0 ; i < pending.size() ; i++){
							pending.get(i).onValue(list);
						}
					}
				});
			}
		});

	}

	private void notifyChatChanged(){
		AppBootstrap.appRuntime.eventBus.dispatch(EventCodes.CHAT_HISTORY_CHANGED, null);
	}

	public void clearItems() {
		this.items = null;
	}
}
