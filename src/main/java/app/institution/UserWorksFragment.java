/*
 * Lists one user's shares of a single media type in a pull-to-refresh list, 20 per page, queried
 * with the latest rank type. The fragment is both page loader and cell renderer for its
 * PagedListView. loadPage queries the share service and wraps each SShare in a UserShareObj, and
 * bindCell hands each one to its UserShareItemHolder. Selecting a row opens a viewer chosen by the
 * share's kind, and the homework and record viewers refresh the list in place when they return
 * result code 2576.
 */
package app.institution;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eUserShareRankType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.user.cell.UserShareObj;

import java.util.ArrayList;
import java.util.List;

import app.ui.fragment.RightBaseFragment2;

import ui.userinfo.adapter.UserShareItemHolder;

import resource.SkinUtils;

import ui.cell.ItemSelectListener;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.share4.ShareTypeChecker;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

public class UserWorksFragment extends RightBaseFragment2 implements PagedLoader<UserShareObj>, CellRenderer<UserShareObj> {
    private SUser user;
    private eQueryMeidaType mediaType;
    /**
     * Kept as a field so the result callbacks of the opened viewers can refresh the list after
     * they close.
     */
    private PagedListView<UserShareObj, ListView> cellList;

    public UserWorksFragment(BaseActivity activity, SUser user, eQueryMeidaType mediaType) {
        super(activity);
        this.user = user;
        this.mediaType = mediaType;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        addDescriptions();
        PullToRefreshListView plv = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // The 20 given here is what loadPage later receives as pageSize.
        cellList = new PagedListView<>(getContext2(), this, this, plv, 20);
        cellList.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_no_work_yet), "");
        cellList.loadNextPage();

        cellList.setItemSelectListener(new ItemSelectListener<UserShareObj>() {
            @Override
            public boolean onItemSelected(int index, UserShareObj cell) {
                SShare share = cell.share;
                // The homework check comes first, whatever the content type. Other shares branch
                // on Dubbing versus everything else, and everything else goes to openRecord.
                if (ShareTypeChecker.isHomeworkShare(share)) {
                    CustomeHomeworkReviewActivity.startShareNoSource(activity, share, false, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            // Only result code 2576 reloads the list, and refreshKeepPosition
                            // keeps the current scroll position.
                            if (resultCode == 2576) {
                                cellList.refreshKeepPosition();
                            }
                        }
                    });
                } else {
                    if (share.contentType == eContentType.Dubbing) {
                        // hasEvaluate is true when the share belongs to someone other than the
                        // signed-in user. The result callback here is empty, so closing this
                        // viewer does not refresh the list.
                        boolean hasEvaluate = !AppBootstrap.userSession.isCurrentUser(share.user);
                        ExamTaskActivity.startForShare(getContext2(), share, hasEvaluate, false, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                            }
                        });
                    } else {
                        openRecord(share);
                    }
                }
                return false;
            }
        });
    }

    private void addDescriptions() {
        createHeaderText(SkinUtils.getString(R.string.description_z_pin), 6.7f);
        createHeaderText(SkinUtils.getString(R.string.description_s_jian), 3);
        createHeaderText(SkinUtils.getString(R.string.description_d_ping), 3);
    }

    private void openRecord(SShare share) {
        // The viewer receives the listed user, the share, and CanAddFlower set to true under these
        // bundle keys, which the receiving activity must read under the same names.
        Intent intent = new Intent(getContext2(), UserRecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("CanAddFlower", true);
        bundle.putSerializable("SUser", user);
        bundle.putSerializable("SShare", share);
        intent.putExtras(bundle);

        startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == 2576) {
                    cellList.refreshKeepPosition();
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return UserShareItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return UserShareItemHolder.createView21(getContext2().getLayoutInflater(), parent);
    }

    @Override
    public void bindCell(int pos, View view, UserShareObj cell) {
        UserShareItemHolder tag = (UserShareItemHolder) view.getTag();
        tag.bind(pos, cell, false);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }


    @Override
    public void loadPage(int pageIndex, int pageSize, final ListCallback<UserShareObj> callback) {
        ServiceRegistry.shareService.queryUserShares(user.userId, eUserShareRankType.latest, mediaType, pageIndex, pageSize, new ResponseCallback<SharesResponse>() {
            @Override
            public void onResult(SharesResponse response, Exception e) {
                // On success, a null shares field yields an empty list rather than an error. On
                // failure, the ServiceResult is built from the response when one came back and
                // from the exception otherwise, and no data is passed.
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.message_tst_get_product))) {
                    List<UserShareObj> cells = new ArrayList<>();
                    if (response.shares != null) {
                        for (SShare share : response.shares) {
                            UserShareObj cell = new UserShareObj();
                            cell.bindShare(share);
                            cells.add(cell);
                        }
                    }
                    callback.onDataLoaded(cells, null);
                } else {
                    if (response != null) {
                        callback.onDataLoaded(null, new ServiceResult(response));
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(e));
                    }
                }
            }
        });
    }
}
