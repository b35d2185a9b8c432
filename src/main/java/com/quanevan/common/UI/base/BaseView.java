package com.quanevan.common.UI.base;

/**
 * View side of an MVP pair: what a presenter may ask its screen to show. Screens override the
 * forms they can display; a view with no message or loading display of its own ignores them.
 */
public interface BaseView {

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void showError(String error) {
    }

    default void showMessage(String message) {
    }

    default void showToast(String message) {
    }

    default void showShortMessage(String message) {
    }

    /** A check the user's input failed: shown as a short message. */
    default void showWarning(String warning) {
        showShortMessage(warning);
    }

    default void showLongMessage(String message) {
        showShortMessage(message);
    }

    default void showLoading2() {
    }

    default void dismissLoading2() {
    }

    /** The loading display under the names the subview pages use: shown while a request runs. */
    default void showLoadingView() {
        showLoading2();
    }

    default void hideLoadingView() {
        dismissLoading2();
    }
}
