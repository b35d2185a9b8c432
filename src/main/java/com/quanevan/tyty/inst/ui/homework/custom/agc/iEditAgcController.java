/*
 * Contract between EditAgcActivity and an edit controller. The activity reads the title, content
 * and type from it, passes in itself and the task controller, and forwards back and save clicks.
 * It is Serializable so it can travel as an intent extra.
 */
package com.quanevan.tyty.inst.ui.homework.custom.agc;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.CustomTaskController;

import java.io.Serializable;

public interface iEditAgcController extends Serializable {
    void initController(BaseActivity baseActivity, CustomTaskController customTaskController);

    String getTitle();

    boolean isEditable();

    void onClickAddCell();

    /**
     * Returning true consumes the back press.
     */
    boolean onClickBack();

    void onClickSave();

    String getHelptext();

    int getSaveImg();

    eContentType getContentType();

    SAgcContent getAgcContent();
}
