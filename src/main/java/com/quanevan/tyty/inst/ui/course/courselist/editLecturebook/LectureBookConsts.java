/*
 * Holds no fields or methods; a final class with no members.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

public final class LectureBookConsts {
}
