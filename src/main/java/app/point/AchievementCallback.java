/*
 * Handles the first of two requests behind one page of PointRecordView2. It takes the student's
 * achievement totals, clears the view's shared record list and inserts summary rows built from
 * them, then asks albumService for the "plus" point records. The stored start, count and
 * ListCallback are handed on through a PointRecordCallback, which delivers the page, so the
 * ListCallback is not called from this class.
 */
package app.point;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.StudentPointsResponse;
import com.quanevan.service.social.model.course.PointRecordResponse;
import com.quanevan.service.social.model.course.ePointType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.session.ListCallback;
import resource.SkinUtils;

/**
 * Fields are read directly by PointRecordCallback through its parent reference.
 */
class AchievementCallback implements ResponseCallback<StudentPointsResponse> {
    final PointRecordView2 view;
    final int start;
    final int count;
    final ListCallback callback;


    @Override
    public void onResult(StudentPointsResponse response, Exception exception) {
        // Proceeds only when the error handler passes and the response carries achievement data;
        // otherwise no second request is made.
        if (ErrorHandler.handleErrorWithMessage(view.getHostActivity(), response, exception, SkinUtils.getString(R.string.message_tst_get_integration_history))
                && response.achieve != null) {
            // Clearing first keeps each load from stacking a new set of summary rows on top of the
            // old.
            PointRecordView2.getRecords(view).clear();
            // Each row is inserted at index 0, so the one added last ends up first. With all three
            // rows added the order is star, flower, thumb. Each row's first column is the raw
            // count divided by the institution's matching rate, and its last column formats the
            // raw count.
            if (!AppBootstrap.isQiPei()) {
                PointRecordView2.getRecords(view).add(0, new PointRecordResponse.PointRecordList(response.achieve.thumb / AppBootstrap.userSession.institution.rateThumb + "", SkinUtils.getString(R.string.description_jzdh), "-",
                        String.format(SkinUtils.getString(R.string.description_d_qian_enq_2s), SkinUtils.getString(R.string.description_j_zhang),
                                response.achieve.thumb)));
                PointRecordView2.getRecords(view).add(0, new PointRecordResponse.PointRecordList(response.achieve.flower / AppBootstrap.userSession.institution.rateFlower + "", SkinUtils.getString(R.string.description_hhdh), "-",
                        String.format(SkinUtils.getString(R.string.description_d_qian_enq_2s), SkinUtils.getString(R.string.description_h_hua),
                                response.achieve.flower)));

                //积分成就统计，把积分换算后的数量放在第一行
            }
            PointRecordView2.getRecords(view).add(0, new PointRecordResponse.PointRecordList(response.achieve.star / AppBootstrap.userSession.institution.rateStar + "", SkinUtils.getString(R.string.description_xxdh), "-",
                    String.format(SkinUtils.getString(R.string.description_d_qian_enq_2s), SkinUtils.getString(R.string.description_x_xing),
                            response.achieve.star)));
            // The original start and count are used here, so the actual page request happens only
            // after the summary rows exist.
            ServiceRegistry.albumService.getPointRecords(AppBootstrap.userSession.profile.userId, ePointType.plus, start, count, new PointRecordCallback(this));
        }
    }


    /**
     * Captures the view whose record list is rebuilt and the paging arguments for the second
     * request.
     */
    AchievementCallback(PointRecordView2 view, int start, int count, ListCallback callback) {
        this.view = view;
        this.start = start;
        this.count = count;
        this.callback = callback;
    }
}
