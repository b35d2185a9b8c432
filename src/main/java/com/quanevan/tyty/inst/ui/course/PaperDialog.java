package com.quanevan.tyty.inst.ui.course;

/**
 * The name 15 callers use for LectureCardHelper, whose card binders and date checks it
 * inherits; it adds nothing.
 */
public class PaperDialog extends LectureCardHelper {
}
