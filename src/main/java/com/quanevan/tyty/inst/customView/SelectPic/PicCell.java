/*
 * View holder for a single picture cell: it inflates cell_pic and exposes its media container and
 * rounded image as public fields for binding code.
 */
package com.quanevan.tyty.inst.customView.SelectPic;

import android.view.ViewGroup;

import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoConstraintLayout;

public class PicCell extends ViewHolderBase {

    public AutoConstraintLayout mediaContainer;
    public RoundImageView mediaImage;

    public PicCell(ViewGroup parent, int itemType) {
        super(R.layout.cell_pic, parent, itemType);

        // Views are looked up once here, so binders reuse the fields on every bind.
        mediaContainer = findView4(R.id.cell_custom_media_container);
        mediaImage = findView4(R.id.cell_media_imgv);

    }
}
