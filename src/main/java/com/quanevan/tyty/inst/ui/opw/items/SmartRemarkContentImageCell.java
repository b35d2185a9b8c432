package com.quanevan.tyty.inst.ui.opw.items;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

/**
 * One photo or video of the smart remark dialog: its cover, a play mark for videos, and the
 * select and cancel marks that tell whether the item is uploaded with the remark.
 */
public class SmartRemarkContentImageCell extends ViewHolderBase {
    public ImageView coverImage;
    public ImageView videoIcon;
    public ImageView selectIcon;
    public ImageView cancelIcon;

    public SmartRemarkContentImageCell(ViewGroup parent, int viewType) {
        super(R.layout.cell_smart_remark_content_image, parent, viewType);
        this.coverImage = findView4(R.id.smart_remark_content_cover);
        this.videoIcon = findView4(R.id.smart_remark_content_video);
        this.selectIcon = findView4(R.id.smart_remark_content_select);
        this.cancelIcon = findView4(R.id.smart_remark_content_cancel);
    }
}
