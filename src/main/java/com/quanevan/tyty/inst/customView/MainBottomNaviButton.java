/*
 * Draws one tab of the bottom navigation bar: an icon, a title, a shadow shown only while
 * selected, and a container for an icon loaded from a URL. setData stores the two local icons, the
 * title and the tab type, and shows the unselected state. setSelectedButton changes the shadow and
 * title color, tells the listener the type when the tab becomes selected, and then calls
 * updateIcon. updateIcon chooses between the remote image and the local drawables based on the
 * selected flag and iconUrl, which setManagerSelectedIcon can change at any time.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;
import app.skin.listener.ButtonStyler;

public class MainBottomNaviButton extends RelativeLayout {

    public interface OnSelectedListener {
        void onSelected(int type);
    }

    private ImageView iconView;
    private View shadowView;
    private TextView titleView;
    private ViewGroup iconUrlContainer;
    private ImageView iconUrlView;

    private int unselectedIconRes;
    private int selectedIconRes;
    private String iconUrl;
    private int type;
    private int titleRes;

    /**
     * Starts false, so a first call to setSelectedButton(false) changes nothing.
     */
    private boolean selected;
    private OnSelectedListener onSelectedCallBack;

    public MainBottomNaviButton(Context context) {
        this(context, null);
    }

    public MainBottomNaviButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainBottomNaviButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.main_bottom_navigation_button_layout, this);

        iconView = (ImageView) findViewById(R.id.iv_icon);
        shadowView = findViewById(R.id.view_shadow);
        titleView = (TextView) findViewById(R.id.tv_title);
        iconUrlContainer = (ViewGroup) findViewById(R.id.cl_icon_url);
        iconUrlView = (ImageView) findViewById(R.id.iv_icon_url);
    }

    public void setData(int unselectedIconRes, int selectedIconRes, int titleRes, int type) {
        this.unselectedIconRes = unselectedIconRes;
        this.selectedIconRes = selectedIconRes;
        this.type = type;
        this.titleRes = titleRes;

        // Always shows the unselected drawable, whatever the current selected flag is.
        titleView.setText(SkinUtils.getString(titleRes));
        iconView.setImageDrawable(SkinUtils.getDrawable(this.unselectedIconRes));
    }

    /**
     * Refreshes at once through updateIcon, so the new URL is seen even if the tab is already
     * selected.
     */
    public void setManagerSelectedIcon(String iconUrl) {
        this.iconUrl = iconUrl;
        updateIcon();
    }

    public void setSelectedButton(boolean selected) {
        // Acts only when the state actually changes. Repeated calls with the same value neither
        // restyle the button nor fire the callback.
        if (this.selected != selected) {
            this.selected = selected;
            if (selected) {
                shadowView.setVisibility(VISIBLE);
                titleView.setTextColor(SkinUtils.getColor(R.color.ls_my_profile_text_color4));
                // The listener fires only on the switch from unselected to selected. It runs after
                // the shadow and title color change but before the icon is updated.
                if (onSelectedCallBack != null) {
                    onSelectedCallBack.onSelected(type);
                }
            } else {
                shadowView.setVisibility(INVISIBLE);
                titleView.setTextColor(SkinUtils.getColor(R.color.ls_my_profile_text_color14));
            }

            updateIcon();
        }
    }

    /**
     * When selected, a non-empty URL hides the local icon and loads the remote image into its
     * container. A null or empty URL falls back to selectedIconRes. When unselected, the URL is
     * ignored and unselectedIconRes is always shown.
     */
    private void updateIcon() {
        if (selected) {
            if (!TextUtils.isEmpty(iconUrl)) {
                iconView.setVisibility(INVISIBLE);
                iconUrlContainer.setVisibility(VISIBLE);
                AppBootstrap.contentObserver.loadImage(iconUrl, iconUrlView, false);
            } else {
                iconView.setVisibility(VISIBLE);
                iconUrlContainer.setVisibility(INVISIBLE);
                iconView.setImageDrawable(SkinUtils.getDrawable(selectedIconRes));
            }
        } else {
            iconView.setVisibility(VISIBLE);
            iconUrlContainer.setVisibility(INVISIBLE);
            iconView.setImageDrawable(SkinUtils.getDrawable(unselectedIconRes));
        }
    }

    public boolean isButtonSelected() {
        return selected;
    }

    public int getType() {
        return type;
    }

    public void setOnSelectedCallBack(OnSelectedListener listener) {
        onSelectedCallBack = listener;
    }

    public void setSetSkinListener(ButtonStyler st){
        // Passes titleRes, so this must come after setData; before that the field still holds 0.
        st.setTextSkin(titleView, titleRes);
    }
}
