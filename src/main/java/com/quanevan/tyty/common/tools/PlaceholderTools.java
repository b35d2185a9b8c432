/*
 * Declares an empty final class with no members or behavior.
 */
package com.quanevan.tyty.common.tools;

public final class PlaceholderTools {
}
