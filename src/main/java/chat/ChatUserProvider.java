package chat;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * What a chat screen needs to know about the people in it: it shows their avatars and nicknames
 * in the message rows and tells the provider when one of the avatars is tapped.
 */
public interface ChatUserProvider {
    void onClickUserHead(String userId);

    void setUserAvatar(String userId, ImageView imageView);

    void setUserNickname(String username, TextView textView);
}
