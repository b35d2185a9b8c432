package bottombar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * The lesson player's bottom bar, added to the container it is given: back, previous step, the
 * page text, next step, a record control and the full-screen switch. The lesson view binds the
 * step buttons and fills the page text; the screen binds back and full screen.
 */
public class BottomBar {
    private final LinearLayout bar;
    private final ImageView backButton;
    private final ImageView prevButton;
    private final TextView pageText;
    private final ImageView nextButton;
    private final ImageView recordButton;
    private final ImageView fullScreenButton;

    public BottomBar(Context context, ViewGroup container) {
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);

        backButton = addButton(context, R.drawable.ls_new_back_icon);
        prevButton = addButton(context, R.drawable.btn_course_last_page_img_new);

        pageText = new TextView(context);
        pageText.setGravity(Gravity.CENTER);
        bar.addView(pageText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        nextButton = addButton(context, R.drawable.btn_course_next_page_img_new);
        recordButton = addButton(context, R.drawable.icon_record);
        fullScreenButton = addButton(context, R.drawable.ic_full_screen);

        if (container != null) {
            container.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private ImageView addButton(Context context, int iconRes) {
        ImageView button = new ImageView(context);
        SkinUtils.setImageResource(button, iconRes);
        bar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    public View getBackView() {
        return backButton;
    }

    public ImageView getFullScreenButton() {
        return fullScreenButton;
    }

    public ImageView prevButton() {
        return prevButton;
    }

    public ImageView nextButton() {
        return nextButton;
    }

    public TextView pageText() {
        return pageText;
    }

    /** The next button's own icon, for putting back after a step showed another one. */
    public Drawable getDefaultIcon() {
        return SkinUtils.getDrawable(R.drawable.btn_course_next_page_img_new);
    }

    public void setVisible(boolean visible) {
        bar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRecordable(boolean recordable) {
        recordButton.setVisibility(recordable ? View.VISIBLE : View.GONE);
    }

    public void setControlsEnabled(boolean enabled) {
        prevButton.setEnabled(enabled);
        nextButton.setEnabled(enabled);
        recordButton.setEnabled(enabled);
    }
}
