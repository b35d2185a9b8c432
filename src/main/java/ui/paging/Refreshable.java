/*
 * A single refresh callback; DATATYPE appears in no method.
 */
package ui.paging;

public interface Refreshable<DATATYPE> {
    void onRefresh();
}
