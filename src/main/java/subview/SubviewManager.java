package subview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that host subviews, from the oldest to the newest: each BaseActivity attaches
 * itself when created and detaches when destroyed.
 */
public class SubviewManager {
    private final List<Activity> activities = new ArrayList<>();

    public synchronized void attach(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void detach(Activity activity) {
        activities.remove(activity);
    }
}
