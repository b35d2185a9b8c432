/*
 * Read-only indexed access to items: a count plus lookup by position.
 */
package ui.paging;

public interface ItemSource2<DATATYPE> {

    int getCount();

    DATATYPE getData(int position);
}
