package loader;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SSummaries;
import com.quanevan.service.social.model.SumsPointsResponse;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

/**
 * Loads, page by page, the points history of the institution: how many points each teacher has
 * given in all. A failed page shows errorMessage (with the server's message when it has one) and
 * hands the list the failure.
 */
public class PagedServiceLoader implements PagedLoader<SSummaries> {

    private final BaseActivity activity;
    private final String errorMessage;

    public PagedServiceLoader(BaseActivity activity, String errorMessage) {
        this.activity = activity;
        this.errorMessage = errorMessage;
    }

    @Override
    public void loadPage(int start, int pageSize, final ListCallback<SSummaries> listCallback) {
        ServiceRegistry.achievementService.getPointsSums(start, pageSize, new ResponseCallback<SumsPointsResponse>() {
            @Override
            public void onResult(SumsPointsResponse response, Exception error) {
                if (ErrorHandler.handleErrorWithMessage(activity, response, error, errorMessage)) {
                    listCallback.onDataLoaded(response.summaries, null);
                } else {
                    listCallback.onDataLoaded(null, new ServiceResult(response, error));
                }
            }
        });
    }
}
