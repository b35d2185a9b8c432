/*
 * Lets the user pick papers of one category from a paged list or grid, with keyword search and,
 * unless simpleInput is set, a search type. loadPage sends category, keyword and searchType to the
 * question service, so every search path stores those fields and then calls resetAndLoad. The
 * header depends on AppBootstrap.isPortraitApp. In landscape it gets a search/cancel text button
 * and a close button that notifies the ChatStateListener; in portrait it gets an embedded search
 * bar. Taps do nothing until setCallbacks supplies a MediaCallback. After that, in multi-select a
 * paper is shared through the ShareCallback and remembered in selectedPapers; otherwise it is
 * checked as media or shared as a lesson.
 */
package app.select;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;

import app.callbacks2.MediaCallback;
import app.callbacks2.ShareCallback;
import app.search2.SearchBarHelper;
import app.search2.SearchListener;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.MediaGridCell;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.cell.ItemSelectListener;
import ui.listener.ChatStateListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

/**
 * 自编课本选择器.
 */
public class PaperListView extends RightBaseFragment2 implements PagedLoader<Paper>, CellRenderer<Paper>, SearchListener {
    /**
     * Declared raw, so item callbacks receive Object and cast it to Paper.
     */
    PagedListView listPresenter;
    private MediaCallback mediaLoader;
    private ShareCallback host;
    /**
     * True while a keyword search is active; in landscape it decides whether the search button
     * opens a dialog or cancels.
     */
    private boolean searching;
    private String keyword;
    private eShowType showType = eShowType.eNormal; // 当前状态.
    /**
     * Papers whose share toggle succeeded. This class only adds to it, and bindCell marks the
     * cells found here.
     */
    public List<Paper> selectedPapers = new ArrayList<>();
    private ChatStateListener listener;
    /**
     * Sent with every page request; onCleared puts it back to book.
     */
    private eSearchType searchType = eSearchType.book;
    private String category, title;
    /**
     * In landscape, onRootViewReady replaces this with a header button, so the constructor
     * argument only matters in portrait.
     */
    private TextView searchButton;
    /**
     * Chooses the plain input dialog or embedded bar over the variants that also offer a search
     * type selector.
     */
    private boolean simpleInput;

    public PaperListView(BaseActivity activity, String category, String title, ColorFiltButton searchButton, boolean simpleInput) {
        super(activity);
        this.category = category;
        this.title = title;
        this.searchButton = searchButton;
        this.simpleInput = simpleInput;
    }

    public PaperListView(BaseActivity activity, String category, String title, ColorFiltButton searchButton, boolean simpleInput, boolean portraitMode) {
        super(activity, portraitMode);
        this.category = category;
        this.title = title;
        this.searchButton = searchButton;
        this.simpleInput = simpleInput;
    }

    /**
     * Used as the compact-mode close action: it tracks the click, then notifies the listener if
     * one is set.
     */
    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        if (listener != null)
            listener.onStateChanged();
    }

    private void setSearchType(eSearchType searchType) {
        this.searchType = searchType;
    }

    /**
     * The argument is the current search state: true makes the button act as cancel, false opens
     * an input dialog. Returns at once when there is no search button.
     */
    public void showSearchDialog(boolean searching) {
        if (searchButton == null) {
            return;
        }

        // Cancelling restyles the button back to search, and onCleared drops the keyword and
        // search type and reloads.
        if (searching) {
            LiveContentSubview.styleSearchButton(searchButton, compactMode);
            this.onCleared();
        } else {
            if (simpleInput) {
                InputDialog inputDialog = new InputDialog(getBaseActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_srkbmc), new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String inputString) {
                        // Empty input is ignored, so the button stays in search state and nothing
                        // reloads.
                        if(!TextUtils.isEmpty(inputString)) {
                            keyword = inputString;
                            // Qualified with the outer class because the enclosing method has a
                            // parameter also named searching, which would otherwise shadow the
                            // field.
                            PaperListView.this.searching = true;
                            LiveContentSubview.styleCancelButton(searchButton, compactMode);
                            listPresenter.resetAndLoad();
                        }
                    }
                });
                inputDialog.setCheckLength(false);
                inputDialog.show();
            } else {
                SearchTypeDialog searchTypeDialog = new SearchTypeDialog(getBaseActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_srkbmc), new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String inputString) {
                        if (!TextUtils.isEmpty(inputString)) {
                            keyword = inputString;
                            PaperListView.this.searching = true;
                            LiveContentSubview.styleCancelButton(searchButton, compactMode);
                            listPresenter.resetAndLoad();
                        }
                    }
                });
                // The type picked in the dialog is stored immediately, before confirm. The next
                // loadPage uses it, and it stays until onCleared resets it.
                searchTypeDialog.setSearchTypeListener(new SearchTypeDialog.OnSearchTypeChangedListener() {
                    @Override
                    public void onSearchTypeChanged(eSearchType searchType) {
                        setSearchType(searchType);
                    }
                });
                searchTypeDialog.setCheckLength(false);
                searchTypeDialog.show();
            }
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // A null title shows as an empty header.
        HeaderTitleFragment header = new HeaderTitleFragment(title==null ? "":title, false, compactMode);
        addHeaderView(header);
        // Landscape: the header gets its own search button, overriding the one passed to the
        // constructor.
        if (!AppBootstrap.isPortraitApp()) {
            searchButton = header.addTextButtonWithSize(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    // Passes the current state, so pressing again while searching cancels.
                    showSearchDialog(searching);
                }
            });

            // compactMode only changes the close button's look. Both variants call
            // listener.onStateChanged when a listener is set.
            if (compactMode) {
                ShareGridPage.styleOfflineButton(header, view -> this.onCloseClick(view));
            } else {
                header.addImageButton(R.drawable.ls_close_chat_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        if (listener != null)
                            listener.onStateChanged();
                    }
                });
            }
        } else {

            SearchBarHelper helper = new SearchBarHelper();
            // Portrait: the embedded bar calls back onSearch and onCleared, and the type selector
            // variant also updates searchType.
            if (simpleInput) {
                helper.bindEmbeddedSearchBar(header, true, SkinUtils.getString(R.string.description_srkbmc), this);
            } else {
                helper.bindSearchWithTypeSelector(getBaseActivity(), true, header.addSearchView(), SkinUtils.getString(R.string.description_srkbmc), SkinUtils.getString(R.string.description_srkbmc),this, eSearchType -> setSearchType(eSearchType));
            }
        }


        // ~~~~~~~~~~~~~~~~~~~~~~ content view ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
        PullToRefreshAdapterViewBase pullView = (PullToRefreshAdapterViewBase) createContentView(AppBootstrap.isPortraitApp() ? iRightBaseViewListener.eContentStyle.ePullToRefreshList : iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Portrait uses a list and landscape a grid, both paged 20 items at a time; the first page
        // loads right away.
        listPresenter = new PagedListView<>(getBaseActivity(), this, this, pullView, 20);
        listPresenter.loadNextPage();

        listPresenter.setItemSelectListener(new ItemSelectListener() {
            @Override
            public boolean onItemSelected(int position, Object item) {
                // Nothing happens until setCallbacks provides a mediaLoader, and only Paper items
                // are handled.
                if (mediaLoader != null && item instanceof Paper) {
                    final Paper paper = (Paper) item;
                    // Multi-select switches to eShare so bindCell draws selection marks. On a
                    // successful toggle the paper is recorded once and the list is redrawn.
                    if (host != null && host.isMultiSelect()) {
                        showType = eShowType.eShare;
                        host.onShareToggled(paper.toShare(), new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    if (!selectedPapers.contains(paper)) {
                                        selectedPapers.add(paper);
                                    }
                                    listPresenter.onRefresh();
                                }
                            }
                        });
                    } else {
                        // Single-select: non-lesson papers are checked as media and the result of
                        // that call is returned to the presenter. EduLesson papers are shared
                        // through the host instead.
                        if (paper.contentType != eContentType.EduLesson) {
                            return mediaLoader.checkMedia(paper.toMedia(), success -> {
                            });
                        } else {
                            // 分享课本.
                            host.onShareToggled(paper.toShare(), new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {

                                }
                            });
                        }
                    }
                }
                // Every path except the media check returns false.
                return false;
            }
        });
        listPresenter.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon_portrait, SkinUtils.getString(R.string.nodata_message_header_no_own_made_textbook_yet), SkinUtils.getString(R.string.nodata_message_content_no_own_made_textbook_yet));
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup root) {
        // If inflating the cell throws, the stack trace is printed and null is returned.
        try {
            return MediaGridCell.createMediaCell(getBaseActivity().getLayoutInflater(), root, compactMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {

    }

    @Override
    public void bindCell(int index, View cell, Paper item) {
        // Views without a MediaGridCell tag are left unbound.
        Object tag = cell.getTag();
        if (tag instanceof MediaGridCell) {
            MediaGridCell gridCell = (MediaGridCell) tag;
            SMedia media = item.toMedia();

            // Folders load the paper's own snapshot through the content observer; other papers use
            // the snapshot of the converted media.
            if (item.isFolder()) {
                AppBootstrap.contentObserver.loadImage(item.snapshotUrl, gridCell.imageView, compactMode);
            } else {
                gridCell.setImageUrl(media.snapshotUrl);
            }
            gridCell.updateEvaluateIconForMedia(media);

            if (host != null) {
                // Exam visibility takes precedence; video visibility is applied only when the exam
                // check returns false.
                if (SelectBookActivity_H.applyExamVisibility(host.getSelectType(), gridCell.canTestView)) {
                    gridCell.setExamVisibleForMedia(media);
                } else if (SelectBookActivity_H.applyVideoVisibility(host.getSelectType(), gridCell.canTestView)) {
                    gridCell.setVideoVisibleForMedia(media);
                }
            }

            gridCell.titleBottom.setText(media.title);
            if (media.hasAgeDesc()) {
                // A space is prefixed to ageDesc before formatting, e.g. "3-6" is inserted as "
                // 3-6".
                gridCell.ageRange.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), " " + media.ageDesc));
                gridCell.ageRange.setVisibility(View.VISIBLE);
            } else {
                gridCell.ageRange.setVisibility(View.GONE);
            }

            // Marks appear only in share mode with multi-select: selected papers get the plus mark
            // and the rest are hidden. In any other state the mark is not touched.
            if (showType == eShowType.eShare) {
                if (host != null && host.isMultiSelect()) {
                    if (selectedPapers.contains(item)) {
                        SkinUtils.setImageResource(gridCell.selectMark, R.drawable.ls_plus_btn_portrait);
                        gridCell.selectMark.setVisibility(View.VISIBLE);
                    } else {
                        gridCell.selectMark.setVisibility(View.INVISIBLE);
                    }
                }
            }

            gridCell.updateBookCover(media.bookType, media.isFolder());
        }
    }

    @Override
    public void loadPage(int start, int pageSize, final ListCallback<Paper> listCallback) {
        // Sends category, the current keyword and searchType together with the presenter's start
        // and pageSize.
        ServiceRegistry.questionService.loadPapers(category, start, pageSize, keyword, searchType, new ResponseCallback<PapersResponse>() {
            @Override
            public void onResult(PapersResponse response, Exception e) {
                // On success the papers go to the presenter. On failure it gets null data and a
                // ServiceResult for the exception.
                if (ErrorHandler.handleResponse(getBaseActivity(), response, e, SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_get_book), false, true)) {
                    listCallback.onDataLoaded(response.papers, null);
                } else {
                    listCallback.onDataLoaded(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public void onCleared() {
        // Restores the unfiltered state: no search, no keyword, type book and the state view
        // enabled, then reloads from the first page. listPresenter must already exist.
        searching = false;
        keyword = null;
        searchType = eSearchType.book;
        listPresenter.setStateEnabled(true);
        listPresenter.resetAndLoad();
    }

    /**
     * Must be called for taps to have any effect. host also controls multi-select and exam/video
     * visibility in bindCell.
     */
    public void setCallbacks(ShareCallback host, MediaCallback mediaLoader, ChatStateListener listener) {
        this.host = host;
        this.listener = listener;
        this.mediaLoader = mediaLoader;

    }

    @Override
    public void onSearch(String keyword) {
        // Called by the portrait search bar; unlike the dialog path, it does not restyle a button.
        this.keyword = keyword;
        searching = true;
        listPresenter.resetAndLoad();
    }
}
