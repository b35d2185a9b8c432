/*
 * Builds a paged, pull-to-refresh book grid with an optional header toolbar of action buttons, a
 * selection mode keyed by button id, and a set of selected books keyed by string. Callers set the
 * data source, cell renderer, content key and column count, and may register buttons, before the
 * root view is ready. onRootViewReady then builds the toolbar, gives every registered button a
 * view, and creates the grid. setSelectedIndex switches button labels and redraws cells,
 * bindToggleIcon shows or hides a cell's toggle icon for the current mode, and toggleSelection
 * moves a book in or out of the selected set.
 */
package com.quanevan.tyty.inst.ui.books;

import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.session.PagedLoader;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

/**
 * Teaching grid class.
 */
public class BaseBookGridFragment<BOOK_TYPE> extends RightBaseFragment2 {
    protected HeaderTitleFragment toolbar;
    /**
     * A LinkedHashMap keeps registration order, so buttons reach the toolbar in the order they
     * were added. The key is the caller's button id, which is also the mode index compared against
     * selectedIndex.
     */
    private Map<Integer, ActionButtonHolder> buttonMap = new LinkedHashMap<>(2);//int-id
    private PagedLoader<BOOK_TYPE> dataSource;
    private CellRenderer<BOOK_TYPE> cellListener;
    protected PagedListView<BOOK_TYPE, GridView> bookGrid;
    private String contentKey;
    /**
     * 0 means no button mode is active; resetSelectButtonText and clearSelection both return it to
     * 0.
     */
    private int selectedIndex = 0;
    /**
     * Keyed by the caller's string key, so a second toggle with the same key removes the entry
     * instead of adding a duplicate.
     */
    private Map<String, BOOK_TYPE> selectedBooks = new HashMap<>();
    protected boolean showAll;
    private boolean filterEnabled;
    /**
     * Applied to the grid only in onRootViewReady, so setColumnCount has to run before the view is
     * ready.
     */
    private int columnCount = 4;


    BaseBookGridFragment(BaseActivity activity) {
        super(activity);
    }

    /**
     * Stores the label resources and listener in a holder. If the toolbar already exists the
     * button is created now; otherwise the holder's button stays null until onRootViewReady builds
     * it, so the returned value is null when this is called early.
     */
    public ColorFiltButton addActionButton(final int buttonId, @StringRes int textResId, @StringRes int selectedTextResId, int buttonIcon, View.OnClickListener cick) {
        ActionButtonHolder buttonHolder = new ActionButtonHolder();
        buttonHolder.textRes = textResId;
        buttonHolder.selectedTextRes = selectedTextResId;
        buttonHolder.listener = cick;
        if (toolbar != null) {

            if (buttonIcon > 0) {
                buttonHolder.button = toolbar.addTextButtonWithSize(SkinUtils.getString(textResId), R.dimen.spinner_2_length_w);
            } else {
                buttonHolder.button = toolbar.addTextButtonWithSize(SkinUtils.getString(textResId), R.dimen.spinner_2_length_w);
            }

            buttonHolder.button.setOnClickListener(cick);
        }
        // Registering the same id again replaces the earlier holder.
        buttonMap.put(buttonId, buttonHolder);

        return buttonHolder.button;
    }

    public ColorFiltButton addActionButton(final int buttonId, @StringRes int textResId, @StringRes int selectedTextResId, View.OnClickListener cick) {
        return addActionButton(buttonId, textResId, selectedTextResId, -1, cick);
    }

    /**
     * Acts only when a mode is active: it restores every button to its normal label and then
     * clears the selection. clearSelection redraws the grid, so this needs the grid to exist.
     */
    protected void resetSelectButtonText() {
        if (selectedIndex != 0) {
            selectedIndex = 0;
            for (ActionButtonHolder actionButtonHolder : buttonMap.values()) {
                SkinUtils.setText(actionButtonHolder.button, actionButtonHolder.textRes);
            }
            clearSelection();
        }
    }

    protected boolean isSelectedIndex(int index) {
        return selectedIndex == index;
    }

    protected void clearSelectedBooks() {
        selectedBooks.clear();
    }

    /**
     * Returns a new list built from the map's values, so its order follows HashMap iteration, not
     * the order of selection.
     */
    public List<BOOK_TYPE> getSelectedBooks() {
        return new ArrayList<BOOK_TYPE>(selectedBooks.values());
    }

    protected int getSelectedIndex() {
        return selectedIndex;
    }

    public void setCellListener(CellRenderer<BOOK_TYPE> cellListener) {
        this.cellListener = cellListener;
    }

    /**
     * After the set changes, onRefresh redraws the cells so their toggle icons match; bookGrid
     * must already exist.
     */
    public void toggleSelection(String key, BOOK_TYPE book) {
        if (selectedBooks.containsKey(key)) {
            selectedBooks.remove(key);
        } else {
            selectedBooks.put(key, book);
        }
        bookGrid.onRefresh();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // show header.
        if (!TextUtils.isEmpty(contentKey)) {
            toolbar = new HeaderTitleFragment(contentKey, showAll);
            addHeaderView(toolbar);

            // Buttons registered before the view was ready get their real views here, in
            // registration order, with their stored listeners.
            for (ActionButtonHolder actionButtonHolder : buttonMap.values()) {
                actionButtonHolder.button = toolbar.addTextButtonWithSize(SkinUtils.getString(actionButtonHolder.textRes), R.dimen.spinner_2_length_w);
                actionButtonHolder.button.setOnClickListener(actionButtonHolder.listener);
            }
        }

        PullToRefreshGridView gridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // The data source and renderer are read at this point with a page size of 20, so setting
        // them later does not reach the grid.
        bookGrid = new PagedListView<BOOK_TYPE, GridView>(getContext2(), dataSource, cellListener, gridView, 20);
        gridView.getRefreshableView().setNumColumns(columnCount);

        bookGrid.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share), "");

        getListContainer();
    }

    /**
     * An unknown id yields a new button that is not in the toolbar, so callers can use the result
     * without a null check. A registered id whose button was never created still returns null.
     */
    public ColorFiltButton getButton(int index) {
        if (buttonMap.get(index) != null) {
            return buttonMap.get(index).button;
        } else {
            return new ColorFiltButton(getContext2());
        }
    }

    /**
     * The icon is shown only when index equals the active mode. Example: selectedIndex 2, index 2,
     * filter enabled and courseId selected gives the checked image; with the filter off it gives
     * the normal image. A different index hides the icon. A null listener leaves any listener
     * already on a reused view in place.
     */
    protected void bindToggleIcon(String courseId, ColorFiltImageView toggleIcon, int index, @DrawableRes int normalImageId, @DrawableRes int checkedImageId, View.OnClickListener cellClickListener) {
        if (selectedIndex == index) {
            if (filterEnabled && selectedBooks != null) {
                if (selectedBooks.containsKey(courseId)) {
                    SkinUtils.setImageResource(toggleIcon, checkedImageId);
                } else {
                    SkinUtils.setImageResource(toggleIcon, normalImageId);
                }
            } else {
                SkinUtils.setImageResource(toggleIcon, normalImageId);
            }

            toggleIcon.setVisibility(View.VISIBLE);
            if (cellClickListener != null) {
                toggleIcon.setOnClickListener(cellClickListener);
            }

        } else {
            toggleIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the mode, the filter flag and the selected set, then redraws. It leaves button labels
     * as they are; resetSelectButtonText restores those.
     */
    public void clearSelection() {
        selectedIndex = 0;
        filterEnabled = false;
        selectedBooks.clear();
        bookGrid.onRefresh();
    }

    /**
     * resetAndLoad reloads from the first page; before the view is ready this does nothing.
     */
    protected void refreshGrid() {
        if (bookGrid != null) {
            bookGrid.resetAndLoad();
        }
    }


    /**
     * Labels change only when the index is a registered id. Example with buttons 1 and 2:
     * setSelectedIndex(2) gives button 1 its normal text and button 2 its selected text. If button
     * 2 has selectedTextRes 0, it keeps its current text. An unregistered index still sets the
     * mode and redraws.
     */
    protected void setSelectedIndex(int index) {
        this.selectedIndex = index;
        if (buttonMap.get(index) != null) {
            for (int tag : buttonMap.keySet()) {
                if (tag != selectedIndex) {
                    SkinUtils.setText(buttonMap.get(tag).button, buttonMap.get(tag).textRes);
                } else if (buttonMap.get(tag).selectedTextRes != 0) {
                    SkinUtils.setText(buttonMap.get(tag).button, buttonMap.get(tag).selectedTextRes);
                }
            }
        }

        bookGrid.onRefresh();
    }

    /**
     * Decides whether bindToggleIcon can show the checked image for selected books.
     */
    public void setFilterEnabled(boolean enabled) {
        this.filterEnabled = enabled;
    }

    public void setDataSource(PagedLoader<BOOK_TYPE> paperPagedLoader) {
        this.dataSource = paperPagedLoader;
    }

    public void setContentKey(String contentKey) {
        this.contentKey = contentKey;
    }

    @Override
    public void release2() {
        super.release2();
    }

    /**
     * Keeps the label resources and listener so the button can be built later, when the toolbar
     * exists.
     */
    private final class ActionButtonHolder {
        ColorFiltButton button;
        @StringRes
        int textRes;
        @StringRes
        int selectedTextRes;
        View.OnClickListener listener;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }
}
