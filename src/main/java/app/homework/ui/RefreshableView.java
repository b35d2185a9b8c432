/*
 * View contract with one callback that tells the view to refresh.
 */
package app.homework.ui;

import com.quanevan.common.UI.base.BaseView;

public interface RefreshableView extends BaseView {
    void onRefresh();
}
