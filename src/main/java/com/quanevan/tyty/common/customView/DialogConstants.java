/*
 * Empty final class that declares no members or constants.
 */
package com.quanevan.tyty.common.customView;

public final class DialogConstants {
}
