package app.home.contract;

import android.widget.TextView;

/**
 * A title bar with two dot views: the head (chat) dot and the message-centre dot. It is also the
 * title the home's actions are routed with.
 */
public interface DualTitleView extends HasTitleView {
    TextView getHeadDotView();

    TextView getMessageTextView();
}
