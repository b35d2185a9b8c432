/*
 * Search screen opened from student management with an int type: 0 builds a member list, and any
 * other value builds a course view, each given the search field. Searching is driven by the soft
 * keyboard: when ImmersionBar reports that it closed and the user has not cancelled, performSearch
 * runs. Because of this, the search key, the search icon and Enter mostly just hide the keyboard.
 * keyboardVisible and cancelled are the shared state behind that flow, and results go back to the
 * caller through the callback passed to start.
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
import com.gyf.immersionbar.OnKeyboardListener;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.util.ToastUtils;

import app.helper.ViewStyleHelper;

public class NewStuManageSearchActivity extends HeaderTopMenuActivity implements TextWatcher, TextView.OnEditorActionListener {

    private android.widget.EditText searchInput;
    private android.widget.ImageView clearIcon;
    private android.view.ViewGroup searchRoot;

    private PullListPage listManager;

    private int searchType;

    /**
     * Set by Cancel just before finish, so the keyboard closing during exit does not trigger a
     * search.
     */
    private boolean cancelled;
    /**
     * Mirrors the latest ImmersionBar keyboard report and decides between hiding the keyboard and
     * searching directly.
     */
    private boolean keyboardVisible = false;

    /**
     * If the keyboard is up, hiding it is enough, because the keyboard listener then searches;
     * otherwise the search runs now.
     */
    private void onSearchIconClick(View view) {
        ClickTracker.onClick(view);
        if (keyboardVisible) {
            ViewStyleHelper.hideKeyboard(getHostActivity(), searchInput);
        } else {
            performSearch();
        }
    }


    private void initView() {
        if (searchType == 0) {
            // The list is built in search mode (true) and given the input field.
            listManager = new ManageUserList(activity, AppBootstrap.userSession.profile.groupId, eManageType.member, true, searchInput);
            showSubview(listManager);
        } else {
            listManager = new StudentLessonCollectView2(NewStuManageSearchActivity.this, true, searchInput);
            showSubview(listManager);
        }
    }

    private void onCancelClick(View view) {
        ClickTracker.onClick(view);
        cancelled = true;
        finish();
    }

    /**
     * Returns the screen to its empty state: field, keyword and list cleared, pull-to-refresh off,
     * and the keyboard shown again.
     */
    private void onClearClick(View view) {
        ClickTracker.onClick(view);
        searchInput.setText("");
        listManager.resetKeyword();
        listManager.clearList();
        listManager.setPullToRefreshEnabled(false);
        ViewStyleHelper.showKeyboard(searchInput);
    }

    /**
     * Example: "  ann " trims to "ann", is searched, and pull-to-refresh turns on. "   " trims to
     * empty, so the field is cleared, a toast asks for input, the list is emptied and
     * pull-to-refresh turns off.
     */
    private void doSearch() {
        String text = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            listManager.search(text, true);
        } else {
            searchInput.setText("");
            ToastUtils.showLongToast(getHostActivity(), SkinUtils.getString(R.string.description_qsrnr));
            listManager.resetKeyword();
            listManager.clearList();
        }
        if (TextUtils.isEmpty(text)) {
            listManager.setPullToRefreshEnabled(false);
        } else {
            listManager.setPullToRefreshEnabled(true);
        }
    }

    /**
     * onCreate reads the type extra with a default of 0, so a missing extra means member search.
     */
    public static void start(BaseActivity activity, int type, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, NewStuManageSearchActivity.class);
        intent.putExtra("type", type);
        activity.startActivityWithCallback(intent, callback);
    }

    private void performSearch() {
        searchInput.clearFocus();
        doSearch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = findView2(R.id.base_root_layout);
        if (null != view) {
            view.setFitsSystemWindows(true);
        }
        ImmersionBar.with(getHostActivity())
                .keyboardEnable(true, 0x25)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                        // This listener is the single place that tracks keyboard state and turns a
                        // keyboard close into a search.
                        keyboardVisible = isPopup;
                        if (!isPopup && !cancelled) {
                            performSearch();
                        }
                    }
                }).init();

        searchType = getIntent().getIntExtra("type", 0);
        setTabTitles(SkinUtils.getString(R.string.title_stu_list));

        View titleLayout = getHeader().inflateTitleLayout(getHostActivity(), R.layout.new_stu_manage_search_title_layout);

        titleLayout.findViewById(R.id.fl_search_icon).setOnClickListener(v -> onSearchIconClick(v));
        titleLayout.findViewById(R.id.fl_cancel).setOnClickListener(v -> onCancelClick(v));
        searchRoot = titleLayout.findViewById(R.id.fl_search_root);
        // searchInput must be assigned before initView, which hands it to the list page.
        searchInput = titleLayout.findViewById(R.id.ed_text);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        clearIcon = titleLayout.findViewById(R.id.iv_clear);
        clearIcon.setOnClickListener(v -> onClearClick(v));

        // The search action on the keyboard, with no full-screen extract UI, makes onEditorAction
        // receive IME_ACTION_SEARCH.
        searchInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        searchInput.requestFocus();

        ViewStyleHelper.setSolidGradientBackground(searchRoot, SkinUtils.getColor(R.color.ls_color_course_bg_gray), AppBootstrap.appRuntime.dimenScaler.scaleX(16));
        getHeader().setContainerVisible(true);
        initView();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every handled case returns true to consume the event. For Enter, only the key-down acts,
        // so one press never triggers twice.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //隐藏键盘并搜索
            ViewStyleHelper.hideKeyboard(getHostActivity(), searchInput);
            return true;
        } else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            //隐藏键盘
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            if (keyboardVisible) {
                ViewStyleHelper.hideKeyboard(getHostActivity(), searchInput);
            } else {
                performSearch();
            }
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = searchInput.getText().toString();
        // The clear icon is shown only while the field holds text.
        clearIcon.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
