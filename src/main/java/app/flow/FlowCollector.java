/*
 * Receives values of type T one at a time, suspending through a continuation.
 */
package app.flow;

public abstract class FlowCollector<T> {
    public abstract Object emit(T value, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);
}
