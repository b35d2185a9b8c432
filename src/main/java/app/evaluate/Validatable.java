/*
 * Lets a component report through isValid whether its current input can be accepted.
 */
package app.evaluate;

/**
 * 校验接口
 */
public interface Validatable {

    boolean isValid();

}
