/*
 * Header that renders as a TabMenuTop tab row, a single title or a styled text title, chosen in
 * initContent from what the constructor stored. The constructors differ in which of titleMode,
 * fixRightButton, an initial selected tab or a SpannableString they record, and all but one take
 * the portrait style from the app flag. After initContent, lookups such as getTabView, setTabText
 * and getTabCount consult tabMenu first and fall back to the single title view. Many public
 * methods are plain aliases over inherited header helpers, and setContentVisible swaps the
 * header's title parts for a custom cover view.
 */
package ui.header;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;
import com.zhy.autolayout.AutoRelativeLayout;

import app.version.VersionSwitch;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class TabHeader extends HeaderBaseView {
    private String[] titles;
    private ViewStub tabStub;

    private TabMenuTop tabMenu;
    /**
     * Set only by the int constructor; it makes initContent open the tab row on selectedTab.
     */
    private boolean hasSelectedTab;
    private boolean titleMode;//是否为中间竖版标题
    private int selectedTab;

    private AutoRelativeLayout layoutContainer;
    private SpannableString spannableTitle;
    /**
     * Passed to the tab row through setFixRightBtn; only the boolean-plus-titles constructor sets
     * it.
     */
    private boolean fixRightButton;
    /**
     * Picks between the center title and the bar title in portrait and sets the tab row's style.
     * It is copied from the app flag except in the three-argument constructor.
     */
    private boolean portraitStyle;
    public ColorFiltImageView backButton;

    public TabHeader(String... titles) {
        super();
        portraitStyle = AppBootstrap.isPortraitApp();
        this.titles = titles;
    }

    public TabHeader(boolean titleMode, String title) {
        super();
        portraitStyle = AppBootstrap.isPortraitApp();
        this.titleMode = titleMode;
        this.titles = new String[]{title};
    }

    public TabHeader(boolean titleMode, boolean portraitStyle, String... titles) {
        // Unlike the other constructors, this one takes the portrait style from the caller and
        // also hands it to the base class.
        super(portraitStyle);
        AppBootstrap.isPortraitApp();
        this.portraitStyle = portraitStyle;
        this.titleMode = titleMode;
        this.titles = titles;
    }

    public TabHeader(SpannableString title) {
        super();
        portraitStyle = AppBootstrap.isPortraitApp();
        // Leaves titles null, so initContent falls through to the styled-text branch.
        spannableTitle = title;
    }

    public TabHeader(boolean fixRightButton, String... titles) {
        portraitStyle = AppBootstrap.isPortraitApp();
        this.titles = titles;
        this.fixRightButton = fixRightButton;
    }

    public TabHeader(int selectedTab, String... titles) {
        super();
        portraitStyle = AppBootstrap.isPortraitApp();
        this.titles = titles;
        this.selectedTab = selectedTab;
        this.hasSelectedTab = true;
    }

    @Override
    public void setView(View var1) {
        super.setView(var1);
        // Exposes the base close button under a public name.
        backButton = closeButton;
    }

    HeaderTextview titleView4;

    @Override
    protected void initContent() {
        layoutContainer = (AutoRelativeLayout) findView(R.id.header_base_container);
        layoutContainer.setBackgroundColor(Color.TRANSPARENT);
        if (titles != null && titles.length > 1) {
            tabStub = (ViewStub) findView(R.id.header_base_tab_stub);
            // The flag picks the landscape or the portrait tab layout.
            tabStub.setLayoutResource(VersionSwitch.pickIntByFlag(R.layout.tab_top_activity, R.layout.tab_top_activity_port));
            tabStub.inflate();

            titleView = tabMenu = (TabMenuTop) findView(R.id.tab_header_top);
            tabMenu.setFixRightBtn(fixRightButton);
            tabMenu.setIsPortStyle(portraitStyle);
            if (titles == null) {
                return;
            }
            //如果没有默认选中的,执行下tabMenu.setTabs()
            if (!hasSelectedTab) {
                tabMenu.setTabs(titles);
            } else {
                // Example: TabHeader(2, "A", "B", "C") starts with the third tab selected.
                tabMenu.setTabsWithSelected(selectedTab, titles);
            }
        } else if (titles != null && titles.length == 1) {

            // In portrait the single title reuses the base's center title or title bar; only
            // landscape inflates a separate text view.
            if (portraitStyle) {
                if (titleMode) {
                    centerTitle.setText(titles[0]);
                    centerTitle.setVisibility(View.VISIBLE);
                } else {
                    titleBar.setText(titles[0]);
                    titleBar.setVisibility(View.VISIBLE);
                }
            } else {
                tabStub = (ViewStub) findView(R.id.header_base_title_stub);
                tabStub.setLayoutResource(R.layout.header_base_textview);
                tabStub.inflate();
                titleView = titleView4 = (HeaderTextview) findView(R.id.header_base_title_tv);
                titleView4.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // This checks the app flag again rather than portraitStyle. The two can differ
                // through the three-argument constructor: with portraitStyle passed as false in a
                // portrait app, this branch runs and the left padding becomes scaleX(20).
                int left = AppBootstrap.isPortraitApp() ? AppBootstrap.appRuntime.dimenScaler.scaleX(20) : ViewStyleHelper.getScaledDimenPx(titleView.getContext(), R.dimen.title_margin_left);
                titleView4.setPadding(left, 0, AppBootstrap.appRuntime.dimenScaler.scaleX(30), 0);
                titleView4.setTextColor(SkinUtils.getColor(R.color.tab_top_title_color_selected));
                titleView4.setText(titles[0]);
                titleView4.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            }
        } else if (!TextUtils.isEmpty(spannableTitle)) {
            tabStub = (ViewStub) findView(R.id.header_base_title_stub);
            tabStub.setLayoutResource(R.layout.header_base_textview);
            tabStub.inflate();
            titleView = titleView4 = (HeaderTextview) findView(R.id.header_base_title_tv);
            titleView4.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // Landscape gets a scaled bottom padding; portrait gets none.
            int bottom = AppBootstrap.isPortraitApp() ? 0
                    : AppBootstrap.appRuntime.dimenScaler.scaleX(10);

            titleView4.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(30), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(30), bottom);
            titleView4.setText(spannableTitle);
            titleView4.setTextColor(SkinUtils.getColor(R.color.tab_top_title_color_selected));
            titleView4.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }
    }

    public View inflateView(Context context, @LayoutRes int layoutId) {
        // The view is inflated without a parent. It is attached to titleCover at match-parent size
        // only when that cover exists, and it is returned either way.
        View customView = LayoutInflater.from(context).inflate(layoutId, null, false);

        if (titleCover != null) {
            titleCover.addView(customView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return customView;
    }

    public TabMenuTop getTabMenu() {
        return tabMenu;
    }

    public View getTabView(int position) {
        // With no tab row, the landscape single-title view or the styled title view answers for
        // every position. In portrait single-title mode neither exists, so null is returned.
        if (tabMenu == null) {
            if (titleView4 != null) {
                return titleView4;
            }
            return null;

        }
        return tabMenu.getTabView(position);
    }

    public void setTitle(CharSequence title) {
        // Does nothing when no text title view was inflated, which includes the tab-row and
        // portrait cases.
        if (titleView4 != null) {
            titleView4.setText(title);
        }
    }

    public void setTabText(int position, String title) {
        if (tabMenu != null) {
            // Assumes the tab row's view at that position is a TextView.
            TextView tx = (TextView) tabMenu.getTabView(position);
            tx.setText(title);
        } else if (titleView4 != null) {
            titleView4.setText(title);
        }
    }

    public String getTitle(int index) {
        // Requires an array of titles; the SpannableString constructor leaves it null.
        return titles[index];
    }

    public int getTitleCount() {
        return titles.length;
    }

    /**
     * 是否显示自定义的view，显示时隐藏当前header的标题
     *
     * @param visible true,显示自定义view并隐藏标题，false显示标题.
     */
    public void setContentVisible(boolean visible) {
        // Any exception raised while toggling is printed and swallowed, so a partial toggle leaves
        // the header as far as it got.
        try {
            if (titleCover != null) {
                // The cover and the title parts are shown oppositely: true shows the cover and
                // hides the right buttons, the title, the close button and the tab row.
                titleCover.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            if (rightContainer != null) {
                rightContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
            if (titleContainer != null) {
                titleContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
            if (closeButton != null) {
                closeButton.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
            if (tabStub != null) {
                // tabStub refers to whichever stub initContent inflated, and it stays null when
                // nothing was inflated.
                tabStub.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This getter and the next three all return the same tab row, or null when there is none.
     */
    public TabMenuTop getTabBar() {
        return tabMenu;
    }

    public TabMenuTop getTabLayout() {
        return tabMenu;
    }

    public TabMenuTop getTabView() {
        return tabMenu;
    }

    public TabMenuTop getListView() {
        return tabMenu;
    }

    public int getTabCount() {
        if (tabMenu != null) {
            // Example: a single title with no tab row counts as 1, and the SpannableString
            // constructor counts as 0.
            return tabMenu.getTabCount();
        }
        return titles == null ? 0 : titles.length;
    }

    public View getTitleView(int position) {
        return getTabView(position);
    }

    public int getButtonCount() {
        // Counts every child in the right row, not only buttons added through this class.
        return rightContainer == null ? 0 : rightContainer.getChildCount();
    }

    public void setBackButton(@DrawableRes int resId) {
        // The three back-icon setters are interchangeable.
        setBackIcon(resId);
    }

    public void setBackButtonImage(@DrawableRes int resId) {
        setBackIcon(resId);
    }

    public void setBackImage(@DrawableRes int resId) {
        setBackIcon(resId);
    }

    public void setOnBackClickListener(TabbarCallback callback) {
        setClickListener(callback);
    }

    public ColorFiltImageView addImageButton(@DrawableRes int resId) {
        return addRightImageButton(resId);
    }

    public ColorFiltImageView addLongerIconView(@DrawableRes int resId) {
        return addLongerIconButton(resId);
    }

    public ColorFiltButton addLabeledButton(@StringRes int stringRes) {
        return addTextButton(stringRes);
    }

    /**
     * The four adders taking a name and a dimension all delegate to the same styled-button helper,
     * so they behave identically.
     */
    public ColorFiltButton addRightButton(String name, @DimenRes int padding) {
        return addStyledButton(name, padding);
    }

    public ColorFiltButton addRightButtonWithWidth(String name, @DimenRes int padding) {
        return addStyledButton(name, padding);
    }

    public ColorFiltButton addFilterButton(String name, @DimenRes int padding) {
        return addStyledButton(name, padding);
    }

    public ColorFiltButton addMenuButton(String name, @DimenRes int padding) {
        return addStyledButton(name, padding);
    }

    public ColorFilterTextView addTextEntry(String name) {
        return addRightTextButton(name);
    }

    public ColorFilterTextView addRightText(String name) {
        return addRightTextButton(name);
    }

    public View addRightItem(String text) {
        return addLongerTextButton(text);
    }

    public View addBigButton(String text, int textWidth, @DrawableRes int btnResId, @DrawableRes int drawableResId) {
        return addLongerButtonWithImage(text, textWidth, btnResId, drawableResId);
    }

    public SheetMenuControllerView addSheetMenu(boolean isArrowAdded, int startPadding, int topPadding,
                                                int endPadding, int bottomPadding) {
        return addRightSheetMenuDefault(isArrowAdded, startPadding, topPadding, endPadding, bottomPadding);
    }

    /**
     * The top button parameters with a right margin in design units.
     */
    public LinearLayout.LayoutParams createRightMarginParams(int rightMargin) {
        // Example: passing 20 sets rightMargin to scaleX(20) pixels, on top of the top-margin
        // params built with 0.
        LinearLayout.LayoutParams params = createTopMarginParams(0);
        params.rightMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(rightMargin);
        return params;
    }

    public View addCoverView(Context context, @LayoutRes int layoutId) {
        // Same as inflateView; the next method is another alias for it.
        return inflateView(context, layoutId);
    }

    public View inflateTitleLayout(Context context, @LayoutRes int layoutId) {
        return inflateView(context, layoutId);
    }

    public void showCoverView(boolean visible) {
        // Both visibility aliases defer to setContentVisible.
        setContentVisible(visible);
    }

    public void setContainerVisible(boolean visible) {
        setContentVisible(visible);
    }
}
