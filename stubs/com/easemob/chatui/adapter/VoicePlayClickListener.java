// Stand-in for the Easemob chat-UI demo code (chatui): plays voice messages, one at a time.
package com.easemob.chatui.adapter;

import android.media.MediaPlayer;

public class VoicePlayClickListener {

    /** The player of the voice message now playing, if any. */
    static MediaPlayer currentPlayer;

    /** Stops the voice message now playing. */
    public static void stopPlayVoice() {
        MediaPlayer player = currentPlayer;
        currentPlayer = null;
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            player.release();
        }
    }
}
