/*
 * Wraps a StateListener so the shared loading dialog in AppBootstrap.appSettings is shown as soon
 * as the wrapper is built and dismissed when a state change arrives.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

import android.content.Context;

import com.quanevan.tyty.common.app.AppBootstrap;
import app.session.StateListener;

public class LoadingWrapper implements StateListener {

    StateListener delegate;

    public LoadingWrapper(Context context, StateListener delegate) {
        this.delegate = delegate;
        AppBootstrap.appSettings.loadingDialog.show();
    }

    @Override
    public void onStateChanged(boolean success, boolean proceed) {
        AppBootstrap.appSettings.loadingDialog.dismiss();
        // The dialog is dismissed before forwarding, so the delegate already sees it closed.
        delegate.onStateChanged(success, proceed);
    }

    public static StateListener wrap(Context context, StateListener l) {
        return new LoadingWrapper(context, l);
    }

}
