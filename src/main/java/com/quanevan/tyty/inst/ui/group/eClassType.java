package com.quanevan.tyty.inst.ui.group;

/**
 * Which classes a class list shows: all of the institution's, or only the user's own.
 */
public enum eClassType {
    all,
    mine
}
