/*
 * Adds two things to an image cell: an action button whose icon follows an action type, and an
 * optional tag badge that marks folders or content kinds. Subclasses must assign actionButton
 * before showActionButton runs. tagView may stay null, and tag updates are then skipped.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.bookview.BookViewHelper;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import app.device.SizeUtils;
import app.version.VersionSwitch;
import app.ui.cell.ImageCell;
import resource.SkinUtils;

public abstract class PhotoWithActionCell extends ImageCell {

    public ColorFiltImageView actionButton = null;

    @Nullable
    public ImageView tagView = null;

    public PhotoWithActionCell(int defaultImageResourceId) {
        super(defaultImageResourceId);
    }

    /**
     * The button is made visible first, and only none or an unlisted type hides it again. For add,
     * pickIntByMode picks one of two drawables.
     */
    public void showActionButton(eActionType actionType) {
        actionButton.setVisibility(View.VISIBLE);

        switch (actionType) {
            case delete:
                SkinUtils.setImageResource(actionButton, R.drawable.ls_icon_material_delete);
                break;
            case share:
                SkinUtils.setImageResource(actionButton, R.drawable.ls_share_btn);
                break;
            case add:
                SkinUtils.setImageResource(actionButton, VersionSwitch.pickIntByMode(R.drawable.ls_icon_send, R.drawable.ls_icon_send_portrait));
                break;
            case waiting:
                SkinUtils.setImageResource(actionButton, R.drawable.ls_icon_send_n);
                break;
            case none:
            default:
                actionButton.setVisibility(View.GONE);
        }
    }

    public enum eActionType {
        none,
        share,
        delete,
        add,
        waiting,
    }

    public void updateTagDefault(eContentType contentType, eBookType bookType) {
        updateTag(contentType, bookType, false);
    }

    public void updateTag(eContentType contentType, eBookType bookType, boolean bookFolder) {
        if (tagView == null) return;

        if (bookFolder) {
            tagView.setVisibility(View.VISIBLE);
            SkinUtils.setImageResource(tagView, VersionSwitch.pickIntByMode(R.drawable.ls_tag_folder, R.drawable.ls_tag_folder_portrait));
        } else {
            // A tag icon of 0 from BookViewHelper means there is no badge for this content and
            // book type, so the badge is hidden.
            int tagIcon = BookViewHelper.getContentTagIcon(contentType, bookType);
            if (tagIcon != 0) {
                // On special screens the badge gets a fixed size of 75 by 50, both scaled with
                // scaleX. Its left margin is 8 scaled units inside a SplitActivityBase and 5
                // elsewhere. On other screens the existing layout params are kept.
                if (SizeUtils.isSpecialScreen()) {
                    AutoRelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(75), AppBootstrap.appRuntime.dimenScaler.scaleX(50));
                    if (tagView.getContext() instanceof SplitActivityBase) {
                        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(8), 0, 0, 0);
                    } else {
                        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(5), 0, 0, 0);
                    }

                    tagView.setLayoutParams(layoutParams);
                }

                tagView.setVisibility(View.VISIBLE);
                // Here the icon is set as the view background, while the folder branch sets it as
                // the image resource.
                SkinUtils.setViewBackground(tagView, tagIcon);
            } else {
                tagView.setVisibility(View.GONE);
            }
        }
    }
}
