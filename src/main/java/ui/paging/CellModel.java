/*
 * Joins PagedLoader, CellRenderer and ItemSelectListener into one interface over a single data
 * type.
 */
package ui.paging;

import app.session.PagedLoader;

import ui.cell.ItemSelectListener;

public interface CellModel<DATATYPE> extends PagedLoader<DATATYPE>, CellRenderer<DATATYPE>, ItemSelectListener<DATATYPE> {

}
