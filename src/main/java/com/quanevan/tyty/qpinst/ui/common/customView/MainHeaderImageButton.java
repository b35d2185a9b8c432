/*
 * Header button that inflates image_button_main_header_layout. It changes only the resource-id
 * text setter, which also hides the label when the id is 0.
 */
package com.quanevan.tyty.qpinst.ui.common.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * 主界面上的按钮控件。
 */

public class MainHeaderImageButton extends BaseImageButton {

    public MainHeaderImageButton(Context context) {
        super(context);
    }

    public MainHeaderImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainHeaderImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    int getInflateLayout() {
        return R.layout.image_button_main_header_layout;
    }

    /**
     * Sets the text, then sets visibility from the id: 0 hides the label and any other id shows
     * it. The constructor path uses the String overload, which this override does not change.
     */
    @Override
    public void setButtonText(int textResId) {
            if(textView != null){
                textView.setText(SkinUtils.getString(textResId));
                textView.setVisibility(textResId == 0?View.GONE:View.VISIBLE);
            }
    }
}
