/*
 * Dialog base that installs a skin-aware inflater factory when the dialog is created, and does not
 * show over an activity that is finishing. The skin flag and callback are read once in onCreate,
 * so they must be set before the dialog is first shown. The findView variants are typed shortcuts
 * to findViewById.
 */
package com.quanevan.tyty.common.customView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.core.view.LayoutInflaterCompat;

import com.quanevan.tyty.common.R;

import app.skin.listener.LocaleUtils;

import solid.ren.skinlibrary.loader.SkinInflaterFactory;

public class SkinDialog extends Dialog {
    private boolean skinEnabled = true;
    private LocaleUtils skinCallback;
    Context context;

    public SkinDialog(@NonNull Context context) {
        this(context, R.style.DiscoverDialog);
    }

    public SkinDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built from the current flag and callback, so setter calls made later do not affect this
        // dialog's inflated views.
        SkinInflaterFactory factory = new SkinInflaterFactory(skinEnabled, skinCallback);
        factory.setAppCompatActivity(null);
        // Set before super.onCreate so that any layout a subclass inflates afterwards passes
        // through the factory.
        LayoutInflaterCompat.setFactory(getLayoutInflater(),factory);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        if (context instanceof Activity) {
            // Over a finishing activity the call returns without showing anything and without an
            // error.
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        super.show();


    }

    protected <VIEW_TYPE extends View> VIEW_TYPE findView(@IdRes int viewId) {
        return findViewById(viewId);
    }

    /** {@link #findView} under the names some dialogs call it by. */
    protected <VIEW_TYPE extends View> VIEW_TYPE findViewById5(@IdRes int viewId) {
        return findViewById(viewId);
    }

    protected <VIEW_TYPE extends View> VIEW_TYPE getViewById(@IdRes int viewId) {
        return findViewById(viewId);
    }

    public void setSkinEnabled(boolean skinEnabled) {
        this.skinEnabled = skinEnabled;
    }

    public void setSkinCallback(LocaleUtils skinCallback) {
        this.skinCallback = skinCallback;
    }
}
