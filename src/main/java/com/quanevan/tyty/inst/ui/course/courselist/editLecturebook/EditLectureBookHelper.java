/*
 * Declares an empty final class that has no fields or methods.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

public final class EditLectureBookHelper {
}
