/*
 * Callback that receives an integer through onValueChanged when a value changes.
 */
package app.attainment.books;

public interface IntValueListener {
    void onValueChanged(int num);
}
