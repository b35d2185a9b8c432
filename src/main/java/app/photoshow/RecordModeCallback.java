package app.photoshow;

import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;

import callback.BooleanFinishListener;

public interface RecordModeCallback {

    /**
     * The finishListener is passed through unchanged.
     */
    void showRecordPage(ePhotoShowRecordMode mode, boolean autoPlay, boolean permission, BooleanFinishListener finishListener);

    /** The names the record helpers call for the same switch of the record page. */
    default void updateRecordState(ePhotoShowRecordMode mode, boolean autoPlay, boolean permission, BooleanFinishListener finishListener) {
        showRecordPage(mode, autoPlay, permission, finishListener);
    }

    default void onRecordEnd(ePhotoShowRecordMode mode, boolean autoPlay, boolean permission, BooleanFinishListener finishListener) {
        showRecordPage(mode, autoPlay, permission, finishListener);
    }
}
