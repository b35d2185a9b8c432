/*
 * Gives empty bodies for the PlayerCallback methods, so a subclass can override only the events it
 * needs and ignore the rest.
 */
package app.player.listener;

import app.playback.PlayerCallback;

public class EmptyPlayerListener implements PlayerCallback {
    @Override
    public void onProgress(int time) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError2() {

    }

    @Override
    public void onSeek(int seekTime) {

    }

    @Override
    public void onPageStart(int time) {

    }

    @Override
    public void onPageEnd(int time) {

    }
}
