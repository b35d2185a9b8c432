package com.quanevan.tyty.inst.ui.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SPeriodSearchParam;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import callback.BooleanFinishListener;
import resource.SkinUtils;

/**
 * A student's lesson consumption: the lectures whose periods were consumed, listed by
 * ConsumePeriodListView, optionally narrowed to one course by a search param. Closes with
 * RESULT_OK when a record was changed, so the opener can reload.
 */
public class WelveViaActivity extends HeaderTopMenuActivity {

    private static final String KEY_USER_ID = "userId";
    private static final String KEY_SEARCH_PARAM = "searchParam";
    private static final String KEY_PARAMS = "welveViaParams";

    public static void start(BaseActivity activity, String userId) {
        activity.startActivity(createIntent(activity, userId, null, null));
    }

    public static void startWithParams(BaseActivity activity, String userId, WelveViaParams params) {
        activity.startActivity(createIntent(activity, userId, null, params));
    }

    /** Opens the records of userId matching searchParam; listener hears whether a record changed. */
    public static void start(BaseActivity activity, String userId, SPeriodSearchParam searchParam, WelveViaParams params, BooleanFinishListener listener) {
        activity.startActivityWithCallback(createIntent(activity, userId, searchParam, params),
                (resultCode, data) -> listener.onFinish(resultCode == Activity.RESULT_OK));
    }

    private static Intent createIntent(BaseActivity activity, String userId, SPeriodSearchParam searchParam, WelveViaParams params) {
        Intent intent = new Intent(activity, WelveViaActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        if (searchParam != null) {
            intent.putExtra(KEY_SEARCH_PARAM, new Gson().toJson(searchParam));
        }
        intent.putExtra(KEY_PARAMS, params == null ? new WelveViaParams() : params);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra(KEY_USER_ID);
        String searchJson = getIntent().getStringExtra(KEY_SEARCH_PARAM);
        SPeriodSearchParam searchParam = searchJson == null ? null : new Gson().fromJson(searchJson, SPeriodSearchParam.class);
        WelveViaParams params = (WelveViaParams) getIntent().getSerializableExtra(KEY_PARAMS);
        setTabTitles(SkinUtils.getString(R.string.description_consume));
        addPage(new ConsumePeriodListView(this, userId, eLectureStatus.done, searchParam, this::onRecordsChanged,
                params != null && !params.isOldPage()));
    }

    private void onRecordsChanged() {
        setResult(RESULT_OK);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }
}
