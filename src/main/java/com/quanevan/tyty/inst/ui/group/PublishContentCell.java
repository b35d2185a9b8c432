/*
 * Holds the views of one publish-content cell, inflating one of two layouts chosen through
 * VersionSwitch and exposing each view under a second field name as well.
 */
package com.quanevan.tyty.inst.ui.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import app.version.VersionSwitch;

public class PublishContentCell extends ViewHolderBase {
    public ImageView imageView;
    public View videoFlagView;
    public View deleteView;
    public View addView;
    // The same views under the names the list binders use.
    public ImageView coverImage;
    public View videoIcon;
    public View videoTag;
    public View deleteButton;
    public View addLayout;

    public PublishContentCell(ViewGroup parent, int itemResId) {
        super(VersionSwitch.pickIntByFlag(R.layout.cell_publish_content, R.layout.cell_publish_content_port), parent, itemResId);
        imageView = findView4(R.id.cell_pulish_content_imgv);
        videoFlagView = findView4(R.id.cell_pulish_content_videoflag);
        deleteView = findView4(R.id.cell_pulish_content_delete);
        // The add view is looked up only in portrait apps; elsewhere addView and addLayout stay
        // null.
        if(AppBootstrap.isPortraitApp()){
            addView = findView4(R.id.cell_add_view);
        }
        coverImage = imageView;
        videoIcon = videoFlagView;
        // videoIcon and videoTag both point at the one video flag view.
        videoTag = videoFlagView;
        deleteButton = deleteView;
        addLayout = addView;
    }
}
