/*
 * Declares a final class that currently has no fields or methods.
 */
package com.quanevan.tyty.inst.ui.select.media;

public final class LessonAssetsUtil {
}
