/*
 * Sets every registered view to GONE while saving its prior visibility, and later puts those saved
 * values back.
 */
package com.quanevan.tyty.inst.Utils;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 显示/隐藏工具类
 */
public class VisibilityToggler {
    private Map<View, Integer> savedVisibilities = new HashMap<>();// 记录View的可见性
    private View[] views;

    // 隐藏View
    public void hideViews() {
        if (views != null) {
            for (View v : views) {
                // A second hideViews before restoring saves GONE, so restoreViews then leaves
                // those views hidden.
                savedVisibilities.put(v, v.getVisibility());
                v.setVisibility(View.GONE);// 设置隐藏
            }
        }
    }

    // 恢复View原来的可见性
    public void restoreViews() {
        if (views != null) {
            for (View v : views) {
                // Views that were never hidden are left as they are.
                if (savedVisibilities.containsKey(v)) {
                    v.setVisibility(savedVisibilities.get(v));
                }
            }
        }
    }

    // 记录View列表
    public void setViews(View... views) {
        this.views = views;
    }
}
