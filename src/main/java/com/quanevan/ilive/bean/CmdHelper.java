package com.quanevan.ilive.bean;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Groups of commands that set the same state of the classroom (open/close, start/end, ban/allow):
 * only the latest of a group counts when history is replayed, and such commands are also sent as
 * offline messages for users who join later.
 */
public final class CmdHelper {
    private static final List<List<eCmdType>> GROUPS = Arrays.asList(
            Arrays.asList(eCmdType.MESSAGE_BAN, eCmdType.MESSAGE_ALLOW),
            Arrays.asList(eCmdType.HANDS_BAN, eCmdType.HANDS_ALLOW),
            Arrays.asList(eCmdType.OPEN_WB, eCmdType.CLOSE_WB),
            Arrays.asList(eCmdType.TIMER_START, eCmdType.TIMER_PAUSE, eCmdType.TIMER_END),
            Arrays.asList(eCmdType.DICE_START, eCmdType.DICE_END),
            Arrays.asList(eCmdType.ANSWER_CARD_START, eCmdType.ANSWER_CARD_END),
            Arrays.asList(eCmdType.LIVE_TEA_SWITCH_STATUS_ON, eCmdType.LIVE_TEA_SWITCH_STATUS_OFF),
            Arrays.asList(eCmdType.LIVE_ROLLCALL_START, eCmdType.LIVE_ROLLCALL_END),
            Arrays.asList(eCmdType.LIVE_RESPONDER_START, eCmdType.LIVE_RESPONDER_END, eCmdType.LIVE_RESPONDER_CLOSE),
            Arrays.asList(eCmdType.LIVE_CREATE, eCmdType.LIVE_CLOSE));

    private CmdHelper() {
    }

    private static List<eCmdType> groupOf(int cmd) {
        eCmdType type = eCmdType.fromId(cmd);
        for (List<eCmdType> group : GROUPS) {
            if (group.contains(type)) {
                return group;
            }
        }
        return null;
    }

    public static boolean isGroupCmdType(int cmd) {
        return groupOf(cmd) != null;
    }

    /** Whether the queue already holds a command of cmd's group. */
    public static boolean isExistsInTheGroup(int cmd, Collection<CourseIMRecData> queue) {
        List<eCmdType> group = groupOf(cmd);
        if (group == null) {
            return false;
        }
        for (CourseIMRecData data : queue) {
            if (group.contains(eCmdType.fromId(data.cmdo)) || group.contains(eCmdType.fromId(data.cmd))) {
                return true;
            }
        }
        return false;
    }

    public static boolean needSendOffline(int cmd) {
        return isGroupCmdType(cmd);
    }

    /** Debug commands (heartbeats, status uploads) are kept out of the tagged log. */
    public static boolean isWantedLog(int cmd) {
        return !eCmdType.fromId(cmd).isDebugCmd;
    }
}
