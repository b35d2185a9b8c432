package loader;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

/**
 * Shared by the class list subviews of one class-management screen: it holds the filter the
 * lists are loaded with and hands a class tapped in any of the lists to the screen's
 * GroupSelectListener.
 */
public class ClassListLoader {

    private BaseActivity activity;
    /** True when the current user may manage classes (admin, principal, teacher or manager). */
    private final boolean canManage;
    private String userId;
    private GroupSelectListener groupSelectListener;

    public ClassListLoader(BaseActivity activity, boolean canManage) {
        this.activity = activity;
        this.canManage = canManage;
    }

    /**
     * Narrows the lists to the classes of this user (the user whose classes are being assigned).
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The id the lists are filtered by, or null when they are not filtered.
     */
    public String getFilterId() {
        return userId;
    }

    public void setGroupSelectListener(GroupSelectListener listener) {
        this.groupSelectListener = listener;
    }

    /**
     * A class was tapped in one of the lists (outside multi-select): the screen's listener gets
     * it. Ignored once the loader is destroyed.
     */
    public void onSelectGroup(SGroupInfo group) {
        if (groupSelectListener != null && activity != null) {
            groupSelectListener.onSelectGroup(group);
        }
    }

    /**
     * Drops the screen and its listener; the loader is not used again afterwards.
     */
    public void destroy() {
        groupSelectListener = null;
        activity = null;
    }
}
