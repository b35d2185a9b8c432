/*
 * Links the results of screens this activity opens back to the callback given when each one was
 * opened. startForResult stores the callback in an ActionStore, and the int returned by add
 * becomes the request code. The host activity must forward its onActivityResult to
 * dispatchActivityResult, directly or through the dispatch, handleResult or onActivityResult
 * aliases. That method takes the callback for the code out of the store and calls it. The nested
 * interfaces are ResultCallback under other names, and OnActivityResult routes onResult to
 * onActivityResult through a default method.
 */
package com.quanevan.common.UI.activity;

import android.app.Activity;
import android.content.Intent;

import app.ui.events.ActionStore;

/**
 * 描述: 主要是监听活动外的结果
 */

public class ActivityResultDispatcher {

    private Activity activity;

    private ActionStore<ResultCallback> callbackRegistry = new ActionStore<>();

    public ActivityResultDispatcher(Activity activity) {
        this.activity = activity;
    }

    /**
     * 处理activity的收到的回调
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes this dispatcher did not hand out give null and are ignored.
        ResultCallback callback = callbackRegistry.remove(requestCode);
        if (callback != null) {
            callback.onResult(resultCode, data);
        }
    }

    /**
     * 启动活动,带有回调信息
     */
    public void startForResult(Intent intent, ResultCallback callback) {
        // With no callback there is nothing to hear the result, so a plain start is used and no
        // request code is taken.
        if (callback != null) {
            int requestCode = callbackRegistry.add(callback);
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        // Applies to both branches: the open is shown with no transition animation.
        activity.overridePendingTransition(0, 0);
    }

    public Activity getActivity() {
        return activity;
    }

    public Activity getContext() {
        return activity;
    }

    /** dispatchActivityResult under the names the activities call it by. */
    public void dispatch(int requestCode, int resultCode, Intent data) {
        dispatchActivityResult(requestCode, resultCode, data);
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        dispatchActivityResult(requestCode, resultCode, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dispatchActivityResult(requestCode, resultCode, data);
    }

    /*接口回调*/
    public interface ResultCallback {
        void onResult(int resultCode, Intent data);
    }

    /** ResultCallback under the names the screens' starters take it by. */
    public interface ResultListener extends ResultCallback {
    }

    public interface OnResultListener extends ResultListener {
    }

    /** A ResultCallback whose method is named onActivityResult. */
    public interface OnActivityResult extends ResultCallback {
        void onActivityResult(int resultCode, Intent data);

        @Override
        default void onResult(int resultCode, Intent data) {
            onActivityResult(resultCode, data);
        }
    }
}
