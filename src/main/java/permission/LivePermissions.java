package permission;

/**
 * Request codes of the live room's permission screens: LIVE_ROOM is the code under which the
 * room opens the system settings page for camera and microphone.
 */
public final class LivePermissions {
    public static final int LIVE_ROOM = 0x4c52;

    private LivePermissions() {
    }
}
