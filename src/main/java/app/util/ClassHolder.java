package app.util;

import callback.ObjectPool;

/**
 * Hands out a new instance of one class on each obtain; the class needs a public constructor
 * without arguments.
 */
public class ClassHolder<T> implements ObjectPool<T> {
    private final Class<T> type;

    public ClassHolder(Class<T> type) {
        this.type = type;
    }

    @Override
    public T obtain() {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + type.getName(), e);
        }
    }
}
