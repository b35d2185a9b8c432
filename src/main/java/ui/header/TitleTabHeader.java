/*
 * Header built on HeaderBase2 whose setupHeader, run from setView, fills the title area from its
 * titles. More than one title inflates a TabMenuTop row. Exactly one title, or with no titles a
 * non-empty spannableTitle, inflates a left-aligned text view. Whatever was inflated is stored in
 * currentView so the base class tracks the active title view.
 */
package ui.header;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class TitleTabHeader extends HeaderBase2 {

    private String[] titles;
    private TabMenuTop tabMenu;

    private SpannableString spannableTitle;
    private boolean fixRightButton;
    /**
     * While this is false, setupHeader uses plain setTabs; when it is true, the row opens on
     * selectedTab.
     */
    private boolean portraitStyle;
    private int selectedTab;

    public TitleTabHeader(String... titles) {
        this.titles = titles;
    }

    HeaderTextview titleView;

    @Override
    protected void setupHeader() {
        AutoRelativeLayout container = (AutoRelativeLayout) findView(R.id.header_base_container);
        container.setBackgroundColor(Color.TRANSPARENT);


        AutoLinearLayout rightLayout = (AutoLinearLayout) findView(R.id.header_base_right_container);
        if (titles != null && titles.length > 1) {
            ViewStub tabStub = (ViewStub) findView(R.id.header_base_tab_stub);
            // Always uses the landscape tab layout, with no portrait variant.
            tabStub.setLayoutResource(R.layout.tab_top_activity);
            tabStub.inflate();

            currentView = tabMenu = (TabMenuTop) findView(R.id.tab_header_top);
            tabMenu.setFixRightBtn(fixRightButton);
            if (titles == null) {
                return;
            }
            if (!portraitStyle) {
                tabMenu.setTabs(titles);
            } else {
                tabMenu.setTabsWithSelected(selectedTab, titles);
            }
        } else if (titles != null && titles.length == 1) {
            ViewStub tabStub = (ViewStub) findView(R.id.header_base_title_stub);
            tabStub.setLayoutResource(R.layout.header_base_textview);
            tabStub.inflate();
            currentView = titleView = (HeaderTextview) findView(R.id.header_base_title_tv);
            titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // The left padding comes from a scaled dimension and the right padding from 30 design
            // units.
            int left = ViewStyleHelper.getScaledDimenPx(currentView.getContext(), R.dimen.title_margin_left);
            titleView.setPadding(left, 0, AppBootstrap.appRuntime.dimenScaler.scaleX(30), 0);
            titleView.setTextColor(SkinUtils.getColor(R.color.tab_top_title_color_selected));
            titleView.setText(titles[0]);
            titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        } else if (!TextUtils.isEmpty(spannableTitle)) {
            ViewStub tabStub = (ViewStub) findView(R.id.header_base_title_stub);
            tabStub.setLayoutResource(R.layout.header_base_textview);
            tabStub.inflate();
            currentView = titleView = (HeaderTextview) findView(R.id.header_base_title_tv);
            titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // The styled title gets a scaled bottom padding of 10 design units.
            int bottom = AppBootstrap.appRuntime.dimenScaler.scaleX(10);
            titleView.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(30), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(30), bottom);
            titleView.setText(spannableTitle);
            titleView.setTextColor(SkinUtils.getColor(R.color.tab_top_title_color_selected));
            titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }
    }

    @Override
    public void setView(View var1) {
        // Only forwards to HeaderBase2, which goes on to run setupHeader.
        super.setView(var1);
    }
}
