/*
 * Shows a full-screen FormalizePage for one intended user and reports how it ended to the caller.
 * open() packs the user into the Intent as JSON and starts this activity for a result through the
 * caller's host activity. onCreate() unpacks that user, picks the header title, and builds the
 * page. While the page is polling, the back key is blocked. When the activity returns, the
 * caller's callback receives only the result code.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SIntendUser;
import com.quanevan.service.user.model.eTraceState;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.galrodex.FormalizePage;

import callback.ResultCallback;

import ui.header.HeaderBarTitle;

import resource.SkinUtils;

public class GalrodexActivity extends ViewBaseActivity {
    private FormalizePage formalizePage;

    /**
     * The result listener passes only resultCode to the callback, so callers never see the
     * returned Intent data; a null callback is allowed.
     */
    public static void open(BaseActivity activity, SIntendUser user, ResultCallback<Integer> callback) {
        Intent i = new Intent(activity, GalrodexActivity.class);
        IntentUtils.putJsonExtra(i, user);
        activity.getHostActivity2().startForResult(i, (resultCode, data) -> GalrodexActivity.notifyResult(callback, resultCode, data));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        SIntendUser user = IntentUtils.getJsonExtraByClass(intent, SIntendUser.class);

        // The title depends on the user's state: formalized users get message_append_course, all
        // others description_z_zheng.
        HeaderBarTitle header = new HeaderBarTitle(SkinUtils.getString(isFormalized(user) ? R.string.message_append_course : R.string.description_z_zheng));
        setHeaderWithBinder(header);

        // The page is stored in a field so onKeyDown can read its polling flag.
        formalizePage = new FormalizePage(getHostActivity(), user);
        formalizePage.createViewIn(createFrameContainer());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so Android's default back handling, which would close
        // the activity, does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Swallow the back key while the page is still busy
            if (formalizePage.polling) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static boolean isFormalized(SIntendUser intendUser) {
        // A missing user counts as not formalized.
        if (intendUser == null) {
            return false;
        }
        return eTraceState.FORMALIZED.mState.equals(intendUser.traceType);
    }

    private static void notifyResult(ResultCallback<Integer> callback, int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        callback.onResult(resultCode);
    }
}
