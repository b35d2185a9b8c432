/*
 * Drives a search header row made of a keyword field, a clear button, a search/cancel button and,
 * when searchEnabled is true, an extra submit button. setView must run first, because it looks up
 * every child view and wires all listeners. setActivity is needed before clearSearchFocus, and
 * setCallback before anything is reported. Typing toggles the clear button, focus changes and taps
 * show or hide the search button, and Enter or the submit button go through submitSearch, which
 * hands the keyword to the callback. In searchEnabled mode the click and focus listeners report no
 * visibility; only clearSearchFocus does.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.version.VersionSwitch;
import tracking.ClickTracker;
import ui.paging.ListItemHolder;

public class MainHeadSearchView extends ListItemHolder {

    private EditText editText;
    private View    clearButton;
    private View    searchButton;
    /**
     * Keyword that submitSearch reports in place of an empty field; submitSearch resets it to null
     * whenever it reports the field's own text instead.
     */
    private String  savedKeyword;
    /**
     * This is fixed when the view is created. Later changes to AppBootstrap are not picked up.
     */
    private boolean searchEnabled = AppBootstrap.isQiPei();
    private View searchBtn;
    private BaseActivity activity;

    /**
     * Receives the keyword to search for and whether the search button is now visible, both sent
     * from the listeners and methods of this holder.
     */
    interface SearchCallback {
        void onKeywordChanged(String keyword);

        void onSearchVisibilityChanged(boolean visible);
    }

    /**
     * The layout is picked by VersionSwitch.pickIntByStage from two search-head layouts; the
     * chosen one must hold the ids looked up in setView, and search_btn only when searchEnabled.
     */
    public MainHeadSearchView() {
        super(VersionSwitch.pickIntByStage(R.layout.main_head_search_layout,
                R.layout.main_head_search_layout_qp));
    }

    private SearchCallback callback;

    @Override
    public void setView(View view) {
        super.setView(view);
        clearButton = view.findViewById(R.id.cfiv_clear);
        searchButton = view.findViewById(R.id.cftv_search);
        editText = (EditText) view.findViewById(R.id.edit_keyword);

        // search_btn is looked up and shown only in searchEnabled mode; otherwise searchBtn stays
        // null.
        if (searchEnabled){
            searchBtn=view.findViewById(R.id.search_btn);
            searchBtn.setVisibility(View.VISIBLE);
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    submitSearch();
                }
            });
        }

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                editText.setText("");
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s; an empty field hides the clear button as
                // INVISIBLE, keeping its space, while the focus handler uses GONE.
                clearButton.setVisibility(TextUtils.isEmpty(editText.getText().toString())
                        ? View.INVISIBLE
                        : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on any Enter event other than key-up and returns true to consume it; the
                // matching ACTION_UP falls through and returns false.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) editText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    submitSearch();
                    return true;
                }
                return false;
            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // Shows the search button on every tap, including taps on a field that already has
                // focus.
                searchButton.setVisibility(View.VISIBLE);
                if (callback != null && !searchEnabled) {
                    callback.onSearchVisibilityChanged(searchButton.getVisibility() == View.VISIBLE);
                }
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                ClickTracker.onFocusChange(view, hasFocus);
                // On focus gain the search button is always shown; only without searchEnabled is
                // the clear button also matched to the current text.
                if (hasFocus) {
                    if (!searchEnabled) {
                        searchButton.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(editText.getText().toString())) {
                            clearButton.setVisibility(View.GONE);
                        } else {
                            clearButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        searchButton.setVisibility(View.VISIBLE);
                    }
                } else {

                    // On focus loss a non-empty keyword leaves the search button and keyboard as
                    // they are; only an empty field hides both.
                    if (TextUtils.isEmpty(editText.getText().toString())) {

                        InputMethodManager imm = (InputMethodManager) editText.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                        searchButton.setVisibility(View.GONE);
                    }
                }
                // Reported only without searchEnabled and after the branches above, so the value
                // sent is the final visibility.
                if (callback != null && !searchEnabled) {
                    callback.onSearchVisibilityChanged(searchButton.getVisibility() == View.VISIBLE);
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Clearing the text first means clearSearchFocus reports an empty keyword to the
                // callback.
                editText.setText("");
                clearSearchFocus();
                if (searchEnabled) {
                    searchButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Does nothing unless the search button is visible. setActivity must have been called, since
     * this reads the window's softInputMode; the keyboard is hidden only when that mode is not
     * SOFT_INPUT_STATE_HIDDEN.
     */
    public void clearSearchFocus() {
        if (searchButton.getVisibility() == View.VISIBLE) {
            if (activity.getWindow().getAttributes().softInputMode !=
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

            // The button is hidden before clearFocus, so if the field had focus, the focus
            // listener this triggers already sees GONE. The callback then gets the current text
            // and false for visibility, in either mode.
            searchButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            editText.clearFocus();
            if (callback != null) {
                callback.onKeywordChanged(editText.getText().toString());
                callback.onSearchVisibilityChanged(searchButton.getVisibility() == View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing while no callback is set. An empty field with a non-empty savedKeyword reports
     * savedKeyword. In every other case savedKeyword is cleared and the field's text, possibly
     * empty, is reported.
     */
    private void submitSearch() {
        if (callback != null) {
            if (TextUtils.isEmpty(editText.getText().toString())) {
                if (!TextUtils.isEmpty(savedKeyword)) {
                    callback.onKeywordChanged(savedKeyword);
                } else {
                    savedKeyword = null;
                    callback.onKeywordChanged(editText.getText().toString());
                }
            } else {
                savedKeyword = null;
                callback.onKeywordChanged(editText.getText().toString());
            }
            // After a submit, searchEnabled mode keeps the search button visible and the other
            // mode hides it.
            if (searchEnabled){
                searchButton.setVisibility(View.VISIBLE);
            }else{
                searchButton.setVisibility(View.GONE);
            }
            clearButton.setVisibility(View.GONE);
            editText.clearFocus();
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }
}
