/*
 * Base for live tool views. initViews runs inside this constructor, so it runs before any subclass
 * field assigned in the subclass constructor.
 */
package app.live.tools;

import android.view.View;

import androidx.annotation.IdRes;

import com.quanevan.common.UI.activity.BaseActivity;

public abstract class LiveToolView {
    protected final BaseActivity activity;

    public LiveToolView(BaseActivity activity) {
        this.activity = activity;
        initViews();
    }

    protected abstract void initViews();

    /**
     * The target type is inferred from the assignment, so a wrong view type fails only at run
     * time.
     */
    public <T extends View> T findView(@IdRes int viewId) {
        return activity.findTypedView(viewId);
    }
}
