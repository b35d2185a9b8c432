/*
 * Keeps one shared audio-focus registration for the app. requestFocus fetches the AudioManager
 * from the given context the first time, wraps the caller's FocusListener in one
 * OnAudioFocusChangeListener, and asks for transient focus on the music stream. abandonFocus
 * releases that registration and clears both fields, so the next request builds them again. The
 * wrapper is created only while focusListener is null, so a second requestFocus before
 * abandonFocus keeps reporting to the first caller's FocusListener.
 */
package com.quanevan.tyty.inst.customView.MusicPlayer;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper {
    /**
     * Single shared instance; the focus state below lives on it, so every caller shares one
     * registration.
     */
    public static AudioFocusHelper instance = new AudioFocusHelper();

    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;


    public void abandonFocus() {
        // Does nothing unless a request has built both the manager and the wrapper.
        if (audioManager != null && focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
            focusListener = null;
            audioManager = null;
        }
    }

    public int requestFocus(Context context, final FocusListener listener) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (focusListener == null) {
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // All three gain kinds map to onGain and all three loss kinds to onLoss; any
                    // other value is ignored.
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                            listener.onGain();
                            break;

                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            listener.onLoss();
                            break;
                    }

                }
            };
        }

        // Returns AudioManager's request result code, such as AUDIOFOCUS_REQUEST_GRANTED.
        return audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    interface FocusListener {
        void onGain();

        void onLoss();
    }
}
