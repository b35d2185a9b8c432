package com.quanevan.tyty.inst.ui.homework.custom;

/**
 * The name three screens use for CustomUtils, whose content openers and page lookups it
 * inherits; it adds nothing.
 */
public class LectureCell extends CustomUtils {
}
