/*
 * Finishes a PointRecordView2 page load after AchievementCallback has rebuilt the summary rows. On
 * the first page the fetched point records are appended after those rows and the whole shared list
 * is delivered. Later pages deliver only the fetched records. Success also clears the
 * points-redemption dot hint, and failure reports a ServiceResult to the list callback.
 */
package app.point;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.course.PointRecordResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.session.ServiceResult;
import resource.SkinUtils;

class PointRecordCallback implements ResponseCallback<PointRecordResponse> {
    final AchievementCallback parent;

    @Override
    public void onResult(PointRecordResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(parent.view.getHostActivity(), response, exception,
                SkinUtils.getString(R.string.message_tst_get_integration_history))) {

            // Only the first page carries the summary rows, so only then is the shared list used
            // as the page data.
            if (parent.start == 0) {
                PointRecordView2.getRecords(parent.view).addAll(response.getPointRecordList());
                parent.callback.onDataLoaded(PointRecordView2.getRecords(parent.view), null);
                if (PointRecordView2.getRecords(parent.view).size() < 1) {
                    PointRecordView2.getListView(parent.view).getRefreshableView().setBackgroundResource(R.color.transparent);
                }
            } else {
                parent.callback.onDataLoaded(response.getPointRecordList(), null);
            }
            // Runs only on success, so a failed load leaves the dot hint in place.
            AppBootstrap.appRuntime.messageCenter.dotHint.clearDot(eDotType.points_redemption);
        } else {
            parent.callback.onDataLoaded(null, new ServiceResult(response, exception));
        }
    }


    PointRecordCallback(AchievementCallback parent) {
        this.parent = parent;
    }
}
