/*
 * Pairs a cell renderer with counted, position-indexed access to its items.
 */
package ui.paging;

public interface CellDataSource<TYPE> extends CellRenderer<TYPE> {

    int getItemCount();
    TYPE getItem(int position);

}
