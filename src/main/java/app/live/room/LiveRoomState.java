package app.live.room;

import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.SV2Room;
import com.quanevan.service.social.model.course.eClassLayoutType;

/**
 * State of a live room. Most members are reads; only the paused flag and the room can be set
 * through it.
 */
public interface LiveRoomState {
    int getPageIndex();

    eClassLayoutType getLayoutType();

    int getUserCount();

    boolean hasPermission(String permId);

    boolean isSelf(String userId);

    boolean isLiveStarted();

    boolean isPaused();

    void setPaused(boolean paused);

    boolean isInteractive();

    boolean isReady();

    boolean isLoaded();

    boolean isFinished();

    boolean isHost();

    boolean isLectureEnded();

    String getStatusText();

    boolean isMicOn();

    boolean isCameraOn();

    boolean isChatEnabled();

    SV2Room getRoom();

    void setRoom(SV2Room room);

    SLecture getLecture();

    SGalmeTecUser getHostUser();

    SGalmeTecUser getOnlineUser();

    String getRoomId();

    boolean isFullScreen();

    // Read by the live pages.

    default String getLectureId() {
        SLecture lecture = getLecture();
        return lecture != null ? String.valueOf(lecture.id) : null;
    }

    /** Whether the IM id is the lecture's teacher's. */
    default boolean isTeacherId(String txImUserId) {
        SLecture lecture = getLecture();
        return txImUserId != null && lecture != null && lecture.teacher != null && txImUserId.equals(lecture.teacher.txImUserId);
    }

    /** The room shows the whiteboard as its main content. */
    default boolean isBoardMode() {
        SV2Room room = getRoom();
        return room != null && room.openWhiteBoard;
    }

    /** The room shows a shared screen or document stream as its main content. */
    default boolean isDocMode() {
        SV2Room room = getRoom();
        return room != null && room.hasSubStream;
    }
}
