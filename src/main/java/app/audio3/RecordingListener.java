/*
 * Callbacks for a press-to-talk gesture: press start, finished clip path, or cancel.
 */
package app.audio3;

public interface RecordingListener {
    void onRecordStart2();

    void onRecordFinished(String pathToSpeak);

    void onRecordCancel();
}
