/*
 * Hosts a single PaperGridView tab under the given title and adds a confirm icon button that tells
 * the selection listener the user is done. The same listener goes to the grid, which reports each
 * toggle to it.
 */
package com.quanevan.tyty.inst.ui.attainment;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;

import app.ui.fragment.TabMenuPageFragment;
import tracking.ClickTracker;

public class PaperPickerView extends TabMenuPageFragment {

    private final String bookId;
    private final String title;
    private final PaperGridView.PaperSelectionListener selectionListener;

    public PaperPickerView(BaseActivity context, String bookId, String title, PaperGridView.PaperSelectionListener pickViewListener) {
        super(context);

        this.bookId = bookId;
        this.title = title;
        this.selectionListener = pickViewListener;
    }

    @Override
    public void initPages() {
        PaperGridView gridView = new PaperGridView(getContext2(), bookId, selectionListener);
        addTab(title, gridView);
        createIconButton(R.string.button_q_ding).setOnClickListener(this::onConfirmClick);
    }

    /**
     * Logs the click before telling the listener that selection is confirmed.
     */
    private void onConfirmClick(View view) {
        ClickTracker.onClick(view);
        selectionListener.onConfirmSelection();
    }
}
