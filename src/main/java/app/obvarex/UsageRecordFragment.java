/*
 * Lists the user's usage records in pages, with an edit mode for deleting single records and a
 * clear-all action. The fragment serves as the CellModel for PagedListView: it loads pages from
 * the album service, creates and binds ReadHistoryCell rows, and routes taps to different book
 * screens depending on openType and paidBookType. The edit and clear buttons come either from its
 * own title bar or from a host through setupEditButtons. editMode is shared by the toggle, the
 * clear-all result and every bind. A pending task refreshes the list, and release2 drops the list
 * so that later callbacks that check for null skip their refresh.
 */
package app.obvarex;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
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
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateMessages;
import com.quanevan.tyty.inst.ui.attainment.IntoBookActivity;
import com.quanevan.tyty.inst.ui.books.HaiMaBookActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.ngbook.NGMainActivity_V2;

import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.HeaderTitleFragment;

import app.ui.cell.ReadHistoryCell;
import ui.cell.Cell;
import app.bookopen.BookOpener;
import app.exchange.BookShowLauncher;
import tracking.ClickTracker;
import app.util.EventLogger;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.handler.Callback;
import resource.SkinUtils;
import ui.paging.PagedListView;
import ui.paging.CellModel;

public class UsageRecordFragment extends RightBaseFragment2 implements CellModel<SUserUsageRecord> {

    private PagedListView<SUserUsageRecord, ListView> recordList;
    private HeaderTitleFragment titleBar;
    private Button clearButton;
    private Button editButton;
    /**
     * Read on every bind to decide whether rows show delete controls. Flipped by toggleEditMode
     * and reset after a successful clear-all.
     */
    private boolean editMode;
    private EventLogger eventLogger;
    /**
     * When true, no title bar is built, so editButton and clearButton stay null unless
     * setupEditButtons supplies them.
     */
    private boolean skipToolbar;
    /**
     * Read only in setupTitleBar, so enableBackButton must be called before onRootViewReady to
     * take effect.
     */
    private boolean showBackButton;

    public UsageRecordFragment(BaseActivity context) {
        super(context);
    }

    public UsageRecordFragment(BaseActivity context, boolean skipToolbar) {
        super(context);
        this.skipToolbar = skipToolbar;
    }

    public void enableBackButton() {
        this.showBackButton = true;
    }

    private void registerRefreshListener() {
        // The callback registered under pending-task key 25 refreshes the list in place. It checks
        // for null because release2 clears recordList.
        addPendingTask(25, new Callback() {
            @Override
            public void onMessage(int message, Object data) {
                if (recordList != null) recordList.refreshKeepPosition();
            }
        });
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        addDescriptions();
        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        recordList = new PagedListView<>(getContext2(), this, listView, 20);
        recordList.loadNextPage();
        if (!skipToolbar) {
            setupTitleBar();
        }
        // The logger is created and the label reported only once, even if the root view becomes
        // ready again.
        if (eventLogger == null) {
            eventLogger = EventLogger.forContext(getContext2());
            eventLogger.reportLabel(ToolStrings.myRecord);
        }
        registerRefreshListener();
        // In attainment-style configurations the second empty-state message is blank.
        recordList.showEmptyStateWithDesc(R.drawable.ls_default_bookmark_icon, EmptyStateMessages.noReadHistoryHeader(), AppBootstrap.subjectModelConfig.isAttainmentStyle() ? "" : EmptyStateMessages.noReadHistoryMessage(), EmptyStateMessages.contentManageHint(), SkinUtils.getString(R.string.nodata_message_content_content_manage_admin_stx));
    }

    @Override
    public void loadPage(int page, int size, final ListCallback<SUserUsageRecord> listCallback) {
        ServiceRegistry.albumService.getAllUsageRecords(AppBootstrap.userSession.profile.userId, page, size, new ResponseCallback<UserRecordResponse>() {
            @Override
            public void onResult(UserRecordResponse res, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), res, e, SkinUtils.getString(R.string.description_hqydjl))) {
                    listCallback.onDataLoaded(res.records, null);
                } else {
                    // A rejected response that carries no exception hands the list null data and a
                    // null error.
                    if (e != null) {
                        listCallback.onDataLoaded(null, new ServiceResult( e));
                    }else {
                        listCallback.onDataLoaded(null, null);
                    }
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return ReadHistoryCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return ReadHistoryCell.createReadHistoryView(getContext2().getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {
        // The visible flag is forwarded as selectability, and only when the tag really is a Cell.
        if (view.getTag() instanceof Cell) {
            ((Cell) view.getTag()).setSelectable(visible);
        }
    }

    @Override
    public void bindCell(int position, View cellView, final SUserUsageRecord usageRecord) {
        ReadHistoryCell cell = (ReadHistoryCell) cellView.getTag();
        // editMode is passed so the cell can show its delete controls; toggleEditMode re-binds
        // rows through refreshView when the mode changes.
        cell.bindRecord(position, usageRecord, false, editMode);
        // Portrait builds wire the cell's deleteIcon and other builds its deleteButton. Both send
        // the same per-content request for this record's mediaId and contentType and refresh the
        // list in place on success.
        if (AppBootstrap.isPortraitApp()) {
            cell.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    ServiceRegistry.albumService.getUsageRecordsByContent(AppBootstrap.userSession.profile.userId, usageRecord.mediaId, usageRecord.contentType, new ResponseCallback<ServiceResponse>() {
                        @Override
                        public void onResult(ServiceResponse res, Exception e) {
                            // The null check covers a response that arrives after release2 has
                            // dropped the list.
                            if (ErrorHandler.handleErrorWithMessage(getContext2(), res, e, SkinUtils.getString(R.string.description_scmtydjl)) && recordList != null) {
                                recordList.refreshKeepPosition();
                            }
                        }
                    });
                }
            });
        } else {
            cell.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    ServiceRegistry.albumService.getUsageRecordsByContent(AppBootstrap.userSession.profile.userId, usageRecord.mediaId, usageRecord.contentType, new ResponseCallback<ServiceResponse>() {
                        @Override
                        public void onResult(ServiceResponse res, Exception e) {
                            if (ErrorHandler.handleErrorWithMessage(getContext2(), res, e, SkinUtils.getString(R.string.description_scmtydjl)) && recordList != null) {
                                recordList.refreshKeepPosition();
                            }
                        }
                    });
                }
            });
        }
        // The pressed-state background is reapplied on every bind.
        SkinUtils.setViewBackground(cellView, R.drawable.bg_btn_press);
    }

    /**
     * Routing order: a paidBookType in attainmentBookType opens IntoBookActivity. An open_2 record
     * with a paidBookType then goes to the bound-book opener for normal book types, to a
     * BookShowLauncher download for "Hmketang_Book", or to the NG screen for any other type.
     * Everything else goes to openRecord. The method always reports the tap as handled.
     */
    @Override
    public boolean onItemSelected(int index, SUserUsageRecord item) {
        // attainmentBookType is checked for null before contains is called.
        if (!TextUtils.isEmpty(item.paidBookType) && PaidBookTypeConstant.attainmentBookType != null && PaidBookTypeConstant.attainmentBookType.contains(item.paidBookType)) {
            IntoBookActivity.launch(getContext2(), item.mediaId, item.mediaTitle);
            return true;
        }
        if (item.openType == eOpenType.open_2) {
            String paidBookType = item.paidBookType;
            if (!TextUtils.isEmpty(paidBookType)) {
                if (PaidBookTypeConstant.isNormalBookShow(paidBookType)) {
                    String bookType = item.paidBookType;
                    // Bind type: "Champion_Book" maps to eBindType.Champion_Book and any other
                    // normal type to Hulala_Book. The finish listener ignores the result.
                    BookOpener.openBookWithBind(getContext2(), item.mediaId, 0, eLoadStoryType.noRecord, null, null, true, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    }, item.paidBookType, "Champion_Book".equals(bookType) ? eBindType.Champion_Book : eBindType.Hulala_Book);
                } else {
                    if (paidBookType.equals("Hmketang_Book")) {
                        // The Paper uses the record's mediaId as both mediaId and contentId. The
                        // download result is handled in onPaperDownloaded.
                        final Paper paper = new Paper();
                        paper.mediaId = paper.contentId = item.mediaId;
                        paper.contentType = eContentType.EduBook;
                        paper.openType = eOpenType.open_2;
                        BookShowLauncher bookShowLauncher = new BookShowLauncher(getContext2());
                        bookShowLauncher.loadBookForPaper(paper, (success, book) -> onPaperDownloaded(paper, success, book));
                    } else {
                        // these series open in the National Geographic layout
                        switch (paidBookType) {
                            case "ClownReadingHouse":
                            case "NationalGeographic":
                                // For example, "ClownReadingHouse" becomes "NationalGeographic";
                                // every other type is passed on unchanged.
                                paidBookType = "NationalGeographic";
                                break;
                        }
                        NGMainActivity_V2.startActivityForContent(getContext2(), item.mediaId, eContentType.EduBook, item.lessonId, eActiveOrigin.bookMark, paidBookType, item.mediaTitle, null);
                    }
                }
            } else {
                openRecord(item);
            }
        } else {
            openRecord(item);
        }
        return true;
    }

    private void setupTitleBar() {
        // The back-capable title bar is built only when enableBackButton was called earlier.
        if (showBackButton) {
            titleBar = new HeaderTitleFragment(SkinUtils.getString(R.string.title_ydsq), true);
        } else {
            titleBar = new HeaderTitleFragment(SkinUtils.getString(R.string.title_ydsq));
        }
        addHeaderView(titleBar);
        if (showBackButton) {
            showBackButton();
        }
        clearButton = titleBar.addRightButton(SkinUtils.getString(R.string.button_q_kong));
        // The clear button starts hidden and appears only in edit mode.
        clearButton.setVisibility(View.GONE);
        editButton = titleBar.addRightButton(SkinUtils.getString(R.string.button_s_chu));
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleEditMode(editButton, clearButton);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showClearAllDialog();
            }
        });
    }

    private void showBackButton() {
        // Errors while wiring the back button are caught and printed, so the rest of the title bar
        // setup still runs.
        try {
            if (titleBar.getBackButtonView() != null) {
                titleBar.getBackButtonView().setVisibility(View.VISIBLE);
                titleBar.getBackButtonView().setOnClickListener(v -> onBackClick(v));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * editMode, the edit button's label and the clear button's visibility flip together.
     * refreshView re-binds the rows so their delete controls follow the mode. clearButton may be
     * null when a host supplied no clear button.
     */
    private void toggleEditMode(Button editButton, Button clearButton) {
        if (editMode) {
            editMode = false;
            if (clearButton != null) clearButton.setVisibility(View.GONE);
            SkinUtils.setText(editButton, R.string.button_s_chu);
        } else {
            editMode = true;
            if (clearButton != null) clearButton.setVisibility(View.VISIBLE);
            SkinUtils.setText(editButton, R.string.button_q_xiao);
        }
        recordList.refreshView();
    }

    private void addDescriptions() {
        // Weights 7, 8, 5 and 2 size four header columns; the last one has blank text.
        createHeaderText(SkinUtils.getString(R.string.description_sskb), 7);
        createHeaderText(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_k_wen), 8);
        createHeaderText(SkinUtils.getString(R.string.description_ydsj), 5);
        createHeaderText("", 2);
    }

    private void showClearAllDialog() {
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.title_qkydsq));
        dialog.setMessageText(SkinUtils.getString(R.string.message_dia_clear_all_bookmark));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                ServiceRegistry.albumService.getUserUsageRecords(AppBootstrap.userSession.profile.userId, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse res, Exception e) {
                        // The loading indicator is hidden before the result is checked, so it also
                        // goes away on failure.
                        hideLoading();
                        if (ErrorHandler.handleErrorWithMessage(getContext2(), res, e, SkinUtils.getString(R.string.description_qkqbydjl))) {
                            // On success the list reloads from the start and edit mode is left.
                            // The edit button's label and the clear button's visibility are
                            // restored to match.
                            recordList.resetAndLoad();
                            if (clearButton != null) clearButton.setVisibility(View.GONE);
                            editMode = false;
                            if (editButton != null) SkinUtils.setText(editButton, R.string.button_s_chu);
                        }
                    }
                });
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    protected void openRecord(SUserUsageRecord item) {
        // The reading notifier fires whether or not the book opened. The list is refreshed only on
        // success.
        BookOpener.openBookDefault(getContext2(), item.mediaId, item.lessonCount, eLoadStoryType.noRecord, null, null, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                AppBootstrap.appSettings.readingNotifier.onReadFinished(getContext2());
                if (success) {
                    recordList.refreshView();
                }
            }
        });
    }

    @Override
    public void release2() {
        // onReady is called on the list before the reference is dropped. After that, callbacks
        // that check for null skip their refresh.
        super.release2();
        if (recordList != null) {
            recordList.onReady();
            recordList = null;
        }
    }

    /**
     * Used as the finish callback for HaiMaBookActivity, whose result is discarded.
     */
    private static void noOp(boolean result) {
    }

    private void onPaperDownloaded(Paper paper, boolean success, BookModel book) {
        if (success) {
            // A downloaded paper opens with the paidBook origin; a failed download shows a long
            // toast instead.
            HaiMaBookActivity.start(activity, paper, eActiveOrigin.paidBook, result -> noOp(result));
        } else {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
        }
    }

    private void onEditToggle(Button editButton, Button clearButton, View view) {
        ClickTracker.onClick(view);
        toggleEditMode(editButton, clearButton);
    }

    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        // Back finishes the host activity.
        getContext2().finish();
    }

    /**
     * Lets a host (for example one built with skipToolbar) supply its own buttons with the same
     * toggle and clear-all behaviour. They are stored so that clear-all can reset them. Either
     * button may be null.
     */
    public void setupEditButtons(Button editButton, Button clearButton) {
        this.editButton = editButton;
        this.clearButton = clearButton;
        if (editButton != null) {
            editButton.setOnClickListener(view -> onEditToggle(editButton, clearButton, view));
        }
        if (clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    showClearAllDialog();
                }
            });
        }
    }
}
