/*
 * Supplies a text label through its single getter.
 */
package app.selrotro;

public interface TextProvider {
    String getLabel();
}
