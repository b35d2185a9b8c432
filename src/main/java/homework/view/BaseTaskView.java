package homework.view;

import com.quanevan.common.UI.base.BaseView;

/**
 * Messaging shared by TaskWorkcellView and WorkcellListView.
 */
public interface BaseTaskView extends BaseView {
    void showTipText(String text);
    void showWarning(String warning);
    void showDialog(String title);
    void clearInput();
    void hideKeyboard();
    void showResult(boolean isSuccess, String message);

    // The names the task presenters use for the view's message and loading display.

    default void showToast(String message) {
        showShortMessage(message);
    }

    default void showLoading() {
        showLoading2();
    }

    default void hideLoading() {
        dismissLoading2();
    }
}
