/*
 * Shows the signed-in user's reading records as a pull-to-refresh paged list and opens the
 * matching book when a row is tapped. The page acts as the CellModel for its own PagedListView:
 * the helper calls loadPage for each page of 20, createCellView and bindCell for rows, and
 * onItemSelected on taps. Service callbacks pass through ErrorHandler and then reload or refresh
 * the helper, so listHelper must exist, which onRootViewReady ensures, before any callback
 * arrives. onItemSelected picks an opening path from the record's paidBookType and openType.
 */
package app.bookmark;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SUserUsageRecord;
import com.quanevan.service.social.model.UserRecordResponse;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.HaiMaBookActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener.eContentStyle;
import com.quanevan.tyty.inst.ui.ngbook.NGMainActivity_V2;
import com.quanevan.tyty.qpinst.ui.attainment.IntoBookActivityPort;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.cell.StudyRecordCell;
import app.exchange.BookShowLauncher;
import app.bookopen.BookOpener;
import app.device.SizeUtils;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.util.EventLogger;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import dialog.MessageDialog;
import resource.SkinUtils;
import ui.paging.CellModel;
import ui.paging.GridListDefaultView;
import ui.paging.PagedListView;
import ui.cell.Cell;
import tracking.ClickTracker;

import java.util.List;

public class BookmarkListPage extends RightBaseFragment2 implements CellModel<SUserUsageRecord> {

    private HeaderTitleFragment titleBar;
    private View clearButton;
    /**
     * Only used when no clear button is passed in; then it decides whether the title-bar button is
     * hidden.
     */
    private boolean showClearButton;
    protected GridListDefaultView emptyView;
    private PagedListView<SUserUsageRecord, ListView> listHelper;
    /**
     * Passed to every bound cell, and reset to false after the clear-all call returns true.
     */
    private boolean inEditMode;
    private EventLogger loader;

    public BookmarkListPage(BaseActivity context) {
        super(context);
    }

    /**
     * A non-null clearButton here replaces the title-bar button, and showClearButton is then
     * ignored by initTitleBar.
     */
    public BookmarkListPage(BaseActivity context, View clearButton, boolean showClearButton) {
        super(context);
        this.clearButton = clearButton;
        this.showClearButton = showClearButton;
    }


    /**
     * The loading dialog is dismissed first so it closes whatever the result; the list is reset
     * and reloaded from the start only when handleErrorWithMessage returns true.
     */
    private void onClearAllResult(DotsLoadingDialog loading, ServiceResponse response, Exception e) {
        loading.dismiss();

        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_qkqbydjl))) {
            listHelper.resetAndLoad();
            inEditMode = false;
        }
    }

    private void clearAllBookmarks(View view) {
        DotsLoadingDialog loading = new DotsLoadingDialog(getHostActivity());
        loading.show();
        // The loading dialog is captured by the lambda so the callback can dismiss the same
        // instance.
        ServiceRegistry.albumService.getUserUsageRecords(AppBootstrap.userSession.profile.userId, (response, e) -> onClearAllResult(loading, response, e));
    }

    private void onClearButtonClick(View view) {
        ClickTracker.onClick(view);
        showClearDialog();
    }

    private void showClearDialog() {
        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_qkydsq));
        dialog.setMessage(SkinUtils.getString(R.string.message_dia_clear_all_bookmark));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_xiao));
        // Only the confirm button runs clearAllBookmarks; the default button adds no action.
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), this::clearAllBookmarks);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void initTitleBar() {
        titleBar = new HeaderTitleFragment(SkinUtils.getString(R.string.title_zjxx));
        addHeaderView(titleBar);
        if (AppBootstrap.isPortraitApp()) {
            titleBar.setTitleMargins(0, 0, 20, 0);
        }
        // With an injected button no title-bar button is created, yet the click listener below is
        // still attached to it.
        if (clearButton == null) {
            clearButton = titleBar.addRightTextButton(SkinUtils.getString(R.string.button_q_kong));
            if (!showClearButton) {
                clearButton.setVisibility(View.GONE);
            }
        }
        clearButton.setOnClickListener(this::onClearButtonClick);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // The cast relies on ePullToRefreshList producing a PullToRefreshListView.
        PullToRefreshListView listView = (PullToRefreshListView) createContentView(eContentStyle.ePullToRefreshList);
        listView.setDividerHeight(SizeUtils.scaleWidth(1));
        listView.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));
        int pageSize = 20;
        // The helper is built before the empty view and title bar because both later steps use it,
        // and loadNextPage starts fetching page one with offset 0 and limit 20 through loadPage.
        listHelper = new PagedListView<>(getHostActivity(), BookmarkListPage.this, listView, pageSize);
        listHelper.loadNextPage();


        emptyView = new GridListDefaultView(activity, true);
        // The empty view is attached to the list's parent rather than the list, then registered as
        // the helper's header view.
        emptyView.attachTo((ViewGroup) listView.getParent());
        emptyView.setTopMargin(200);
        emptyView.setImageResource(R.drawable.ls_default_bookmark_icon);
        emptyView.setContentFormattedAligned(true, com.quanevan.tyty.inst.Utils.EmptyStateMessages.noReadHistoryHeader(),"");
        listHelper.setHeaderView(emptyView);

        initTitleBar();

        // The null check keeps the label from being reported again if the root view is rebuilt for
        // the same page.
        if (loader == null) {
            loader = EventLogger.forContext(getHostActivity());
            loader.reportLabel(ToolStrings.myRecord);
        }

        registerRefreshListener();
    }

    private void registerRefreshListener() {
        // Task id 25 maps to onRefreshRequested, which keeps the scroll position instead of
        // resetting the list.
        addPendingTask(25, this::onRefreshRequested);
    }

    private void onRefreshRequested(int id, Object args) {
        // listHelper is null after release2, so a late task does nothing.
        if (listHelper != null) {
            listHelper.refreshKeepPosition();
        }
    }



    @Override
    public Class<?> getCellClass() {
        return StudyRecordCell.class;
    }

    @Override
    public View createCellView(ViewGroup viewGroup) {
        return StudyRecordCell.createCellView(getHostActivity().getLayoutInflater(), viewGroup);
    }

    @Override
    public void bindCell(int index, View container, final SUserUsageRecord model) {
        // The cast relies on createCellView storing a StudyRecordCell as the row view's tag.
        StudyRecordCell cell = (StudyRecordCell) container.getTag();
        cell.bindRecord(index, model, false, inEditMode);
        // Listeners are reassigned on every bind because row views are reused, so each one
        // captures the current model and index.
        cell.deleteButton.setOnClickListener(v -> deleteBookmark(model, cell, v));
        cell.contentLayout.setOnClickListener(v -> onDeleteButtonClick(index, model, v));
        SkinUtils.setViewBackground(container, R.drawable.bg_btn_press);
    }

    private void onDeleteButtonClick(int index, SUserUsageRecord model, View view) {
        ClickTracker.onClick(view);

        onItemSelected(index, model);
    }

    /**
     * Every branch returns true, including the one that only shows a toast.
     */
    @Override
    public boolean onItemSelected(int index, SUserUsageRecord model) {
        // Records whose paidBookType is in the attainment list go to IntoBookActivityPort before
        // openType is checked.
        if (!TextUtils.isEmpty(model.paidBookType)) {
            List<String> attainmentBookType = PaidBookTypeConstant.attainmentBookType;
            if (attainmentBookType != null && attainmentBookType.contains(model.paidBookType)) {
                IntoBookActivityPort.re(getHostActivity(), model.mediaId, model.mediaTitle);
                return true;
            }
        }
        if (model.openType == eOpenType.open_2) {
            String paidBookType = model.paidBookType;
            if (!TextUtils.isEmpty(paidBookType)) {
                if (paidBookType.equals("Champion_Book")
                        || paidBookType.equals("Hulala_Book")) {
                    // Either flag enables both types; for example "Hulala_Book" with only
                    // hasChampionBook true still opens, bound as eBindType.Hulala_Book.
                    if (AppBootstrap.subjectModelConfig.hasChampionBook() || AppBootstrap.subjectModelConfig.isHasHulala()) {
                        BookOpener.openBookWithBind(getHostActivity(), model.mediaId, 0, eLoadStoryType.noRecord,
                                null, null,
                                true, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean result) {
                                    }
                                }, model.paidBookType, "Champion_Book".equals(model.paidBookType) ? eBindType.Champion_Book : eBindType.Hulala_Book);
                    } else {
                        ToastUtils.showToastFor(getHostActivity(), SkinUtils.getString(R.string.message_tst_open_fail_content_error), 1);
                    }
                    return true;
                } else if (paidBookType.equals("Hmketang_Book")) {
                    Paper paper = new Paper();
                    // The chained assignment sets both contentId and mediaId to the record's
                    // mediaId.
                    paper.contentId = paper.mediaId = model.mediaId;
                    paper.contentType = eContentType.EduBook;
                    paper.openType = model.openType;
                    // The book is loaded before opening; openPaperBook then opens it or shows a
                    // download-failure toast.
                    new BookShowLauncher(getHostActivity()).loadBookForPaper(paper, (finish, book) -> openPaperBook(paper, finish, book));
                    return true;
                }
                // National Geographic and Clown Reading House books share the National Geographic entry
                String localPaidBookType;
                switch (paidBookType) {
                    case "NationalGeographic":
                    case "ClownReadingHouse":
                        localPaidBookType = "NationalGeographic";
                        break;
                    default:
                        localPaidBookType = paidBookType;
                        break;
                }
                // Any other non-empty paid type reaches this call with its own name unchanged,
                // while ClownReadingHouse is passed as NationalGeographic.
                NGMainActivity_V2.startActivityForContent(getHostActivity(),
                        model.mediaId, eContentType.EduBook,
                        model.lessonId,
                        eActiveOrigin.bookMark,
                        localPaidBookType,
                        model.mediaTitle, null);
            } else {
                // An empty paidBookType, or any openType other than open_2, opens through
                // openBookDefault.
                openBookDirect(model);
            }
        } else {
            openBookDirect(model);
        }
        return true;
    }

    /**
     * Empty finish handler passed to HaiMaBookActivity.start.
     */
    private static void onBookOpened(boolean finish) {
    }

    /**
     * finish is the load result from BookShowLauncher; false shows a long toast instead of
     * opening.
     */
    private void openPaperBook(Paper paper, boolean finish, BookModel book) {
        if (finish) {
            HaiMaBookActivity.start(activity, paper, eActiveOrigin.paidBook, BookmarkListPage::onBookOpened);
        } else {
            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
        }
    }

    protected void openBookDirect(SUserUsageRecord model) {
        BookOpener.openBookDefault(getHostActivity(), model.mediaId, model.lessonCount, eLoadStoryType.noRecord,
                null, null,
                new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean result) {
                        // The reading notifier runs whatever the result; only a true result
                        // reloads the list.
                        AppBootstrap.appSettings.readingNotifier.onReadFinished(getHostActivity());
                        if (result) {
                            // Reaches the helper through the static accessor from inside the
                            // anonymous listener.
                            getListHelper(BookmarkListPage.this).reload();
                        }
                    }
                });
    }

    private void deleteBookmark(SUserUsageRecord model, StudyRecordCell cell, View v) {
        ClickTracker.onClick(v);

        // The record's mediaId and contentType select the content; the row's cell is kept so its
        // swipe state can be handled in onDeleteResult.
        ServiceRegistry.albumService.getUsageRecordsByContent(AppBootstrap.userSession.profile.userId, model.mediaId, model.contentType, (response, e) -> onDeleteResult(cell, response, e));
    }

    private void onDeleteResult(StudyRecordCell cell, ServiceResponse response, Exception e) {
        // When handleErrorWithMessage returns true the list refreshes in place, then the cell's
        // swipe is closed if it has a consumer and U() returns true.
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_scmtydjl))) {
            listHelper.refreshKeepPosition();
            if (cell.swipeConsumer != null && cell.swipeConsumer.U()) {
                cell.swipeConsumer.close();
            }
        }
    }

    /**
     * offset and limit come straight from the paging helper and are forwarded unchanged with the
     * user id.
     */
    @Override
    public void loadPage(int offset, int limit, ListCallback<SUserUsageRecord> callback) {
        ServiceRegistry.albumService.getAllUsageRecords(AppBootstrap.userSession.profile.userId, offset, limit,
                (response, e) -> onRecordsLoaded(callback, response, e));
    }

    private void onRecordsLoaded(ListCallback<SUserUsageRecord> callback, UserRecordResponse response, Exception e) {
        // On true the page's records are handed to the helper with no error.
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_hqydjl))) {
            callback.onDataLoaded(response.records, null);
        } else {
            // A failure without an exception passes null records and a null error; an exception is
            // wrapped in a ServiceResult.
            callback.onDataLoaded(null, e != null ? new ServiceResult(e) : null);
        }
    }

    @Override
    public void release2() {
        if (listHelper != null) {
            // After onReady the field is nulled so the refresh task and later checks skip the
            // helper.
            listHelper.onReady();
            listHelper = null;
        }
        super.release2();
    }

    @Override
    public void setCellVisible(View convertView, boolean visible) {
        // Only rows whose tag implements Cell get visibility changes; other rows are left
        // alone.
        if (convertView.getTag() instanceof Cell) {
            ((Cell) convertView.getTag()).setVisible(visible);
        }
    }

    /**
     * Static accessor used by the anonymous listener in openBookDirect to reach listHelper.
     */
    static PagedListView getListHelper(BookmarkListPage mBookmarkListPage) {
        return mBookmarkListPage.listHelper;
    }
}
