/*
 * Screen that lists items from a selection source in a paged, pull-to-refresh grid under a title
 * bar with search, a second action and an optional close button. The selector supplies the title
 * keyword and the grid's data and cells, and it receives item taps. When the selector is a
 * SelectAddToBooks, this fragment registers as its paper listener. Picking a paper pushes a new
 * instance of this class, scoped to that paper, onto the same host. Search is a two-state toggle
 * kept in searching: the first tap asks for text and reloads, and the next tap clears the selector
 * and reloads the full list.
 */
package app.bookselect;

import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.add.SelectAddToBooks;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;

import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabMenuTitleFragment;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.cell.ItemSelectListener;
import ui.listener.ChatStateListener;
import ui.paging.PagedListView;
import ui.subview.SubviewCollection;

public class PaperSelectFragment<DATA_TYPE> extends RightBaseFragment2 implements ChatStateListener, PaperSelectListener {

    /**
     * Subview stack this screen lives in, used to push nested screens and to close itself. The
     * close paths check it for null, but onPaperSelected needs it non-null.
     */
    protected SubviewCollection host;
    protected TabMenuTitleFragment actionBar;
    protected String title;
    protected PagedListView<DATA_TYPE, GridView> gridController;
    protected boolean showCloseButton;
    /**
     * Source of the title keyword, the grid's pages and cells, and the target of item taps and
     * search input.
     */
    protected SelectListener selector;
    /**
     * True between a confirmed search and the next tap on the search button; it decides which
     * branch that button takes.
     */
    protected boolean searching;
    protected ColorFiltButton searchButton;
    protected PaperSelectListener listener;

    public PaperSelectFragment(BaseActivity context, SelectListener selector, String title, SubviewCollection host, boolean showCloseButton) {
        super(context);
        this.selector = selector;
        this.title = title;
        this.host = host;
        this.showCloseButton = showCloseButton;
    }

    /**
     * Builds a SelectAddToBooks for the chosen paper from its title and contentId, then opens a
     * nested screen for it with a close button. When this screen's selector is itself a
     * SelectAddToBooks, its category id is copied onto the new one.
     */
    @Override
    public void onPaperSelected(Paper paper) {
        SelectAddToBooks abs = new SelectAddToBooks(paper.title, getContext2(), paper.contentId, paper.title);
        if (selector instanceof SelectAddToBooks) {
            abs.setCategoryId(((SelectAddToBooks) selector).getCategoryId());
        }

        PaperSelectFragment paperSelectFragment = new PaperSelectFragment<>(getContext2(), abs, paper.title, host, true);
        host.showSubview(paperSelectFragment);
    }

    /**
     * Builds the title bar and grid, then starts the first page load. actionBar must exist before
     * bindTitle, which reads its tab menu. gridController is created after the button listeners
     * are attached, which works because they only read it when tapped.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // Only a SelectAddToBooks selector gets this fragment as its PaperSelectListener.
        if (selector instanceof SelectAddToBooks) {
            ((SelectAddToBooks) selector).setSelectListener(this);
        }

        actionBar = new TabMenuTitleFragment();
        addHeaderView(actionBar);

        bindTitle();

        // The search button starts in its idle style, and the same styling call restores it when a
        // search is cancelled.
        searchButton = actionBar.addTextButton(SkinUtils.getString(R.string.button_s_suo));
        LiveContentSubview.styleSearchButton(searchButton, compactMode);
        // The second text button hands a null keyword to the selector.
        actionBar.addTextButton(SkinUtils.getString(R.string.button_q_ding)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                selector.setKeyword(null);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // The second tap ends the search. The grid's state display, turned off when the
                // dialog opened, is turned back on before the grid reloads from the start.
                if (searching) {
                    searching = false;
                    LiveContentSubview.styleSearchButton(searchButton, compactMode);
                    selector.clear();
                    gridController.setStateEnabled(true);

                    gridController.resetAndLoad();
                } else {
                    // The grid's state display is turned off while the dialog is up and stays off
                    // through a confirmed search until the next tap cancels it.
                    gridController.setStateEnabled(false);

                    InputDialog inputDialog = new InputDialog(getContext2(),
                            SkinUtils.getString(R.string.button_s_suo),
                            "",
                            SkinUtils.getString(R.string.description_qsrkbmc),
                            new InputDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(String txt) {
                                    // Only non-empty text starts a search: it reaches the selector
                                    // through setHint, the button is relabelled, and the grid
                                    // reloads from its first page. Empty text only shows a toast
                                    // and leaves searching false.
                                    if (!TextUtils.isEmpty(txt)) {
                                        searching = true;
                                        SkinUtils.setText(searchButton, R.string.button_q_xiao);
                                        selector.setHint(txt);

                                        gridController.resetAndLoad();
                                    } else {
                                        showLongToast(SkinUtils.getString(R.string.message_tst_qsrssgjz));
                                    }
                                }
                            });
                    inputDialog.show();
                }


            }
        });

        // The close button is added only for nested screens, such as the ones onPaperSelected
        // opens.
        if (showCloseButton) {
            actionBar.addImageButton(R.drawable.ls_close_chat_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (host != null) {
                        host.closeSubview();
                    }
                }
            });
        }

        PullToRefreshGridView pullRefreshGrid = (PullToRefreshGridView) initContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        // Page size is 20, and the selector fills both of the controller's model arguments.
        gridController = new PagedListView<>(getContext2(), selector, selector, pullRefreshGrid, 20);
        // Taps go to the selector first, then the grid refreshes so the rows reflect any change
        // the selector made.
        gridController.setItemSelectListener(new ItemSelectListener<DATA_TYPE>() {
            @Override
            public boolean onItemSelected(int index, DATA_TYPE asset) {
                selector.onItemSelected(index, asset);
                gridController.refresh();
                return false;
            }
        });

        // The empty state is set up before the first page is requested.
        gridController.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_own_made_textbook_yet), "");
        gridController.loadNextPage();
    }

    /**
     * Any chat state change closes this screen when it has a host.
     */
    @Override
    public void onStateChanged() {
        if (host != null) {
            host.closeSubview();
        }
    }

    /**
     * Gives the grid controller its onReady call and drops the reference, so a second release2
     * skips it.
     */
    @Override
    public void release2() {
        super.release2();

        if (gridController != null) {
            gridController.onReady();
            gridController = null;
        }
    }

    /**
     * The title comes from the selector's keyword, read once when the bar is built.
     */
    protected void bindTitle() {
        actionBar.getTabMenu().setTitle(selector.getKeyword());
    }

    public void setListener(PaperSelectListener listener) {
        this.listener = listener;
    }
}
