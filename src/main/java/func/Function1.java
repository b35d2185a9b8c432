/*
 * Single-argument function type: invoke maps a P1 to an R.
 */
package func;

import core.BaseFunction;

public interface Function1<P1, R> extends BaseFunction<R> {
    R invoke(P1 p1);
}
