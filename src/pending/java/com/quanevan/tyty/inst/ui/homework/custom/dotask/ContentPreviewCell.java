package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

/**
 * View holder for a content preview cell. All child views are looked up once from
 * cell_dotask_preview and exposed for the binder to fill.
 */
public class ContentPreviewCell extends ViewHolderBase {

    public View contentContainer;

    public RoundImageView previewImage;

    public IndexView indexView;

    public View deleteButton;

    public View audioFlag;

    public ContentPreviewCell(ViewGroup parent, int viewType) {
        super(R.layout.cell_dotask_preview, parent, viewType);
        contentContainer = findView(R.id.cell_content_container);
        previewImage = findView(R.id.cell_content_preview_imgv);
        indexView = findView(R.id.cell_content_indexview);
        deleteButton = findView(R.id.cell_content_delete);
        audioFlag = findView(R.id.cell_content_audio_flalg);
    }
}
