package com.quanevan.tyty.common.customView.Mdialog;

import com.quanevan.common.UI.base.BasePresenter;

/**
 * Presenter of the plain message dialogs, which keep all their state in the dialog itself.
 */
public class MDialogPresenter extends BasePresenter<Object> {
}
