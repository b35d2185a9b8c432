package com.quanevan.tyty.inst.Utils;

import com.quanevan.common.UI.activity.BaseActivity;

import app.util.PollRunner;

/**
 * Leaving the school from the teacher's profile: the exit confirmation of UserStatusDialogs.
 */
public class SchoolUtils {

    /**
     * pollRunner is the account check timer of an open notice, or null to start a new one.
     */
    public static void exitSchool(BaseActivity activity, String message, PollRunner pollRunner) {
        UserStatusDialogs.showExitSchoolDialog(activity, message, pollRunner);
    }
}
