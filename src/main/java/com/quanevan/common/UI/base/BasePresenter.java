package com.quanevan.common.UI.base;

import java.lang.ref.WeakReference;

/**
 * Presenter side of an MVP pair. Holds its view weakly, so a closed screen is not kept alive.
 */
public class BasePresenter<V> {

    private WeakReference<V> viewRef;

    /**
     * The screen attaches itself, so the view is taken as the screen's own type.
     */
    @SuppressWarnings("unchecked")
    public void attachView(Object view) {
        viewRef = new WeakReference<>((V) view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    /**
     * The screen is closing: the presenter lets go of its view. Presenters that run work of their
     * own stop it here, after calling this.
     */
    public void onDestroy() {
        detachView();
    }

    /** Takes what the screen was opened with; a presenter that needs it reads it here. */
    public void readIntent(android.content.Intent intent) {
    }
}
