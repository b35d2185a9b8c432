package core;

/**
 * Common type of the function interfaces Function0 to Function12; R is what they return.
 */
public interface BaseFunction<R> {
}
