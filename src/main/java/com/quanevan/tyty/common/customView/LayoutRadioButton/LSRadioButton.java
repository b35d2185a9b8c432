/*
 * Layout-based radio button that inflates an icon and a label. On each click it is tracked, the
 * pending checked flag is set to the opposite of the view's selected state, and a parent
 * LSRadioGroup is asked to resolve checks on its next layout. The group then calls setCheckState
 * on every button, which shows the portrait or landscape icon for the state and notifies the
 * CheckStateListener.
 */
package com.quanevan.tyty.common.customView.LayoutRadioButton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.zhy.autolayout.AutoLinearLayout;

import resource.SkinUtils;

import tracking.ClickTracker;

public class LSRadioButton extends AutoLinearLayout {

    private ImageView selectedIcon;
    private TextView label;
    /**
     * Pending check request read by LSRadioGroup.updateCheckState; clicks or setWillSelected set
     * it, and setCheckState clears it again.
     */
    protected boolean checked;

    public LSRadioButton(Context context) {
        this(context, null);
    }


    public LSRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public LSRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // Passing null still installs the internal click handler, because the override always
        // installs its own handler.
        setOnClickListener(null);
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ls_radio_button, this);
        selectedIcon = findViewById(R.id.radio_btn_selected);
        label = findViewById(R.id.radio_btn_tv);
    }

    private CheckStateListener checkStateListener;

    /**
     * Selects by simulating a click, so it goes through the same group update as a touch.
     */
    public void setChecked() {
        callOnClick();
    }

    /**
     * Only records the request; nothing changes on screen until the parent group lays out.
     */
    protected void setWillSelected(boolean checked) {
        this.checked = checked;
    }

    protected void setCheckState(boolean checked) {
        this.checked = checked;
        if (AppBootstrap.isPortraitApp()) {
            SkinUtils.setImageResource(selectedIcon, checked ? R.drawable.ls_alone_select_p_portrait : R.drawable.ls_alone_select_n_portrait);
        } else {
            SkinUtils.setImageResource(selectedIcon, checked ? R.drawable.ls_alone_select_p : R.drawable.ls_alone_select_n);
        }
        if (checkStateListener != null) {
            checkStateListener.onCheckStateChanged(checked);
        }
        // The flag is cleared after the listener runs, so a button keeps no pending request once
        // the group has processed it.
        this.checked = false;
    }

    public void setCheckedChangeListener(CheckStateListener checkedChangeListener) {
        this.checkStateListener = checkedChangeListener;
    }

    public void setText(@StringRes int res) {
        label.setText(SkinUtils.getString(res));
    }

    public void setText(String text) {
        label.setText(text);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The request is based on View's selected state, which setCheckState does not
                // change.
                checked = !isSelected();
                // Without an LSRadioGroup parent, the click only changes the flag and nothing is
                // redrawn.
                if (getParent() != null && getParent() instanceof LSRadioGroup) {
                    ((LSRadioGroup) getParent()).requestCheckUpdate();
                }
            }
        });
    }

    /**
     * 改变选中回调
     */
    public interface CheckStateListener {
        void onCheckStateChanged(boolean checked);

    }
}
