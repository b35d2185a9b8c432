/*
 * Zero-argument function type whose invoke returns an R.
 */
package func;

import core.BaseFunction;

public interface Function0<R> extends BaseFunction<R> {

    R invoke();

}
