package com.quanevan.tyty.inst.ui.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import app.obvarex.GrowthDiaryListFragment;
import resource.SkinUtils;

/**
 * The growth diary: the diary entries listed by GrowthDiaryListFragment, under the title the
 * opener gives (its menu item's name) or the default one.
 */
public class GrowthDiaryActivity extends HeaderTopMenuActivity {

    private static final String KEY_TITLE = "title";

    public static void start(BaseActivity activity) {
        start(activity, null);
    }

    public static void start(BaseActivity activity, String title) {
        Intent intent = new Intent(activity, GrowthDiaryActivity.class);
        intent.putExtra(KEY_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(KEY_TITLE);
        setTabTitles(TextUtils.isEmpty(title) ? SkinUtils.getString(R.string.description_czrj) : title);
        addPage(new GrowthDiaryListFragment(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }
}
