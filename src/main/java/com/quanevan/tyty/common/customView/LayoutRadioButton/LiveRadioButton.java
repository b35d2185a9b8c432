/*
 * Checkable layout showing a selection icon, a live-type image and a label inside a bordered
 * layout. It inflates a larger layout on televisions, on large screens, or when
 * AppBootstrap.isProduct17 is true. A click on an unchecked button goes through toggle, which
 * redraws and notifies the LiveCheckedChangeListener. setChecked only redraws and never notifies,
 * so a group can uncheck other buttons without triggering callbacks.
 */
package com.quanevan.tyty.common.customView.LayoutRadioButton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ScreenUtils;
import com.zhy.autolayout.AutoLinearLayout;

import app.torlelix.DeviceInfo;
import resource.SkinUtils;

import tracking.ClickTracker;

public class LiveRadioButton extends AutoLinearLayout implements Checkable {

    private ImageView icon;
    private ImageView liveImage;
    private TextView textView;
    private AutoLinearLayout border;

    public LiveRadioButton(Context context) {
        super(context);
        initView();
    }

    public LiveRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        if (ScreenUtils.isTelevision(getContext()) || DeviceInfo.isLargeScreen(getContext()) || AppBootstrap.isProduct17()) {
            inflate(getContext(), R.layout.ls_live_radio_button_pad, this);
        } else {
            inflate(getContext(), R.layout.ls_live_radio_button, this);
        }
        icon = findViewById(R.id.custom_radio_icon);
        liveImage = findViewById(R.id.custom_radio_live_image);
        textView = findViewById(R.id.custom_radio_text);
        border = findViewById(R.id.live_linear_border);

        setOnClickListener(v -> onItemClicked(v));
    }

    private void onItemClicked(View v) {
        ClickTracker.onClick(v);
        // A checked button ignores clicks, so touch can only check a button; unchecking comes from
        // setChecked.
        if (checked) {
            return;
        }
        toggle();
    }

    private boolean checked = false;

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        SkinUtils.setImageResource(icon, checked ? R.drawable.ls_alone_select_p : R.drawable.ls_alone_select_n);

        if (checked) {
            SkinUtils.setTextColor(textView, R.color.ls_color_theme);
        } else {
            SkinUtils.setTextColor(textView, R.color.ls_new_color_sub_main);
        }

        border.setBackground(
                SkinUtils.getDrawable(
                        checked ? R.drawable.live_radio_button_border_selected : R.drawable.live_radio_button_border));
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }

    }

    public void setLiveTypeImageSourceByResId(int resid) {
        SkinUtils.setImageResource(liveImage, resid);
    }

    public void setOnCheckedChangeListener(LiveCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }


    private LiveCheckedChangeListener checkedChangeListener;

    public void setText(String text) {
        textView.setText(text);
    }

    public interface LiveCheckedChangeListener {

        void onCheckedChanged(LiveRadioButton button, boolean checked);
    }
}
