/*
 * An abstract base for dialogs that bring a whole layout of their own. After the common setup, it
 * swaps in getLayoutResId's layout, applies the default window style and calls initContent to bind
 * views. Results go to an optional ResultCallback.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;

import app.helper.ViewStyleHelper;

public abstract class LayoutTemplateDialog  extends CommonDialog {

    protected ResultCallback resultListener;

    /* lifecycle override */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces any frame that CommonDialog's onCreate set, so the findViewById lookups in
        // initContent resolve against the subclass layout.
        setContentView(getLayoutResId());
        ViewStyleHelper.setupDialogWindowDefault(this);
        initContent();
    }

    public interface ResultCallback{
        void onResult(String result);
        void onCancel();
    }

    public LayoutTemplateDialog(BaseActivity context, int themeResId) {
        super(context, themeResId);
    }

    protected abstract int getLayoutResId();
    protected abstract void initContent();

    public void setResultListener(ResultCallback listener) {
        this.resultListener = listener;
    }
}
