/*
 * A horizontal scroll view built on MHorizontalScrollView. It starts with one empty
 * AutoLinearLayout child that wraps its width and fills the height. refresh removes every child
 * before delegating to the parent class's refresh.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

public class LSHorizontalScrollView extends MHorizontalScrollView {

    public LSHorizontalScrollView(Context context) {
        this(context, null);
    }

    public LSHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化时先添加一个空的容器
        View view = new AutoLinearLayout(context);
        view.setLayoutParams(new AutoFrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        this.addView(view);
    }

    @Override
    public void refresh() {
        // 刷新前先去除旧的子控件
        this.removeAllViews();
        super.refresh();
    }
}
