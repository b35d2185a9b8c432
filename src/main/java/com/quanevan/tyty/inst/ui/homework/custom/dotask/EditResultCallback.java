/*
 * Writes a photo editor result back into the controller. It restores a framed page's rendering
 * item, stores or clears the text, sets the new mix image through setPageItemUrl, and closes the
 * editor.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.text.TextUtils;

import app.content.PictureFrameResult;
import app.helper.StringUtils2;
import com.google.gson.Gson;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.tyty.inst.ui.homework.custom.CustomTaskModel;

class EditResultCallback implements PhotoEditDialog.ResultListener {
    final EditPhotoCallback photoCallback;

    EditResultCallback(EditPhotoCallback photoCallback) {
        this.photoCallback = photoCallback;
    }

    @Override
    public void onResult(PhotoEditDialog.EditResult result) {
        CustomTaskController controller = photoCallback.controller;
        int pageIndex = photoCallback.pageIndex;
        // The renderings item is read from the shown page, while the writes below use the page
        // index captured when editing started.
        SPageItem renderingsItem = controller.getPageItem(controller.currentPageIndex(), eFileType.PagePhotoRenderings);
        if(renderingsItem != null && !StringUtils2.isNullOrEmpty(renderingsItem.contentUrl) && controller.content.pages.get(pageIndex).pluggableUnit != null){
            PictureFrameResult pictureFrameResult = new PictureFrameResult(renderingsItem.imgBgUrl, renderingsItem.imgBianTop,
                    renderingsItem.imgBian, "", controller.content.pages.get(pageIndex).pluggableUnit);
            controller.pageManager.setRenderingItem(pageIndex, pictureFrameResult);
        }
        CustomTaskModel tmpPageManager = controller.pageManager;
        // Non-empty text becomes PositionText JSON. Empty text clears the PageText or WritingText
        // items, as the isPageText flag chose.
        if(!TextUtils.isEmpty(result.path)){
            String json = new Gson().toJson(new PositionText(result.path, result.offsetX, result.offsetY, result.color, result.alpha));
            controller.pageManager.setTextItem(pageIndex, json);
        }else{
            tmpPageManager.clearItemsOfType(pageIndex, photoCallback.isPageText ? eFileType.PageText : eFileType.WritingText);
        }
        // setPageItemUrl also refreshes the views.
        controller.setPageItemUrl(pageIndex, eFileType.PagePhotoMix, result.mixPath);
        photoCallback.editor.dismiss();
    }
}
