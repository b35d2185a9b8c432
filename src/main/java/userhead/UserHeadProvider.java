package userhead;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows a chat user by user name: the head picture into an image view, the nickname into a text
 * view, and what a tap on the head does.
 */
public interface UserHeadProvider {
    void loadUserHead(String username, ImageView imageView);

    void onClickUserHead(String username);

    void setUserNickname(String username, TextView textview);
}
