package app.rx;

import io.reactivex.disposables.Disposable;

/**
 * Holds disposables: add keeps one, remove lets it go, removeAndDispose lets it go and disposes
 * it. Each reports whether it did anything.
 */
public interface DisposableHolder {
    boolean add(Disposable d);

    boolean remove(Disposable d);

    boolean removeAndDispose(Disposable d);
}
