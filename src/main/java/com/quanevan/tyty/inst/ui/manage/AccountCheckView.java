/*
 * Holds the same callbacks as AccountCheckListener, with the failure flag named commit, and a
 * matching default-argument helper.
 */
package com.quanevan.tyty.inst.ui.manage;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.user.model.SUser;

public interface AccountCheckView extends BaseView {

    void setLoading(boolean isShow);

    void onUserLoaded(SUser user);

    void setButtonsEnabled(boolean enabled);

    void checkAccountFailed(String message, boolean commit);

    // 默认参数: 未传 commit 时取 true
    public static final class DefaultArgs {
        /**
         * If bit 2 of mask is set, commit counts as omitted and becomes true, e.g. mask 2 with
         * commit false passes true; other bits are ignored. Any non-null marker throws before the
         * view is called.
         */
        public static void checkAccountFailed(AccountCheckView view, String message, boolean commit, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: checkAccountFailed");
            } else {
                if ((mask & 2) != 0) {
                    commit = true;
                }

                view.checkAccountFailed(message, commit);
            }
        }
    }
}
