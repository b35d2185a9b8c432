package app.session;

import java.util.List;

/**
 * Delivers loaded items, or, when loading failed, the ServiceResult that tells why.
 */
public interface  ListCallback<TYPE>{
    void onDataLoaded(List<TYPE> dataList, ServiceResult serviceResult);

    /** onDataLoaded under the names the loaders call it by. */
    default void onResult(List<TYPE> dataList, ServiceResult serviceResult) {
        onDataLoaded(dataList, serviceResult);
    }

    default void onLoaded(List<TYPE> dataList, ServiceResult serviceResult) {
        onDataLoaded(dataList, serviceResult);
    }

    default void onPageLoaded(List<TYPE> dataList, ServiceResult serviceResult) {
        onDataLoaded(dataList, serviceResult);
    }

    default void complete(List<TYPE> dataList, ServiceResult serviceResult) {
        onDataLoaded(dataList, serviceResult);
    }

    default void c(List<TYPE> dataList, ServiceResult serviceResult) {
        onDataLoaded(dataList, serviceResult);
    }
}
