/*
 * Holds the pending-task code that SearchClassFragment registers to reload its class list.
 */
package com.quanevan.tyty.inst.ui.group.list;

//@formatter:off
public final class GroupListConstants {
    public static final int    Action_CloseSelectClassPage = 69;
}
// @formatter:on
