/*
 * Runtime-retained annotation for fields and types carrying an integer span size that defaults to
 * zero.
 */
package app.bind;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.TYPE})
public @interface GridSpan {
    int spanSize() default 0;
}
