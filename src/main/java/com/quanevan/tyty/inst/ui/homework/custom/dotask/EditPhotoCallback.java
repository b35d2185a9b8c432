/*
 * Runs when the two file loads started by CustomTaskController.addPhotoSource finish. On success
 * it opens the photo editor with the local photo and drawing, the text, its colour and the
 * page-text flag, and routes the editor's result to EditResultCallback.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import callback.BooleanFinishListener;

class EditPhotoCallback implements BooleanFinishListener {
    final CustomTaskController controller;
    final PhotoEditDialog editor;
    final String[] paths;
    final String text;
    final int textColor;
    final boolean isPageText;
    final int pageIndex;

    EditPhotoCallback(CustomTaskController controller, PhotoEditDialog editor, String[] paths, String text, int textColor,
                      boolean isPageText, int pageIndex) {
        this.controller = controller;
        this.editor = editor;
        this.paths = paths;
        this.text = text;
        this.textColor = textColor;
        this.isPageText = isPageText;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onFinish(boolean success) {
        // When a load failed, the editor is not shown.
        if (success) {
            editor.setupEditor(paths[0], paths[1], text, textColor, isPageText);
            editor.setResultListener(new EditResultCallback(this));
            editor.show();
        }
    }
}
