package app.share4;

import com.quanevan.service.social.model.eTimeScope;

/**
 * Callbacks a creation page raises. onSelectionChanged reports whether edit mode is on.
 */
public interface CreationActionListener {
    void onRefresh();
    void onShow();
    void onTimeScopeChanged(eTimeScope scope);
    void onLoadMore();
    void onEmpty();
    void onReset();
    void onHide();
    void onSelectionChanged(boolean inEditMode);

    // The names the works page calls: a chosen time range, or edit mode on or off.

    default void setTimeScope(eTimeScope scope) {
        onTimeScopeChanged(scope);
    }

    default void setEditMode(boolean inEditMode) {
        onSelectionChanged(inEditMode);
    }

    default void showNewest() {
        onTimeScopeChanged(eTimeScope.newest);
    }

    default void showAllTime() {
        onTimeScopeChanged(eTimeScope.all);
    }

    default void showThisMonth() {
        onTimeScopeChanged(eTimeScope.month);
    }

    default void showLastMonth() {
        onTimeScopeChanged(eTimeScope.lastMonth);
    }

    default void showThisWeek() {
        onTimeScopeChanged(eTimeScope.week);
    }

    default void showLastWeek() {
        onTimeScopeChanged(eTimeScope.lastWeek);
    }
}
