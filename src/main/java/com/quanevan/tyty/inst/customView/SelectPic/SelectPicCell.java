/*
 * View holder for one cell of the picture picker grid, inflated from the common module's
 * cell_pic_selector layout. SelectPictrueView.bindHolder shows addIcon for the placeholder tile.
 * For a chosen picture it shows mediaContainer instead, with its image and delete button.
 */
package com.quanevan.tyty.inst.customView.SelectPic;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoConstraintLayout;

public class SelectPicCell extends ViewHolderBase {
    public AutoConstraintLayout mediaContainer;
    public View deleteButton;
    public RoundImageView mediaImage;
    public ColorFiltImageView addIcon;

    public SelectPicCell(ViewGroup parent, int itemType) {
        super(com.quanevan.tyty.common.R.layout.cell_pic_selector, parent, itemType);
        mediaContainer = findView4(R.id.cell_custom_media_container);
        deleteButton = findView4(R.id.cell_delete);
        mediaImage = findView4(R.id.cell_media_imgv);
        addIcon = findView4(R.id.add_icon);
    }
}
