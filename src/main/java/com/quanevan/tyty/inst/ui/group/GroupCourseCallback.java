/*
 * Declares four callbacks, one of which returns an int count.
 */
package com.quanevan.tyty.inst.ui.group;

public interface GroupCourseCallback {
    void onStart();

    int getCount();

    void onFinish2();

    void onRefresh();
}
