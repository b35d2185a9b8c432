/*
 * Declares the minimal transport a player offers: start, stop, millisecond position and seeking,
 * and status.
 */
package app.music.playlist;

import com.quanevan.tyty.common.model.bookview.ePlayerStatus;

public interface PlayerControl {

    void play();

    void stop();

    int getPosition();

    void seekTo(int msec);

    ePlayerStatus getStatus();
}
