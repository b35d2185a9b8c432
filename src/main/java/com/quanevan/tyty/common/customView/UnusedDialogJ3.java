/*
 * Declares an empty final class with no fields or methods.
 */
package com.quanevan.tyty.common.customView;

public final class UnusedDialogJ3 {}
