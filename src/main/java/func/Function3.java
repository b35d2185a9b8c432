/*
 * Three-argument function type: invoke maps P1, P2, P3 to an R.
 */
package func;

import core.BaseFunction;

public interface Function3<P1, P2, P3, R> extends BaseFunction<R> {
    R invoke(P1 p1, P2 p2, P3 p3);
}
