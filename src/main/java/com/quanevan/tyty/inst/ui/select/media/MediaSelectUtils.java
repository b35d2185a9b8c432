/*
 * Declares an empty final class with no fields or methods.
 */
package com.quanevan.tyty.inst.ui.select.media;

public final class MediaSelectUtils {
}
