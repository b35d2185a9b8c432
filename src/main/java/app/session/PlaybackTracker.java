package app.session;

import com.quanevan.service.common.model.eContentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts how many times each prompt resource was played through in this session and tells its
 * subscribers the new count. Plays of a tracker that is not enabled, or of no length, are not
 * counted.
 */
public class PlaybackTracker {

    /** Told the resource's play count after each counted play; text is null unless a message is sent. */
    public interface StatusListener {
        void onStatus(int times, String text);
    }

    private final Map<String, Integer> playCounts = new HashMap<>();
    private final List<StatusListener> listeners = new ArrayList<>();

    public void track(String resourceId, eContentType contentType, int duration, boolean enabled) {
        if (!enabled || resourceId == null || duration <= 0) {
            return;
        }
        Integer count = playCounts.get(resourceId);
        int times = count == null ? 1 : count + 1;
        playCounts.put(resourceId, times);
        for (StatusListener listener : new ArrayList<>(listeners)) {
            listener.onStatus(times, null);
        }
    }

    public void subscribe(StatusListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void clear() {
        playCounts.clear();
    }
}
