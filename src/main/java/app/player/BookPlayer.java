/*
 * Declares a player contract covering preparation, speed changes tied to a file name, millisecond
 * positioning and seeking, pause, stop, release, status reporting and a PlayerCallback listener.
 */
package app.player;

import com.quanevan.tyty.common.model.bookview.ePlayerStatus;

public interface BookPlayer {

    void prepare();

    void setSpeed3(float speed, String fileName);

    void setPosition(int milliSecond);

    boolean isComplete();

    int getCurrentTime();

    void pause();

    void stop();

    void release();

    ePlayerStatus getStatus();

    void setListener(PlayerCallback listener);

    void seekTo(int milliSecond);
}
