package com.quanevan.tyty.common.tools;

/** Date helpers under the name the chat screens use; the work is {@link AppUtils}'. */
public class DateTools {

    /** Age in whole years from a yyyy-MM-dd birthday (see AppUtils.calculateAge). */
    public static int calculateAge(String birthday) {
        return AppUtils.calculateAge(birthday);
    }
}
