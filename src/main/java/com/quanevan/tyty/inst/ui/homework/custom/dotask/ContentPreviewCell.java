/*
 * Caches the child views of the homework preview cell layout, inflated once per holder, so they
 * can be set without searching the view tree again.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class ContentPreviewCell extends ViewHolderBase {

    public View borderView;

    public RoundImageView thumbImage;

    public IndexView indexText;

    public View deleteButton;

    public View soundIcon;

    /**
     * The IDs are looked up inside the inflated cell_dotask_preview layout.
     */
    public ContentPreviewCell(ViewGroup parent, int viewType) {
        super(R.layout.cell_dotask_preview, parent, viewType);
        borderView = findView(R.id.cell_content_container);
        thumbImage = findView(R.id.cell_content_preview_imgv);
        indexText = findView(R.id.cell_content_indexview);
        deleteButton = findView(R.id.cell_content_delete);
        soundIcon = findView(R.id.cell_content_audio_flalg);
    }
}
