/*
 * Hosts a TabPageFragment list for one category inside this fragment's frame container, with an
 * optional text header above it. The list is created in onRootViewReady. Each lifecycle and focus
 * callback of this fragment is forwarded to it after the base class call, and the null checks
 * cover callbacks that arrive before the list exists.
 */
package com.quanevan.tyty.inst.ui.group;

import android.text.TextUtils;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;

import app.ui.fragment.RightBaseFragment2;

import app.institution.TabPageFragment;

public class ListHostFragment extends RightBaseFragment2 {
    private TabPageFragment listPresenter;
    private String category;
    private String headerText;


    public ListHostFragment(BaseActivity context, String category) {
        super(context);
        this.category = category;
    }

    public ListHostFragment(BaseActivity context, String category, String headerText) {
        super(context);
        this.category = category;
        this.headerText = headerText;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // The header is inflated only for non-empty text, so the two-argument constructor never
        // produces one.
        if (!TextUtils.isEmpty(headerText)) {
            inflateHeader(R.layout.empty_header_textview_style);
            TextView headerTv = (TextView) findView3(R.id.header_tv);
            headerTv.setText(headerText);
        }
        listPresenter = new TabPageFragment(2, category, getContext2());
        // The list builds its view inside the frame container provided by the base class.
        listPresenter.createViewIn(getFrameContainer());

        listPresenter.onDestroy3();
    }

    @Override
    public void release2() {
        // Release forwards the list's onDestroy, while onDestroy3 below forwards the list's
        // onDestroy3.
        super.release2();
        if (listPresenter != null) {
            listPresenter.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listPresenter != null)
            listPresenter.onResume();
    }

    @Override
    public void onDestroy3() {
        super.onDestroy3();
        if (listPresenter != null) {
            listPresenter.onDestroy3();
        }
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
        if (listPresenter != null) {
            // Focus changes are passed to the list as user-visibility changes.
            listPresenter.onUserVisibleChanged(hasFocus);
        }
    }

    @Override
    public void onStart3() {
        super.onStart3();
        if (listPresenter != null) {
            // Starting this fragment tells the list it is being shown.
            listPresenter.onShow();
        }
    }
}
