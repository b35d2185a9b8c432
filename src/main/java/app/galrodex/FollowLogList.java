/*
 * Shows a paged list of follow-up logs for one student in a right-side panel. The constructor
 * fixes studentId. onRootViewReady builds the pull-to-refresh list and a CellPagedListView that
 * uses this object as its PagedLoader, then starts the first load. The helper calls loadPage,
 * which asks userService for logs and passes the result back to the helper's callback through
 * onLogsLoaded. reload restarts paging from the beginning.
 */
package app.galrodex;

import android.widget.ListView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.IntendLogResponse;
import com.quanevan.service.social.model.SIntendLog;
import com.quanevan.service.social.model.SIntendUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.device.SizeUtils;
import app.helper.StringUtils2;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.ui.cell.IntentLogCell;
import app.ui.fragment.RightBaseFragment2;
import resource.SkinUtils;
import ui.paging.CellPagedListView;

//  跟进日志列表（右侧列表）
public class FollowLogList extends RightBaseFragment2 implements PagedLoader<SIntendLog> {

    private CellPagedListView<SIntendLog, ListView, IntentLogCell> logListHelper;
    private String studentId;

    public FollowLogList(BaseActivity activity, SIntendUser student ) {
        super(activity);
        // With a null student, studentId stays null and is still sent to getIntendLogs.
        if (student != null) {
            if (StringUtils2.isEmpty(student.formastudentId)) {
                //	无正式学生id时使用意向用户id
                studentId = student.id;
            } else {
                studentId = student.formastudentId;
            }
        }
    }

    public FollowLogList(BaseActivity activity, String studentId ) {
        super(activity);
        this.studentId = studentId;
    }


    @Override
    public void release2() {
        super.release2();
    }

    @Override
    public void loadPage(final int pageOffset, int pageSize, final ListCallback<SIntendLog> callback ) {
        // pageOffset and pageSize go to the service unchanged and are not converted to a page
        // number.
        ServiceRegistry.userService.getIntendLogs(studentId,
                pageOffset,
                pageSize,
                (resp, error)->{onLogsLoaded(callback, resp, error);});
    }

    private void onLogsLoaded(ListCallback callback, IntendLogResponse resp, Exception error ) {
        // The callback gets data only when handleErrorAndShow returns true; hideLoading below runs
        // either way.
        if (ErrorHandler.handleErrorAndShow(getBaseActivity(), resp, error, SkinUtils.getString(R.string.button_follow_log), false)) {
            callback.onDataLoaded(resp.data, null);
        }
        hideLoading();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Portrait layouts get a one-unit divider scaled by screen width; other layouts have no
        // divider.
        listView.setDividerHeight(AppBootstrap.isPortraitApp() ? SizeUtils.scaleWidth(1) : 0);
        listView.getRefreshableView().setVerticalScrollBarEnabled(false);

        // Pages hold 20 entries, and each row is built with IntentLogCell's factory.
        logListHelper = new CellPagedListView<>(activity, this, IntentLogCell.getFactory(), listView, 20);
        if (AppBootstrap.isPortraitApp()) {
            setListParentPadding(32, 0, 32, 0);
            logListHelper.showEmptyStateDetailedDefault(R.drawable.ls_default_comments_icon,
                    SkinUtils.getString(R.string.description_zwczrz),
                    null,
                    true);
        } else {
            logListHelper.showHomeworkEmpty(R.drawable.ls_default_comments_icon, R.string.description_zwczrz, 0);
        }

        // Starts the first page; the helper requests later pages through loadPage.
        logListHelper.loadNextPage();
    }

    public void reload() {
        // logListHelper exists only after onRootViewReady, so a reload before then does nothing.
        if (logListHelper != null) {
            logListHelper.resetAndLoad();
        }
    }
}
