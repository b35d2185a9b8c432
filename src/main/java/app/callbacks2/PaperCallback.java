/*
 * Callback for a Paper. Saving and submitting report back through a BooleanFinishListener and
 * loading does not; isPaperBusy gives the busy state, and intent results come through
 * IntentResultListener.
 */
package app.callbacks2;

import com.quanevan.service.social.model.Paper;

import callback.BooleanFinishListener;
import ui.paging.IntentResultListener;

public interface PaperCallback extends IntentResultListener {
    void onPaperSave(Paper item, BooleanFinishListener listener);

    void onPaperSubmit(Paper paper, BooleanFinishListener callback);

    void onPaperLoaded(Paper paper);

    boolean isPaperBusy();
}
