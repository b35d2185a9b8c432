package com.quanevan.tyty.inst.ui.group;

/**
 * Steps of setting a member's valid date: begin, confirm, finish, or quit.
 */
public enum eSetValidDateStep {
    begin,
    confirm,
    finish,
    quite
}
