/*
 * Holds the views of one background-music cell (container, type background, play icon and song
 * name), looked up once by id when the holder is built from the given layout and parent.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.view.ViewGroup;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class BgmViewHolder extends ViewHolderBase {
    public BgmViewHolder(int resourceId, ViewGroup parent) {
        super(resourceId, parent);
    }
    /**
     * Field initializers run after the ViewHolderBase constructor returns, so these findView4
     * lookups happen only once super(resourceId, parent) has finished.
     */
    public AutoRelativeLayout cellContainer = (AutoRelativeLayout)findView4(R.id.cell_container);
    public ColorFiltImageView bgWithType = (ColorFiltImageView)findView4(R.id.bg_with_type);
    public ColorFiltImageView playSong = (ColorFiltImageView)findView4(R.id.play_song);
    public ColorFilterTextView songName = (ColorFilterTextView)findView4(R.id.song_name);
}
