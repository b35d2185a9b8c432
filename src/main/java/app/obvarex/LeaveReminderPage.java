/*
 * Shows one user's leave reminder messages in a pull-to-refresh list that PagedListView fills
 * twenty at a time through loadPage, and this class also renders each row. loadPage has two
 * branches. A normal branch requests pages by the pager's own index, and a history branch, entered
 * when the footer row is tapped, requests with offsets measured from the last normal page. The
 * flags historyLoading, incrementalLoad and hasHistoryData are shared by the footer listener and
 * both response callbacks, and they decide which branch the next load takes. Tapping a row opens
 * the leave detail for that message's record.
 */
package app.obvarex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.message.model.MessageResponse;
import com.quanevan.service.message.model.SMessage;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.timetable.LeaveDetailActivity;

import app.ui.cell.FixEndMsgCell;
import app.ui.cell.LeaveMessageCell;
import tracking.ClickTracker;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import resource.SkinUtils;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class LeaveReminderPage extends RightBaseFragment2 implements PagedLoader<SMessage>, CellRenderer<SMessage> {

    private PullToRefreshListView listView;
    private PagedListView<SMessage, ListView> pager;
    private String userId;
    /**
     * Start index and count of the most recent normal request. The history branch subtracts them
     * from the pager's numbers to get its own offset and size.
     */
    private int firstIndex;
    private int loadedCount;
    /**
     * Set when getReadCount answers, whatever the outcome, because the callback ignores its
     * arguments. While it is set, later first-page loads skip that call until refresh clears it.
     */
    private boolean reloadPending;

    // 点击底部条目后按偏移继续加载
    private boolean historyLoading = false;
    private boolean incrementalLoad = false;
    /**
     * Overwritten by each successful normal response and read in the same callback to decide on
     * the tappable footer. A failed response leaves the previous value in place.
     */
    private boolean hasHistoryData = true;

    public LeaveReminderPage(BaseActivity baseActivity, String userId) {
        super(baseActivity);

        this.userId = userId;
    }


    /**
     * With true, installs a default FixEndMsgCell footer whose tap switches loading into the
     * history branch. With false, installs a footer with fixed text that does nothing. This class
     * only calls it with true.
     */
    private void showNoMoreHint(boolean _loadHistory) {
        if (_loadHistory) {
            pager.setFooterCells(new FixEndMsgCell(), new ItemSelectListener<Object>() {
                @Override
                public boolean onItemSelected(int index, Object cell) {
                    // Guards against repeated taps. From here on, loads take the history branch
                    // until a history request fails or a reload from index 0 follows a successful one.
                    if (!historyLoading) {
                        historyLoading = true;

                        // cancelLoad runs before loadNextPage, so the request now made through the
                        // history branch replaces any page request still pending.
                        pager.cancelLoad();
                        pager.loadNextPage();
                        pager.setAdapterFlag(false);
                    }
                    return false;
                }
            });
        } else {
            pager.setFooterCells(new FixEndMsgCell(R.string.description_wgdnr), new ItemSelectListener<Object>() {
                @Override
                public boolean onItemSelected(int index, Object cell) {
                    return false;
                }
            });
        }

    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        HeaderTitleFragment header = new HeaderTitleFragment();
        header.setTitle(SkinUtils.getString(R.string.title_leave_reminder));
        addHeaderView(header);

        listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listView.setDividerHeight(0);
        // 20 is the page size that reaches loadPage as count. This page is passed twice, once as
        // the loader and once as the cell renderer.
        pager = new PagedListView(activity, this, this, listView, 20);

        pager.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.title_no_leave_reminder), "");
        // Starts the first normal load from index 0.
        pager.loadNextPage();

    }

    /**
     * Does nothing before onRootViewReady has created the pager. Otherwise it clears reloadPending
     * so the next first-page result reports the read position again, then restarts paging from
     * index 0.
     */
    public void refresh() {
        if (pager != null) {
            reloadPending = false;
            pager.resetAndLoad();
        }
    }

    @Override
    public void loadPage(final int startIndex, int count, final ListCallback<SMessage> callback) {
        // Must come before incrementalLoad is cleared; if swapped, historyLoading would never
        // reset. A failed history request clears historyLoading itself, so a reload from 0 takes
        // the normal path.
        if (incrementalLoad && startIndex == 0) {
            historyLoading = false;
        }

        if (startIndex == 0) {
            incrementalLoad = false;
        }
        // Normal branch. It records the request window so a later history request can offset from
        // it.
        if (!historyLoading) {
            firstIndex = startIndex;
            loadedCount = count;

            ServiceRegistry.statsService.getMessages(startIndex, count, userId, "all", new ResponseCallback<MessageResponse>() {
                @Override
                public void onResult(MessageResponse messageResponse, Exception e) {
                    if (ErrorHandler.handleErrorInActivity(messageResponse, e, SkinUtils.getString(R.string.description_hqxx))) {
                        callback.onDataLoaded(messageResponse.messages, null);

                        // Runs only for a successful first page that has at least one message. It
                        // sends the id of the first message, and reloadPending stops it from
                        // repeating until refresh.
                        if (!reloadPending && startIndex == 0 && messageResponse.messages != null && messageResponse.messages.size() > 0) {
                            ServiceRegistry.statsService.getReadCount(userId, messageResponse.messages.get(0).id, new ResponseCallback<ServiceResponse>() {
                                @Override
                                public void onResult(ServiceResponse response, Exception e) {
                                    reloadPending = true;
                                }
                            });
                        }
                        // 消除各个通知红点
                        AppBootstrap.appRuntime.trackerHelper.messageDots.clearDot(eDotType.leave_remind);
                        hasHistoryData = messageResponse.hasHistoryData;
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(messageResponse, e));
                    }
                    // Runs after success and failure alike. If the pager still expects more data
                    // and the server reported history, the tappable footer appears and the adapter
                    // flag is set to true. Otherwise, for a first page with a non-null list, the
                    // state is only marked as checked and the flag is set to false.
                    if (pager.hasMoreData() && hasHistoryData) {
                        showNoMoreHint(true);
                        pager.setStateChecked(true);
                        pager.setAdapterFlag(true);
                    } else if (startIndex == 0 && messageResponse != null && messageResponse.messages != null) {
                        pager.setStateChecked(true);
                        pager.setAdapterFlag(false);
                    }
                }
            });
        } else {
            // Example: the last normal request was index 20 with count 20, and the pager now asks
            // for 40 with count 20. The server then gets offset 40 − 20 = 20 and count 20 − 20 + 9
            // = 9.
            ServiceRegistry.statsService.getMessages(startIndex - firstIndex, count - loadedCount + 9, userId, "all", new ResponseCallback<MessageResponse>() {
                @Override
                public void onResult(MessageResponse messageResponse, Exception e) {
                    if (ErrorHandler.handleErrorInActivity(messageResponse, e, SkinUtils.getString(R.string.description_hqxx)) && messageResponse.messages != null) {
                        // Marks a successful history request. The next load from index 0 sees this
                        // flag and clears historyLoading.
                        incrementalLoad = true;
                        callback.onDataLoaded(messageResponse.messages, null);
                    } else {
                        // A failed request, or one with a null list, leaves history mode, so the
                        // next load uses the normal branch.
                        historyLoading = false;
                        callback.onDataLoaded(null, new ServiceResult(messageResponse, e));
                    }
                    if (pager.hasMoreData()) {
                        pager.setAdapterFlag(false);
                    }
                }
            });
        }
    }


    @Override
    public void bindCell(int index, View convertView, final SMessage cell) {


        // Only views tagged as LeaveMessageCell are bound. The click listener is replaced on each
        // bind so a recycled row opens the record of the message it now shows.
        if (convertView.getTag() instanceof LeaveMessageCell) {
            LeaveMessageCell holder = (LeaveMessageCell) convertView.getTag();
            holder.bind(index,cell,false);
            holder.parentLayout.setOnClickListener(v -> {
                ClickTracker.onClick(v);
                LeaveDetailActivity.startWithType(getContext2(), cell.leaveRecordId,null,null);
            });
        }
    }

    @Override
    public Class<?> getCellClass() {
        return LeaveMessageCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Builds the row through LeaveMessageCell, whose holder tag is what bindCell checks for.
        return LeaveMessageCell.createLeaveMessageView(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

}
