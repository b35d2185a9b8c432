/*
 * Receives frames from AudioRecorder, which retries offer until it returns true and ends the
 * stream with a null frame and finish set.
 */
package app.recorder;

import app.audio5.AudioFrame;

public interface AudioSink {
    boolean offer(AudioFrame item, boolean finish);
}
