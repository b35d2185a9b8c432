/*
 * Configures the dance subject: it supplies a DanceMaterialLibrary and turns on posture style,
 * playlists, posters, readAreTo2 and school common material on the main screen. Content management
 * and the default live whiteboard are off.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

import materiallibrary.DanceMaterialLibrary;
import material.MaterialLibrary;

public class DanceSubjectModel extends SubjectModelConfig {

    public DanceSubjectModel() {
        super(eSubjectType.dance);
    }

    @Override
    protected MaterialLibrary getMaterialLibrary() {
        // A fresh DanceMaterialLibrary is created on every call, so repeated calls return distinct
        // objects.
        return new DanceMaterialLibrary();
    }

    @Override
    public boolean showMainProductionItem() {
        return true;
    }

    @Override
    public boolean hasContentManage() {
        return false;
    }

    @Override
    public boolean isLiveOpenWhiteboardByDefault() {
        return false;
    }
    @Override
    public boolean isPostureStyle(){
        return true;
    }
    @Override
    public boolean readAreTo2() {
        return true;
    }

    @Override
    public boolean isSupportPlaylist(){return true;}
    @Override
    public boolean needPoster() {
        return true;
    }
    @Override
    public boolean schoolCommonMaterailInMain(){return true;}

}
