/*
 * A split screen with a left button list and two tabs. Each tab is a BookSharesPage filtered by
 * one media type, books first and lesson works second. Each tab button is a spacer item from the
 * scroll view, and binding order sets the tab indexes.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;

import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

public class OthersSharesActivity extends SubviewSplitActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showLeftButtonList();

        NoticeScrollView scrollview = (NoticeScrollView) findView2(R.id.scrollview);

        bindTextStyled(scrollview.createSpacerItem(this), SkinUtils.getString(R.string.button_content_category),
                new BookSharesPage(this, SkinUtils.getString(R.string.title_content_category), eQueryMeidaType.book));

        bindTextStyled(scrollview.createSpacerItem(this), SkinUtils.getString(R.string.button_work_category),
                new BookSharesPage(this, SkinUtils.getString(R.string.title_work_category), eQueryMeidaType.show_lesson_agc));

        // Index 0 is the first tab bound, the content category tab.
        setCurrentIndex(0);
    }


}
