package nl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * The book player's title bar, added to the container it is given: a close button and the
 * title. In full screen the bar is hidden.
 */
public class ActivityListFragment {
    private final LinearLayout bar;
    private final ImageView closeButton;
    private final TextView titleText;

    public ActivityListFragment(Context context, ViewGroup container) {
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);

        closeButton = new ImageView(context);
        SkinUtils.setImageResource(closeButton, R.drawable.ls_new_back_icon);
        bar.addView(closeButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        bar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        if (container != null) {
            container.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public View getCloseView() {
        return closeButton;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setFullScreen(boolean fullScreen) {
        bar.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
    }
}
