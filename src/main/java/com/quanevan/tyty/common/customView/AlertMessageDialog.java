package com.quanevan.tyty.common.customView;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;

/**
 * Shows a message with a title and one button that closes it (and runs the listener, if any).
 */
public class AlertMessageDialog {

    public static MessageDialog showMessageDialog(BaseActivity activity, String message, String title, String buttonText, MessageDialog.ClickListener listener) {
        MessageDialog dialog = new MessageDialog(activity);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitleText(title);
        }
        dialog.setMessageText(message);
        dialog.addDefaultButton(buttonText, listener);
        dialog.show();
        return dialog;
    }
}
