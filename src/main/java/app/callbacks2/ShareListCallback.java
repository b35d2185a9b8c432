/*
 * Receives a loaded list of SShare items together with a BooleanFinishListener.
 */
package app.callbacks2;

import com.quanevan.service.social.model.SShare;

import java.util.List;

import callback.BooleanFinishListener;

public interface ShareListCallback {
    void onSharesLoaded(List<SShare> list, BooleanFinishListener listener);
}
