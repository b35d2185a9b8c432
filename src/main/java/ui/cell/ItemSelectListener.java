/*
 * Receives the position and item reported as selected, and returns a boolean.
 */
package ui.cell;

public interface ItemSelectListener<DATATYPE> {
    boolean onItemSelected(int position, DATATYPE item);
}
