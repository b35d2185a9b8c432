package app.home.contract;

import android.widget.TextView;

/**
 * A title bar with two dot views: the head (chat) dot and the message-centre dot.
 */
public interface DualTitleView {
    TextView getHeadDotView();

    TextView getMessageTextView();
}
