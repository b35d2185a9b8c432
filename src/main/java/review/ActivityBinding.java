/*
 * Pairs a BaseActivity with a BooleanFinishListener in two public fields set by the constructor.
 */
package review;

import callback.BooleanFinishListener;
import com.quanevan.common.UI.activity.BaseActivity;

public class ActivityBinding {
    public BaseActivity activity;
    public BooleanFinishListener info;

    public ActivityBinding(BaseActivity activity, BooleanFinishListener info) {
        this.activity = activity;
        this.info = info;
    }
}
