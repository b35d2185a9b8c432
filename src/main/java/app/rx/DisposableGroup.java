/*
 * Tracks RxJava Disposables in a LinkedList that is created on first add and guarded by this
 * object's monitor. A volatile disposed flag is read outside the lock as a fast path. dispose()
 * sets the flag, detaches the list under the lock and disposes its items outside the lock. After
 * that, add() disposes its argument at once and remove() returns false.
 */
package app.rx;

import app.rxutil.ObjectChecks;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 基于 List 的 Disposable 容器，可单个移除或移除并销毁元素；
 * 容器销毁后再加入的元素会被立即销毁
 */
public final class DisposableGroup implements Disposable, DisposableHolder {
    volatile boolean disposed;
    List<Disposable> disposables;

    /**
     * 从容器中移除指定元素，移除成功时将其销毁
     * @param t 要移除的元素，不能为 null
     * @return 元素被移除并销毁时返回 true
     */
    @Override
    public boolean removeAndDispose(Disposable t) {
        if (remove(t)) {
            t.dispose();
            return true;
        }
        return false;
    }

    /**
     * 从容器中移除指定元素，但不销毁它
     *
     * @param t     要移除的元素，不能为 null
     * @return 元素在容器中并被移除时返回 true
     */
    @Override
    public boolean remove(Disposable t) {
        ObjectChecks.requireNonNull(t, "Disposable item is null");
        // The unlocked read skips the lock once the group is disposed. The check is repeated
        // inside because dispose may run between the two reads.
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<Disposable> set = disposables;
            // The list stays null until the first add. List.remove drops only the first equal
            // entry, so an item that was added twice stays in the list once.
            if (set == null || !set.remove(t)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 把元素加入容器；容器已销毁时直接销毁该元素
     *
     * @param d 要加入的元素，不能为 null
     * @return 加入成功返回 true，容器已销毁时返回 false
     */
    @Override
    public boolean add(Disposable d) {
        ObjectChecks.requireNonNull(d, "d is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<Disposable> set = disposables;
                    if (set == null) {
                        set = new LinkedList<>();
                        disposables = set;
                    }
                    set.add(d);
                    return true;
                }
            }
        }

        // Reached only when the group is already disposed, so the item is disposed instead of
        // being held.
        d.dispose();
        return false;
    }

    // region 销毁方法

    void disposeAll(List<Disposable> list) {
        if (list == null) {
            return;
        }
        List<Throwable> errors = null;
        for (Disposable e : list) {
            try {
                e.dispose();
            } catch (Throwable ex) {
                // Fatal errors are rethrown at once and end the loop. Other errors are collected
                // so that the remaining items still get disposed.
                Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<>();
                }
                errors.add(ex);
            }
        }

        if (errors != null) {
            // A single error is rethrown through wrapOrThrow, while two or more are bundled into a
            // CompositeException.
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    /**
     * 销毁容器及其中全部元素，之后加入的元素会被立即销毁
     */
    @Override
    public void dispose() {
        if (disposed) {
            return;
        }

        List<Disposable> set;

        synchronized (this) {
            if (disposed) {
                return;
            }

            disposed = true;
            set = disposables;
            // Nulling the field inside the lock hands the list to this call alone, so disposeAll
            // runs outside the lock and only once.
            disposables = null;
        }

        disposeAll(set);
    }

    // endregion

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
