package ui.paging;

import app.session.ListCallback;

/**
 * Contract for classes capable of fetching typed data.
 *
 * @param <DATATYPE> the type of object returned by the loader.
 */
public interface DataLoader<DATATYPE> {

    /**
     * Loads data for the given key and notifies the callback.
     *
     * @param cookie              key of the data to load.
     * @param loadListItemsCallback callback receiving the loaded items.
     */
    void loadData(String cookie, ListCallback<DATATYPE> loadListItemsCallback);
}
