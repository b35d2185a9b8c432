/*
 * Builds a tabbed page with up to two tabs, chosen by app configuration and user role. One is a
 * favourites list with a search box and an action button; the other is a teacher-shared list with
 * its own keyword button. Search text flows from the edit box into booksView.onSearch: a trimmed
 * keyword on submit, null on clear. Tab 0 is selected after the tabs are added, so the favourites
 * tab opens first when it exists.
 */
package com.quanevan.tyty.qpinst.ui.mine;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.KeyboardUtils;
import com.quanevan.tyty.inst.ui.books.BookSharesPage;

import resource.SkinUtils;
import tracking.ClickTracker;
import telvoria.TabMenuFragment;

public class MyBooksPage extends TabMenuFragment {

    private ColorFiltButton actionButton;
    private MyBooksSubviewPort booksView;
    private TextView searchInput = null;

    public MyBooksPage(BaseActivity activity) {
        super(activity);
    }

    private void initSearchBox() {
        searchInput = createEditText(SkinUtils.getString(R.string.description_qsrkbmc), this::onSearchClear);
        searchInput.setOnEditorActionListener((v, actionId, event) -> onSearchSubmit(v, actionId, event));
    }

    /**
     * Text is cleared only when present, and onSearch(null) is called only if a keyword is active,
     * so clearing an already-reset search makes no onSearch call.
     */
    private void onSearchClear(View v) {
        ClickTracker.onClick(v);
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            searchInput.setText("");
        }
        if (booksView.hasKeywordSet()) {
            booksView.onSearch(null);
        }
        searchInput.clearFocus();
    }

    /**
     * Always returns true, consuming the editor action whatever actionId is. Blank input such as "
     * " has trimmed length 0 and shows the hint as a toast instead of searching.
     */
    private boolean onSearchSubmit(TextView v, int actionId, KeyEvent event) {
        if (TextUtils.getTrimmedLength(searchInput.getText().toString()) > 0) {
            searchInput.clearFocus();
            booksView.onSearch(searchInput.getText().toString().trim());
            KeyboardUtils.hideKeyboard(searchInput);
        } else {
            showLongToast(SkinUtils.getString(R.string.description_qsrkbmc));
        }
        return true;
    }


    private static void onShareButtonClick(BookSharesPage bookShares, ColorFiltButton button, View v) {
        ClickTracker.onClick(v);
        bookShares.onKeywordButtonClick(button);
    }

    public void refreshBooks() {
        if (booksView != null) {
            booksView.refreshData();
        }
    }

    @Override
    public void createTabs() {
        // booksView stays null unless this branch runs, which is why refreshBooks checks it. The
        // search callbacks use it unchecked, but they are only wired here, after it is set.
        if (AppBootstrap.subjectModelConfig.hasFavContent) {
            addTab(SkinUtils.getString(R.string.title_my_collection), (booksView = new MyBooksSubviewPort(getContext2())));
            booksView.setShowTip(false);

            initSearchBox();

            // The null check makes repeated createTabs calls reuse one button and apply its
            // margins only when it is first created.
            if (actionButton == null) {
                actionButton = createButton(R.string.button_s_chu);
                setButtonMargins(0, 0, 20, 0);
            }
            booksView.setTitleView(actionButton);
        }


        // All three must hold: isQiPei false, sharing enabled and a teacher session. Otherwise
        // only the favourites tab, if any, is added.
        if (!AppBootstrap.isQiPei() && AppBootstrap.appSettings.isShareEnabled() && AppBootstrap.userSession.isTeacher()) {
            BookSharesPage bookShares = new BookSharesPage(getContext2(), eQueryMeidaType.all);
            addTab(SkinUtils.getString(R.string.title_teacher_share), bookShares);

            ColorFiltButton button = createTabButton(bookShares, R.string.button_s_suo);
            button.setOnClickListener(v -> onShareButtonClick(bookShares, button, v));
        }


        selectTab(0);
    }

}
