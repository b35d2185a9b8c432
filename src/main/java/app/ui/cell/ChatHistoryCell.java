/*
 * Shows one row of the chat history list. createView inflates the row layout, finds the name,
 * last-message, photo and red-dot views, and tags the root view with this cell. bind then fills
 * those views from a ChatItem through bindChat. The view fields are set only in createView, so it
 * must run before bind or bindChat.
 */
package app.ui.cell;

import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.ChatItem;
import app.helper.ViewStyleHelper;
import com.easemob.chatui.utils.SmileUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

/**
 * 聊天记录 cell
 */
public class ChatHistoryCell extends ToggleAdapter {
    /**
     * These four views are null until createView succeeds, and each bind call overwrites their
     * content.
     */
    TextView nameView;      // 姓名
    TextView lastMessageView;        // 最后一条消息
    ImageView photoView;    // 头像
    TextView redDotView;    //小红点
    /**
     * One factory is shared by the whole class and handed out through getCreator.
     */
    private static CellFactory<ChatHistoryCell> creator = new ClassCellFactory<>(ChatHistoryCell.class);

    public static CellFactory<ChatHistoryCell> getCreator() {
        return creator;
    }


    public void bindChat(ChatItem chatItem) {
        nameView.setText(chatItem.title);
        // The last message does not come from ChatItem; it is looked up by the item's hxUsername,
        // and SmileUtils then turns it into text with emoticon spans.
        String strChat = AppBootstrap.profileManager.getLastMessageText(chatItem.hxUsername);
        Spannable span = SmileUtils.getSmiledText(lastMessageView.getContext(), strChat);
        // 设置内容
        lastMessageView.setText(span, TextView.BufferType.SPANNABLE);

        AppBootstrap.contentObserver.displayImage(chatItem.photoUrl, photoView);

        AppBootstrap.appRuntime.trackerHelper.chat.show(redDotView, chatItem.hxUsername, false, false);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view;
        // If inflation fails, the stack trace is printed and null is returned, so the view fields
        // stay unset.
        try {
            view = inflater.inflate(R.layout.item_chat_history_list, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        nameView = (TextView) view.findViewById(R.id.chat_history_chatter_name);
        lastMessageView = (TextView) view.findViewById(R.id.chat_history_last_message);
        photoView = (ImageView) view.findViewById(R.id.chat_history_chatter_photo);
        redDotView = (TextView) view.findViewById(R.id.chat_history_photo_reddot);

        ViewStyleHelper.applyTypeface(inflater.getContext(), nameView, lastMessageView);
        // Storing the cell in the root view's tag lets code that holds only the view get back to
        // this cell.
        view.setTag(this);
        return view;

    }

    @Override
    public void bind(int position, Object item, boolean editMode) {
        // Items that are not ChatItem are skipped, so the row keeps whatever it showed before.
        if (item instanceof ChatItem) {
            bindChat((ChatItem) item);
        }
    }
}
