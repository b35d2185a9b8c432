/*
 * Supplies a new DotsLoadingDialog for the given Activity each time a LoadingDialog is requested.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

import android.app.Activity;

import app.dialog4.DialogFactory;
import app.dialog4.LoadingDialog;

public class LoadingDialogFactory implements DialogFactory {

    @Override
    public LoadingDialog createDialog(Activity activity){
        return new DotsLoadingDialog(activity);
    }
}
