/*
 * Header that shows a row of underlined tabs, a single plain title or a styled text title,
 * depending on what it was given. initContent picks one case. More than one title inflates an
 * IndicatorTabLayout with one tab per title, and exactly one title goes into the center title or
 * the title bar. With no titles, a non-empty spannableTitle is shown in an inflated text view.
 * getTabView and selectTab then work against whichever view was built.
 */
package ui.header;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;
import com.zhy.autolayout.AutoRelativeLayout;

import resource.SkinUtils;

/**
 * description:带指示器的下划线
 */
public class IndicatorTabHeader extends HeaderBaseView {

    private String[] titles;

    private IndicatorTabLayout indicatorTab;
    /**
     * Chooses the center title over the title bar in the single-title case.
     */
    private boolean portraitStyle;
    private boolean indicatorEnabled = true;

    public IndicatorTabHeader(String... titles) {
        super();
        this.titles = titles;
    }

    HeaderTextview titleView5;

    @Override
    protected void initContent() {
        AutoRelativeLayout container = (AutoRelativeLayout) findView(R.id.header_base_container);
        container.setBackgroundColor(Color.TRANSPARENT);

        // The branches are exclusive: a single title never inflates a stub, and spannableTitle is
        // used only when there are no titles at all.
        if (titles != null && titles.length > 1) {
            ViewStub tabStub = (ViewStub) findView(R.id.header_base_tab_stub);
            tabStub.setLayoutResource(R.layout.tab_layout_activity_port);
            tabStub.inflate();
            titleView = indicatorTab = (IndicatorTabLayout) findView(R.id.tab_layout);
            if (titles == null) {
                return;
            }

            for (String title : titles) {
                indicatorTab.addTab(indicatorTab.newTab().setText(title));
            }
            // A zero indicator height hides the underline under the selected tab, while the tabs
            // still switch.
            if (!indicatorEnabled) {
                indicatorTab.setSelectedTabIndicatorHeight(0);
            }
        } else if (titles != null && titles.length == 1) {
            if (portraitStyle) {
                centerTitle.setText(titles[0]);
                centerTitle.setVisibility(View.VISIBLE);
            } else {
                titleBar.setText(titles[0]);
                titleBar.setVisibility(View.VISIBLE);
            }
        } else if (!TextUtils.isEmpty(spannableTitle)) {
            ViewStub tabStub = (ViewStub) findView(R.id.header_base_title_stub);
            tabStub.setLayoutResource(R.layout.header_base_textview);
            tabStub.inflate();
            titleView = titleView5 = (HeaderTextview) findView(R.id.header_base_title_tv);
            titleView5.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // Landscape adds a small scaled bottom padding; portrait has none.
            int bottom = AppBootstrap.isPortraitApp() ? 0
                    : AppBootstrap.appRuntime.dimenScaler.scaleX(10);
            titleView5.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(30), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(30), bottom);
            titleView5.setText(spannableTitle);
            titleView5.setTextColor(AppBootstrap.isPortraitApp() ? SkinUtils.getColor(R.color.ls_new_color_main) :
                    Color.WHITE);
            titleView5.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }
    }

    private SpannableString spannableTitle;

    public View getTabView(int position) {
        // Without a tab layout, the styled title view stands in for every position, and with no
        // title view either the result is null.
        if (indicatorTab == null) {
            if (titleView5 != null) {
                return titleView5;
            }
            return null;

        }
        return indicatorTab.getTabAt(position).view;
    }

    public void selectTab(int position) {
        TabLayout.Tab tab = indicatorTab.getTabAt(position);
        // A position with no tab is ignored rather than selecting anything.
        if (null != tab) {
            indicatorTab.selectTab(tab);
        }
    }

    @Override
    public void setView(View var1) {
        super.setView(var1);
    }

    /**
     * Shows or hides the selected tab's underline; takes effect when the tab row is built.
     */
    public void setIndicatorEnabled(boolean enabled) {
        indicatorEnabled = enabled;
    }

    public void setTitleText(String text) {
        // Writes straight to the title bar and makes it visible, whichever case initContent chose.
        titleBar.setText(text);
        titleBar.setVisibility(View.VISIBLE);
    }
}
