/*
 * View contract through which a presenter reports whether a refresh succeeded.
 */
package com.quanevan.tyty.inst.ui.group.list;

import com.quanevan.common.UI.base.BaseView;

public interface GroupListView extends BaseView {
	void onRefreshResult(boolean success);
}
