/*
 * Shows the user's word books in a WordBookSelectFragment placed in the content container, under a
 * header with transparent background, orange title, back icon and one right-side toggle. The
 * toggle flips its own selected state, sets the fragment's mode to 1 while selected and 0
 * otherwise, and swaps its icon between delete and cancel. The kIsHomePage extra, false when
 * absent, is passed through to the fragment.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.word.WordBookSelectFragment;

import ui.header.HeaderBarTitle;

import resource.SkinUtils;

import tracking.ClickTracker;

public class MyWordBookActivity extends ViewBaseActivity {

    private static String homePageKey = "kIsHomePage";

    private boolean isHomePage;
    private WordBookSelectFragment wordBookPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isHomePage = getIntent().getBooleanExtra(homePageKey, false);

        setParentBackgroundResource(R.drawable.img_bg_change_book_phone);

        HeaderBarTitle header = new HeaderBarTitle(R.string.title_select_mywordbook);
        setHeaderWithBinder(header);
        header.setHeaderBackgroundColor(SkinUtils.getColor(R.color.transparent));
        header.setCloseButtonIcon(R.drawable.word_map_back);
        header.getActiveTitleView().setTextColor(SkinUtils.getColor(R.color.ls_color_orange));
        final ColorFiltImageView deleteButton = header.addRightButton(R.drawable.btn_word_map_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // The button's selected state is the only record of the mode; mode and icon are
                // both derived from it after the flip.
                deleteButton.setSelected(!deleteButton.isSelected());
                wordBookPresenter.setMode(deleteButton.isSelected() ? 1 : 0);
                if (deleteButton.isSelected()) {
                    SkinUtils.setImageResource(deleteButton, R.drawable.btn_word_map_cancel);
                } else {
                    SkinUtils.setImageResource(deleteButton, R.drawable.btn_word_map_delete);
                }
            }
        });

        // Assigned after the listener is attached; the listener only runs on a tap, after onCreate
        // has set this field.
        wordBookPresenter = new WordBookSelectFragment(getHostActivity(), isHomePage, "vMyWordbook");
        wordBookPresenter.createViewIn(getContentContainer());
    }

    @Override
    public void onDismiss2() {
        super.onDismiss2();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
