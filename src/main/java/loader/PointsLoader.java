package loader;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.STeacherPoint;
import com.quanevan.service.social.model.STeacherPointsResponse;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

/**
 * Loads, page by page, the points a teacher (userId) gave. A failed page shows errorMessage (with
 * the server's message when it has one) and hands the list the failure.
 */
public class PointsLoader implements PagedLoader<STeacherPoint> {

    private final BaseActivity activity;
    private final String errorMessage;
    private final String userId;

    public PointsLoader(BaseActivity activity, String errorMessage, String userId) {
        this.activity = activity;
        this.errorMessage = errorMessage;
        this.userId = userId;
    }

    @Override
    public void loadPage(int start, int pageSize, final ListCallback<STeacherPoint> listCallback) {
        ServiceRegistry.achievementService.getTeacherPoints(userId, start, pageSize, new ResponseCallback<STeacherPointsResponse>() {
            @Override
            public void onResult(STeacherPointsResponse response, Exception error) {
                if (ErrorHandler.handleErrorWithMessage(activity, response, error, errorMessage)) {
                    listCallback.onDataLoaded(response.points, null);
                } else {
                    listCallback.onDataLoaded(null, new ServiceResult(response, error));
                }
            }
        });
    }
}
