/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.quanevan.tyty.common.tools;

public final class ReservedTools {
}
