/*
 * Shows a paged grid of word books of one WordBookType and lets the user pick one, with an
 * optional search filter from the header button. PagedListView calls loadPage, which sends one of
 * three service requests chosen by bookType; each result handler passes rows back through the
 * ListCallback and updates the empty-state view. Tapping a book either passes it to assignCallback
 * (source "vAssignTask") or selects it on the server if needed, loads its gate words and finishes
 * the host activity with the book id as the result. filterText is shared between toggleFilter and
 * loadPage, and any change to it is followed by resetAndLoad.
 */
package com.quanevan.tyty.inst.ui.word;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.WordBook;
import com.quanevan.service.media.model.WordBookType;
import com.quanevan.service.media.model.WordBooksResponse;
import com.quanevan.service.media.model.eLearnStatus;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.word.view.RememberWordsActivity;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import app.callbacks2.WordBookCallback;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import callback.BooleanFinishListener;

import tracking.ClickTracker;

import resource.SkinUtils;

import app.helper.ClickThrottle;

import ui.paging.CellRenderer;
import ui.paging.GridListDefaultView;
import ui.paging.PagedListView;

import ui.wordbook.cell.WordBookViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WordBookListFragment extends RightBaseFragment2 implements PagedLoader<Paper>, CellRenderer<Paper> {

    /**
     * Created in onRootViewReady and set to null in release2, so it is null before the view exists
     * and after release.
     */
    private PagedListView adapter;

    /**
     * Compared with "vAssignTask", "vMyWordbook" and "vHomePage" to decide what a tap on a book
     * does after selection.
     */
    private String source;
    /**
     * Chooses the request loadPage sends and the number of grid columns.
     */
    private WordBookType bookType;
    private WordBookCallback assignCallback;
    private ColorFiltButton filterButton;
    /**
     * Null until the first search; TextUtils.isEmpty treats null and "" alike, so both mean "no
     * filter" to toggleFilter.
     */
    private String filterText;

    private GridListDefaultView emptyView;

    public WordBookListFragment(BaseActivity activity, String source, WordBookType bookType, WordBookCallback assignCallback) {
        super(activity);

        this.source = source;
        this.bookType = bookType;
        this.assignCallback = assignCallback;
    }

    /**
     * The one header button opens the search dialog or clears the search, depending on filterText.
     * Its right margin is 10 units scaled by dimenScaler, so the gap follows screen width.
     */
    private void initFilterButton() {
        HeaderTitleFragment headerTitleFragment = new HeaderTitleFragment();
        addHeaderView(headerTitleFragment);
        filterButton = headerTitleFragment.addTextButton(SkinUtils.getString(R.string.button_s_suo));

        LinearLayout.LayoutParams pr = (LinearLayout.LayoutParams) filterButton.getLayoutParams();
        pr.rightMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(10);
        filterButton.setLayoutParams(pr);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // Runs before the content view is created and before the click listener is set at the end
        // of this method, so filterButton is not null there.
        initFilterButton();

        PullToRefreshGridView refreshableView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // School books use 5 columns; every other type uses 4.
        if (bookType.isSchoolBook()) {
            refreshableView.getRefreshableView().setNumColumns(5);
        } else {
            refreshableView.getRefreshableView().setNumColumns(4);
        }

        adapter = new PagedListView(getHostActivity(), this, this, refreshableView, -1);
        // The listener casts each selected item to Paper, which matches the PagedLoader<Paper>
        // this fragment supplies.
        adapter.setItemSelectListener((position, item) -> onBookClick(position, (Paper) item));

        filterButton.setOnClickListener(v -> onFilterClick(v));

        // The first page is requested before emptyView is created. Its handlers also use
        // emptyView, so this order works only if the response arrives after this method returns.
        adapter.resetAndLoad();

        emptyView = new GridListDefaultView(getHostActivity(), false);
        // Attached to the grid's parent, so it sits beside the grid rather than inside the
        // adapter.
        emptyView.attachTo((ViewGroup) refreshableView.getParent());
        emptyView.setImageResource(R.drawable.ls_word_default_teaching_material_icon);
    }

    @Override
    public void release2() {
        super.release2();

        // The null check covers release2 being called before onRootViewReady or more than once.
        // Setting the field to null afterwards makes a second call do nothing.
        if (adapter != null) {
            adapter.onReady();
            adapter = null;
        }
    }

    public PagedListView getAdapter() {
        return adapter;
    }

    private void onFilterClick(View view) {
        ClickTracker.onClick(view);
        toggleFilter();
    }

    // MARK: data loader definition
    @Override
    public void loadPage(int fromIndex, int pageSize, ListCallback<Paper> callback) {
        if (bookType.isRecentlyBook()) {
            showLoading();
            ServiceRegistry.reportService.getRecentWordBooks(fromIndex, pageSize, (response, error) -> onRecentLoaded(callback, response, error));
        } else if (bookType.isPepBook()) {
            showLoading();
            ServiceRegistry.schoolService.searchPapers(eSearchType.word_book, String.valueOf(bookType.categorieId), filterText, fromIndex, pageSize, (response, error) -> onPepLoaded(callback, response, error));
        } else {
            showLoading();
            ServiceRegistry.reportService.getWordBooks(bookType.wordBookType, filterText, fromIndex, pageSize, (response, error) -> onSchoolLoaded(callback, response, error));
        }
    }

    // MARK: cell render
    @Override
    public Class<?> getCellClass() {
        return WordBookViewHolder.class;
    }

    @Override
    public View createCellView(ViewGroup group) {
        return new WordBookViewHolder().createView(getViewContext().getLayoutInflater(), group);
    }

    @Override
    public void setCellVisible(View cell, boolean selected) {
    }

    /**
     * The holder is read from the view's tag, so the cell must come from createCellView. A Paper
     * without a wordBook is left unbound.
     */
    @Override
    public void bindCell(int position, View cell, Paper item) {
        WordBookViewHolder holder = (WordBookViewHolder) cell.getTag();

        WordBook book = item.wordBook;
        if (book == null) {
            return;
        }

        holder.titleView.setText(book.title);
        holder.titleView.setTextColor(SkinUtils.getColor(R.color.colorTextG4));

        // A book with a snapshot URL gets ls_book_default as the placeholder. A book with an empty
        // or null URL gets ls_wordbook_icon.
        AppBootstrap.contentObserver.loadWithPlaceholderNoCrop(item.wordBook.snapshotUrl, holder.coverView, !TextUtils.isEmpty(item.wordBook.snapshotUrl)?R.drawable.ls_book_default:R.drawable.ls_wordbook_icon);

        // The word count fills the format string, e.g. wordsCount 120 puts 120 into
        // description_word_count.
        holder.wordCountView.setText(String.format(SkinUtils.getString(R.string.description_word_count), item.wordBook.wordsCount));

        // Both tags are hidden first so that a reused cell view does not keep the tags of the item
        // it showed before. The checks below then turn each tag back on only when it applies.
        holder.addedTagView.setVisibility(View.INVISIBLE);
        holder.challengeTagView.setVisibility(View.INVISIBLE);

        // A book being learned shows the challenge tag and a theme-coloured title. A completed
        // book shows the added tag. One book can show both.
        if (item.wordBook.learnStatus == eLearnStatus.learnning) {
            holder.challengeTagView.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        }

        if (item.wordBook.completed) {
            holder.addedTagView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ClickThrottle drops rapid repeat taps. The method always returns true, even when a tap is
     * dropped or refused.
     */
    private boolean onBookClick(int position, Paper item) {
        if (ClickThrottle.tryClick()) {
            // A book with zero or fewer words is refused with a toast, and nothing is sent to the
            // server.
            if (item.wordBook.wordsCount <= 0) {
                WordBookListFragment.this.showToast(R.string.description_noword_notselected);
            } else {
                final List<Integer> bookIds = new ArrayList<>();
                bookIds.add(item.wordBook.id);

                // For task assignment the book goes straight to assignCallback and this screen
                // stays open. An unselected book is also selected on the server, and that result
                // is discarded.
                if ("vAssignTask".equals(source)) {
                    if (assignCallback != null) {
                        assignCallback.onWordBookLoaded(item.wordBook, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {

                            }
                        });
                    }

                    if (!item.wordBook.selected) {
                        ServiceRegistry.reportService.selectWordBooks(bookIds, (x, err) -> ignoreResult(x, err));
                    }
                } else {
                    if (!item.wordBook.selected) {
                        //select the book first
                        showLoading();
                        // The book must be selected before its gate words are loaded.
                        // onAddBookResult continues only if the selection succeeds, and the
                        // loading indicator shown here is hidden there.
                        ServiceRegistry.reportService.selectWordBooks(bookIds, (x, err) -> onAddBookResult(item, x, err));
                    } else {
                        addBookToMine(item);
                    }
                }
            }
        }
        return true;
    }

    private static void ignoreResult(ServiceResponse x, Exception err) {

    }

    private void onAddBookResult(Paper item, ServiceResponse response, Exception err) {
        hideLoading();

        if (ErrorHandler.handleResponse(getHostActivity(), response, err, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
            // After a successful selection, only "vMyWordbook" and "vHomePage" go on to load gate
            // words and close the screen. Any other source stops here with the book selected.
            switch (source) {
                case "vMyWordbook":
                case "vHomePage":
                    addBookToMine(item);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Gate words are loaded for the book id, and the screen then closes through finishWithBook
     * once the loader reports back.
     */
    private void addBookToMine(Paper item) {
        GateDataLoader loader = new GateDataLoader(getHostActivity());
        loader.loadGateWords(item.wordBook.id, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                finishWithBook(item, success);
            }
        });
    }

    /**
     * The caller receives RESULT_OK with the book id under
     * RememberWordsActivity.EXTRA_WORD_BOOK_ID. The host activity is then finished.
     */
    private void finishWithBook(Paper item, boolean success) {
        Intent intent = new Intent();
        intent.putExtra(RememberWordsActivity.EXTRA_WORD_BOOK_ID, item.wordBook.id);
        getHostActivity().setResult(Activity.RESULT_OK, intent);

        getHostActivity().finish();
    }

    /**
     * 最近的词书
     */
    private void onRecentLoaded(ListCallback<Paper> callback, WordBooksResponse response, Exception ex) {
        hideLoading();
        // On a handled success the page's papers go to PagedListView. Otherwise it receives null
        // data and a ServiceResult wrapping the exception, so it can end the load as failed.
        if (ErrorHandler.handleResponse(getHostActivity(), response, ex, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
            callback.onDataLoaded(response.papers, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ex));
        }
        // The flag passed to emptyView is true when papers is non-null and count is non-zero.
        // Otherwise it is false and the standard no-data header is set with empty content text.
        if (response.papers != null && response.count != 0){
            emptyView.setVisibleFlag(true);
        }else {
            emptyView.setVisibleFlag(false);
            emptyView.setHeaderColored(SkinUtils.getString(R.string.description_notdata_message_weike), SkinUtils.getColor(R.color.ls_color_light));

            emptyView.setColoredContent("", SkinUtils.getColor(R.color.ls_color_light));
        }
    }

    /**
     * peps
     */
    private void onPepLoaded(ListCallback<Paper> callback, PapersResponse response, Exception ex) {
        hideLoading();
        // Same flow as onRecentLoaded, except the last argument to handleResponse is false.
        if (ErrorHandler.handleResponse(getHostActivity(), response, ex, SkinUtils.getString(R.string.tst_q_qiu), false, false)) {
            callback.onDataLoaded(response.papers, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ex));
        }
        if (response.papers != null && response.count != 0){
            emptyView.setVisibleFlag(true);
        }else {
            emptyView.setVisibleFlag(false);
            emptyView.setHeaderColored(SkinUtils.getString(R.string.description_notdata_message_weike), SkinUtils.getColor(R.color.ls_color_light));

            emptyView.setColoredContent("", SkinUtils.getColor(R.color.ls_color_light));
        }
    }

    private void onSchoolLoaded(ListCallback<Paper> callback, WordBooksResponse response, Exception ex) {
        hideLoading();
        if (ErrorHandler.handleResponse(getHostActivity(), response, ex, SkinUtils.getString(R.string.tst_q_qiu), false, false)) {
            callback.onDataLoaded(response.papers, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ex));
        }
        // A school user browsing the "school" type gets a header and content text about the school
        // having no word book yet. Every other case gets the standard no-data header and empty
        // content.
        if (response.papers != null && response.count != 0){
            emptyView.setVisibleFlag(true);
        }else {
            emptyView.setVisibleFlag(false);
            if (AppBootstrap.userSession.isSchoolUser() && bookType.wordBookType.equals("school")) {
                emptyView.setHeaderColored(SkinUtils.getString(R.string.nodata_message_header_no_word_book_in_school_yet), SkinUtils.getColor(R.color.ls_color_light));
                emptyView.setColoredContent(SkinUtils.getString(R.string.nodata_message_content_qzfwqlxyyjlzzxxzjdcs), SkinUtils.getColor(R.color.ls_color_light));
            } else {
                emptyView.setHeaderColored(SkinUtils.getString(R.string.description_notdata_message_weike), SkinUtils.getColor(R.color.ls_color_light));

                emptyView.setColoredContent("", SkinUtils.getColor(R.color.ls_color_light));
            }

        }
    }

    /**
     * While no filter is set, the dialog asks for a name. Confirming with empty text changes
     * nothing. Confirming with non-empty text stores it, relabels the button and reloads from the
     * first page. While a filter is set, the same button restores its search label, clears
     * filterText and reloads unfiltered.
     */
    private void toggleFilter() {
        if (TextUtils.isEmpty(filterText)) {
            new InputDialog(getHostActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String text) {
                    if (!TextUtils.isEmpty(text)) {
                        filterText = text;
                        SkinUtils.setText(filterButton, R.string.button_q_xiao);
                        adapter.resetAndLoad();
                    }
                }
            }).show();
        } else {
            SkinUtils.setText(filterButton, R.string.button_s_suo);
            filterText = "";
            adapter.resetAndLoad();
        }
    }


}
