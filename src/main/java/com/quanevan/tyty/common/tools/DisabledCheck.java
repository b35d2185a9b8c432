/*
 * Reports every pager as enabled: isDisabled returns false for any argument, even null.
 */
package com.quanevan.tyty.common.tools;

public final class DisabledCheck {
	public static boolean isDisabled(Pager pager) {
		return false;
	}
}
