/*
 * Holds the views of one subject cell and binds them. The constructor picks the layout, and
 * bindSubject then shows or hides the left margin and loads the subject picture.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class SelectSubjectCell extends ViewHolderBase {

    public AutoRelativeLayout container;
    public ImageView subjectIcon;
    public TextView nameView;
    public ImageView currentIcon;
    public TextView recommendView;
    public View marginLeftView;
    public ImageView invalidIcon;
    public TextView labelView;
    public boolean showMargin;

    public SelectSubjectCell(ViewGroup parent, int index, boolean showMargin, boolean landscape) {
        // showMargin wins: with it, cell_select_subject is used whatever landscape is. Without it,
        // landscape true picks the land layout and false picks the portrait one.
        super(!showMargin ? landscape ? R.layout.cell_select_subject_land : R.layout.cell_select_subject_portrait : R.layout.cell_select_subject, parent, index);

        container = findView(R.id.cell_subject_container);
        subjectIcon = findView(R.id.subject);
        nameView = findView(R.id.subject_name);
        currentIcon = findView(R.id.subject_current);
        recommendView = findView(R.id.tv_recommend);
        invalidIcon = findView(R.id.img_subject_invalid);
        labelView = findView(R.id.subject_label);

        this.showMargin = showMargin;
        // margin_left is looked up only for the margin layout, so marginLeftView stays null for
        // the other two.
        if (showMargin) {
            marginLeftView = findView(R.id.margin_left);
        }
    }

    public SelectSubjectCell(ViewGroup parent, int index, int orientation, boolean showMargin, boolean landscape) {
        // Passes on the same showMargin and landscape values, so the cell is built as the
        // four-argument constructor builds it.
        this(parent, index, showMargin, landscape);
    }

    public void bindSubject(int position, String subjectUrl, boolean isCurrent) {
        // Only position 0 shows the left margin and every other position hides it, which also
        // resets a recycled cell.
        if (showMargin && marginLeftView != null) {
            if (position == 0) {
                marginLeftView.setVisibility(View.VISIBLE);
            } else {
                marginLeftView.setVisibility(View.GONE);
            }
        }

        AppBootstrap.contentObserver.loadImage(subjectUrl, subjectIcon, R.drawable.ls_book_default);
    }
}
