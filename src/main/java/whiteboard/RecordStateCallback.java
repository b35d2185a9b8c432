/*
 * Recording listener contract: a state-change flag plus separate start and stop notifications.
 */
package whiteboard;

public interface RecordStateCallback {
    void onRecordingChanged(boolean isRecording);
    
    void onRecordStart();
    
    void onRecordStop();
}
