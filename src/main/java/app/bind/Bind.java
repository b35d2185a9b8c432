/*
 * Runtime-retained annotation for types that names a class and a bound field, each with a default
 * value.
 */
package app.bind;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Bind {
    Class iClass() default Object.class;
    String bindField() default "";
}
