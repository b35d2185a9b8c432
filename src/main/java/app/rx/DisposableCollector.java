/*
 * Single-method contract for anything that accepts a Disposable to hold.
 */
package app.rx;

import io.reactivex.disposables.Disposable;

public interface DisposableCollector {
    void add(Disposable disposable);
}
