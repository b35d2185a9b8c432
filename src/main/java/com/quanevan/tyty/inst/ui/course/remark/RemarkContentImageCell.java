/*
 * View holder for one image in a remark, exposing its image, delete view, flag view and content
 * layout to whoever binds it.
 */
package com.quanevan.tyty.inst.ui.course.remark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class RemarkContentImageCell extends ViewHolderBase {
    public ImageView contentImage;
    public View deleteView;
    public View flagView;
    public AutoRelativeLayout contentLayout;

    /**
     * isPublish picks between two layouts. Both must contain every id looked up below, because the
     * same four lookups run for either layout.
     */
    public RemarkContentImageCell(ViewGroup parent, int row, boolean isPublish) {
        super(isPublish ? R.layout.cell_remark_image_content_publish : R.layout.cell_remark_image_content, parent, row);
        this.contentImage = findView4(R.id.cell_image_content_img);
        this.deleteView = findView4(R.id.cell_image_content_delete);
        this.flagView = findView4(R.id.cell_image_content_flag);
        this.contentLayout = findView4(R.id.rl_content);
    }
}
