/*
 * Holds the views of one image cell in a remark content list: the image and its delete button,
 * looked up from the cell layout when the holder is constructed.
 */
package com.quanevan.tyty.qpinst.ui.course.remark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class RemarkContentImageCellPort extends ViewHolderBase {

    public ImageView image;
    public View deleteButton;


    public RemarkContentImageCellPort(ViewGroup parent, int layout) {
        super(R.layout.cell_remark_image_content_port, parent, layout);
        image = findView4(R.id.cell_image_content_img);
        deleteButton = findView4(R.id.cell_image_content_delete);
    }
}
