package com.quanevan.tyty.inst.ui.group;

/**
 * Mode of a member grid: normal, adding members, or deleting them.
 */
public enum eGridMode {
    normal,
    add,
    delete
}
