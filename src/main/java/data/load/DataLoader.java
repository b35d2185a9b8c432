/*
 * Paged-loading contract: loadPage delivers one page through a ListCallback, and onLoadResult
 * consumes a raw result and signals completion.
 */
package data.load;

import callback.BooleanFinishListener;

import app.session.ListCallback;

public interface DataLoader<DATATYPE> {

    void loadPage(int page, int pageSize, PageRequest pageRequest, ListCallback<DATATYPE> complete);

    void onLoadResult(Object result, BooleanFinishListener finish);
}
