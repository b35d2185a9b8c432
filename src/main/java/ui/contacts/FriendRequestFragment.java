/*
 * Lists pending friend requests with agree and refuse buttons, and acts as the CellModel that the
 * PagedListView calls to create, bind and load rows. loadPage fetches the requests, sets the
 * friend-request badge to their count and passes them to the list. A tap on either button sends
 * the response to the service. On success it updates the friend cache and the badge, and in every
 * case it then reloads the list from scratch.
 */
package ui.contacts;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.FriendRequestResponse;
import com.quanevan.service.social.model.SRequest;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.badge.BaseDotCounter;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.ui.cell.FriendRequestCell;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.cell.Cell;
import ui.paging.CellModel;
import ui.paging.PagedListView;
import ui.subview.LayoutSubview;

public class FriendRequestFragment extends LayoutSubview implements CellModel<SRequest> {
    private PagedListView<SRequest, ListView> requestList;
    private PullToRefreshListView requestListView;

    public FriendRequestFragment(BaseActivity context) {
        super(context, R.layout.fragment_friends_message_child);
    }

    @Override
    public void release2() {
        super.release2();
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return FriendRequestCell.inflateView(getContext2().getLayoutInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return FriendRequestCell.class;
    }

    @Override
    public boolean onItemSelected(int position, SRequest data) {
        return false;
    }

    @Override
    public void onFocusChanged(boolean isFocused) {

    }

    @Override
    public void setCellVisible(View view, boolean visible) {
        // Only views whose tag is a Cell change selectability; any other view is left as it is.
        if (view.getTag() instanceof Cell) {
            Cell cell = (Cell) view.getTag();
            cell.setSelectable(visible);
        }
    }

    @Override
    public void bindCell(final int position, View cellView, final SRequest data) {
        // The tag holds the FriendRequestCell made with the view in createCellView.
        FriendRequestCell cell = (FriendRequestCell) cellView.getTag();

        cell.bindRequest(data);

        // Listeners are set again on every bind, so a reused view acts on the request it now shows
        // and not on an earlier one.
        cell.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onRequestAction(data, "approve");
            }
        });

        cell.refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onRequestAction(data, "refuse");
            }
        });
    }

    private void onRequestAction(final SRequest request, final String action) {
        // The loading indicator is dismissed first in the callback, whatever the outcome.
        getContext2().showLoadingOnUi();
        ServiceRegistry.signService.respondToRequest(request.requestId, action, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse data, Exception error) {
                getContext2().dismissLoading();
                // The failure message depends on the action, with one text for approving and
                // another for refusing. Whether or not the call succeeds, the list is reset and
                // reloaded afterwards.
                if (ErrorHandler.handleErrorWithMessage(getContext2(), data, error, SkinUtils.getString(
                        "approve".equals(action) ? R.string.description_tytjhy : R.string.description_jjtjhy))) {
                    if ("approve".equals(action)) {
                        // Only an approval adds the requester to the local friend cache.
                        AppBootstrap.appRuntime.imageLoader.addFriend(request.user);

                    }
                    // Called after either successful response, approve or refuse.
                    AppBootstrap.appRuntime.trackerHelper.friendRequestBadge.refreshCount(1);
                }

                // refresh
                getRequestList().resetAndLoad();
            }
        });
    }

    @Override
    protected void onRootViewReady() {
        SkinUtils.setText((TextView) findView3(R.id.fragment_friends_message_child_title), R.string.description_hyqq);
        requestListView = (PullToRefreshListView) findView3(R.id.fragment_friends_message_child_list);
        requestListView.setDividerHeight(0);
        // Animates changes to the list view's children.
        requestListView.setLayoutTransition(new LayoutTransition());

        requestList = new PagedListView<SRequest, ListView>(getContext2(), this, requestListView, -1);
        requestList.showHomeworkEmpty(R.drawable.ls_default_news_icon, R.string.nodata_message_header_do_not_receive_friend_request_yet, 0, 0);
        // This is the first fetch; later ones come through refreshList or the reload after each
        // response.
        requestList.loadNextPage();
    }

    @Override
    public void loadPage(int page, int size, final ListCallback<SRequest> listCallback) {

        // page and size are not sent; a single call fetches the requests without paging arguments.
        ServiceRegistry.signService.loadFriendRequests(new ResponseCallback<FriendRequestResponse>() {
            @Override
            public void onResult(FriendRequestResponse data, Exception error) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), data, error, SkinUtils.getString(R.string.description_hqhyxx))) {
                    BaseDotCounter badge = AppBootstrap.appRuntime.trackerHelper.friendRequestBadge;
                    // A null request list counts as zero, so the badge is set to 0 when the
                    // service sends none.
                    badge.setCount(data.reqList == null ? 0 : data.reqList.size());

                    listCallback.onDataLoaded(data.reqList, null);
                } else if (error != null) {
                    listCallback.onDataLoaded(null, new ServiceResult(error));
                } else {
                    listCallback.onDataLoaded(null, new ServiceResult(data));
                }

            }
        });

    }

    public void refreshList() {
        // requestList exists only after onRootViewReady, so an earlier call does nothing.
        if (requestList != null) {
            requestList.resetAndLoad();
        }
    }

    private PagedListView getRequestList() {
        return requestList;
    }
}
