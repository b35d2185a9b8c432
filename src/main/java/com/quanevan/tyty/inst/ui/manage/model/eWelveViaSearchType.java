package com.quanevan.tyty.inst.ui.manage.model;

/**
 * Fields a lesson-consumption search filters by.
 */
public enum eWelveViaSearchType {
    status,
    course,
    group,
    teacher
}
