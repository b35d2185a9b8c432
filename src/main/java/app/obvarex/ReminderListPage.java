/*
 * Shows one user's course reminder messages in a pull-to-refresh list that CellPagedListView fills
 * twenty at a time through loadPage. Rows are drawn by MessageItemHolder, so this class only loads
 * data and handles taps. Loading works as in a two-mode pager. The normal mode requests by the
 * pager's index. The history mode, entered by tapping the footer, requests with offsets relative
 * to the last normal request. historyLoading, incrementalLoad and hasHistoryData are shared
 * between the footer listener and the response callbacks and choose the mode of the next load. A
 * tap on a classroom remark opens its remark detail.
 */
package app.obvarex;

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
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.eNoticeType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.RemarkDetailWebActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.cell.FixEndMsgCell;
import app.ui.cell.MessageItemHolder;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import resource.SkinUtils;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import ui.cell.ItemSelectListener;
import ui.paging.CellPagedListView;

public class ReminderListPage extends RightBaseFragment2 implements PagedLoader<SMessage> {

    private PullToRefreshListView listView;
    private CellPagedListView<SMessage, ListView, MessageItemHolder> pager;
    private String userId;
    /**
     * Window of the last normal request. History requests subtract these values from the pager's
     * index and count.
     */
    private int firstIndex;
    private int loadedCount;
    /**
     * Becomes true once getReadCount answers, with success or error, and then keeps further first
     * pages from calling it. Only refresh sets it back to false.
     */
    private boolean reloadPending;

    // 点击底部条目后按偏移继续加载
    private boolean historyLoading = false;
    private boolean incrementalLoad = false;
    /**
     * Taken from each successful normal response and used in that same callback to choose the
     * footer. A failed response keeps the earlier value.
     */
    private boolean hasHistoryData = true;

    public ReminderListPage(BaseActivity baseActivity, String userId) {
        super(baseActivity);

        this.userId = userId;
    }

    /**
     * true installs a FixEndMsgCell footer that starts history loading when tapped. false installs
     * an inert footer with fixed text. This class passes only true.
     */
    private void showNoMoreHint(boolean _loadHistory) {
        if (_loadHistory) {
            pager.setFooterCells(new FixEndMsgCell(), new ItemSelectListener<Object>() {
                @Override
                public boolean onItemSelected(int index, Object cell) {
                    // Guards against repeated taps. Once set, every later load takes the history
                    // branch until a history request fails or a load from index 0 follows a
                    // successful history request.
                    if (!historyLoading) {
                        historyLoading = true;

                        // The pending load is cancelled before the next page is requested, so only
                        // the request made through the history branch is left running.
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
        header.setTitle(SkinUtils.getString(R.string.title_course_reminder));
        addHeaderView(header);

        listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listView.setDividerHeight(0);
        // MessageItemHolder.withTag(userId) supplies the rows, so this class needs no
        // CellRenderer, unlike the leave reminder page.
        pager = new CellPagedListView<>(activity, this, MessageItemHolder.withTag(userId), listView, 20);
        pager.setItemSelectListener(new ItemSelectListener() {
            @Override
            public boolean onItemSelected(int index, Object item) {
                // Items that are not an SMessage become null and are ignored. Only a logged-in
                // user tapping a classroom remark gets an action.
                SMessage cell = item instanceof SMessage ? (SMessage) item : null;
                if (AppBootstrap.userSession.isLoggedIn() && cell!=null && eNoticeType.classroomRemark == cell.noticeType) {
                    // 课堂点评：打开点评详情
                    eLectureType lectureType = cell.lectureType;
                    // Every lecture type except offline and one_to_one_live counts as online, and
                    // that includes a null lectureType.
                    boolean isOnlineClass = lectureType!=eLectureType.offline && lectureType!=eLectureType.one_to_one_live;
                    RemarkDetailWebActivity.startForShare(activity, isOnlineClass, AppBootstrap.userSession.profile.userId, cell.lectureId, cell.shareMsg);

                }
                return false;
            }
        });
        pager.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_course_reminder_yet), "");
        pager.loadNextPage();

    }

    /**
     * Before onRootViewReady the pager is null and nothing happens. Otherwise reloadPending is
     * cleared so the next first page reports the read position again, and paging restarts at index
     * 0.
     */
    public void refresh() {
        if (pager != null) {
            reloadPending = false;
            pager.resetAndLoad();
        }
    }

    @Override
    public void loadPage(final int startIndex, int count, final ListCallback<SMessage> callback) {
        // This must run before incrementalLoad is cleared below. If the order were swapped,
        // historyLoading would never be reset. A failed history request clears historyLoading
        // itself, since incrementalLoad stays false then.
        if (incrementalLoad && startIndex == 0) {
            historyLoading = false;
        }

        if (startIndex == 0) {
            incrementalLoad = false;
        }
        // Normal mode. It stores the window it asks for so that history requests can offset from
        // it.
        if (!historyLoading) {
            firstIndex = startIndex;
            loadedCount = count;

            ServiceRegistry.statsService.getMessages(startIndex, count, userId, "all",new ResponseCallback<MessageResponse>() {
                @Override
                public void onResult(MessageResponse messageResponse, Exception e) {
                    if (ErrorHandler.handleErrorInActivity(messageResponse, e, SkinUtils.getString(R.string.description_hqxx))) {
                        callback.onDataLoaded(messageResponse.messages, null);

                        // Only a successful first page with at least one message triggers this.
                        // The first message's id is sent, and this happens only once until
                        // refresh.
                        if (!reloadPending && startIndex==0 && messageResponse.messages!=null && messageResponse.messages.size()>0) {
                            ServiceRegistry.statsService.getReadCount(userId, messageResponse.messages.get(0).id, new ResponseCallback<ServiceResponse>() {
                                @Override
                                public void onResult(ServiceResponse response, Exception e) {
                                    reloadPending = true;
                                }
                            });
                        }
                        // 消除各个通知红点
                        AppBootstrap.appRuntime.trackerHelper.messageDots.clearDot(eDotType.lecture_add);
                        AppBootstrap.appRuntime.trackerHelper.messageDots.clearDot(eDotType.lecture_start);
                        AppBootstrap.appRuntime.trackerHelper.messageDots.clearDot(eDotType.lecture_done);

                        hasHistoryData = messageResponse.hasHistoryData;
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(messageResponse, e));
                    }
                    // This runs on failure too. The tappable footer appears only if the pager
                    // expects more data and the server reported history. Otherwise a non-null
                    // first page only marks the state as checked and sets the adapter flag to
                    // false.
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
            // Example: the last normal request was index 0 with count 20, and the pager now asks
            // for index 20 with count 20. The server gets offset 20 − 0 = 20 and count 20 − 20 + 9
            // = 9.
            ServiceRegistry.statsService.getMessages(startIndex - firstIndex,
                    count - loadedCount + 9, userId, "all", new ResponseCallback<MessageResponse>() {
                        @Override
                        public void onResult(MessageResponse messageResponse, Exception e) {
                            if (ErrorHandler.handleErrorInActivity(messageResponse, e, SkinUtils.getString(R.string.description_hqxx)) && messageResponse.messages!=null) {
                                // Records a successful history request so that the next load from
                                // index 0 returns to normal mode.
                                incrementalLoad = true;
                                callback.onDataLoaded(messageResponse.messages, null);
                            } else {
                                // Failure or a null list ends history mode right away.
                                // incrementalLoad stays false, so the index-0 check is not needed
                                // to reset it.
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
}
