/*
 * Adds a single showMessage call for displaying text to BaseView.
 */
package app.dialog;

import com.quanevan.common.UI.base.BaseView;

public interface MessageView extends BaseView {
    void showMessage(CharSequence message);
}
