/*
 * Receives a loaded WordBook together with a BooleanFinishListener.
 */
package app.callbacks2;

import com.quanevan.service.media.model.WordBook;

import callback.BooleanFinishListener;

public interface WordBookCallback {
    void onWordBookLoaded(WordBook item, BooleanFinishListener listener);
}
