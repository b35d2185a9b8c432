package app.player;

import com.quanevan.tyty.common.model.bookview.ePlayerStatus;

/**
 * Receives per-index state changes and is attached to the Player that produces them.
 */
public interface PlayerCore {
    void onStateChanged(int index, ePlayerStatus state, PlaybackInfo info);

    String getName2();

    void attach(Player player);

    void onStop2();
}
