package app.chat2;

import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;

/**
 * Told by an audio message queue when the message at a position starts or stops playing, and
 * when the queue's play action changes.
 */
public interface AudioActionCallback {
    void onPlay(int position);

    void onPause(int position);

    void onAudioAction(int position, ePlayAudioActionType type);
}
