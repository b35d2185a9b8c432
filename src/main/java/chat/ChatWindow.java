/*
 * A popup of fixed scaled width and full height that shows the live room's chat list and a send
 * button. The constructor inflates the layout, binds the given adapter to the list, and registers
 * with the IM manager so that each update of its message list calls onNewMessage with that list's
 * last element. onNewMessage refreshes the list, scrolls only when the user is already near the
 * bottom, and shows the unread dot on the input panel while the popup is hidden. The send button
 * opens a send dialog whose text goes to the IM manager, and setInputEnabled switches the button
 * between an input prompt and a hint.
 */
package chat;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.helper.ViewStyleHelper;
import app.im.callback.IMMessageCallback;
import app.live.dialog.LiveImSendDialog;
import app.live.room.LiveRoomState;
import app.userdisplay.LiveCmdMessage;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.msg.IIMMessage;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.ui.common.LiveRoomViewHolder;

import java.util.LinkedList;

import tracking.ClickTracker;

import resource.SkinUtils;

/**
 * 聊天窗口
 * 由聊天和输入框界面组成
 */
public class ChatWindow extends PopupWindow {

    private LiveRoomViewHolder inputPanel;
    private ListView chatList;
    private TextView sendButton;

    private ChatMessageAdapter adapter;
    private LiveRoomState chatController;
    private LiveImSendDialog.OnSendListener sendListener;
    private BaseActivity activity;

    public ChatWindow(BaseActivity activity, LiveRoomState controller, CourseImManager imManager, ChatMessageAdapter chatMessageAdapter, LiveRoomViewHolder inputPanel) {
        super();

        chatController = controller;
        this.activity = activity;
        this.inputPanel = inputPanel;

        int dimen = ViewStyleHelper.getScaledDimenPx(activity, R.dimen.living_chat_window_width);
        setWidth(dimen);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_live_chat, null);
        setContentView(root);
        // The root stays invisible while the views and listeners are wired, and is made visible
        // again at the end of the constructor.
        root.setVisibility(View.INVISIBLE);
        // Not focusable, so the activity keeps key input; with outside touch off, a tap outside
        // does not dismiss the popup, which the close button does.
        setFocusable(false);
        setOutsideTouchable(false);

        chatList = (ListView) root.findViewById(R.id.lite_chat_lv);
        adapter = chatMessageAdapter;
        adapter.self();
        chatList.setAdapter(adapter);

        sendButton = (TextView) root.findViewById(R.id.live_im_sendmsg_tv);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // A new dialog is built on each tap, colored by the current lecture's class color
                // type.
                LiveImSendDialog sendMsgDlg = new LiveImSendDialog(activity, chatController.getLecture().classColorType);
                sendMsgDlg.setSendListener(new LiveImSendDialog.OnSendListener() {
                    @Override
                    public void onSend(String msg, LiveImSendDialog.SendCallback callback) {
                        if (sendListener != null) sendListener.onSend(msg, callback);
                        // Both the success and the error result of the send are ignored here.
                        imManager.sendTextMessage(msg, new IMMessageCallback() {
                            @Override public void onMessage(IIMMessage msg) { }
                            @Override public void onError(int code, String error) { }
                        });
                    }
                });
                sendMsgDlg.show();
            }
        });

        imManager.setMessageListener(new CourseImManager.MessageListener() {
            @Override
            public void onMessagesUpdated(LinkedList<LiveCmdMessage> messages) {
                // getLast throws on an empty list, so each update is expected to carry at least
                // one message.
                ChatWindow.this.onNewMessage(messages.getLast());
            }
        });

        //隐藏
        View closeBtn = root.findViewById(R.id.live_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });
        root.setVisibility(View.VISIBLE);
    }

    public void onNewMessage(LiveCmdMessage msg) {
        adapter.notifyDataSetChanged();
        // notifyDataSetChanged runs first so getCount includes the new message. Example: with 10
        // rows the test is last visible position > 7, so positions 8 or 9 scroll down, while 7 or
        // lower keeps the user's place.
        if (chatList.getLastVisiblePosition() > adapter.getCount() - 3) {
            scrollToBottom();
        }
        // The dot is raised only for text commands and only while the popup is not shown.
        if (!isShowing() && msg.cmd == eCmdType.TEXT) {
            inputPanel.onlineChatPoint.setVisibility(View.VISIBLE);
        }
    }

    public void setInputEnabled(boolean enable) {
        sendButton.setEnabled(enable);
        // Enabled shows the input prompt vertically centered; disabled shows a class-member hint
        // or a tour hint, fully centered.
        if (enable) {
            sendButton.setText(SkinUtils.getString(R.string.description_zcsrnr_hint));
            sendButton.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            if (AppBootstrap.userSession.isClassMember()) {
                sendButton.setText(SkinUtils.getString(R.string.description_jyz_hint));
            } else {
                sendButton.setText(SkinUtils.getString(R.string.description_course_tour_hint));
            }
            sendButton.setGravity(Gravity.CENTER);
        }
    }

    public void scrollToBottom() {
        // With an empty adapter this asks for position -1.
        chatList.smoothScrollToPosition(adapter.getCount() - 1);
    }
}
