package app.session;

import java.util.List;

/**
 * Delivers loaded items, or, when loading failed, the ServiceResult that tells why.
 */
public interface  ListCallback<TYPE>{
    void onDataLoaded(List<TYPE> dataList, ServiceResult serviceResult);
}
