/*
 * Declares a final class with no fields or methods; it holds nothing.
 */
package com.quanevan.tyty.common.customView;

public final class EmptyHolderA {}
