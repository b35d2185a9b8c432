/*
 * Holds the views of one custom media cell: cover image, video marker, delete button, attachment
 * tag and video resource row, built from cell_custom_media.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

public class CustomAttachViewholder extends ViewHolderBase {
    /**
     * These initializers run after the ViewHolderBase constructor, even though they appear above
     * it in the source.
     */
    public ImageView coverImage = (ImageView) findView4(R.id.cell_custom_media_imgv);
    public View videoFlag = findView4(R.id.cell_custom_media_videoflag);
    public View deleteButton = findView4(R.id.cell_custom_media_delete);
    public TextView attachTag = (TextView) findView4(R.id.cell_custom_media_attach_tag);
    public AutoLinearLayout videoResource = (AutoLinearLayout) findView4(R.id.cell_video_resource);
    /**
     * itemWidth is passed through to the base holder along with the fixed cell_custom_media
     * layout.
     */
    public CustomAttachViewholder(ViewGroup parent, int itemWidth) {
        super(R.layout.cell_custom_media, parent, itemWidth);
    }
}
