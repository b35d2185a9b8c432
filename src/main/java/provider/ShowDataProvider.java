package provider;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.ShowListResponse;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

/**
 * Loads the signed-in user's own shows of one content type, page by page, for a paged list.
 * A failed page shows the error under the given title.
 */
public class ShowDataProvider implements PagedLoader<SShow> {
    private final BaseActivity activity;
    private final String title;
    private final eContentType contentType;

    public ShowDataProvider(BaseActivity activity, String title, eContentType contentType) {
        this.activity = activity;
        this.title = title;
        this.contentType = contentType;
    }

    @Override
    public void loadPage(int startPos, int endPos, ListCallback<SShow> listCallback) {
        ServiceRegistry.questionService.getMineLessons(contentType, startPos, endPos, (response, ex) -> onPageLoaded(listCallback, response, ex));
    }

    private void onPageLoaded(ListCallback<SShow> listCallback, ShowListResponse response, Exception ex) {
        if (response != null && ErrorHandler.handleResponse(activity, response, ex, title, false, true)) {
            listCallback.onDataLoaded(response.shows, null);
        } else {
            listCallback.onDataLoaded(null, response != null ? new ServiceResult(response, ex) : new ServiceResult(ex));
        }
    }
}
