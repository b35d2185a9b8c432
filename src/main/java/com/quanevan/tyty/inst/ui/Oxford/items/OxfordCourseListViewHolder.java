/*
 * Holds the views of one course list cell: the constructor looks up the icon, "continue" tag and
 * lock tag, and the setters load the cover image, falling back to an error drawable, and switch
 * the tags. The tags are set to INVISIBLE rather than GONE, so they keep their space and the cell
 * layout does not shift.
 */
package com.quanevan.tyty.inst.ui.Oxford.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class OxfordCourseListViewHolder extends ViewHolderBase {

    private final ImageView iconView;
    private final TextView continueTag;
    private final ImageView lockTag;

    public OxfordCourseListViewHolder(@LayoutRes int itemLayoutId, ViewGroup list, int forViewType) {
        super(itemLayoutId, list, forViewType);
        iconView = (ImageView) findView(R.id.iv_course_list_icon);
        continueTag = (TextView) findView(R.id.course_list_continue_tag);
        lockTag = (ImageView) findView(R.id.iv_course_list_lock_tag);
    }

    public void setCourseIcon(String url) {
        AppBootstrap.contentObserver.loadImageWithError(url, iconView, R.drawable.img_opw_book_error);
    }

    public void setLockTagVisible(boolean visible) {
        lockTag.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setContinueTagVisible(boolean visible) {
        continueTag.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

}
