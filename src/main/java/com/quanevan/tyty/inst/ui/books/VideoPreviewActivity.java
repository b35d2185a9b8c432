/*
 * Shows a video preview screen: onCreate sets the layout, puts the kTitle extra in the header,
 * finds the thumbnail and play button and gives the thumbnail a fixed cover drawable.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;
import android.widget.ImageView;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import ui.header.HeaderBarTitle;

public class VideoPreviewActivity extends ViewBaseActivity {

    public String title;
    public String url;

    public ImageView thumbnailView;
    public ImageView playButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView2 runs, so that the views exist.
        setContentLayout(R.layout.video_preview);

        title = getIntent().getStringExtra("kTitle");
        url = getIntent().getStringExtra("kUrl");

        setHeaderWithBinder(new HeaderBarTitle(title));

        thumbnailView = (ImageView) findView2(R.id.video_thumbnail);
        playButton = (ImageView) findView2(R.id.play_btn);

        thumbnailView.setImageResource(R.drawable.img_cover_coursewaregroup_pad);

    }
}
