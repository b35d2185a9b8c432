/*
 * Receives the record mode, the autoPlay and permission flags, and the finish listener when a
 * controller wants the record page shown.
 */
package app.photoshow;

import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;

import callback.BooleanFinishListener;

public interface RecordModeCallback {

    void showRecordPage(ePhotoShowRecordMode mode, boolean autoPlay, boolean permission, BooleanFinishListener finishListener);
}
