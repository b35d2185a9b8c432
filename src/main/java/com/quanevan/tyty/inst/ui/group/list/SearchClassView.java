/*
 * Callback contract for a presenter to report whether a re-sort refresh succeeded.
 */
package com.quanevan.tyty.inst.ui.group.list;

import com.quanevan.common.UI.base.BaseView;

public interface SearchClassView extends BaseView {
	void onRefreshResult(boolean success);
}
