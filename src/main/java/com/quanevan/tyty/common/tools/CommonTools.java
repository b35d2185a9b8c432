package com.quanevan.tyty.common.tools;

/**
 * The app helpers of AppUtils under the name some screens use.
 */
public class CommonTools extends AppUtils {
}
