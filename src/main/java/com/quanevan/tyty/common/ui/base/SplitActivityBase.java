package com.quanevan.tyty.common.ui.base;

import android.os.Bundle;
import android.view.ViewGroup;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.tyty.commonqp.ui.base.SplitActivityBasePort;

/**
 * Base of the split screens: a left column of tabs or buttons, a client area for the content and
 * a header with a close button and a title. The layout and behaviour are the split base's;
 * contentContainer is the client area, where the content pages go.
 */
public class SplitActivityBase<V extends BaseView, P extends BasePresenter<V>> extends SplitActivityBasePort<V, P> {

    protected ViewGroup contentContainer;

    public SplitActivityBase() {
        super();
    }

    public SplitActivityBase(int layoutId) {
        super(layoutId);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentContainer = clientLayout;
    }
}
