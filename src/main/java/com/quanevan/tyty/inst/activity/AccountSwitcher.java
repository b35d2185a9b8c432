package com.quanevan.tyty.inst.activity;

import com.quanevan.common.UI.activity.BaseActivity;

/**
 * The log-in controller as the account screens (choose account, switch campus, choose subject) hold
 * it to change the signed-in account; the steps are LoginController's own.
 */
public class AccountSwitcher extends LoginController {

    public AccountSwitcher(BaseActivity activity) {
        super(activity);
    }
}
