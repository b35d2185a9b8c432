/*
 * Holds an activity, a string key and an optional position. The two-argument constructor leaves
 * position at the int default of 0, so getPosition cannot tell that case apart from an explicit 0.
 */
package review;

import com.quanevan.common.UI.activity.BaseActivity;

public class ActivityKey {
    private String key;
    private BaseActivity activity;
    private int position;

    public ActivityKey(BaseActivity activity, String key, int position) {
        this.activity = activity;
        this.key = key;
        this.position = position;
    }

    public ActivityKey(BaseActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public int getPosition() {
        return position;
    }

    public String getKey() {
        return key;
    }
}
