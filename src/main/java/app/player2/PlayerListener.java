/*
 * Callbacks a player uses to drive its view: play errors, progress, start and playing state,
 * control display, current item, and pause, resume and stop.
 */
package app.player2;

import com.quanevan.common.UI.base.BaseView;

public interface PlayerListener extends BaseView {
    void showPlayError(String title, String playUrl, String error);

    void setProgress(int pos);

    void onPlayStart();

    void setPlaying(boolean b);

    void updateControls(boolean headerOnly, int playIndex, boolean forceShow);

    void setPlayingItem(int playingItem);

    void onPause2();

    void onResume3();

    void onStop4();
}
