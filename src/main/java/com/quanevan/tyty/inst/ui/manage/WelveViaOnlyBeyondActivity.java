package com.quanevan.tyty.inst.ui.manage;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SPeriodSearchParam;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import resource.SkinUtils;

/**
 * Only the exceeded (beyond) period records of one student: the done lectures that
 * ConsumePeriodListView lists, narrowed by the search param's course and exceed-period status.
 */
public class WelveViaOnlyBeyondActivity extends HeaderTopMenuActivity {

    private static final String KEY_USER_ID = "userId";
    private static final String KEY_SEARCH_PARAM = "searchParam";

    public static void launch(BaseActivity activity, String userId, SPeriodSearchParam searchParam) {
        Intent intent = new Intent(activity, WelveViaOnlyBeyondActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_SEARCH_PARAM, new Gson().toJson(searchParam));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra(KEY_USER_ID);
        String searchJson = getIntent().getStringExtra(KEY_SEARCH_PARAM);
        SPeriodSearchParam searchParam = searchJson == null ? null : new Gson().fromJson(searchJson, SPeriodSearchParam.class);
        setTabTitles(SkinUtils.getString(R.string.description_period_exceeded));
        addPage(new ConsumePeriodListView(this, userId, eLectureStatus.done, searchParam, this::onRecordsChanged, false));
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
