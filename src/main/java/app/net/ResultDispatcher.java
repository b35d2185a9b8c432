/*
 * Routes each result to the listener registered under its key, with one listener per key, and
 * drops the registration after a delivery. Listener-map changes happen under lock. dispatch first
 * retries results parked in pendingResults and then delivers the new one.
 */
package app.net;

import com.quanevan.service.utils.LSLogUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Delivers results to the callbacks registered for a message key.
 * Results for a key whose listener list is empty are kept and delivered
 * on the next dispatch.
 * */
public class ResultDispatcher {
    private final Object lock   = new Object();
    private       Object monitor= new Object();


    private Hashtable<Object, List<ResponseCallback>> listeners = new Hashtable<>();
    private LinkedHashMap<Object, Object> pendingResults= new LinkedHashMap<>();

    public ResultDispatcher() {
    }

    private void deliver(Object quaquaMessage, Object data) {
        synchronized (lock) {
            // A key with no registration at all drops the result; only a registered but empty list
            // parks it in pendingResults.
            if (listeners.get(quaquaMessage) == null) {
                LSLogUtils.d("%s listener is null", quaquaMessage);
                return;
            }
            boolean deliver= false;
            for (ResponseCallback l : listeners.get(quaquaMessage)) {
                if (l != null) {
                    try {
                        l.onSuccess(data);
                    } catch(Exception e) {
                        // onError receives the exception thrown by the same listener's onSuccess.
                        l.onError(e);
                    }
                    // Removing the key makes each registration one-shot; the loop keeps iterating
                    // the list it already holds.
                    listeners.remove(quaquaMessage);
                }
                // Set even for a null entry, so such a list never parks the result.
                deliver= true;
            }
            if (!deliver) {
                pendingResults.put(quaquaMessage, data);
            }
        }
    }

    @SuppressWarnings("rawtypes")
    public void addListener(Object quaquaMessage, ResponseCallback<?> listener) {
        synchronized (lock) {
            // Remove existent Listener
            if (listeners.get(quaquaMessage) == null) {
                List<ResponseCallback> newListeners = new ArrayList<>();
                listeners.put(quaquaMessage, newListeners);
            } else {
                listeners.get(quaquaMessage).clear();
            }

            listeners.get(quaquaMessage).add(listener);
        }
    }


    protected void dispatch(Object quaquaMessage, Object data) {
        // Older parked results are delivered before the new one.
        if (pendingResults.size() > 0) {
            for (Object k: pendingResults.keySet()) {
                deliver(k, pendingResults.get(k));
                pendingResults.remove(k);
            }
        }
        deliver(quaquaMessage, data);
    }
}
