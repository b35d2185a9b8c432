/*
 * Declares one callback that receives a boolean named isLoadCourse.
 */
package com.quanevan.tyty.inst.ui.group;

/**
 * 点击回调
 */
public interface OnChoiceListener {
    void onClick(boolean isLoadCourse);
}
