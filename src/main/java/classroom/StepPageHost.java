package classroom;

import com.quanevan.tyty.common.tools.FullScreenType;

/**
 * Host of step pages. Through PanelCallback it also receives panel slide and board click events.
 */
public interface StepPageHost extends PanelCallback {
    void onPageShown();
    void onPageHidden();
    boolean isPlaying();

    void setToolbarGone(boolean gone);
    void refreshPage();

    void showPpt(boolean animate);

    void stopMedia(boolean saveMedia);
    FullScreenType getFullScreenType();

    void playMedia(long startTime);

    /** Told each time the page's player starts (true) or stops (false). */
    void onPlayStateChanged(boolean isPlay);

    /** Told when the page's player reached the end of its media. */
    void onPlayCompleted(boolean isCompleted);

    /** Told when the page's player is released, so that the play can be logged. */
    void onPlayLog();

    /** Switches between full screen and the small screen. */
    void toggleFullScreen();

    /** The page's back button, pressed outside full screen. */
    void onPlayerBack();

    /** True when the page may neither change the playing speed nor drag its progress. */
    boolean isSpeedAndDragDisabled();

    // The host's shared board, which the lesson step view points at no board when it opens and
    // freezes when it is released. A host without a synced board (the book viewer) ignores them.

    /** The board the pages draw on; 0 is none. */
    default void setBoardId(long boardId) {
    }

    /** Whether the user may draw on the board. */
    default void setEditable(boolean editable) {
    }

    /** Whether the board's strokes are sent to the others in the room. */
    default void setSyncEnabled(boolean enabled) {
    }

    /** Clears the board's state. */
    default void reset() {
    }
}
