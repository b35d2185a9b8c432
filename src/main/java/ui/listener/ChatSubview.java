/*
 * Hosts a chat with one other user inside a layout subview: a fixed title, a close button and a
 * TabPageFragment. The fragment is built in the constructor and attached to the container once the
 * root view is ready. Visibility changes and the resume, start, destroy and release calls are
 * forwarded to the fragment after the superclass has run. reloadChat and setInputEnabled pass
 * straight through to it, and closing is left entirely to the ChatCloseListener.
 */
package ui.listener;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;

import app.institution.TabPageFragment;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.subview.LayoutSubview;

public class ChatSubview extends LayoutSubview {

    private TabPageFragment chatView;
    private ChatCloseListener stateHandler;
    private String userName;
    private int userId;

    public ChatSubview(BaseActivity activity, ChatCloseListener stateDelegate, int otherId, String otherName) {
        super(activity, R.layout.subview_user_chat);
        this.stateHandler = stateDelegate;
        this.userId = otherId;
        this.userName = otherName;

        // The fragment is created here, so it exists before onRootViewReady attaches its views and
        // before any lifecycle call is forwarded.
        chatView = new TabPageFragment(otherId, otherName, activity);
    }

    @Override
    public void setRootVisibility(int visibility) {
        super.setRootVisibility(visibility);
        if (chatView != null)
            chatView.onIndexChanged(visibility);
    }

    @Override
    protected void onRootViewReady() {
        TextView userNameView = (TextView) findView3(R.id.user_chat_title_tv);
        // The title comes from a fixed resource string, not from the other user's name passed to
        // the constructor.
        userNameView.setText(SkinUtils.getString(R.string.title_j_liu));

        Button btnClose = (Button) findView3(R.id.user_chat_close_btn);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The click only notifies the listener; hiding or releasing the subview is up to
                // whoever implements onChatClose.
                getCloseListener(ChatSubview.this).onChatClose();
            }
        });

        FrameLayout content = (FrameLayout) findView3(R.id.user_chat_container);
        // The fragment builds its views into this container, which exists only once the root
        // layout is ready; that is why this runs here and not in the constructor.
        chatView.createViewIn(content);
    }

    @Override
    public void release2() {
        super.release2();
        if (chatView != null) {
            chatView.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chatView != null) {
            chatView.onResume();
        }
    }

    @Override
    public void onDestroy3() {
        super.onDestroy3();
        if (chatView != null) {
            chatView.onDestroy3();
        }
    }

    @Override
    public void onStart3() {
        super.onStart3();
        if (chatView != null) {
            chatView.onStart3();
        }
    }

    static ChatCloseListener getCloseListener(ChatSubview view) {
        return view.stateHandler;
    }

    /**
     * No null check here, unlike the lifecycle methods; this relies on the fragment set in the
     * constructor.
     */
    public void reloadChat() {
        chatView.refreshContent();
    }

    public void setInputEnabled(boolean inputEnabled) {
        chatView.setInputEnabled(inputEnabled);
    }
}
