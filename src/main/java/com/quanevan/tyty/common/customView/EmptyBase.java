/*
 * Declares an empty abstract base type with no members.
 */
package com.quanevan.tyty.common.customView;

public abstract class EmptyBase {
}
