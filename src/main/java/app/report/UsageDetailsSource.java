/*
 * Loads a user's usage details for one reporting period, page by page, and splits them into
 * TaskUsage items. The stored period sets both the title and the request values. getQueryType maps
 * the client-only last-week and last-month kinds onto week and month, and getStartDate supplies
 * the matching start date. Each page request sends the type, start date, offset and count, and
 * both results and errors reach the list callback.
 */
package app.report;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UsageDetailsResponse;
import com.quanevan.service.social.model.eQueryUsageParam;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import resource.SkinUtils;

public class UsageDetailsSource implements PagedLoader<TaskUsage> {
    private ActivityResultDispatcher dispatcher;
    private String userId;
    /**
     * Period chosen by the caller; it may be a client-only kind that is translated before sending.
     */
    private eQueryUsageParam queryType;

    public UsageDetailsSource(ActivityResultDispatcher dispatcher, String userId, eQueryUsageParam queryType) {
        this.dispatcher = dispatcher;
        this.userId = userId;
        this.queryType = queryType;
    }

    /**
     * Start date sent with each page request. Day, week and month start from now, last week
     * starts at last week's start, and last month on the first day of last month.
     */
    public String getStartDate() {
        switch (queryType) {
            case day:
            case week:
            case month:
                return DateUtils.dateOnlyFormatter.getStartTimeTextNow();
            case clientLastWeek:
                return DateUtils.dateOnlyFormatter.getLastWeekStartText();
            case clientLastMonth:
                return DateUtils.dateOnlyFormatter.getLastMonthFirstDay();
            // Any other kind, such as all, also starts from now.
            default:
                return DateUtils.dateOnlyFormatter.getStartTimeTextNow();
        }
    }

    /**
     * Fills the period name into the title format; kinds not listed, such as all, get the general
     * label.
     */
    public String getTitle() {

        String type = null;
        switch (queryType) {
            case day:
                type = SkinUtils.getString(R.string.description_j_ri);
                break;
            case week:
                type = SkinUtils.getString(R.string.description_b_zhou);
                break;
            case clientLastWeek:
                type = SkinUtils.getString(R.string.description_s_zhou);
                break;
            case month:
                type = SkinUtils.getString(R.string.title_b_yue);
                break;
            case clientLastMonth:
                type = SkinUtils.getString(R.string.description_s_yue);
                break;
            default:
                type = SkinUtils.getString(R.string.title_z_ji);
                break;
        }

        return String.format(SkinUtils.getString(R.string.title_type_xxqk_enq_s), type);


    }

    /**
     * Translates the stored kind to the value sent to the service. For example, clientLastWeek is
     * sent as week, paired with last week's start date from getStartDate; any kind not listed
     * becomes all.
     */
    public eQueryUsageParam getQueryType() {
        switch (queryType) {
            case day:
            case week:
            case month:
                return queryType;
            case clientLastWeek:
                return eQueryUsageParam.week;
            case clientLastMonth:
                return eQueryUsageParam.month;
            default:
                return eQueryUsageParam.all;
        }
    }

    @Override
    public void loadPage(int start, int count, final ListCallback<TaskUsage> callback) {
        // start and count pass through unchanged as the page offset and size.
        ServiceRegistry.albumService.getUsageDetails(userId, getQueryType(), getStartDate(), start, count, new ResponseCallback<UsageDetailsResponse>() {
            @Override
            public void onResult(UsageDetailsResponse o, Exception cause) {
                // On success the usages are flattened with splitAllTasks and the error argument is
                // null. On failure the list is null and a ServiceResult wraps the response and
                // exception.
                if (ErrorHandler.handleErrorWithMessage(dispatcher.getActivity(), o, cause, SkinUtils.getString(R.string.description_hqxxxx))) {
                    callback.onDataLoaded(TaskUsage.splitAllTasks(o.usages), null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(o, cause));
                }
            }
        });
    }
}
