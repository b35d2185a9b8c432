/*
 * Hosts a single shares page covering every media type, titled with the friend-share string and
 * built with two flags set to true. The page is attached into a frame container created by the
 * base activity.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;

import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import resource.SkinUtils;

public class OtherSharesAgcActivity extends ViewBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BookSharesPage bookSharesPage = new BookSharesPage(this, SkinUtils.getString(R.string.description_friend_share_content)
        ,eQueryMeidaType.all
        ,true
        ,true);
        bookSharesPage.attachTo(createFrameContainer());
    }
}
