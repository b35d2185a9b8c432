/*
 * Holds the child views of one portrait preview cell in the task editor. The constructor passes
 * the cell_dotask_preview_port layout, parent and viewType to ViewHolderBase, then looks up each
 * child by id once, so binding code can reach the preview image, index, delete button, audio flag,
 * add view and current-edit label through public fields.
 */
package com.quanevan.tyty.qpinst.ui.homework.custom.dotask;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class ContentPreviewCellPort extends ViewHolderBase {
    public View contentContainer;
    public RoundImageView previewImage;
    public TextView indexView;
    public View deleteButton;
    public View audioFlag;
    public View addView;
    public TextView currentEdit;

    /**
     * The fields are filled only after super has run, so each one is null until this constructor
     * returns.
     */
    public ContentPreviewCellPort(ViewGroup parent, int viewType) {
        super(R.layout.cell_dotask_preview_port, parent, viewType);
        contentContainer = findView(R.id.cell_content_container);
        previewImage = findView(R.id.cell_content_preview_imgv);
        indexView = findView(R.id.cell_content_indexview);
        deleteButton = findView(R.id.cell_content_delete);
        audioFlag = findView(R.id.cell_content_audio_flalg);
        addView = findView(R.id.cell_add_view);
        currentEdit = findView(R.id.cell_content_current_edit);
    }
}
