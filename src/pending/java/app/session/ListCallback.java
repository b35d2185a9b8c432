package app.session;

import java.util.List;

/**
 * Delivers loaded items together with the FinishListener passed in.
 */
public interface  ListCallback<TYPE>{
    void onDataLoaded(List<TYPE> dataList, FinishListener finishListener);
}
