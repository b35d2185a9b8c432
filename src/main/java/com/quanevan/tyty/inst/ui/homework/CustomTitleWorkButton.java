/*
 * A button view that inflates a title-and-play-icon layout into itself and tracks two separate
 * flags, selected and playing, each shown by swapping a skin drawable. A press animates the inner
 * layout. A release records the lift point, calls performClick and plays a click sound, and skips
 * the release animation while the button is selected, so a selected button keeps its pressed look.
 * Subclasses can supply another layout through getDefaultLayoutRes, which is read from the
 * constructor.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ViewHelper;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import resource.SkinUtils;

/**
 * 带选中与播放状态的按钮
 */
public class CustomTitleWorkButton extends AutoLinearLayout {

    private Context context;
    private View contentView;

    private AutoRelativeLayout buttonLayout;
    private TextView titleText;
    protected ImageView playIcon;

    protected boolean playing = false;

    private boolean selected = false;

    private boolean playIconVisible = false;

    public CustomTitleWorkButton(Context context) {
        this(context, null);
    }

    public CustomTitleWorkButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initViews();
    }

    public CustomTitleWorkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initViews();
    }

    /**
     * This runs from the constructors, so a subclass override of getDefaultLayoutRes is called
     * before that subclass's own fields are initialised and must not read them. The layout is
     * inflated without a parent, so it is added with explicit MATCH_PARENT params. Any layout
     * returned must contain buttonLayout as an AutoRelativeLayout, btnText and btnPlayImg.
     */
    protected void initViews() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        contentView = LayoutInflater.from(this.context).inflate(getDefaultLayoutRes(), null);

        buttonLayout = (AutoRelativeLayout) contentView.findViewById(R.id.buttonLayout);

        titleText = (TextView) contentView.findViewById(R.id.btnText);
        playIcon = (ImageView) contentView.findViewById(R.id.btnPlayImg);

        addView(contentView, layoutParams);
    }


    protected  int getDefaultLayoutRes(){
        return R.layout.custom_title_work_button;
    }

    public void setPlayIconVisible(boolean playIconVisible) {
        this.playIconVisible = playIconVisible;
        playIcon.setVisibility(playIconVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * These are set on each ACTION_UP just before performClick, so they hold the lift point in
     * view coordinates while click listeners run.
     */
    int touchX;
    int touchY;

    /**
     * While this is false, onTouchEvent swallows every event without animating or clicking.
     */
    boolean clickable = true;

    /**
     * Returns true in every case, so this view consumes the whole gesture even when disabled.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !clickable)
            return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewHelper.animatePress(buttonLayout);
                break;

            case MotionEvent.ACTION_UP:
                touchX = (int) event.getX();
                touchY = (int) event.getY();

                performClick();
                AppBootstrap.soundManager.playClick();//点击音效
            // ACTION_UP falls through into this case, so a release and a cancel share the same
            // un-press step.
            case MotionEvent.ACTION_CANCEL:
                if (!selected) {
                    ViewHelper.animateRelease(buttonLayout);
                }
                break;
        }

        return true;
    }

    /**
     * The icon is swapped only when the state changes. Since playing starts false, a first call
     * with false leaves the layout's own icon in place.
     */
    public void setPlayStatus(boolean playStatus) {

        if (playStatus != playing) {
            playing = playStatus;
            if (playStatus) {
                SkinUtils.setViewBackground(playIcon,R.drawable.works_icon_pause);
            } else {
                SkinUtils.setViewBackground(playIcon,R.drawable.works_icon_play);
            }
        }

    }

    public void setSelect(boolean select) {
        selected = select;
        if (select) {
            SkinUtils.setViewBackground(buttonLayout,R.drawable.bg_button_common_selected);
        } else {
            SkinUtils.setViewBackground(buttonLayout,R.drawable.bg_button_common_white_transparent);
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * A selected button keeps its pressed look (onTouchEvent skips the release for it), so it is
     * held locked while the review panel is open.
     */
    public boolean isLocked() {
        return selected;
    }



    public void setButtonText(String text) {
        titleText.setText(text);
    }

    /**
     * Only stores the flag, without calling the superclass, so it gates only this class's
     * onTouchEvent.
     */
    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
