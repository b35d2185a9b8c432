package com.quanevan.tyty.inst.ui.manage;

/**
 * Which people a management list shows: staff, members, or people who applied to join.
 */
public enum eManageType {
    employee,
    member,
    applicant
}
