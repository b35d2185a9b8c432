/*
 * Callbacks a screen receives while checking an account, plus a static helper that fills in a
 * default for the failure flag.
 */
package com.quanevan.tyty.inst.ui.manage;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.user.model.SUser;

public interface AccountCheckListener extends BaseView {
    void setLoading(boolean loading);

    void onUserLoaded(SUser user);

    void setButtonsEnabled(boolean enabled);

    void checkAccountFailed(String content, boolean flag);

    final class DefaultArgs {
        /**
         * Bit 2 of mask marks flag as omitted, so it becomes true; with mask 0 the passed flag is
         * kept. A non-null marker always throws.
         */
        public static void checkAccountFailed(AccountCheckListener listener, String content, boolean flag, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: checkAccountFailed");
            }
            if ((mask & 2) != 0) {
                flag = true;
            }
            listener.checkAccountFailed(content, flag);
        }
    }
}
