package app.flow;

public abstract class FlowCollector<T> {
    /**
     * Subclasses receive each emitted value through this call.
     */
    public abstract Object emit(T value, cp.a_2<? super ap.f_2> continuation);
}
