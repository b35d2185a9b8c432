package app.flow;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A sequence that starts with the value initialValue gives and goes on with transform applied to
 * the value before, until a value is null. Each iterator starts over from initialValue.
 */
class SequenceFromHelper {

    static Sequence create(final Function0 initialValue, final Function1 transform) {
        return () -> new Iterator() {
            private Object next;
            // 0: nothing read yet, 1: next holds the coming value, 2: used up
            private int state;

            @Override
            public boolean hasNext() {
                if (state == 0) {
                    next = initialValue.invoke();
                    state = next == null ? 2 : 1;
                }
                return state == 1;
            }

            @Override
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                Object item = next;
                next = transform.invoke(item);
                if (next == null) {
                    state = 2;
                }
                return item;
            }
        };
    }
}
