package com.quanevan.tyty.common.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.commonqp.ui.base.SplitActivityBasePort;

import app.helper.ViewStyleHelper;
import ui.subview.UISubviewBase;

/**
 * Base of the split screens: a left column of tabs or buttons, a client area for the content and
 * a header with a close button and a title. The layout and behaviour are the split base's;
 * contentContainer is the client area, where the content pages go.
 */
public class SplitActivityBase<V extends BaseView, P extends BasePresenter<V>> extends SplitActivityBasePort<V, P> {

    protected ViewGroup contentContainer;
    /** The header's title and its icon; null when the layout has none. */
    protected TextView titleText;
    protected ImageView titleIcon;

    public SplitActivityBase() {
        super(R.layout.activity_split_base);
    }

    public SplitActivityBase(int layoutId) {
        super(layoutId);
    }

    /** The tablet's left column of buttons (the portrait base takes the _port one). */
    @Override
    protected void showLeftButtonList() {
        setLeftLayout(R.layout.view_left_button_list);
    }

    /** A layout that replaces the default split layout; 0 keeps the default. */
    private int splitLayoutId;

    /**
     * Builds the screen from another split layout (for example one without the left column).
     * Call it before onCreate, which sets the layout.
     */
    protected void setSplitLayout(int layoutId) {
        this.splitLayoutId = layoutId;
    }

    /** The split base sets its layout here once; a layout given by setSplitLayout takes its place. */
    @Override
    public void setContentView(int layoutResID) {
        int layout = splitLayoutId != 0 ? splitLayoutId : layoutResID;
        splitLayoutId = 0;
        super.setContentView(layout);
    }

    /**
     * Puts a subview in the left column in place of what it held. The column's helper
     * (contentHelper) becomes the subview, so the lifecycle calls and onDestroy reach it.
     */
    protected void setLeftSubview(UISubviewBase subview) {
        clearLeftLayout();
        contentHelper = subview;
        subview.createViewIn(leftLayout);
    }

    /** The text beside the header's back button (closeText), when the layout has one. */
    protected void setHeaderButtonText(String text) {
        if (closeText != null) {
            closeText.setText(text);
        }
    }

    /**
     * Feature mode shows the one page that a feature entry opened, without the left column of
     * tabs; leaving it shows the column again.
     */
    protected void setFeatureMode(boolean featureMode) {
        if (leftLayout != null) {
            leftLayout.setVisibility(featureMode ? View.GONE : View.VISIBLE);
        }
    }

    /** Gives the left column, once filled, the app's text style. */
    protected void setupLeftPanel() {
        ViewStyleHelper.applyTypefaceRecursive(this, leftLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentContainer = clientLayout;
        titleText = (TextView) findViewById(R.id.header_base_title_bar);
        titleIcon = (ImageView) findViewById(R.id.iv_icon);
    }
}
