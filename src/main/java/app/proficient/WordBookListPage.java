/*
 * Shows a three-column, pull-to-refresh grid of word books, loaded 20 per page through a
 * PagedListView that calls back into loadPage, createCellView and bindCell. setCategory and
 * setWordBookType each pick one of two service requests and restart paging. A keyword from the
 * search dialog narrows both requests until it is cleared. Each response reaches the list's
 * callback either as papers or as a ServiceResult error. Tapping a book opens its word list, while
 * its button first asks the feedback service and then opens the list with a different flag.
 * onRootViewReady must run before any setter or search call, since they all use pagedList.
 */
package app.proficient;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.WordBookCategory;
import com.quanevan.service.media.model.WordBookType;
import com.quanevan.service.media.model.WordBooksResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.user.model.CheckCishuResultResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.BookWordsListActivity;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import app.util.ToastUtils;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class WordBookListPage extends RightBaseFragment2 implements PagedLoader<Paper>, CellRenderer<Paper> {
    /**
     * Used only in the "pep" mode, where its id is sent as a string to scope the paper search.
     */
    private WordBookCategory category;
    private PagedListView pagedList;
    private ColorFiltButton searchButton;
    /**
     * Set only by setCategory ("pep") or setWordBookType (any other value selects the word-book
     * request); loadPage calls equals on it, so one of those setters must run before the first
     * load.
     */
    private String requestMode;
    /**
     * Null or empty means no search; a non-empty value is sent with every page request and makes
     * the search button act as cancel.
     */
    private String keyword;
    private WordBookType wordBookType;
    /**
     * When false, onRootViewReady adds a cover view over the root layout that hides itself when
     * tapped.
     */
    private boolean hideBackground;
    public WordBookListPage(BaseActivity context, ColorFiltButton TextView, boolean hideBackground){
        super(context);
        this.hideBackground = hideBackground;
        this.searchButton  = TextView;
    }

    /**
     * Dropping the keyword and reloading from the first page brings back the unfiltered list; the
     * button label returns to search only when a button was supplied.
     */
    private void clearSearch() {
        this.keyword = null;
        this.pagedList.resetAndLoad();
        if (this.searchButton != null )
            setSearchText(this.searchButton);
    }
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        ViewGroup contentView = (FrameLayout) getContext2().findView2(R.id.base_root_layout);
        if ( !hideBackground) {
            // Large screens get the pad variant of the cover layout; it is inflated without a
            // parent and then added to base_root_layout below.
            View coverView = LayoutInflater.from(getContext2()).inflate(ViewStyleHelper.isLargeScreen(getContext2())? R.layout.layout_select_bg_pad: R.layout.layout_select_bg, null, false);
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    // Hiding the cover rather than removing it keeps it gone until the fragment's
                    // root view is built again.
                    view.setVisibility(View.GONE);
                }
            });
            contentView.addView(coverView);
        }

        PullToRefreshGridView ptrGridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        ptrGridView.getRefreshableView().setNumColumns(3);
        ptrGridView.getRefreshableView().setVerticalSpacing(SizeUtils.scaleWidth(20));
        ptrGridView.getRefreshableView().setHorizontalSpacing(SizeUtils.scaleWidth(22));

        // The page passes itself both as loader and as cell renderer; 20 is the page size later
        // handed to loadPage.
        pagedList = new PagedListView<>(getContext2(), this, this, ptrGridView, 20);
        pagedList.showEmptyStateWithIcon(R.drawable.ls_word_default_teaching_material_icon, R.string.description_notdata_message_weike);
    }
    public void setCategory(WordBookCategory wordBookCategory){
        this.category = wordBookCategory;
        // Switching source discards the loaded pages, so the grid never mixes results of the two
        // requests.
        this.requestMode = "pep";
        this.pagedList.resetAndLoad();
    }
    public void setWordBookType(WordBookType wordBookType){
        this.wordBookType = wordBookType;
        this.requestMode = "getWordBooks_V2";
        this.pagedList.resetAndLoad();
    }

    private void showSearchDialog() {
        String hint = SkinUtils.getString(R.string.description_qsrkbmc);
        final InputDialog dlg = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", hint, new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String newText) {
                // A null or empty result changes nothing, since onSearchClick treats an empty
                // keyword as no search.
                if (!TextUtils.isEmpty(newText)) {
                    keyword = newText;
                    pagedList.resetAndLoad();
                    if (searchButton != null)
                        setCancelText(searchButton);
                }
            }
        });
        dlg.show();
    }
    /**
     * Acts as a toggle: with no keyword it opens the search dialog, otherwise it clears the
     * current search.
     */
    public void onSearchClick(){
        if (android.text.TextUtils.isEmpty(keyword))
            showSearchDialog();
        else
            clearSearch();
    }
    /**
     * Static so other screens can set the same labels; a ColorFiltButton is passed in here, so it
     * is a TextView.
     */
    public static void setSearchText(TextView btn) {
        SkinUtils.setText(btn, R.string.button_s_suo);
    }

    public static void setCancelText(TextView btn) {
        SkinUtils.setText(btn, R.string.button_q_xiao);
    }
    @Override
    public void loadPage(int page, int pageSize, ListCallback<Paper> listCallback) {
        // Both branches send the page number, the page size and the current keyword, which may be
        // null.
        if(requestMode.equals("pep")) {
            // Every request is preceded by showLoadingView, and its callback starts with
            // hideLoadingView. Keep the pair together when adding request paths.
            showLoadingView();
            ServiceRegistry.schoolService.searchPapers(eSearchType.word_book, String.valueOf(category.id), keyword, page, pageSize, (W, e) -> onPapersLoaded(listCallback, W, e));
        }else {
            showLoadingView();
            ServiceRegistry.reportService.getWordBooks(wordBookType.wordBookType, keyword, page, pageSize, (W, e) -> onWordBooksLoaded(listCallback, W, e));
        }
    }

    /**
     * Tells the paged list which holder type its cells use; createCellView builds the matching
     * view.
     */
    @Override
    public Class<?> getCellClass() {
        return LessonWordsViewHolder.class;
    }

    @Override
    public View createCellView(ViewGroup viewGroup) {
        return new LessonWordsViewHolder().createView(getLayoutInflater2(), viewGroup);
    }

    @Override
    public void setCellVisible(View convertView, boolean isVisible) {

    }

    /**
     * Hides the spinner first; handleResponse decides success, and on failure only the exception
     * is passed on, wrapped in a ServiceResult.
     */
    private void onWordBooksLoaded(ListCallback<Paper> listCallback, WordBooksResponse W, Exception e) {
        hideLoadingView();
        if (ErrorHandler.handleResponse(getContext2(), W, e, SkinUtils.getString(R.string.tst_q_qiu), false, false))
            listCallback.onDataLoaded(W.papers, null);
        else
            listCallback.onDataLoaded(null, new ServiceResult(e));
    }
    /**
     * Same steps as onWordBooksLoaded, for the category search response.
     */
    private void onPapersLoaded(ListCallback<Paper> listCallback, PapersResponse W, Exception e) {
        hideLoadingView();
        if (ErrorHandler.handleResponse(getContext2(), W, e, SkinUtils.getString(R.string.tst_q_qiu), false, false))
            listCallback.onDataLoaded(W.papers, null);
        else
            listCallback.onDataLoaded(null, new ServiceResult(e));

    }

    @Override
    public void bindCell(int position, View convertView, Paper data) {
        // The recycled view's tag must be a LessonWordsViewHolder; any other tag throws
        // ClassCastException here.
        LessonWordsViewHolder holder = (LessonWordsViewHolder) convertView.getTag();
        final Paper lesson = data;
        holder.titleView.setText(lesson.wordBook.title);
        holder.titleView.setTextColor(SkinUtils.getColor(R.color.colorTextG4));
        holder.countView.setText(String.format(SkinUtils.getString(R.string.description_word_count), lesson.wordBook.wordsCount));
        holder.xdcView.setText(SkinUtils.getString(R.string.description_learn_this_one));
        // The placeholder drawable depends on whether a snapshot URL is present; the loader is
        // called with the URL in both branches.
        String snapshotUrl = lesson.wordBook.snapshotUrl;
        if(TextUtils.isEmpty(snapshotUrl))
        AppBootstrap.contentObserver.loadWithPlaceholderNoCrop(snapshotUrl, holder.coverImage, R.drawable.ls_wordbook_book_cover);
        else
            AppBootstrap.contentObserver.loadWithPlaceholderNoCrop(snapshotUrl, holder.coverImage, R.drawable.ls_book_default);
        // Listeners are set again on every bind because cells are recycled; each listener captures
        // this cell's lesson.
        holder.backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // A book with no words never opens; the final false argument here tells this entry
                // apart from the button's, which passes true.
                if(lesson.wordBook.wordsCount == 0) {
                    ToastUtils.showToast(WordBookListPage.this.getContext2(), SkinUtils.getString(R.string.description_noword_notselected));
                }else {
                    BookWordsListActivity.start(WordBookListPage.this.getContext2(), lesson.wordBook.title, lesson.wordBook, false);
                }
            }
        });
        holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if(lesson.wordBook.wordsCount == 0) {
                    ToastUtils.showToast(WordBookListPage.this.getContext2(), SkinUtils.getString(R.string.description_noword_notselected));
                }else {
                    // The word book id goes out as a string; on success a true checkResult only
                    // shows a toast, and a false one opens the list with true. No loading view is
                    // shown for this request.
                    ServiceRegistry.feedbackService.checkCishu(String.valueOf(lesson.wordBook.id), new ResponseCallback<CheckCishuResultResponse>() {
                        @Override
                        public void onResult(CheckCishuResultResponse W, Exception e) {
                            // Here the last handleResponse flag is true, unlike in the list
                            // callbacks; W.checkResult is read only after success is reported.
                            if ((ErrorHandler.handleResponse(WordBookListPage.this.getContext2(), W, e, SkinUtils.getString(R.string.tst_q_qiu), false, true))) {
                                if (W.checkResult) {
                                    ToastUtils.showToast(WordBookListPage.this.getContext2(), SkinUtils.getString(R.string.description_word_plan_existed));
                                } else {
                                    BookWordsListActivity.start(WordBookListPage.this.getContext2(), lesson.wordBook.title, lesson.wordBook, true);
                                }
                            }
                        }
                    });
                }
            }
        });
    }
}
