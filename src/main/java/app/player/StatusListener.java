/*
 * Receives status updates with elapsed, progress and total values, a player status and a lastOne
 * flag.
 */
package app.player;

import com.quanevan.tyty.common.model.bookview.ePlayerStatus;

public interface StatusListener {
    void onStatusChanged(int elapsed, int progress, int total, ePlayerStatus status, boolean lastOne);
}
