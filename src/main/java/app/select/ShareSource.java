/*
 * Defines a share target: whether it can share, how a share is sent with a finish listener, and
 * which media query type it stands for.
 */
package app.select;

import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;

import callback.BooleanFinishListener;

public interface ShareSource {
    void share(SShare share, BooleanFinishListener callback);

    boolean canShare();

    eQueryMeidaType getType();
}
