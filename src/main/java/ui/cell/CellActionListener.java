/*
 * Callback receiving an action code, its data item and the originating cell.
 */
package ui.cell;

public interface CellActionListener<DATATYPE, CELL> {
    void onCellAction(int action, DATATYPE data, CELL cell);
}
