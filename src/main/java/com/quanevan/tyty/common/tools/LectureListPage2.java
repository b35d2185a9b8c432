package com.quanevan.tyty.common.tools;

import com.quanevan.common.UI.activity.BaseActivity;

/**
 * Checks made before a delayed task touches a screen.
 */
public class LectureListPage2 {

    /** The screen still exists and is not finishing or destroyed. */
    public static boolean isActivityValid(BaseActivity activity) {
        return activity != null && activity.isActivityAlive();
    }
}
