/*
 * Two-argument function type: invoke combines a P1 and P2 into an R.
 */
package func;

import core.BaseFunction;

public interface Function2<P1, P2, R> extends BaseFunction<R> {
    R invoke(P1 p1, P2 p2);
}
