/*
 * A paged list of notices of one type. It first reads live messages; once live pages run out and
 * the server reports history, a tappable footer switches it to reading history. loadPage is the
 * only entry for the pager, and loadingBlocked decides whether it calls the live service or the
 * history service. curStartPos and curEndPos keep the last live range so history offsets are
 * measured from it. needsFullReload makes a reload from position zero return to live data. A first
 * live page reports a read count once, until refreshList clears refreshPending, and it clears the
 * type's red dot.
 */
package app.obvarex;

import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.message.model.MessageResponse;
import com.quanevan.service.message.model.SMessage;
import com.quanevan.tyty.common.app.AppBootstrap;
import app.session.ServiceResult;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.cell.FixEndMsgCell;
import app.ui.cell.JoinMessageCell;
import ui.cell.ItemSelectListener;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.manage.AddMembersActivity;
import com.quanevan.tyty.inst.ui.manage.ToExamineDetailsActivity;
import com.quanevan.tyty.inst.ui.manage.ToExamineListActivity;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.paging.CellPagedListView;

import java.util.List;

public class MessageListFragment extends RightBaseFragment2 implements PagedLoader<SMessage>{
    private PullToRefreshListView listView;
    private CellPagedListView<SMessage, ListView, JoinMessageCell> pager;
    /**
     * Notice type sent to the services. The value "othersNotice" also selects the other-news empty
     * state, the read-count type and the red dot.
     */
    private String messageType;
    /**
     * Range of the most recent live request; only the live branch of loadPage writes it.
     */
    private int curStartPos;
    private int curEndPos;
    /**
     * When true, loadPage reads history instead of live messages.
     */
    private boolean loadingBlocked = false;
    /**
     * Set after a history page arrives, so the next load from position zero clears loadingBlocked
     * again.
     */
    private boolean needsFullReload = false;
    /**
     * The server's hasHistoryData from the last successful live page. The history footer is
     * offered only while it is true.
     */
    private boolean hasHistory = true;
    /**
     * Set once the read-count call returns. It stops further read-count calls on later first pages
     * until refreshList resets it.
     */
    private boolean refreshPending;

    public MessageListFragment(BaseActivity context,String messageType) {
        super(context);
        this.messageType = messageType;
    }

    /**
     * With true and rows present, installs a footer whose tap switches to history and loads the
     * next page; a second tap before a reload does nothing. With true and no rows, it switches to
     * history at once and reloads from the start. With false, it installs a footer that ignores
     * taps.
     */
    private void loadMore(boolean isLoadMore) {
        if(isLoadMore){
            if(pager.getCount() > 0) {
                pager.setFooterCells(new FixEndMsgCell(), new ItemSelectListener() {
                    @Override
                    public boolean onItemSelected(int index, Object model) {
                        if (!loadingBlocked) {
                            loadingBlocked = true;
                            // Cancels the pending load before asking for the next page, which
                            // loadPage now sends to history.
                            pager.cancelLoad();
                            pager.loadNextPage();
                            pager.setAdapterFlag(false);
                        }
                        return false;
                    }
                });
            }
            else{
                loadingBlocked = true;
                pager.cancelLoad();
                pager.resetAndLoad();
                pager.setAdapterFlag(false);
            }
        }else{
            pager.setFooterCells(new FixEndMsgCell(R.string.description_wgdnr), new ItemSelectListener() {
                @Override
                public boolean onItemSelected(int index, Object model) {
                    return false;
                }
            });
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        HeaderTitleFragment hader = new HeaderTitleFragment();
        hader.setTitle(SkinUtils.getString(R.string.title_join_remind));
        this.addHeaderView(hader);
        // The add-member and join-application buttons appear only when the common main UI is off.
        if(!AppBootstrap.isCommonMainUIEnabled()){
            View textView = hader.createTextView(SkinUtils.getString(R.string.button_tjcy));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    AddMembersActivity.start(getContext2());
                }
            });
            textView = hader.createTextView(SkinUtils.getString(R.string.title_join_apply));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    ToExamineListActivity.start(getContext2());
                }
            });
        }
        this.listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listView.setDividerHeight(0);
        this.pager = new CellPagedListView<SMessage, ListView, JoinMessageCell>(activity, this, JoinMessageCell.forScope(messageType), this.listView, 20);
        this.pager.setItemSelectListener(new ItemSelectListener<SMessage>() {
            @Override
            public boolean onItemSelected(int index, SMessage model) {
                // Only notices tied to an audit record, with a positive id, open its details;
                // other notices do nothing on tap.
                if(model.userAuditId>0){
                    ToExamineDetailsActivity.start(getContext2(), String.valueOf(model.userAuditId), null);
                }
                return false;
            }
        });
        if(messageType.equals("othersNotice")){
            this.pager.showEmptyStateWithDesc(R.drawable.ls_other_news_icon, SkinUtils.getString(R.string.nodata_message_header_no_other_message_yet), "");
        }
        else{
            this.pager.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_homework_notice_yet), "");
        }
        this.pager.loadNextPage();
    }

    @Override
    public void release2() {
        super.release2();
    }

    public void refreshList() {
        if (this.pager != null) {
            // Clearing refreshPending lets the reloaded first page report its read count again.
            this.refreshPending = false;
            this.pager.resetAndLoad();
        }
    }

    @Override
    public void loadPage(final int startPos, final int endPos, final ListCallback<SMessage> callback) {
        // A reload from the top after a history page goes back to live messages; any other
        // position keeps the current mode.
        if(needsFullReload && startPos==0){
            loadingBlocked = false;
        }
        if(startPos==0){
            needsFullReload = false;
        }
        if(!loadingBlocked) {
            curStartPos = startPos;
            curEndPos = endPos;
            ServiceRegistry.statsService.getMessages(startPos, endPos, messageType, "all", new ResponseCallback<MessageResponse>() {
                @Override
                public void onResult(MessageResponse result, Exception ex) {
                    if (ErrorHandler.handleErrorInActivity(result, ex, SkinUtils.getString(R.string.description_hqxx))){
                        callback.onDataLoaded(result.messages, null);
                        // The read count is sent only for a first page with at least one message,
                        // keyed by the first message's id. The reply sets refreshPending whether
                        // or not it succeeded.
                        if(!refreshPending && startPos==0){
                            List<SMessage> messages = result.messages;
                            if(messages!=null && messages.size()>0){
                                ServiceRegistry.statsService.getReadCount(result.messages.get(0).id,
                                        messageType.equals("othersNotice")?"othersNotice":"workcellNotice", new ResponseCallback<ServiceResponse>() {
                                    @Override
                                    public void onResult(ServiceResponse result, Exception ex) {
                                        refreshPending = true;
                                    }
                                });
                            }
                        }
                        // Loading a list clears its own red dot; a type other than these two
                        // leaves both dots alone.
                        if("othersNotice".equals(messageType)){
                            AppBootstrap.appRuntime.trackerHelper.otherDot.clear();
                        }else if("workcellNotice".equals(messageType)){
                            AppBootstrap.appRuntime.trackerHelper.workcellDot.clear();
                        }
                        hasHistory = result.hasHistoryData;
                    }else {
                        callback.onDataLoaded(null, new ServiceResult(result, ex));
                    }
                    // If more live pages remain and history exists, the history footer is offered.
                    // Otherwise a first page with data only marks the state as checked. The null
                    // test on result is needed because this also runs after a failed request.
                    if(pager.hasMoreData() && hasHistory){
                        loadMore(true);
                        pager.setStateChecked(true);
                        pager.setAdapterFlag(true);
                    }else if(startPos==0 && result!=null && result.messages!=null){
                        pager.setStateChecked(true);
                        pager.setAdapterFlag(false);
                    }
                }
            });
        }else{
            Log.i("HomeworkAndSystemMsg", "mCurStartPos+mCurEndPos=" + curStartPos+curEndPos);
            // History offsets are measured from the last live range. For example, after a live
            // request for 20 to 40, a request for 40 to 60 asks history for 20 to 39.
            ServiceRegistry.statsService.getHistory(startPos-curStartPos, endPos-curEndPos+19, messageType, "all", new ResponseCallback<MessageResponse>() {
                @Override
                public void onResult(MessageResponse result, Exception ex) {
                    // A null message list counts as a failure here, which clears loadingBlocked
                    // and returns to live mode.
                    if (ErrorHandler.handleErrorInActivity(result, ex, SkinUtils.getString(R.string.description_hqxx))&& result.messages!=null) {
                        needsFullReload = true;
                        callback.onDataLoaded(result.messages, null);
                    } else {
                        loadingBlocked = false;
                        callback.onDataLoaded(null, new ServiceResult(result, ex));
                    }
                    if(pager.hasMoreData()){
                        pager.setAdapterFlag(false);
                    }
                }
            });
        }
    }
}
