/*
 * Supplies values to ExpiringCache on a miss; a null result counts as a failed load.
 */
package app.cache;

import app.timing.TrackerSource;
import callback.ValueCallback2;

public interface Loader2<TYPE> {
    void load(String key, String refer, TrackerSource referSource, ValueCallback2<TYPE> callback);
}
