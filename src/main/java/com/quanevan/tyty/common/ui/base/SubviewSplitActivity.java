/*
 * Hosts a set of subview pages behind a tab bar in a split-screen activity. onCreate builds the
 * PageTabBar over contentContainer. The bind methods then register tab buttons through it, each
 * with its drawables, its page and an optional click listener. selectTab and setCurrentIndex
 * switch pages by title or by index. showSubview and showLayout instead replace the whole content
 * with one subview or one layout, and onDestroy releases the tab bar and the shown subview and
 * clears both fields.
 */
package com.quanevan.tyty.common.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.TabViewHolderBase;

import resource.SkinUtils;

import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

import app.helper.ViewStyleHelper;

import app.version.VersionSwitch;

public class SubviewSplitActivity<V extends BaseView, P extends BasePresenter<V>> extends SplitActivityBase<V,P> {
    /**
     * Created in onCreate and set to null in onDestroy. The bind and select methods use it without
     * a null check, so they work only between those two calls.
     */
    protected PageTabBar helper;
    /**
     * Set only by showSubview and released in onDestroy. Subviews added as tabs or through
     * attachSubview are not held here.
     */
    UISubviewBase subview;

    public void selectTab(String tabName){
        // A title that is not found falls back to the first tab: a negative index becomes 0, so
        // selectTab with an unknown name selects index 0 instead of failing.
        int sel = helper.indexOfTitle(tabName);
        if (sel < 0)
            sel = 0;
        helper.selectAt(sel);
    }

    public void bindDialogButton(TabViewHolderBase tabViewHolder, String title, @NonNull UISubviewBase subview){
        tabViewHolder.tabButton.setText(title);
        // Unlike the other holder-based bind methods, this one does not apply the default tab
        // title style. It registers the dialog backgrounds as the cursor drawables.
        bindButton(tabViewHolder,-3,-3,R.drawable.left_btn_dialog_normal_bg, R.drawable.left_btn_dialog_selected_bg,subview,null);
    }

    public SubviewSplitActivity() {
    }

    public SubviewSplitActivity(int layoutID) {
        super(layoutID);
    }

    public void attachSubview(UISubviewBase subview){
        // The view is created in contentContainer only when the subview has none yet, so a second
        // call does not add it twice. The subview is not stored in the field, so onDestroy here
        // does not release it.
        if (!subview.hasRootView())
            subview.createViewIn(contentContainer);
    }

    public void attachView(View view, UISubviewBase subview){
        helper.addTabWithFlag(view,subview,false);
    }

    protected PageTabBar getHelper(){ return helper; }

    public void setCurrentIndex(int index){
        helper.selectAt(index);
    }

    public void bindStringResButton(TabViewHolderBase tabViewHolder, @StringRes int resID, @NonNull UISubviewBase subview){
        // Resolves the string through SkinUtils, then binds it with the same styling as a literal
        // title.
        bindTextStyled(tabViewHolder, SkinUtils.getString(resID),subview);
    }

    public void bindStringResButtonTag(TabViewHolderBase tabViewHolder, @StringRes int resID, @NonNull UISubviewBase subview,String tag){
        bindStringTagButton(tabViewHolder, SkinUtils.getString(resID),subview,tag);
    }



    public void bindTextStyled(TabViewHolderBase tabViewHolder, String title, @NonNull UISubviewBase subview){
        tabViewHolder.tabButton.setText(title);

        ViewStyleHelper.setTabTitleDefault(tabViewHolder.tabButton);
        // Only two drawables go to the tab bar here. VersionSwitch picks the normal background by
        // mode and the selected one by flag, each time between the two given resources.
        bindButtonListener(tabViewHolder,
                VersionSwitch.pickIntByMode(R.drawable.btn_default, R.drawable.btn_white_corner_35),
                VersionSwitch.pickIntByFlag(R.drawable.left_btn_select_bg,0),
                subview, null);
    }

    public void bindTextButton(TabViewHolderBase tabViewHolder, String title, int normalDraw, int selDraw, int cursorNormal,int cursorSelected, @NonNull UISubviewBase subview){
        tabViewHolder.tabButton.setText(title);

        ViewStyleHelper.setTabTitleDefault(tabViewHolder.tabButton);
        bindButton(tabViewHolder,normalDraw,selDraw,cursorNormal,cursorSelected,subview,null);
    }

    public void bindTextButtonClick(TabViewHolderBase tabViewHolder, String title, @Nullable UISubviewBase subview, @NonNull View.OnClickListener btnClickListener){
        tabViewHolder.tabButton.setText(title);

        ViewStyleHelper.setTabTitleDefault(tabViewHolder.tabButton);
        // The click listener is required while the subview may be null, so a tab can run an action
        // without having a page.
        bindButtonListener(tabViewHolder,R.drawable.btn_default,
                VersionSwitch.pickIntByFlag(R.drawable.left_btn_select_bg,R.drawable.ls_first_level_tab_cursor_bg),
                subview,btnClickListener);
    }

    public void bindTextButtonNamed(TabViewHolderBase tabViewHolder, String title, String pageName,@Nullable UISubviewBase subview, @NonNull View.OnClickListener btnClickListener){
        tabViewHolder.tabButton.setText(title);

        ViewStyleHelper.setTabTitleDefault(tabViewHolder.tabButton);
        bindNamedButton(tabViewHolder,R.drawable.btn_default,
                VersionSwitch.pickIntByFlag(R.drawable.left_btn_select_bg,R.drawable.ls_first_level_tab_cursor_bg),
                subview,pageName,btnClickListener);
    }

    public void bindStringTagButton(TabViewHolderBase tabViewHolder, String title,@NonNull UISubviewBase subview,String tag){
        tabViewHolder.tabButton.setText(title);

        ViewStyleHelper.setTabTitleDefault(tabViewHolder.tabButton);
        bindNamedButton(tabViewHolder,
                VersionSwitch.pickIntByMode(R.drawable.btn_default, R.drawable.btn_white_corner_35),
                VersionSwitch.pickIntByFlag(R.drawable.left_btn_select_bg,0),
                subview,tag,null);
    }

    public void bindButton(TabViewHolderBase tabViewHolder,int normalDraw, int selDraw, int cursorNormal, int cursorSelected, @Nullable UISubviewBase subview, @Nullable View.OnClickListener btnListener){
        // Makes the button visible before registering it, so a tab that is hidden in the layout
        // shows once it is bound. bindNamedButton and bindButtonListener start with the same step.
        tabViewHolder.tabButton.setVisibility(View.VISIBLE);
        // Takes four drawables: the tab button's normal and selected states, and the cursor view's
        // normal and selected states. bindButtonListener passes only the first two, and
        // bindNamedButton passes two plus a page name.
        helper.addBadgedTab(tabViewHolder.tabButton,tabViewHolder.cursorButton,
                normalDraw,selDraw,cursorNormal,cursorSelected,
                subview, btnListener);
    }

    public void bindNamedButton(TabViewHolderBase tabViewHolder,int normalDraw,int selDraw,
                                     @Nullable UISubviewBase subview,String pageName,@Nullable View.OnClickListener btnListener)
    {
        tabViewHolder.tabButton.setVisibility(View.VISIBLE);
        // Registers the tab with pageName alongside the button and cursor views.
        // bindStringTagButton passes its tag in as this name.
        helper.addTitledBadgedTab(tabViewHolder.tabButton,tabViewHolder.cursorButton,normalDraw,selDraw,subview,pageName,btnListener);
    }

    public void bindButtonListener(TabViewHolderBase tabViewHolder,int normalDraw,int selDraw,@Nullable UISubviewBase subview, @Nullable View.OnClickListener btnListener){
        tabViewHolder.tabButton.setVisibility(View.VISIBLE);
        helper.addBadgedTabMin(tabViewHolder.tabButton,tabViewHolder.cursorButton,normalDraw,selDraw,subview,btnListener);
    }

    @Deprecated
    public void attachToView(View v, UISubviewBase subview) {
        v.setVisibility(View.VISIBLE);
        // Takes a bare view with no cursor view, unlike the holder-based bind methods.
        helper.addFixedTab(v,subview);
    }

    @Deprecated
    public void applyButtonStyle(View v,int normalDraw, int selDraw, UISubviewBase subview) {
        v.setVisibility(View.VISIBLE);
        helper.addPlainTab(v,normalDraw,selDraw,subview);
    }

    @Deprecated
    public void setTextButton(TextView button, String title, UISubviewBase subview){
        button.setText(title);

        ViewStyleHelper.setTabTitleDefault(button);
        // Goes through applyButtonStyle, so this tab has only the button's own two drawables and
        // no cursor.
        applyButtonStyle(button,R.drawable.btn_default,
                VersionSwitch.pickIntByFlag( R.drawable.left_btn_select_bg,R.drawable.ls_first_level_tab_cursor_bg),
                subview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tab bar exists only from this point on, so subclasses bind their tabs in
        // setupTitleBar or later.
        helper = new PageTabBar(contentContainer);
        if(AppBootstrap.isPortraitApp())
        {
            // Portrait apps get a padding of 32 on the left and right of the page content. Other
            // apps keep the tab bar's default padding.
            helper.setContentPadding(32,0,32,0);
        }
        // Runs last, so an override can already use the tab bar.
        setupTitleBar();
    }

    /** Adds the screen's own views to the title bar, once the split layout is built. */
    protected void setupTitleBar() {
    }

    /**
     * Fills the left column with the vertical tab list (R.id.scrollview) that the subclass binds
     * its pages to. A split layout that already holds the list is left as it is.
     */
    protected void setupHeader() {
        if (findViewById(R.id.scrollview) == null) {
            setLeftLayout(R.layout.layout_leftview_container);
        }
    }

    /** Shows or hides the header over the left column (the title bar container). */
    public void setHeaderVisible(boolean visible) {
        View header = findViewById(R.id.header_base_title_container);
        if (header != null) {
            header.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The close button goes through onClose, so a screen can let go of its state first. */
    @Override
    public void closeActivity() {
        onClose();
    }

    /** Closes the screen; an override does its own clean-up, then calls this. */
    protected void onClose() {
        finish();
    }

    /*********************************
    * Activity Control
    *********************************/
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The checks keep this from failing when a field is unset, for example when showSubview
        // was never called.
        if(helper!=null)
        {
            helper.destroyAll();
            helper = null;
        }
        if(subview!= null)
        {
            subview.release2();
            subview = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(helper!=null)
            helper.pauseAllPages();
        if(subview!=null)
            subview.onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(helper!=null)
            helper.resumeAll();
        if(subview!=null)
            subview.onDestroy3();
    }


    @Override
    public void onStop() {
        super.onStop();
        if(helper!=null)
            helper.stopAllPages();
        if(subview!=null)
            subview.onStart3();
    }

    protected void showSubview(UISubviewBase subview) {
        this.subview = subview;

        // Clearing first leaves the new subview's view as the only child of contentContainer.
        contentContainer.removeAllViews();
        subview.createViewIn(contentContainer);
    }
    protected void showLayout(int layoutID)
    {
        contentContainer.removeAllViews();
        // attachToRoot is true, so the inflated layout is added to contentContainer directly.
        getLayoutInflater().inflate(layoutID, contentContainer, true);
    }
}
