package ui.tab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;

import ui.subview.UISubviewBase;
import userhead.UserHeadProvider;

/**
 * A chat page with one user (type 1) or one group (type 2), built in code: the user's head and
 * nickname from the head provider, the chat's messages, and an input line with Send, which sends
 * the typed text through the chat service. It is not an Android fragment: its host
 * forwards the lifecycle calls and places it with createViewIn or createView.
 */
public class BaseTabFragment extends UISubviewBase {

    protected final int positionId;
    protected final String title;
    protected final UserHeadProvider headProvider;
    /** The folder the page keeps its files in. */
    protected final String rootDir;

    private ImageView headView;
    private TextView nameView;
    private EditText inputView;
    private LinearLayout messagesView;
    private boolean inputEnabled = true;

    public BaseTabFragment(int positionId, String title, BaseActivity activity, UserHeadProvider headProvider, String rootDir) {
        super(activity);
        this.positionId = positionId;
        this.title = title;
        this.headProvider = headProvider;
        this.rootDir = rootDir;
    }

    @Override
    protected View bindParentView(ViewGroup parentView) {
        super.bindParentView(parentView);
        if (rootView == null) {
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);

            LinearLayout header = new LinearLayout(activity);
            header.setOrientation(LinearLayout.HORIZONTAL);
            headView = new ImageView(activity);
            nameView = new TextView(activity);
            nameView.setText(title);
            header.addView(headView);
            header.addView(nameView);
            root.addView(header);

            ScrollView messagesScroll = new ScrollView(activity);
            messagesView = new LinearLayout(activity);
            messagesView.setOrientation(LinearLayout.VERTICAL);
            messagesScroll.addView(messagesView);
            root.addView(messagesScroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

            LinearLayout inputRow = new LinearLayout(activity);
            inputView = new EditText(activity);
            inputView.setEnabled(inputEnabled);
            inputRow.addView(inputView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Button sendButton = new Button(activity);
            sendButton.setText(R.string.description_course_tour_hint);
            sendButton.setOnClickListener(v -> sendText());
            inputRow.addView(sendButton);
            root.addView(inputRow);
            rootView = root;
        }
        if (parentView != null && rootView.getParent() == null) {
            parentView.addView(rootView);
        }
        return rootView;
    }

    @Override
    protected void onRootViewReady() {
        if (headView != null) {
            headView.setOnClickListener(v -> {
                if (headProvider != null) {
                    headProvider.onClickUserHead(title);
                }
            });
        }
        refreshContent();
    }

    /** The host's index (as the visibility value it forwards) is applied to the page's root. */
    public void onIndexChanged(int index) {
        setRootVisibility(index);
    }

    /** Shows the user's head and nickname and the chat's messages again. */
    public void refreshContent() {
        if (headProvider != null && headView != null) {
            headProvider.loadUserHead(title, headView);
            headProvider.setUserNickname(title, nameView);
        }
        if (messagesView != null && title != null) {
            messagesView.removeAllViews();
            for (EMMessage message : EMChatManager.getInstance().getConversation(title).getAllMessages()) {
                if (!(message.getBody() instanceof TextMessageBody)) {
                    continue;
                }
                TextView row = new TextView(activity);
                String text = ((TextMessageBody) message.getBody()).getMessage();
                // a message the chat service did not take is marked so on its row
                row.setText(message.status == EMMessage.Status.FAIL ? text + "\n" + activity.getString(R.string.message_fsxxsb) : text);
                messagesView.addView(row);
            }
        }
    }

    /** Sends the typed text to the chat's user or group, empties the input and shows the message. */
    private void sendText() {
        String text = inputView.getText().toString().trim();
        if (text.isEmpty() || title == null) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(positionId == 2 ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        message.addBody(new TextMessageBody(text));
        message.setReceipt(title);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(() -> refreshContent());
            }

            @Override
            public void onError(int code, String error) {
                activity.runOnUiThread(() -> refreshContent());
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        inputView.setText("");
        refreshContent();
    }

    public void onUserVisibleChanged(boolean isVisibleToUser) {
        setRootVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
    }

    public void onShow() {
    }

    public void onDestroy() {
        headView = null;
        nameView = null;
        inputView = null;
        messagesView = null;
    }

    /** The name the page is tracked under: its type and the user it shows. */
    public String getTrackName() {
        return getClass().getSimpleName() + "_" + positionId + "_" + title;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
        if (inputView != null) {
            inputView.setEnabled(inputEnabled);
        }
    }
}
