/*
 * Callback contract for a creation-works list: refresh, show, hide, reset, time-scope change,
 * load-more, empty and edit-mode selection events.
 */
package app.share4;

import com.quanevan.service.social.model.eTimeScope;

public interface CreationActionListener {
    void onRefresh();
    void onShow();
    void onTimeScopeChanged(eTimeScope scope);
    void onLoadMore();
    void onEmpty();
    void onReset();
    void onHide();
    void onSelectionChanged(boolean inEditMode);
}
