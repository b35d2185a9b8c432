/*
 * Supplies a step of 1 for any source it is given.
 */
package app.collection;

public final class StepHelper<T> {
    public static int defaultStep(ItemSource source) {
        return 1;
    }
}
