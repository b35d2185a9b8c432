package app.session;

/**
 * Loads one page of pageSize items; results come through the callback.
 */
public interface PagedLoader<DATATYPE> {
    void loadPage(int page, int pageSize, ListCallback<DATATYPE> listCallback);

    /** Loads the items from index first to index last, both included (PagedListLoader asks by range). */
    default void loadRange(int first, int last, ListCallback<DATATYPE> listCallback) {
        loadPage(first, last - first + 1, listCallback);
    }
}
