package com.quanevan.common.UI.base;

/**
 * View side of an MVP pair: what a presenter may ask its screen to show. Screens override the
 * forms they display; the other forms reach those, and a view with no message or loading display
 * of its own ignores them.
 */
public interface BaseView {

    default void showMessage(String message) {
    }

    default void showShortMessage(String message) {
        showMessage(message);
    }

    default void showLongMessage(String message) {
        showMessage(message);
    }

    default void showError(String error) {
        showLongMessage(error);
    }

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void showLoading2() {
        showLoading();
    }

    default void dismissLoading2() {
        hideLoading();
    }
}
