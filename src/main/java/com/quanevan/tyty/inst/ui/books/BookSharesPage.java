/*
 * Shows a paged grid of the current user's shares, loaded from the share service by an optional
 * keyword and a fixed media type. The page registers itself both as the grid's data source
 * (loadPage) and as its cell renderer (bindCell), so the base grid drives loading and binding.
 * When built with a keyword, toolbar buttons switch between a search mode (selected index 4) and a
 * multi-select share mode (selected index 1). In share mode, tapping cells builds a selection that
 * the confirm button sends through a MultiShare. Outside share mode, a tap opens the share or its
 * menu.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelRegistry;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ShareActionHelper;

import app.ui.cell.BookItemHolder;
import app.bookopen.BookOpener;
import callback.BooleanFinishListener;
import ui.paging.CellRenderer;
import app.obvarex.ShareDubbingOption;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.share.MaterialShareOption;
import app.share.MultiShare;
import app.share.ShareUtils;
import resource.SkinUtils;
import app.util.ToastUtils;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

public class BookSharesPage extends BaseBookGridFragment<SShare> implements PagedLoader<SShare>, CellRenderer<SShare> {

    private eQueryMeidaType mediaType;
    private String keyword;
    /**
     * hasKeyword is set only by the keyword constructors and decides whether onRootViewReady adds
     * the toolbar buttons; initialMode forces five columns.
     */
    private boolean hasKeyword = false, initialMode;
    private PaperShareHelper dataHelper;
    private ColorFiltButton confirmButton;
    private ColorFiltImageView backButton;
    /**
     * Created in onRootViewReady and read in bindCell and onKeywordButtonClick, so neither may run
     * before the root view is ready.
     */
    private ShareActionHelper shareHelper;

    /**
     * Delegates to the two-argument constructor, so the page is wired as its own data source and
     * cell listener before the keyword is applied.
     */
    public BookSharesPage(BaseActivity context, String keyword, eQueryMeidaType mediaType) {
        this(context, mediaType);
        setContentKey(keyword);
        hasKeyword = true;
    }

    public BookSharesPage(BaseActivity context, String keyword, eQueryMeidaType mediaType, boolean showAll, boolean subShowAudioVideo) {
        this(context, mediaType);
        setContentKey(keyword);
        hasKeyword = true;
        this.showAll = showAll;
        // Uses five columns when subShowAudioVideo is true, otherwise four; showAll later decides
        // whether the toolbar back button finishes the activity.
        setColumnCount(subShowAudioVideo ? 5 : 4);
    }

    public BookSharesPage(BaseActivity context, eQueryMeidaType mediaType) {
        super(context);
        this.mediaType = mediaType;
        setDataSource(this);
        setCellListener(this);
    }

    public BookSharesPage(BaseActivity context, eQueryMeidaType mediaType, boolean initialMode) {
        super(context);
        this.mediaType = mediaType;
        this.initialMode = initialMode;
        setDataSource(this);
        setCellListener(this);
    }

    @Override
    public void loadPage(int start, int count, final ListCallback<SShare> callback) {
        ServiceRegistry.shareService.getShares(AppBootstrap.userSession.profile.userId, keyword, mediaType, start, count, new ServiceCallback<SharesResponse>() {
            @Override
            public void onResult(SharesResponse shareInfoResponse, Exception ex) {
                // A true result from the error handler counts as success and passes the shares
                // with no error; otherwise the callback gets a null list and a ServiceResult
                // wrapping the exception.
                if (ErrorHandler.handleErrorWithMessage(getContext2(), shareInfoResponse, ex, SkinUtils.getString(R.string.tst_q_qiu))) {
                    callback.onDataLoaded(shareInfoResponse.shares, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(ex));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        // Matches the holder type that bindCell expects to find in each cell view's tag.
        return BookItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookItemHolder.createDefaultView(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean isVisible) {

    }

    @Override
    public void bindCell(int position, View cellView, final SShare share) {
        // Cells whose tag is not a BookItemHolder are left unbound and get no click listener.
        if (cellView.getTag() instanceof BookItemHolder) {
            BookItemHolder cellItem = (BookItemHolder) cellView.getTag();
            cellItem.bind(position, share, false);
            cellItem.updateShareVoiceAssess(share);
            shareHelper.updateShareIcon(share, cellView, cellItem.moreIcon);
            bindToggleIcon(share.getID(), cellItem.collectBtn, 1, R.drawable.ls_icon_send_n, R.drawable.ls_icon_send, null);
            // The listener is set again on every bind, so a click always acts on the share bound
            // to this cell most recently.
            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    onShareClicked(cellView, share);
                }
            });
        }
    }

    private void onShareClicked(View cellView, final SShare share) {
        // we're in select mode
        if (getSelectedIndex() == 1) {
            toggleSelection(share.getID(), share);
        } else {
            // we're in default mode, 默认是直接打开绘本
            if (share.contentType == eContentType.Agc) {
                BookOpener.openShareDefault(getContext2(), share, eLoadStoryType.noRecord, null, null, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean succeed) {
                        if (!succeed) {
                            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_download_book_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                BookOpener.showShareMenu(getContext2(), share, cellView);
            }
        }
        // Runs after every tap in either mode, so the confirm button is shown exactly when at
        // least one share is selected.
        if (getSelectedBooks().size() > 0) {
            setViewShown(confirmButton,true);
        } else {
            setViewShown(confirmButton,false);
        }
    }

    @Override
    protected void onRootViewReady() {
        // The column count is set before the base setup runs, so the grid starts with five columns
        // in initial mode.
        if (initialMode) {
            setColumnCount(5);
        }
        super.onRootViewReady();
        if (hasKeyword) {
            setupButtons();
        }
        // The grid is refreshed before shareHelper is created, so shareHelper must exist before
        // bindCell first runs.
        dataHelper = new PaperShareHelper(getContext2());
        refreshGrid();
        shareHelper = new ShareActionHelper(getContext2());
    }

    /**
     * Button slots are 5 for confirm, 4 for search and 1 for share. The selected index records the
     * active mode, and the confirm button starts hidden.
     */
    private void setupButtons() {
        confirmButton = addActionButton(5, R.string.button_q_ding, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                sendSelected(getSelectedBooks());
            }
        });
        setViewShown(confirmButton,false);
        addActionButton(4, R.string.button_s_suo, R.string.button_q_xiao, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                clearSelectedBooks();
                // When search mode is already active, this press cancels it by clearing the
                // keyword and reloading. Otherwise it opens the keyword dialog. The confirm button
                // is hidden in both cases.
                if (isSelectedIndex(4)) {
                    resetSelectButtonText();
                    keyword = null;
                    bookGrid.reload();
                } else {
                    showKeywordDialog();
                }
                getButton(5).setVisibility(View.GONE);
            }
        });
        // The share button is added only when the subject model strictly enables book sharing.
        if (SubjectModelRegistry.isShareBooksEnabledStrict()) {
            addActionButton(1, R.string.button_f_xiang, R.string.button_q_xiao,
                    getContext2().getResources().getDimensionPixelOffset(R.dimen.button_screen_left_right_margin), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            clearSelectedBooks();
                            // Leaving share mode reloads only if a keyword was active, then shows
                            // the search button again and hides confirm. Entering share mode
                            // enables the filter and shows confirm while hiding search, so search
                            // and share mode never appear together.
                            if (isSelectedIndex(1)) {
                                if (keyword != null) {
                                    keyword = null;
                                    bookGrid.reload();
                                }
                                resetSelectButtonText();
                                getButton(5).setVisibility(View.GONE);
                                getButton(4).setVisibility(View.VISIBLE);
                            } else {
                                setFilterEnabled(true);
                                setSelectedIndex(1);
                                getButton(5).setVisibility(View.VISIBLE);
                                getButton(4).setVisibility(View.GONE);
                            }
                            bookGrid.refresh();
                        }
                    });
        }

        (getButton(5)).setVisibility(View.GONE);
        // Only pages built with showAll make the toolbar back button close the hosting activity.
        if (showAll) {
            backButton = toolbar.getBackButton();
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    getContext2().finish();
                }
            });
        }
    }


    /**
     * Works like the search button but also swaps the given button's label between search and
     * cancel.
     */
    public void onKeywordButtonClick(final ColorFiltButton button) {
        clearSelectedBooks();
        if (isSelectedIndex(4)) {
            resetSelectButtonText();
            keyword = null;
            bookGrid.reload();
            SkinUtils.setText(button, R.string.button_s_suo);
        } else {
            new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String input) {
                    // A null input leaves the mode and keyword unchanged; any non-null string,
                    // even an empty one, starts search mode and reloads.
                    if (input != null) {
                        setSelectedIndex(4);
                        keyword = input;
                        bookGrid.reload();
                        SkinUtils.setText(button, R.string.button_q_xiao);
                    }
                }
            }).show();
        }
        // isSelectedIndex(4) is read as soon as the dialog is shown, so on the dialog path it
        // gives the mode from before the user confirms.
        shareHelper.setInLessonMode(isSelectedIndex(4));
    }


    /**
     * Splits the selection by book type while also keeping one list with every item. For example,
     * two dubbing videos and one other share give dubbingShares of 2, agcShare of 1 and
     * paramterList of 3.
     */
    private void sendSelected(List<SShare> selectedBooks) {
        List<ShareParamter> dubbingShares = new ArrayList<>();
        List<ShareParamter> agcShare = new ArrayList<>();
        List<ShareParamter> paramterList = new ArrayList<>();
        for (SShare share : selectedBooks) {
            if (share.bookType == eBookType.dubbing_video) {
                dubbingShares.add(new ShareParamter(share));
            } else {
                agcShare.add(new ShareParamter(share));
            }
            paramterList.add(new ShareParamter(share));
        }
        MultiShare multiShare = new MultiShare(paramterList);
        // Group and friend sharing are always offered, whatever the selection holds.
        multiShare.addGroupShare(null, null);
        multiShare.addFriendShareBook(null);
        // Dubbing and material options are added only for sale configs, teachers or admins. The
        // dubbing option also needs dubbing support in both the subject model and the institution.
        if (AppBootstrap.subjectModelConfig.isSale() || AppBootstrap.userSession.isTeacher() || AppBootstrap.userSession.isAdmin()) {
            if (dubbingShares.size() > 0 && AppBootstrap.subjectModelConfig.hasDubbing && AppBootstrap.userSession.institution.hasDubbing) {
                ShareDubbingOption dubbingOption = new ShareDubbingOption(eBookType.dubbing_video, dubbingShares);
                // With the example above, the dubbing option is flagged setNoDubbing because
                // non-dubbing items are also selected.
                if (agcShare.size() > 0)
                    dubbingOption.setNoDubbing(true);
                multiShare.addShareItem2(dubbingOption);
            }
            if (agcShare.size() > 0) {
                // The material option gets the full list, dubbing items included, and is flagged
                // when any dubbing item is selected.
                MaterialShareOption option = new MaterialShareOption(paramterList);
                if (dubbingShares.size() > 0)
                    option.setDebbing(true);
                option.setShowPreview(true);
                multiShare.addShareItem2(option);
            }
        }
        ShareUtils.shareBookOrTask(getContext2(), multiShare);
    }

    /**
     * Opens the same keyword dialog as onKeywordButtonClick but changes no button label; a null
     * input is ignored.
     */
    private void showKeywordDialog() {
        new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String input) {
                if (input != null) {
                    setSelectedIndex(4);
                    keyword = input;
                    bookGrid.reload();
                }
            }
        }).show();
    }
}
