/*
 * View contract for asking a screen to show a toast message.
 */
package app.auth.view;

import com.quanevan.common.UI.base.BaseView;

public interface MessageView extends BaseView {
    void showToast4(String message);
}
