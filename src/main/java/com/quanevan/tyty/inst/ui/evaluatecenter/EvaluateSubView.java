package com.quanevan.tyty.inst.ui.evaluatecenter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.evaluatecenter.Item;
import com.quanevan.service.social.model.evaluatecenter.Module;

import java.util.ArrayList;
import java.util.List;

import app.evaluate.ReportHolder;
import ui.subview.UISubviewBase;

/**
 * One page of the evaluation wizard (EvaluateCenterActivity): built from a layout, with a title,
 * an optional subtitle link at the right of the header, and the report being edited. A module
 * page also holds its module, which the wizard hands in again each time the page is shown.
 */
public abstract class EvaluateSubView extends UISubviewBase {
    private final int layoutRes;
    private final String title;
    private String subtitle;
    private View.OnClickListener clickListener;

    /** The report that the wizard edits, shared by all its pages. */
    protected ReportHolder studentInfo;
    protected Module module;

    public EvaluateSubView(BaseActivity activity, int layoutRes, String title, ReportHolder studentInfo) {
        this(activity, layoutRes, null, title, studentInfo);
    }

    public EvaluateSubView(BaseActivity activity, int layoutRes, Module module, String title, ReportHolder studentInfo) {
        super(activity);
        this.layoutRes = layoutRes;
        this.module = module;
        this.title = title;
        this.studentInfo = studentInfo;
    }

    /**
     * Inflates the page against parentView (for its layout params) without adding it: the wizard
     * adds getRootView() itself. The page's data is shown once its views are ready.
     */
    public View createViewWithParent(ViewGroup parentView) {
        this.parentView = parentView;
        rootView = getLayoutInflater2().inflate(layoutRes, parentView, false);
        onRootViewReady();
        refreshData();
        return rootView;
    }

    /** Sets the page's module and shows its data again when the views exist. */
    public void setModule(Module module) {
        this.module = module;
        if (hasRootView()) {
            refreshData();
        }
    }

    /** Shows the page's data in its views; pages without data to reload keep this default. */
    protected void refreshData() {
    }

    /** Called when the wizard shows the page as its first step. */
    public void onShown() {
    }

    /** Whether the wizard may leave this page backwards. */
    public boolean isShowable() {
        return true;
    }

    /** The module's items that the page lists: every item it has, none when there is no module. */
    protected List<Item> filterItems() {
        List<Item> items = new ArrayList<>();
        if (module != null && module.items != null) {
            for (Item item : module.items) {
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Whether a listed item from fromIndex on (from the first when it is negative) has no score
     * entered yet.
     */
    protected boolean hasIncompleteScore(int fromIndex) {
        List<Item> items = filterItems();
        for (int i = Math.max(fromIndex, 0); i < items.size(); i++) {
            if (TextUtils.isEmpty(items.get(i).itemScore)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the page's input is complete, so that the wizard may go on to the next page. */
    public boolean isValid() {
        return true;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
