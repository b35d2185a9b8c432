/*
 * Declares what a panel view exposes to its controller. It provides the layout container and
 * setters for interaction, visibility, completion, expansion, progress and loading state. It also
 * offers reset and refresh, the current id, and access to two image-text buttons and a title view.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import android.widget.TextView;

import com.quanevan.tyty.inst.ui.opw.ui.view.CourseImageTextButton;
import com.zhy.autolayout.AutoLinearLayout;

public interface OpwView {
    AutoLinearLayout getContainer();

    void setClickable(boolean clickable);
    void setEnabled(boolean enable);

    void setVisible(boolean show);
    void setCompleted(boolean completed);

    void setExpanded(boolean expanded);
    boolean isSelected();
    void setChecked(boolean checked);

    void setProgress(int progress);
    void setDividerVisible(boolean visible);

    void setLoading(boolean load);

    void reset();

    void refresh();
    /**
     * Receives a BottomMenuView menu action listener; how it is stored or used is left to the
     * implementation.
     */
    void setState(BottomMenuView.MenuActionListener menuActionListener);

    String getCurrentId();

    CourseImageTextButton getSecondaryButton();
    CourseImageTextButton getPrimaryButton();

    void setTitleVisible(boolean show);
    void setPrimaryVisible(boolean show);

    TextView getTitleView();

    // The names the lesson screen uses: previous and next are the primary and secondary buttons,
    // and the progress text ("3/10") is the title view.

    default CourseImageTextButton getPrevButton() {
        // Implementations supply only the primary, secondary and title accessors; these defaults
        // forward to them.
        return getPrimaryButton();
    }

    default CourseImageTextButton getNextButton() {
        return getSecondaryButton();
    }

    default TextView getProgressText() {
        return getTitleView();
    }

}
