package com.quanevan.ilive.bean;

/**
 * Commands of the live classroom sent as custom IM messages. id is the number carried in the
 * message; UNKNOW (0) stands for a message that carries no known command. canShowMessage marks the
 * commands shown in the chat list, isDebugCmd the ones kept only for the debug log.
 */
public enum eCmdType {
    UNKNOW(0, false, false),
    TEXT(1, true, false),
    MESSAGE_BAN(2, true, false),
    MESSAGE_ALLOW(3, true, false),
    LINK_MIC_FAILED(4, false, false),
    GIVE_FLOWERS(5, true, false),
    REMOVE_MIC_BAN(6, false, false),
    OPEN_MIC(7, false, false),
    MIC_BAN(8, false, false),
    CLOSE_MIC(9, false, false),
    LIVE_UNAUTHORIZED_BRUSH(10, false, false),
    LIVE_AUTHORIZED_BRUSH(11, false, false),
    LINK_MIC_REJECT(12, false, false),
    HANDS_BAN(13, false, false),
    HANDS_ALLOW(14, false, false),
    TIMER_START(15, false, false),
    TIMER_PAUSE(16, false, false),
    TIMER_END(17, false, false),
    LINK_MIC_SUCCESS(18, true, false),
    LINK_MIC_HEART_BEAT(19, false, true),
    LINK_MIC_CLOSE(20, false, false),
    DICE_START(21, false, false),
    DICE_END(22, false, false),
    CLOSE_WB(23, false, false),
    ANSWER_CARD_START(24, false, false),
    ANSWER_CARD_END(25, false, false),
    UP_PLATFORM(26, false, false),
    SEAT_LIST(27, false, true),
    OPEN_WB(28, false, false),
    LIVE_TEA_SWITCH_STATUS_ON(29, false, false),
    LIVE_TEA_SWITCH_STATUS_OFF(30, false, false),
    LIVE_ROLLCALL_START(31, false, false),
    LIVE_ROLLCALL_END(32, false, false),
    LIVE_RESPONDER_START(33, false, false),
    LIVE_RESPONDER_END(34, false, false),
    LIVE_RESPONDER_CLOSE(35, false, false),
    LIVE_CREATE(36, false, false),
    LIVE_CLOSE(37, false, false),
    LINK_MIC_AGREE(38, false, false),
    HANDS_UP(39, true, false),
    HANDS_DOWN(40, false, false),
    DOWN_PLATFORM(41, false, false),
    CLEAR_H5WHITEBOARDDRAW(42, false, false),
    ANSWER_CARD_SUBMIT(43, false, false),
    UPLOAD_ROOM_STATUS(44, false, true),
    OPEN_SUBSTREAM(45, false, false),
    LIVE_STU_NO_MIC(46, false, false),
    LIVE_RESPONDER_CALL(47, false, false),
    LEAVE(48, true, false),
    ENTER(49, true, false),
    CLOSE_SUBSTREAM(50, false, false),
    ANSWER_CARD_RIGHT(51, false, false);

    public final int id;
    public final boolean canShowMessage;
    public final boolean isDebugCmd;
    /**
     * The IM send priority (1 high, 2 normal, 3 low): classroom state commands go first, chat
     * messages normal, debug commands last.
     */
    public final int timMsgPriority;

    eCmdType(int id, boolean canShowMessage, boolean isDebugCmd) {
        this.id = id;
        this.canShowMessage = canShowMessage;
        this.isDebugCmd = isDebugCmd;
        this.timMsgPriority = isDebugCmd ? 3 : (canShowMessage ? 2 : 1);
    }

    /**
     * The command with the given id, or UNKNOW.
     */
    public static eCmdType fromId(int id) {
        for (eCmdType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return UNKNOW;
    }
}
