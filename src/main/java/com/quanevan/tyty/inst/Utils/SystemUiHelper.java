/*
 * Hides the status and navigation bars of the window that holds the given view by setting
 * immersive sticky full-screen flags, which keep the bars hidden after a swipe reveals them
 * briefly.
 */
package com.quanevan.tyty.inst.Utils;

import android.view.View;

/**
 * 系统的UI处理工具类（纯逻辑层）
 * 负责处理系统UI的显示、隐藏等逻辑操作
 */
public class SystemUiHelper {

    /**
     * 隐藏系统UI
     * 通过设置系统UI可见性标志实现隐藏状态栏和导航栏
     * @param view 用于获取窗口和设置系统UI可见性的View
     */
    public static void hideSystemUi(View view) {
        // Any exception, including one from a null view, is printed instead of thrown.
        try {
            // 设置系统UI可见性标志，隐藏状态栏和导航栏
            view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |                // 保持布局稳定
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |      // 布局延伸到导航栏区域
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |           // 全屏布局
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |             // 隐藏导航栏
                    View.SYSTEM_UI_FLAG_FULLSCREEN |                  // 全屏显示
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY             // 沉浸式全屏（粘性模式）
            );
        } catch (Exception e) {
            // 打印异常堆栈信息
            e.printStackTrace();
        }
    }
}
