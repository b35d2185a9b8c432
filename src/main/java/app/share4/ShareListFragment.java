/*
 * Shows the signed-in institution user's shares of a single media type in a four-column
 * pull-to-refresh grid that loads pages on demand. The PagedListView calls back into loadPage,
 * which queries the share service with the current rank type and turns the reply into either a
 * list or a ServiceResult error. Tapping a cell opens the share in a screen chosen by its content
 * type. In delete mode, a tap instead asks for confirmation, deletes the share through the service
 * and reloads from the first page. onRootViewReady must run before toggleDeleteMode or
 * setRankType, because both use listView and adapter without a null check.
 */
package app.share4;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eUserShareRankType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.ui.fragment.RightBaseFragment2;

import resource.SkinUtils;

import ui.cell.ItemSelectListener;

import ui.paging.PagedListView;

public class ShareListFragment extends RightBaseFragment2 implements PagedLoader<SShare> {

    /**
     * Created in onRootViewReady and set back to null in release2. Outside that span it is null.
     */
    private PagedListView<SShare, GridView> listView;
    private SharePhotoCellFactory adapter;
    private eUserShareRankType rankType = eUserShareRankType.latest;
    /**
     * When true, tapping a cell opens the delete confirmation instead of the share. onLayoutReady
     * resets it to false.
     */
    private boolean deleteMode = false;
    private eQueryMeidaType mediaType = eQueryMeidaType.all;
    /**
     * If true, the first page is requested as soon as the grid is built. Otherwise nothing loads
     * until a refresh or a setRankType call.
     */
    private boolean autoRefresh;
    /**
     * Used only to fill the empty-state header and message, not for the query.
     */
    private String userName;

    public ShareListFragment(BaseActivity activity, eQueryMeidaType mediaType, boolean autoRefresh, String userName) {
        super(activity);
        this.mediaType = mediaType;
        this.autoRefresh = autoRefresh;
        this.userName = userName;
    }

    /**
     * Flips the mode, switches the cells' action type to match, and refreshes so the visible cells
     * redraw with it.
     */
    public void toggleDeleteMode() {
        deleteMode = !deleteMode;
        adapter.setActionType(deleteMode ? PhotoWithActionCell.eActionType.delete : PhotoWithActionCell.eActionType.none);
        listView.onRefresh();
    }

    /**
     * resetAndLoad discards the loaded pages, so the list restarts from the first page in the new
     * order.
     */
    public void setRankType(eUserShareRankType rankType) {
        this.rankType = rankType;
        listView.resetAndLoad();
    }

    /**
     * Leaves delete mode and redraws. Both objects are null-checked, so calling this before
     * onRootViewReady or after release2 does nothing.
     */
    @Override
    public void onLayoutReady() {
        deleteMode = false;
        if (listView != null) {
            if (adapter != null) {
                adapter.setActionType(PhotoWithActionCell.eActionType.none);
            }
            listView.onRefresh();
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        PullToRefreshGridView gridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        gridView.getRefreshableView().setNumColumns(4);

        // The third argument is true only for the all-media list.
        adapter = new SharePhotoCellFactory(getLayoutInflater2(), false, mediaType== eQueryMeidaType.all);
        listView = new PagedListView<>(getContext2(), this, adapter, gridView, 20);
        listView.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, getNoDataHeader(userName), getNoDataContent(userName));
        if (autoRefresh) {
            listView.loadNextPage();
        }
        // Delete mode takes precedence. Outside it, a share with no user is ignored, and only
        // EduStory, homework-type, AgcShow, Solvent and Dubbing shares open a screen; any other
        // type does nothing.
        listView.setItemSelectListener(new ItemSelectListener<SShare>() {
            @Override
            public boolean onItemSelected(int position, SShare share) {

                if (deleteMode) {
                    confirmDelete(share);
                } else {
                    if (null != share && null != share.user) {
                        if (share.contentType == eContentType.EduStory) {
                            UserRecordActivity.startShare(activity,share, false, true, new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onResult(int resultCode, Intent data) {

                                }
                            });
                        } else if (ShareTypeChecker.isHomeworkShare(share) || share.contentType == eContentType.AgcShow || share.contentType == eContentType.Solvent) {
                            CustomeHomeworkReviewActivity.startShareNoSource(activity,share, true, new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onResult(int resultCode, Intent data) {

                                }
                            });
                        } else if (share.contentType == eContentType.Dubbing) {
                            ExamTaskActivity.startShareNoSource(getContext2(), share, false, false, new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onResult(int resultCode, Intent data) {

                                }
                            });
                        }
                    }

                }
                return false;
            }
        });
    }

    /**
     * Follows the same confirm-then-delete flow as ShareActions.showDeleteConfirm, but uses the
     * fragment's own loading overlay. On success it reloads the list from the first page instead
     * of calling a listener.
     */
    private void confirmDelete(final SShare share) {
        MessageDialog dlg = new MessageDialog(getContext2());
        String msg = String.format(SkinUtils.getString(R.string.message_dig_delete_enq_s), share.title);
        dlg.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dlg.setMessage(msg);
        dlg.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dlg.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                showLoading2();
                ServiceRegistry.shareService.deleteShare(share.shareId, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception error) {
                        dismissLoading2();

                        if (ErrorHandler.handleErrorAndShow(getContext2(), response, error, SkinUtils.getString(R.string.message_tst_delete_product), true)) {
                            // listView is null here if the fragment was released while the delete
                            // request was still running.
                            if (listView != null) {
                                listView.resetAndLoad();
                            }
                        }
                    }
                });
            }
        });

        if (!dlg.isShowing()) {
            dlg.show();
        }
    }

    /**
     * Both empty-state strings format userName into a resource template.
     */
    private String getNoDataContent(String userName) {
        return String.format(SkinUtils.getString(R.string.nodata_message_content_no_your_share_work_in_show_yet), userName);
    }

    private String getNoDataHeader(String userName) {
        return String.format(SkinUtils.getString(R.string.nodata_message_header_no_your_share_work_in_show_yet), userName);
    }

    /**
     * Nulling listView makes the guards in onLayoutReady and in the delete callback skip it after
     * release.
     */
    @Override
    public void release2() {
        super.release2();
        if (null != listView) {
            listView.onReady();
            listView = null;
        }
    }

    /**
     * Always queries the shares of AppBootstrap's institution user, using the current rankType and
     * this list's mediaType; maxCount and retryCount are passed straight to the service. On
     * success the share list goes to the callback with a null result. On failure a ServiceResult
     * is built from the response if one arrived, otherwise from the exception.
     */
    @Override
    public void loadPage(int maxCount, int retryCount, ListCallback<SShare> iCallback) {
        ServiceRegistry.shareService.queryUserShares(AppBootstrap.userSession.institution.userId, rankType, mediaType, maxCount, retryCount, new ResponseCallback<SharesResponse>() {
            @Override
            public void onResult(SharesResponse response, Exception error) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, error, SkinUtils.getString(R.string.message_tst_my_record))) {
                    iCallback.onDataLoaded(response.shares, null);
                } else {
                    if (response != null) {
                        iCallback.onDataLoaded(null, new ServiceResult(response));
                    } else {
                        iCallback.onDataLoaded(null, new ServiceResult(error));
                    }
                }
            }
        });
    }
}
