/*
 * Shows one user's shared works of a given media type, ranked by latest, in a pull-to-refresh grid
 * paged 20 at a time. The user can toggle works into a selection, which submitSelected sends to
 * the share service as star shares. setUserAndType stores the user ID and media type in the
 * fragment arguments; onCreateView reads them, creates an empty selection and loads the first
 * page. Each tap flips a work in or out of selectedShares and redraws the grid, and bindCell draws
 * selected works with the add action. SearchStudentActivity calls submitSelected and reacts to the
 * FinishListener result.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eUserShareRankType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.ShareGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseFragment;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import ui.paging.PagedListView;
import ui.paging.CellModel;
import ui.cell.Cell;

import app.session.ListCallback;
import app.session.ServiceResult;

public class SearchStudentProductionFragment extends RightBaseFragment implements CellModel<SShare> {
    public GridView gridView;

    protected PagedListView<SShare, GridView> listLoader;

    /**
     * Created in onCreateView, so the selection starts empty each time the view is built, and the
     * methods that use it need the view first.
     */
    private List<SShare> selectedShares;
    private String userId;
    private String mediaTypeName;
    private eQueryMeidaType mediaType;

    public void submitSelected(final SearchStudentActivity.FinishListener listener) {
        // Example: tapping A, then B, then A leaves only B, so one share is sent. If nothing is
        // selected, no request is made; the activity gets result 1002 and finishes directly.
        if (selectedShares.size() > 0) {
            ServiceRegistry.shareService.addStarShares(selectedShares, "0", new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception e) {
                    // On success the listener is told before the selection is cleared. On failure
                    // the selection is kept, so confirming again resends the same works.
                    if (ErrorHandler.handleErrorWithMessage(getActivity(), response, e, SkinUtils.getString(R.string.message_tst_add_star_product))) {
                        listener.onFinish(true);
                        selectedShares.clear();
                    } else {
                        listener.onFinish(false);
                    }
                }
            });
        } else {
            getActivity().setResult(1002);
            getActivity().finish();
        }
    }

    /**
     * Replaces the arguments; the media type is stored as its string form and read back with
     * valueOf in onCreateView.
     */
    public void setUserAndType(String userId, eQueryMeidaType mediaType) {
        Bundle arg = new Bundle();
        arg.putString("kUserId", userId);
        arg.putString("MediaType", mediaType.toString());
        setArguments(arg);
    }

    @Override
    public boolean onItemSelected(int position, SShare share) {
        // contains and remove use SShare equality, so an equal share object counts as already
        // selected.
        if (selectedShares.contains(share)) {
            selectedShares.remove(share);
        } else {
            selectedShares.add(share);
        }
        // notifyChanged rebinds the cells so bindCell can redraw the toggled share.
        listLoader.notifyChanged();
        return false;
    }

    @Override
    public void bindCell(int position, View cell, SShare item) {
        if (cell.getTag() instanceof ShareGridCell) {
            ShareGridCell myCell = (ShareGridCell) cell.getTag();
            // Selected shares are drawn with the add action and the true flag; all others use a
            // plain bindShare with false.
            if (selectedShares.contains(item)) {
                myCell.bindWithAction(item, position, true, PhotoWithActionCell.eActionType.add);
            } else {
                myCell.bindShare(item, position, false);
            }

            // The action button carries its share as a tag so its handlers can tell which share
            // was touched.
            myCell.actionButton.setTag(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        Bundle data = getArguments();
        userId = data.getString("kUserId");
        mediaTypeName = data.getString("MediaType");
        // Falls back to story when no media type argument exists; valueOf throws if the stored
        // name matches no constant.
        mediaType = eQueryMeidaType.story;
        if (mediaTypeName != null) {
            mediaType = eQueryMeidaType.valueOf(mediaTypeName);
        }

        selectedShares = new ArrayList<>();
        PullToRefreshGridView pullview = (PullToRefreshGridView) initPullToRefresh(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView = pullview.getRefreshableView();
        listLoader = new PagedListView<>(getBaseActivity(), this, pullview, 20);

        listLoader.loadNextPage();
        ViewStyleHelper.applyTypefaceRecursive(getActivity(), view);
        return view;
    }

    @Override
    public void setCellVisible(View cellview, boolean isVisible) {
        if (cellview.getTag() instanceof Cell) {
            ((Cell) cellview.getTag()).setSelectable(isVisible);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return ShareGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return ShareGridCell.createView5(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public void loadPage(int index, int count, final ListCallback<SShare> dataCallback) {
        // Fetches the user's shares ranked by latest for the media type, with index and count
        // supplied by the loader.
        ServiceRegistry.shareService.getUserShares(userId, eUserShareRankType.latest, mediaType, index, count, new ResponseCallback<SharesResponse>() {
            @Override
            public void onResult(SharesResponse response, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(getActivity(), response, e, SkinUtils.getString(R.string.message_tst_get_product))) {
                    dataCallback.onDataLoaded(response.shares, null);
                } else if (response != null) {
                    dataCallback.onDataLoaded(null, new ServiceResult(response));
                } else {
                    dataCallback.onDataLoaded(null, new ServiceResult(e));
                }
            }
        });
    }
}
