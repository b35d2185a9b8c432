/*
 * Shows a given list of papers in a grid under a header title. start puts the title into the
 * intent as a plain extra and the papers response as JSON. initView reads both back and hands the
 * papers to a ShareGridFragment inside a frame container.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import ui.header.HeaderBarTitle;

public class PaidBookNoActivity extends ViewBaseActivity {

    public static void start(BaseActivity activity, PapersResponse papers, String title) {
        Intent starter = new Intent(activity, PaidBookNoActivity.class);
        starter.putExtra("key_title", title);
        IntentUtils.putJsonExtra(starter, papers);

        activity.startActivity(starter);
    }


    private void initView() {
        Intent intent = getIntent();
        // The response is dereferenced without a check, so this screen expects to be opened
        // through start with a papers response attached.
        PapersResponse response = IntentUtils.getJsonExtraByClass(intent, PapersResponse.class);
        String title = intent.getStringExtra("key_title");
        setHeaderWithBinder(new HeaderBarTitle(title));

        ShareGridFragment shareGridFragment = new ShareGridFragment(getHostActivity(), response.papers);
        shareGridFragment.attachTo(createFrameContainer());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
