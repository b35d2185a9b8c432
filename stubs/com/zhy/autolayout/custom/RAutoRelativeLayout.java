// Replacement for the AutoLayout library's custom views (com.zhy.autolayout.custom), which no registry here serves: an AutoRelativeLayout under this name.
package com.zhy.autolayout.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.autolayout.AutoRelativeLayout;

/**
 * An AutoRelativeLayout under the name that the screens look it up by.
 */
public class RAutoRelativeLayout extends AutoRelativeLayout {

    public RAutoRelativeLayout(Context context) {
        super(context);
    }

    public RAutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RAutoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
