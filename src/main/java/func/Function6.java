/*
 * Six-parameter function type; declares nothing itself, only extends BaseFunction.
 */
package func;

import core.BaseFunction;

public interface Function6<P1, P2, P3, P4, P5, P6, R> extends BaseFunction<R> {
}
