/*
 * Shows chat history as a pull-to-refresh list of ChatHistoryCell rows and also acts as that
 * list's PagedLoader. onRootViewReady builds the list, makes a tap on a user chat open that user's
 * profile with chat shown, starts the first load, and registers for CHAT_LIST_REFRESH so later
 * events reset and reload it. Every load goes through loadPage, which hands the list back from the
 * app-wide chat history.
 */
package ui.contacts;

import android.widget.ListView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.provider.table.eChatType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener.eContentStyle;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;

import app.chat.ChatItem;
import app.handler.Callback;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.ui.cell.ChatHistoryCell;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import callback.ValueCallback2;
import review.EventCodes;
import ui.cell.CellActionListener;
import ui.cell.ItemSelectListener;
import ui.paging.CellPagedListView;

import java.util.ArrayList;

public class ChatMessageFragment extends RightBaseFragment2 implements PagedLoader<ChatItem> {
    private CellPagedListView<ChatItem, ListView, ChatHistoryCell> messageList;
    /**
     * Stays false when the one-argument constructor is used, so that path always adds the
     * fragment's own title header.
     */
    private boolean hasTitle;

    public ChatMessageFragment(BaseActivity context) {
        super(context);
    }

    public ChatMessageFragment(BaseActivity context, boolean hasTitle) {
        super(context);
        this.hasTitle = hasTitle;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // The fragment adds its own header only while hasTitle is false, so passing true leaves
        // the header out.
        if (!hasTitle) {
            addHeaderView(new HeaderTitleFragment(R.string.title_j_liu));
        }

        PullToRefreshListView listView = (PullToRefreshListView) createContentView(eContentStyle.ePullToRefreshList);
        listView.setDividerHeight(0);
        // Passing this as the loader means every page request from the list arrives in loadPage
        // below.
        messageList = new CellPagedListView<ChatItem, ListView, ChatHistoryCell>(getContext2(), this, ChatHistoryCell.getCreator(), listView, -1);
        messageList.setCellListener(new CellActionListener<ChatItem, ChatHistoryCell>() {
            @Override
            public void onCellAction(int cellActionResId, ChatItem data, ChatHistoryCell cell) {
            }
        });
        messageList.setItemSelectListener(new ItemSelectListener<ChatItem>() {
            @Override
            public boolean onItemSelected(int index, ChatItem data) {
                // Only one-to-one user chats open a profile when tapped; taps on other chat types
                // do nothing.
                if (data.chatType == eChatType.chatUser) {
                    ShowUserInfoAction.chatAction(getContext2(), data.chatterId, data.role)
                            .putExtra("showchat", true).open();
                }
                return false;
            }
        });
        messageList.showHomeworkEmpty(R.drawable.ls_default_news_icon, R.string.nodata_message_header_no_chat_message_yet, R.string.nodata_message_content_no_chat_message_yet);

        // The first fetch happens here; later fetches come from the refresh event or from the list
        // itself.
        messageList.loadNextPage();

        addPendingTask(EventCodes.CHAT_LIST_REFRESH, new Callback() {
            @Override
            public void onMessage(int token, Object data) {
                reloadList();
            }
        });
    }

    private void reloadList() {
        // messageList is only assigned in onRootViewReady, so the list is checked before it is
        // reset.
        if (messageList != null) {
            messageList.resetAndLoad();
        }
    }

    @Override
    public void release2() {
        super.release2();
    }

    @Override
    public void loadPage(int page, int size, final ListCallback<ChatItem> listCallback) {

        // page and size are not forwarded, so each call requests the history as a whole and
        // reports it with no error result.
        AppBootstrap.appRuntime.chatHistory.requestHistory(new ValueCallback2<ArrayList<ChatItem>>() {
            @Override
            public void onValue(ArrayList<ChatItem> data) {
                listCallback.onDataLoaded(data, null);
            }
        });

    }
}
