/*
 * Builds the start-class screen from one layout: an image and a button that both call the
 * registered BeginClickListener, plus a public countdown text field for callers to update. The
 * root view gets a listener that only records the click, which makes it clickable, so taps on its
 * empty space are consumed there. In transparent style the container background is cleared and the
 * countdown text turns white; white is the default style.
 */
package com.quanevan.tyty.inst.ui.live.ui.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

import tracking.ClickTracker;

public class BeginClassView extends LayoutSubview {

    public enum Style {
        white,
        transparent
    }

    public ImageView beginImage;

    public View beginButton;

    public TextView countDownText;

    private Style style = Style.white;
    private BeginClickListener listener;

    private View createRoomContainer;

    public BeginClassView(BaseActivity context) {
        super(context, R.layout.live_create_room_layout);
    }

    @Override
    protected void onRootViewReady() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
            }
        });

        beginImage = (ImageView) findView3(R.id.lite_rtc_begin_img);
        beginButton = findView3(R.id.lite_rtc_begin_btn);
        countDownText = (TextView) findView3(R.id.time_count_down_tv);
        createRoomContainer = findView3(R.id.lite_rtc_create_room_container);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // With no listener set, a tap is only recorded.
                if ( listener != null) {
                    listener.onBeginClick();
                }
            }
        };

        if (style == Style.transparent) {
            createRoomContainer.setBackgroundColor(getContext2().getResources().getColor(R.color.transparent));
            SkinUtils.setTextColor(countDownText, R.color.white);
        }

        beginImage.setOnClickListener(onClickListener);
        beginButton.setOnClickListener(onClickListener);
    }

    /**
     * Detaches the root view from the ViewGroup that holds it; without a root or a parent, nothing
     * happens.
     */
    public void removeFromParent() {
        if (getRootView() != null) {
            ViewGroup parent = (ViewGroup) getRootView().getParent();
            if (parent != null) {
                parent.removeView(getRootView());
            }
        }
    }

    public BeginClassView(BaseActivity context, Style style) {
        super(context, R.layout.live_create_room_layout);
        this.style = style;
    }

    public void setListener(BeginClickListener listener) {
        this.listener = listener;
    }

    public interface BeginClickListener {
        void onBeginClick();
    }
}
