/*
 * Configures the music subject: it supplies a MusicMaterialLibrary and turns on music-class mode,
 * opening a staff in live sessions and readAreTo2. Content management and the default live
 * whiteboard are off.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

import material.MaterialLibrary;
import materiallibrary.MusicMaterialLibrary;

public class MusicSubjectModel extends SubjectModelConfig {

    public MusicSubjectModel() {
        super(eSubjectType.music);
    }

    @Override
    protected MaterialLibrary getMaterialLibrary() {
        return new MusicMaterialLibrary();
    }

    @Override
    public boolean showMainProductionItem() {
        return true;
    }

    @Override
    public boolean isMusicClass() {
        return true;
    }

    @Override
    public boolean hasContentManage() {
        return false;
    }

    @Override
    public boolean isLiveCanOpenStaff() {
        return true;
    }

    @Override
    public boolean isLiveOpenWhiteboardByDefault() {
        return false;
    }

    @Override
    public int homeWorkVideoMaxCount() {
        // Five homework videos here, against one for the art subject.
        return 5;
    }

    @Override
    public boolean readAreTo2() {
        return true;
    }
}
