/*
 * Search page for the managed user list, which it places as its content subview. A search runs
 * when the soft keyboard closes, when Enter is pressed, or when the search icon is tapped while
 * the keyboard is hidden. The IME search action and the icon (while the keyboard is open) only
 * hide the keyboard and leave the search to the keyboard listener. performSearch trims the text
 * and either searches the list or, if the text is blank, shows a toast and clears the list.
 * Pull-to-refresh is turned on only while there is a keyword.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.nonfinance.stumanage.ManageUserListView;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

import app.util.ToastUtils;

public class NewNFStuManageSearchActivity extends HeaderTopMenuActivity implements TextWatcher, TextView.OnEditorActionListener {

    private EditText searchEdit;
    private ImageView clearIcon;
    /**
     * Set in initView to the ManageUserListView. Every handler below uses it, so initView must run
     * in onCreate before any input arrives.
     */
    private PullListPage pullListPage;
    private eManageType manageType;

    private ViewGroup searchRoot;
    /**
     * Set before finish so that the keyboard closing while the page leaves does not start a
     * search.
     */
    private boolean cancelled;

    /**
     * The type travels as a Serializable extra. The result goes back through the dispatcher
     * callback.
     */
    public static void start(BaseActivity activity, eManageType type,
                             ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, NewNFStuManageSearchActivity.class);
        intent.putExtra("type", type);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Kept up to date by the keyboard listener. It decides whether the search icon hides the
     * keyboard or searches directly.
     */
    private boolean keyboardVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootLayout = findView2(R.id.base_root_layout);
        if (rootLayout != null){
            rootLayout.setFitsSystemWindows(true);
        }

        // Closing the soft keyboard starts the search, unless the page is being cancelled.
        ImmersionBar.with(getHostActivity())
                .keyboardEnable(true, 37)
                .setOnKeyboardListener((isPopup, keyboardHeight) -> {
                    keyboardVisible = isPopup;
                    if (!isPopup && !cancelled){
                        submitSearch();
                    }
                })
                .init();

        // Read back with the same "type" key that start uses.
        manageType = (eManageType) getIntent().getSerializableExtra("type");

        setTabTitles(SkinUtils.getString(R.string.title_stu_list));
        // The custom title layout supplies the search field, search icon, cancel button and clear
        // icon wired below.
        View titleView = getHeaderView().inflateView(getHostActivity(), R.layout.new_stu_manage_search_title_layout);
        titleView.findViewById(R.id.fl_search_icon).setOnClickListener(this::onSearchIconClick);
        titleView.findViewById(R.id.fl_cancel).setOnClickListener(this::onCancelClick);

        searchRoot = titleView.findViewById(R.id.fl_search_root);
        searchEdit = titleView.findViewById(R.id.ed_text);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);

        clearIcon = titleView.findViewById(R.id.iv_clear);
        clearIcon.setOnClickListener(this::onClearClick);

        // Makes the keyboard show a search action and not the full-screen extract editor.
        searchEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        searchEdit.requestFocus();
        ViewStyleHelper.setSolidGradientBackground(searchRoot, SkinUtils.getColor(R.color.ls_color_course_bg_gray), AppBootstrap.appRuntime.dimenScaler.scaleX(16));
        getHeaderView().setContentVisible(true);

        initView();
    }

    private void onSearchIconClick(View v) {
        ClickTracker.onClick(v);
        // While the keyboard is open, hiding it already triggers a search through the listener, so
        // searching here as well would run it twice.
        if (keyboardVisible){
            ViewStyleHelper.hideKeyboard(getHostActivity(), searchEdit);
        }
        else {
            submitSearch();
        }
    }

    private void submitSearch(){
        searchEdit.clearFocus();
        performSearch();
    }

    private void onCancelClick(View v) {
        ClickTracker.onClick(v);
        cancelled = true;
        finish();
    }

    private void onClearClick(View v) {
        ClickTracker.onClick(v);
        // Clears the text, the list's keyword and results, and disables pull-to-refresh, then
        // shows the keyboard again for new input.
        searchEdit.setText("");
        pullListPage.resetKeyword();
        pullListPage.clearList();
        pullListPage.setPullToRefreshEnabled(false);
        ViewStyleHelper.showKeyboard(searchEdit);
    }


    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The IME search action only hides the keyboard; the keyboard listener then runs the
        // search. For Enter, only ACTION_DOWN searches, but both down and up are consumed so the
        // key is handled once.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ViewStyleHelper.hideKeyboard(getHostActivity(), searchEdit);
            return true;
        }
        else {
            if (event != null) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        submitSearch();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field and not just the changed part, so the clear icon shows exactly
        // while the field has text.
        String text = searchEdit.getText().toString();
        clearIcon.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void performSearch() {
        // For example, "  Li " searches for "Li" and enables pull-to-refresh. "   " empties the
        // field, shows the toast, resets the keyword, clears the list and disables
        // pull-to-refresh.
        String filter = searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(filter)) {
            pullListPage.search(filter, true);
        } else {
            // Emptying the field also fires onTextChanged, which hides the clear icon.
            searchEdit.setText("");
            ToastUtils.showLongToast(getHostActivity(), SkinUtils.getString(R.string.description_qsrnr));
            pullListPage.resetKeyword();
            pullListPage.clearList();
        }
        if (TextUtils.isEmpty(filter)) {
            pullListPage.setPullToRefreshEnabled(false);
        } else {
            pullListPage.setPullToRefreshEnabled(true);
        }
    }

    private void initView() {
        // The list gets the institution group id, the manage type from the intent and the search
        // field. Its title callback renames tab 0, the tab whose title onCreate sets.
        ManageUserListView presenter = new ManageUserListView(this.activity, AppBootstrap.userSession.institution.groupId, manageType, new ManageUserListView.TitleCallback() {
            @Override
            public void setTitle(String title) {
                setTabTitle(0, title);
            }
        }, true, searchEdit);
        pullListPage = presenter;
        setContentSubview(this.pullListPage);
    }


}
