package com.quanevan.service.social.model.course;

import java.io.Serializable;

/**
 * A live lecture's room; LiveRTCActivity passes it in its intent (extra "roomInfo").
 */
public class SV2Room implements Serializable {
    public boolean hasSpeak;
    public boolean hasHand;
    public boolean mute;
    public String cloudRoomId;
    public boolean hasSubStream;
    public String pullUrl;
    public String screenPullUrl;
    public boolean silentMode;
    public boolean openWhiteBoard;
    public boolean filter2RecordAsZero;
    public eLectureStatus lectureStatus;
    public boolean canWhite;
    public String teacherId;
    /** The lecture the room is held for. */
    public String lectureId;
    /** When the lecture starts, as the server words it; the room shows it while waiting for the start. */
    public String startTime;
    public int txWhiteBoardId;
    public String id;
    public String txGroupId;
}
