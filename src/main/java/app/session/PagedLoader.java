package app.session;

/**
 * Loads one page of pageSize items; results come through the callback.
 */
public interface PagedLoader<DATATYPE> {
    void loadPage(int page, int pageSize, ListCallback<DATATYPE> listCallback);

    /** loadPage under the names its callers use. */
    default void load(int page, int pageSize, ListCallback<DATATYPE> listCallback) {
        loadPage(page, pageSize, listCallback);
    }

    default void loadData(int page, int pageSize, ListCallback<DATATYPE> listCallback) {
        loadPage(page, pageSize, listCallback);
    }

    default void fetchPage(int page, int pageSize, ListCallback<DATATYPE> listCallback) {
        loadPage(page, pageSize, listCallback);
    }

    default void loadRange(int page, int pageSize, ListCallback<DATATYPE> listCallback) {
        loadPage(page, pageSize, listCallback);
    }
}
