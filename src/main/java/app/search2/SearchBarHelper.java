/*
 * Connects a search text field and its close button to a SearchListener; the field comes from a
 * plain layout, a HeaderBar or a LegacyHeaderToolbar. Each bind method overwrites the single
 * searchInput and listener fields, so one helper serves the most recently bound bar. Submitting
 * from the keyboard sends the trimmed text to onSearch and hides the keyboard, or shows a toast
 * with the given hint when the text is blank. The close button empties the field and calls
 * onCleared, and its visibility tracks the text length through an EditTextLimiter callback. An
 * optional type selector switches between two search types and reruns the current keyword.
 */
package app.search2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.KeyboardUtils;

import app.ui.fragment.HeaderBar;

import ui.header.LegacyHeaderToolbar;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.util.ToastUtils;

public class SearchBarHelper {
    /**
     * Shared by every handler below and replaced by whichever bind method ran last.
     */
    EditText searchInput;
    SearchListener listener;

    /**
     * Same wiring as bindSearchBar, but first zeroes the padding of search_bar_layout; hint is the
     * field's placeholder and emptyHint is the toast shown for a blank query.
     */
    public void bindSearchBarWithPadding(View layout,
                                         String hint,
                                         String emptyHint,
                                         SearchListener callback) {
        this.listener = callback;
        layout.findViewById(R.id.search_bar_layout).setPadding(0, 0, 0, 0);
        searchInput = layout.findViewById(R.id.search_btn);
        searchInput.setHint(hint);
        View v = layout.findViewById(R.id.search_close_iv);
        v.setOnClickListener(v1 -> {
            ClickTracker.onClick(v1);
            clearSearch();
        });

        setEditorActionListener(emptyHint);
        bindResultVisibility(v);
    }

    public void bindSearchBarSimple(View layout, String hint, SearchListener callback) {
        // One string serves both as placeholder and as the blank-query toast.
        bindSearchBarWithPadding(layout, hint, hint, callback);
    }

    public void bindSearchBar(View layout,
                              String hint,
                              String emptyHint,
                              SearchListener callback) {
        this.listener = callback;
        searchInput = layout.findViewById(R.id.search_btn);
        searchInput.setHint(hint);
        View v = layout.findViewById(R.id.search_close_iv);
        v.setOnClickListener(v1 -> {
            ClickTracker.onClick(v1);
            clearSearch();
        });

        setEditorActionListener(emptyHint);
        bindResultVisibility(v);
    }

    public void bindEmbeddedSearchBar(HeaderBar header, boolean isDefault, String hint,
                                      SearchListener callback) {
        this.listener = callback;
        // isDefault picks the header's default search bar; otherwise addSearchBar gets 0 as its
        // second argument. Either way the header supplies the field and takes the close action.
        if (isDefault) {
            searchInput = header.addDefaultSearchBar(hint, v -> {
                ClickTracker.onClick(v);
                clearSearch();
            });
        }
        else {
            searchInput = header.addSearchBar(hint, 0,
                    v -> {
                        ClickTracker.onClick(v);
                        clearSearch();
                    });
        }
        // The close button is found by id in the header's content view so its visibility can
        // follow the text; the hint doubles as the blank-query toast.
        View searchCloseButton = header.getContentView().findViewById(R.id.search_close_iv);
        setEditorActionListener(hint);
        bindResultVisibility(searchCloseButton);
    }

    public void bindSearchBarToView(LegacyHeaderToolbar tab,
                                    String hint,
                                    SearchListener callback) {
        this.listener = callback;
        searchInput = tab.addSearchBar(hint,
                v -> {
                    ClickTracker.onClick(v);
                    clearSearch();
                });
        // The close button is looked up in the toolbar's content view by the same search_close_iv
        // id.
        View v = tab.getContentView().findViewById(R.id.search_close_iv);
        setEditorActionListener(hint);
        bindResultVisibility(v);
    }

    private void setEditorActionListener(String hint) {
        // The hint is captured per bind, so rebinding also changes the toast text.
        searchInput.setOnEditorActionListener(
                (edit, actionId, event) ->
                        onEditorSearchAction(hint, edit, actionId, event));
    }

    private void clearSearch() {
        // setText runs only when there is text, but onCleared fires on every tap, even on an empty
        // field; listener must already be set, which each bind method does first.
        if (!TextUtils.isEmpty(this.searchInput.getText().toString())) {
            this.searchInput.setText("");
        }
        this.listener.onCleared();
        this.searchInput.clearFocus();
    }

    private boolean onEditorSearchAction(String hint,
                                         TextView edit,
                                         int actionId, KeyEvent event) {
        // Whitespace-only text counts as blank: "  " has trimmed length 0 and shows the toast
        // instead of searching.
        if (TextUtils.getTrimmedLength(searchInput.getText().toString()) > 0) {//将控件的焦点设置为false
            searchInput.clearFocus();
            this.listener.onSearch(searchInput.getText().toString().trim());
            KeyboardUtils.hideKeyboard(searchInput);

        }
        else {
            ToastUtils.showToast(searchInput.getContext(), hint);
        }
        // Returns true for every actionId, so any editor action is consumed here, not only the
        // search key.
        return true;
    }

    private static void updateVisibility(View closeButton, int focused, int length) {
        // Only the length matters: 0 gives GONE and any positive length gives VISIBLE, whatever
        // the focus value.
        closeButton.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
    }

    private void bindResultVisibility(View searchCloseButton) {
        // Integer.MAX_VALUE leaves input uncapped; the callback's two ints reach updateVisibility
        // as its focused and length arguments.
        EditTextLimiter
                .forEditText(this.searchInput)
                .setMaxLength(Integer.MAX_VALUE, (v1, v2) ->
                        SearchBarHelper.updateVisibility(searchCloseButton, v1, v2));
    }

    // region 添加搜索选择类型选择标签
    public void bindSearchWithTypeSelector(Activity activity,
                                           boolean showTypeSelector,
                                           View layout,
                                           String hint,
                                           String emptyHint,
                                           SearchListener searchListener,
                                           SearchTypeDialog.OnSearchTypeChangedListener searchTypeListener) {
        // Binds like bindSearchBar, then sets up the type label and container; the label starts on
        // the button_k_ben text, the same text the first popup item sets.
        this.listener = searchListener;

        this.searchInput = layout.findViewById(R.id.search_btn);
        this.searchInput.setHint(hint);
        View v = layout.findViewById(R.id.search_close_iv);
        v.setOnClickListener(v1 -> {
            ClickTracker.onClick(v1);
            clearSearch();
        });

        setEditorActionListener(emptyHint);
        bindResultVisibility(v);

        TextView typeText = layout.findViewById(R.id.type_tv);
        typeText.setText(SkinUtils.getString(R.string.button_k_ben));
        View typeContainer = layout.findViewById(R.id.type_container);
        // When showTypeSelector is false the container is GONE, so the popup cannot be opened from
        // it.
        typeContainer.setVisibility(showTypeSelector ? View.VISIBLE : View.GONE);
        typeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                showTypePopup(view, typeText, searchTypeListener, activity);
            }
        });
    }

    private void showTypePopup(View view, TextView typeText, SearchTypeDialog.OnSearchTypeChangedListener searchTypeListener, Activity activity) {
        // Item order is fixed, book first and lesson second; each item's handler updates the label
        // and the type listener.
        SheetMenuPopupHelper.SheetMenuPopupBuilder menuPopupBuilder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
        menuPopupBuilder.addItem(SkinUtils.getString(R.string.button_k_ben), view1 -> {
            onSearchTypeBook(typeText, searchTypeListener, view1);
        });
        menuPopupBuilder.addItem(SkinUtils.getString(R.string.description_k_jian), view1 -> {
            onSearchTypeLesson(typeText, searchTypeListener, view1);
        });
        // The 5 offset is scaled through dimenScaler while the 220 anchor width is passed as is;
        // the sheet opens toward the bottom right of the anchor.
        menuPopupBuilder.setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .setAnchorWidth(220)
                .setGravity(LSSheetMenuPort.PopwindowGravity.Right)
                .setActivityAndAnchor(activity, view)
                .showWithListener(LSPopupContainerPort.eDirection.eBottomRight);
    }

    private void onSearchTypeLesson(TextView typeText, SearchTypeDialog.OnSearchTypeChangedListener searchTypeListener, View view) {
        ClickTracker.onClick(view);
        typeText.setText(SkinUtils.getString(R.string.description_k_jian));
        // The type listener may be null; the search listener is used without a check.
        if (searchTypeListener != null) {
            searchTypeListener.onSearchTypeChanged(eSearchType.lesson);
        }
        String keyword = searchInput.getText().toString().trim();
        // A nonblank keyword is searched again under the new type; unlike a keyboard submit, focus
        // and keyboard are left as they are.
        if (!TextUtils.isEmpty(keyword)) {
            this.listener.onSearch(keyword);
        }
    }

    private void onSearchTypeBook(TextView typeText, SearchTypeDialog.OnSearchTypeChangedListener searchTypeListener, View view) {
        // Mirrors onSearchTypeLesson, with eSearchType.book and the button_k_ben label.
        ClickTracker.onClick(view);
        typeText.setText(SkinUtils.getString(R.string.button_k_ben));
        if (searchTypeListener != null) {
            searchTypeListener.onSearchTypeChanged(eSearchType.book);
        }
        String keyword = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            this.listener.onSearch(keyword);
        }
    }
}
