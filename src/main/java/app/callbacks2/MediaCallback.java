/*
 * Checks an SMedia, returning a boolean and taking a finish listener.
 */
package app.callbacks2;

import com.quanevan.service.media.model.SMedia;

import callback.BooleanFinishListener;

public interface MediaCallback {
    boolean checkMedia(SMedia media, BooleanFinishListener listener);
}
