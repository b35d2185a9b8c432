/*
 * Single-method callback, onClose, taking no arguments and returning nothing.
 */
package com.quanevan.tyty.common.customView;

/**
 * 对话框关闭回调
 */
public interface OnCloseListener {
    void onClose();
}
