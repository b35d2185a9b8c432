/*
 * Marks a selection source that acts both as cell model and as keyword input.
 */
package app.bookselect;

import ui.paging.CellModel;

public interface SelectListener<DATA_TYPE> extends CellModel<DATA_TYPE>, KeywordInput<DATA_TYPE> {
}
