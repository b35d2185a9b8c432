package app.share;

import com.quanevan.common.UI.activity.BaseActivity;

/**
 * One entry of a share menu: its label, its icon resource and its action on the hosting activity.
 */
public interface ShareItem {
    String title();
    int getIconRes();
    void share(BaseActivity activity);
}
