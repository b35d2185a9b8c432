/*
 * Holds no members.
 */
package com.quanevan.tyty.inst.ui.select.media;

public final class MediaSelectConstants {
}
