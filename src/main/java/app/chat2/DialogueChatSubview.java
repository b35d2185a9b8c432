package app.chat2;

import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.SScenario;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.ui.realdialogue.DialogueChatSubviewBase;

import chat.ChatUserProvider;

/**
 * The dialogue chat with the matched partner; the people in it are shown by the app's user head
 * loader (their head pictures and nicknames, looked up by chat name).
 */
public class DialogueChatSubview extends DialogueChatSubviewBase {

    public DialogueChatSubview(int dialogueType, String chatId, BaseActivity context, SScenario scenario,
                               String myRole, String otherUserPhoto, String sessionId) {
        super(dialogueType, chatId, context, new ChatUserProvider() {
            @Override
            public void onClickUserHead(String userId) {
                AppBootstrap.appRuntime.imageLoaderImpl.onClickUserHead(userId);
            }

            @Override
            public void setUserAvatar(String userId, ImageView imageView) {
                AppBootstrap.appRuntime.imageLoaderImpl.loadUserHead(userId, imageView);
            }

            @Override
            public void setUserNickname(String username, TextView textView) {
                AppBootstrap.appRuntime.imageLoaderImpl.setUserNickname(username, textView);
            }
        }, scenario, myRole, otherUserPhoto, sessionId);
    }
}
