package com.quanevan.tyty.inst.ui.course;

/**
 * The name four screens use for CourseCardPermission's member-role checks; it adds nothing.
 */
public class MemberRoleChecks extends CourseCardPermission {
}
