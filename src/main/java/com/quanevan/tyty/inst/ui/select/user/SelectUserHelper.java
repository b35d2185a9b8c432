/*
 * Declares a final class with no fields or methods, so nothing here runs.
 */
package com.quanevan.tyty.inst.ui.select.user;

public final class SelectUserHelper {
}
