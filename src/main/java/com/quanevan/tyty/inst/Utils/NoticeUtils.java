package com.quanevan.tyty.inst.Utils;

/**
 * The account notices of UserStatusDialogs (showLoginNotice and the others) under the name the
 * portrait main screen uses.
 */
public class NoticeUtils extends UserStatusDialogs {
}
