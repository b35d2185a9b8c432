/*
 * Builds a left-side tab list for picking content to add. It has a content tab with its own page
 * navigator and, when the subject config offers subject or general courseware, a second courseware
 * tab with a separate navigator. On product 11 neither tab is built, which leaves the first tab
 * holder with no page bound to it. The first tab is selected after setup. The content navigator is
 * popped in onStateChanged and released on destroy.
 */
package com.quanevan.tyty.inst.ui.books.add;

import android.os.Bundle;
import android.util.TypedValue;

import app.bookselect.PaperSelectFragment;
import app.helper.ViewStyleHelper;
import app.select.PaperPickerPage;
import resource.SkinUtils;
import ui.listener.ChatStateListener;
import ui.subview.PageNavigator;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

public class Add2AllActivity extends SubviewSplitActivity implements ChatStateListener {

    private PageNavigator selectBookHelper;

    private PageNavigator courseWareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLeftButtonList();
        NoticeScrollView noticeScrollView = (NoticeScrollView) findViewById(R.id.scrollview);
        // This holder is created even when no tab is bound to it, and it is the only one that gets
        // the explicit font size and typeface.
        TabHolder holder1 = (TabHolder) noticeScrollView.createTabHolder(this);
        holder1.tabButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(this, R.dimen.text_tab_left_title_font));
        holder1.tabButton.setTypeface(ViewStyleHelper.getDefaultTypeface(this));
        if (!AppBootstrap.isProduct11()) {
            SelectAddToBooks.SelectBookBundle selectBookBundle = new SelectAddToBooks.SelectBookBundle(SkinUtils.getString(R.string.title_xznr));
            selectBookHelper = new PageNavigator(getHostActivity());
            // The creator builds a SelectAddToBooks with the given title, so confirmed picks go
            // out as its ADD_TO_CATEGORY event.
            PaperSelectFragment fragment = new PaperSelectFragment(activity, selectBookBundle.creator(getHostActivity()), null, selectBookHelper,false);
            selectBookHelper.push(fragment);
            fragment.setListener(fragment);

            bindTextStyled(holder1,SkinUtils.getString(R.string.button_zznr),selectBookHelper);
            if (AppBootstrap.subjectModelConfig.hasSubjectCourseWare() || AppBootstrap.subjectModelConfig.hasGeneralCourseWare()) {
                courseWareHelper = new PageNavigator(getHostActivity());
                PaperPickerPage paperPickerPage = new PaperPickerPage(getHostActivity(), true, false, null, null, courseWareHelper);
                courseWareHelper.push(paperPickerPage);

                bindTextStyled(noticeScrollView.createTabHolder(this), SkinUtils.getString(R.string.description_creation_courseware),courseWareHelper);
            }
        }
        // Index 0 is the content tab whenever the non-product-11 branch ran.
        setCurrentIndex(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (selectBookHelper != null) {
            selectBookHelper.release2();
        }
    }

    @Override
    public void onStateChanged() {
        if (selectBookHelper != null) {
            // Removes the top page from the content navigator, and does nothing when that
            // navigator was never created.
            selectBookHelper.pop();
        }
    }
}
