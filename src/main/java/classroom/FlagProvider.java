/*
 * A single query for whether some feature is enabled.
 */
package classroom;

public interface FlagProvider {
    boolean isEnabled();
}
