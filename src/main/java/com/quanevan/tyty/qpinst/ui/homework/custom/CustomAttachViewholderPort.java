/*
 * Holds the views of one cell_custom_media_port media cell: the thumbnail, a video marker and a
 * delete button. Each is looked up once in the constructor and exposed as a public field for the
 * code that binds the cell.
 */
package com.quanevan.tyty.qpinst.ui.homework.custom;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class CustomAttachViewholderPort extends ViewHolderBase {

    public RoundImageView imageView;
    public View videoFlag;
    public View deleteButton;

    public CustomAttachViewholderPort(ViewGroup viewGroup, int position) {
        super(R.layout.cell_custom_media_port, viewGroup, position);
        imageView = findChildView(R.id.cell_custom_media_imgv);
        videoFlag = findChildView(R.id.cell_custom_media_videoflag);
        deleteButton = findChildView(R.id.cell_custom_media_delete);
    }
}
