/*
 * Grid cell for an evaluation's images and videos, holding the content image, a delete button and
 * a flag view. The constructor gives the item its own AutoRelativeLayout params with a fixed
 * height and 9dp top and right margins. updateMargins later replaces those margins based on the
 * adapter position, so the cell's spacing depends on where it sits in the grid.
 */
package com.quanevan.tyty.inst.ui.course.remark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import display.DensityUtil;

public class EvaluateImgAndVideoCell extends ViewHolderBase {
    public ImageView contentImage;
    public ImageView deleteButton;
    public View flagView;

    public EvaluateImgAndVideoCell(ViewGroup parent, int row, int contentHeight) {
        super(R.layout.cell_evaluate_video_img, parent, row);
        // Width stays MATCH_PARENT, but the height is replaced by contentHeight on the next line.
        // updateMargins relies on these params still being AutoRelativeLayout.LayoutParams when it
        // casts them.
        RelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.height = contentHeight;
        layoutParams.rightMargin = DensityUtil.dpToPx(itemView.getContext(), 9);
        layoutParams.topMargin = DensityUtil.dpToPx(itemView.getContext(), 9);
        itemView.setLayoutParams(layoutParams);
        this.contentImage = findView4(R.id.cell_image_content_img);
        this.deleteButton = findView4(R.id.cell_image_content_delete);
        this.flagView = findView4(R.id.cell_image_content_flag);
    }

    /**
     * Needs a positive columns value, since zero makes the modulo throw ArithmeticException. With
     * columns = 3, position 2 gets top 0 and right 0 (first row, last column). Position 4 gets
     * topHei and rightHei.
     */
    public void updateMargins(int leftMargin, int topHei, int rightHei, int baseWi, int columns) {
        RelativeLayout.LayoutParams lp = (AutoRelativeLayout.LayoutParams) itemView.getLayoutParams();
        lp.leftMargin = leftMargin;
        //非第一行
        if (this.getAdapterPosition() > columns - 1) {
            lp.topMargin = topHei;
        } else {
            lp.topMargin = 0;
        }
        if ((this.getAdapterPosition() + 1) % columns == 0) {
            lp.rightMargin = 0;
        } else {
            lp.rightMargin = rightHei;
        }
        lp.bottomMargin = baseWi;
        itemView.setLayoutParams(lp);
    }
}
