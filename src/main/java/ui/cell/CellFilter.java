/*
 * Decides from position, data and cell whether an item is accepted.
 */
package ui.cell;

public interface CellFilter<DATATYPE, CELL> {
    boolean accept(int position, DATATYPE data, CELL cell);
}
