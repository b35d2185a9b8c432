/*
 * Loads one page of DATATYPE items, chosen by page number and page size, into a ListCallback.
 */
package app.session;

public interface PagedLoader<DATATYPE> {
    void loadPage(int page, int pageSize, ListCallback<DATATYPE> listCallback);
}
