/*
 * Lists the user's own word books, fetched with getRecentWordBooks, in a paged grid that works in
 * two modes switched by a header button. In normal mode a tap loads the book's gate words, then
 * either opens RememberWordsActivity or returns the book id to the caller, and closes the host
 * activity. Task assignment is the exception: it only hands the book to assignCallback. In delete
 * mode a tap asks for confirmation and removes the book on the server, then reloads. When not
 * read-only, an extra "add" cell opens SelectWordBookActivity and reloads when it returns.
 * selectedId is shared across these paths: bindCell sets it from the book being learned, and a
 * delete can reset it to -1.
 */
package com.quanevan.tyty.inst.ui.word;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.WordBook;
import com.quanevan.service.media.model.WordBooksResponse;
import com.quanevan.service.media.model.eLearnStatus;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.SelectWordBookActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.word.view.RememberWordsActivity;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import app.callbacks2.ActionCallback;
import app.callbacks2.WordBookCallback;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.version.VersionSwitch;

import callback.BooleanFinishListener;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.cell.ItemSelectListener;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import ui.wordbook.cell.WordBookCell;
import ui.wordbook.cell.WordBookViewHolder;

public class WordBookSelectFragment extends RightBaseFragment2 implements PagedLoader<Paper>, CellRenderer<Paper> {

    private PagedListView adapter;
    /**
     * Read by the tap listener and by bindCell. Changed only through setMode, which also redraws
     * the cells.
     */
    private int mode = 0; // 0-normal, 1-delete
    private ColorFiltButton editButton;

    private ActionCallback selectListener;
    /**
     * -1 means no book. getSelectedBookId and returnSelection both report this value.
     */
    private int selectedId = -1;

    /**
     * True until the first loadPage response arrives, so an empty result can trigger
     * selectListener.onDismiss only once.
     */
    private boolean firstLoad = true;

    private String source;

    /**
     * When true, a chosen book opens RememberWordsActivity; when false, its id is returned as the
     * activity result.
     */
    private boolean openRememberOnSelect = false;

    /**
     * Read-only grids use 5 columns and have no "add" cell; otherwise the grid uses 6 columns.
     */
    private boolean readOnly;

    private WordBookCallback assignCallback;

    /**
     * Leaves readOnly false, and selectListener and assignCallback null, so this screen is
     * editable and no callbacks are made.
     */
    public WordBookSelectFragment(BaseActivity activity, boolean openRememberOnSelect, String source) {
        super(activity);
        this.openRememberOnSelect = openRememberOnSelect;
        this.source = source;
    }

    public WordBookSelectFragment(BaseActivity activity, boolean openRememberOnSelect, boolean readOnly, String source, ActionCallback selectListener, WordBookCallback assignCallback) {
        super(activity);
        this.openRememberOnSelect = openRememberOnSelect;
        this.readOnly = readOnly;
        this.selectListener = selectListener;
        this.source = source;
        this.assignCallback = assignCallback;
    }

    private void initEditButton(){
        HeaderTitleFragment headerTitleFragment = new HeaderTitleFragment();
        addHeaderView(headerTitleFragment);
        editButton = headerTitleFragment.addTextButton(SkinUtils.getString(R.string.menu_text_delete));
        LinearLayout.LayoutParams pr = (LinearLayout.LayoutParams) editButton.getLayoutParams();
        pr.rightMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(10);
        editButton.setLayoutParams(pr);
    }

    /**
     * The button's selected state is the only record of the mode: selected means 1 (delete),
     * unselected means 0. The label switches between the delete text and the cancel text to match.
     */
    private void onEditClick(View view){
        ClickTracker.onClick(view);
        editButton.setSelected(!editButton.isSelected());

        int mode = editButton.isSelected()?1:0;
        setMode(mode);

        if (editButton.isSelected()){
            SkinUtils.setText(editButton, R.string.button_q_xiao);
        }
        else {
            SkinUtils.setText(editButton, R.string.menu_text_delete);
        }
    }

    /**
     * Sets the result only. The caller must finish the host activity for the result to be
     * delivered.
     */
    private void returnSelection(){
        Intent intent = new Intent();
        intent.putExtra(RememberWordsActivity.EXTRA_WORD_BOOK_ID, selectedId);
        getHostActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        initEditButton();

        PullToRefreshGridView refreshableView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        if (readOnly) {
            refreshableView.getRefreshableView().setNumColumns(5);
        } else {
            refreshableView.getRefreshableView().setNumColumns(6);
        }
        adapter = new PagedListView(getHostActivity(), this, this, refreshableView, -1);

        if (!readOnly) {
            // The "add" cell opens the book picker with source "vMyWordbook". When a result comes
            // back, the list is reloaded from the first page so newly added books appear.
            adapter.setItemCells(WordBookCell.create(R.drawable.btn_words_add), new ItemSelectListener<WordBook>() {
                @Override
                public boolean onItemSelected(int position, WordBook item) {
                    SelectWordBookActivity.start(getHostActivity(), "vMyWordbook", new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int requestCode, Intent data) {
                            adapter.resetAndLoad();
                        }
                    });
                    return false;
                }
            });
        }

        adapter.setItemSelectListener(new ItemSelectListener<Paper>() {
            @Override
            public boolean onItemSelected(int position, Paper item) {
                switch (mode){
                    case 0:
                        // Mode 0 with a book that has words: task assignment only passes the book
                        // to assignCallback and leaves the screen open. Any other source loads
                        // gate words first, then records selectedId, opens or returns it, and
                        // finishes.
                        if (item.wordBook.wordsCount > 0) {
                            if ("vAssignTask".equals(source)) {
                                if (assignCallback != null) {
                                    assignCallback.onWordBookLoaded(item.wordBook, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {

                                        }
                                    });
                                }
                                break;
                            }

                            GateDataLoader loader = new GateDataLoader(getHostActivity());
                            loader.loadGateWords(item.wordBook.id, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    selectedId = item.wordBook.id;
                                    if (openRememberOnSelect) {
                                        RememberWordsActivity.start(getHostActivity(), selectedId);
                                    } else {
                                        returnSelection();
                                    }

                                    // close window
                                    getHostActivity().finish();
                                }
                            });
                        }
                        else{
                            WordBookSelectFragment.this.showToast(R.string.description_noword_notselected);
                        }
                        break;
                    case 1:
                        // Mode 1 opens the delete confirmation for this book.
                        showDeleteConfirm(item.wordBook);
                        break;
                }
                return false;
            }
        });

        editButton.setOnClickListener(v -> onEditClick(v));

        // The first page is requested with loadNextPage rather than resetAndLoad, unlike the
        // reloads after adding or deleting.
        adapter.loadNextPage();

        // The empty-state image and no-data text are handed to the adapter, which shows them
        // itself.
        adapter.showEmptyStateWithDesc(R.drawable.ls_word_default_teaching_material_icon,
                SkinUtils.getString(R.string.description_notdata_message_weike), "");
    }

    @Override
    public void release2() {
        super.release2();

        if (adapter != null)
        {
            adapter = null;
        }
    }

    public int getSelectedBookId(){
        return selectedId;
    }

    /**
     * If the adapter does not exist yet, the call is ignored and mode keeps its old value.
     * Otherwise onRefresh redraws the cells so bindCell can show or hide each delete button.
     */
    public void setMode(int mode){
        if (adapter != null){
            this.mode = mode;
            adapter.onRefresh();
        }
    }

    // MARK: delete definition
    private void showDeleteConfirm(WordBook paper){
        // The book title fills the confirmation message. The cancel button just closes the dialog.
        // The confirm button's background is chosen by VersionSwitch.pickIntByMode.
        String message = String.format(SkinUtils.getString(R.string.message_dig_delete_enq_s), paper.title);
        MessageDialog dlg = new MessageDialog(getHostActivity());
        dlg.setMessage(message);
        dlg.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dlg.addDrawableButton(SkinUtils.getString(R.string.button_q_ding), VersionSwitch.pickIntByMode(R.drawable.bg_button_common, R.drawable.bg_button_common_portrait), new DeleteClickListener(this, paper));
        dlg.show();
    }

    /**
     * Static, so it keeps only the fragment and book passed to it. onClick sends the removal
     * request, and the result goes to DeleteResultCallback.
     */
    private static class DeleteClickListener implements MessageDialog.ClickListener {

        final WordBookSelectFragment fragment;
        final WordBook book;

        DeleteClickListener(WordBookSelectFragment fragment, WordBook paper) {
            this.fragment = fragment;
            this.book = paper;
        }

        @Override
        public void onClick(View v) {
            ServiceRegistry.reportService.removeWordBook(book.id, new DeleteResultCallback(this));
        }
    }

    /**
     * On a handled success it clears selectedId if the deleted book was the one being learned. It
     * then reloads from the first page and calls selectListener.onRetry when there is one.
     */
    private static class DeleteResultCallback implements ResponseCallback<ServiceResponse> {

        /**
         * Gives access to both the fragment and the deleted book through the click listener.
         */
        final DeleteClickListener listener;

        DeleteResultCallback(DeleteClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(ServiceResponse response, Exception err) {
            if (ErrorHandler.handleResponse(listener.fragment.getHostActivity(),response, err,SkinUtils.getString(R.string.tst_q_qiu),false,true)){
                if (listener.book.learnStatus == eLearnStatus.learnning) {
                    listener.fragment.selectedId = -1;
                }
                listener.fragment.adapter.resetAndLoad();
                if (listener.fragment.selectListener != null) {
                    listener.fragment.selectListener.onRetry();
                }
            }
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

    @Override
    public void bindCell(int position, View cell, Paper item) {
        // The holder comes from the view tag set by createCellView. Each tag is hidden first, then
        // shown only when it applies, so a reused view starts clean.
        WordBookViewHolder holder = (WordBookViewHolder) cell.getTag();

        holder.titleView.setText(item.wordBook.title);
        holder.titleView.setTextColor(SkinUtils.getColor(R.color.colorTextG4));

        holder.wordCountView.setText(String.format(SkinUtils.getString(R.string.description_word_count), item.wordBook.wordsCount));

        AppBootstrap.contentObserver.loadWithPlaceholderNoCrop(item.wordBook.snapshotUrl, holder.coverView, !TextUtils.isEmpty(item.wordBook.snapshotUrl)?R.drawable.ls_book_default:R.drawable.ls_wordbook_icon);

        holder.addedTagView.setVisibility(View.INVISIBLE);
        holder.challengeTagView.setVisibility(View.INVISIBLE);

        if (item.wordBook.learnStatus == eLearnStatus.learnning) {
            holder.challengeTagView.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        }

        if (item.wordBook.completed){
            holder.addedTagView.setVisibility(View.VISIBLE);
        }

        // Delete buttons show only in mode 1 and take no space in mode 0.
        holder.deleteButton.setVisibility(mode==1?View.VISIBLE:View.GONE);


        // Binding a book that is being learned also records its id as selectedId. If several such
        // books are bound, the last one bound sets the value.
        if (item.wordBook.learnStatus == eLearnStatus.learnning) {
            selectedId = item.wordBook.id;
        }
    }

    // MARK: data loader definition
    @Override
    public void loadPage(int fromIndex, int pageSize, ListCallback<Paper> callback) {
        // Every page comes from getRecentWordBooks with the fromIndex and pageSize chosen by
        // PagedListView. On a handled success the papers are passed on; otherwise PagedListView
        // gets null data and a ServiceResult built from the error.
        ServiceRegistry.reportService.getRecentWordBooks(fromIndex, pageSize, new ResponseCallback<WordBooksResponse>() {
            @Override
            public void onResult(WordBooksResponse response, Exception err) {
                if (ErrorHandler.handleResponse(getHostActivity(), response, err, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
                    callback.onDataLoaded(response.papers, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(err));
                }

                // If the very first response leaves the grid empty, selectListener.onDismiss is
                // called when there is one; this includes a failed load.
                if (adapter.getCount() <= 0 && firstLoad && selectListener != null) {
                    selectListener.onDismiss();
                }
                // Cleared after the first response, so later empty pages or reloads never call
                // onDismiss.
                firstLoad = false;
            }
        });
    }
}
