/*
 * Lists workcells through RemarkWorkcellFragment and adds two header buttons that act on it. The
 * create button opens the fragment's workcell dialog. The search button is a toggle whose state is
 * its selected flag. When it is not selected, it asks for a keyword in an InputDialog; on a
 * non-empty entry it selects itself, changes its label and hands the keyword to the fragment. When
 * it is selected, it clears the search and restores its label.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.course.remark.RemarkWorkcellFragment;

import ui.header.HeaderBarTitle;

import resource.SkinUtils;

import tracking.ClickTracker;

public class InstHomeworkActivity extends ViewBaseActivity {

    private ColorFiltButton filterButton;

    /**
     * The dialog reuses the search button's label as its title and shows description_qsrzymc as
     * its prompt. The listener receives whatever the user confirms.
     */
    private void showKeywordDialog(InputDialog.ConfirmListener listener) {
        String title = SkinUtils.getString(R.string.button_s_suo);
        String content = SkinUtils.getString(R.string.description_qsrzymc);
        InputDialog dialog = new InputDialog(getHostActivity(), title, "", content, listener);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HeaderBarTitle header = new HeaderBarTitle(SkinUtils.getString(R.string.title_public_workcell_list));
        setHeaderWithBinder(header);

        RemarkWorkcellFragment fragment = new RemarkWorkcellFragment(getHostActivity());
        fragment.attachTo(getContentContainer());

        header.addStringButton(R.string.button_c_jian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                fragment.showWorkcellDialog();
            }
        });

        filterButton = header.addStringButton(R.string.button_s_suo);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // A selected button means a keyword search is active, so this branch undoes it:
                // search mode goes off, the label returns to the search text, and the fragment
                // then resets its results.
                if (filterButton.isSelected()) {
                    fragment.isSearchMode = false;
                    filterButton.setSelected(false);
                    filterButton.setText(SkinUtils.getString(R.string.button_s_suo));
                    fragment.resetSearch();
                } else {
                    // The fragment enters search mode as soon as the dialog opens, before any
                    // keyword is confirmed.
                    fragment.isSearchMode = true;
                    showKeywordDialog(new InputDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(String value) {
                            // An empty entry leaves the button unselected and passes no keyword to
                            // the fragment.
                            if (!TextUtils.isEmpty(value)) {
                                filterButton.setSelected(true);
                                filterButton.setText(SkinUtils.getString(R.string.button_q_xiao));
                                fragment.setSearchKeyword(value);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean isLoadingAllowed() {
        return true;
    }

}
