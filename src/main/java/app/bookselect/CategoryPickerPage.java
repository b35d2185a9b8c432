/*
 * Grid page for picking items from a SelectListener source, with a title bar that holds search,
 * confirm and an optional close button. When the source is a SelectAddToCategory, a chosen paper
 * comes back through onPaperSelected, which pushes a fresh page for that paper onto the
 * PageNavigator. The close button goes back through onStateChanged. The source both loads pages
 * and handles item taps, and locked records whether a search term is applied, which flips the
 * search button between its two labels.
 */
package app.bookselect;

import android.text.TextUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.add.SelectAddToCategory;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import resource.SkinUtils;
import ui.cell.ItemSelectListener;
import ui.listener.ChatStateListener;
import ui.paging.PagedListView;
import ui.subview.PageNavigator;
import tracking.ClickTracker;

public class CategoryPickerPage<DATA_TYPE> extends RightBaseFragment2 implements ChatStateListener, PaperSelectListener {
    private SelectListener<DATA_TYPE> source;
    private BaseActivity activity;
    /**
     * True while a search term is applied; the search button then acts as cancel.
     */
    private boolean locked;
    private PageNavigator closeListener;
    private boolean showCloseButton;

    public CategoryPickerPage(BaseActivity context, SelectListener<DATA_TYPE> source, PageNavigator closeListener, boolean showCloseButton) {
        super(context);
        activity = context;
        this.source = source;
        this.closeListener = closeListener;
        this.showCloseButton = showCloseButton;
    }

    @Override
    public void onPaperSelected(Paper item) {
        // Stays empty when the source is not a SelectAddToCategory, so the pushed page starts with
        // no folder id.
        String categoryId="";
        if (source instanceof SelectAddToCategory){
            categoryId= ((SelectAddToCategory)source).getFolderId();
        }
        // The child page shares this page's navigator and always shows its own close button.
        CategoryPickerPage page = new CategoryPickerPage(activity, new SelectAddToCategory(getContext2(), categoryId, "","", item.mediaId,true,false), closeListener, true);
        closeListener.push(page);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // Links the source back to this page so a chosen paper arrives through onPaperSelected;
        // other kinds of source get no such link.
        if (source instanceof SelectAddToCategory){
            ((SelectAddToCategory)source).setSelectListener(this);
        }
        HeaderTitleFragment titleBar = new HeaderTitleFragment();
        addHeaderView(titleBar);


        final ColorFiltButton button = titleBar.addTextButton(SkinUtils.getString(R.string.button_s_suo));
        SkinUtils.setText(button, R.string.button_s_suo);
        ColorFiltButton finishButton = titleBar.addTextButton(SkinUtils.getString(R.string.button_q_ding));

        if (showCloseButton) {
            View closeButton = titleBar.addImageButton(R.drawable.ls_close_chat_btn);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    onStateChanged();
                }
            });
        }

        PullToRefreshGridView gridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        // The source fills both roles that SharePickerPage fills with itself, page loader and cell
        // renderer, with pages of 20 items in a four-column grid.
        final PagedListView pagedList = new PagedListView(getContext2(), source, source, gridView, 20);
        gridView.getRefreshableView().setNumColumns(4);
        pagedList.setItemSelectListener(new ItemSelectListener<DATA_TYPE>() {
            @Override
            public boolean onItemSelected(int index, DATA_TYPE item) {
                // Each tap is forwarded to the source first, and then the list is refreshed so the
                // cells reflect the change.
                source.onItemSelected(index, item);
                pagedList.onRefresh();
                return false;
            }
        });

        // Loads the first page right away, before any search term is set.
        pagedList.loadNextPage();

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // Confirm only resets the source keyword to null; it neither closes the page nor
                // reloads the list.
                source.setKeyword(null);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // A press while locked cancels the search: the label returns to search, the source
                // is cleared and the list reloads from the start.
                if (locked) {
                    locked = false;
                    SkinUtils.setText(button, R.string.button_s_suo);
                    source.clear();
                    pagedList.resetAndLoad();
                } else {
                    InputDialog dlg = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(String content) {
                            // Empty input shows a toast and leaves locked false, so the next press
                            // opens the dialog again.
                            if (!TextUtils.isEmpty(content)) {
                                locked = true;
                                SkinUtils.setText(button, R.string.button_q_xiao);
                                // The term is passed to the source through setHint, and the list
                                // then reloads from the first page.
                                source.setHint(content);
                                pagedList.resetAndLoad();
                            } else {
                                showLongToast(SkinUtils.getString(R.string.message_tst_qsrssgjz));
                            }
                        }
                    });
                    dlg.show();
                }
            }
        });
    }

    @Override
    public void onStateChanged() {
        // Without a navigator the close button does nothing.
        if (null != closeListener) {
            closeListener.goBack();
        }
    }
}
