/*
 * Configures the art subject by passing eSubjectType.art to SubjectModelConfig and overriding its
 * feature switches, so code holding a SubjectModelConfig gets art behaviour without checking the
 * subject itself. Most overrides return constants. hasAttaches is the one that reads live session
 * state, and isAllowTeacherUploadWork4Stu follows isNeedTeacherUploadWorkForStu.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.app.AppBootstrap;

import materiallibrary.ArtMaterialLibrary;
import material.MaterialLibrary;

import java.util.Arrays;
import java.util.List;

/**
 * 美术
 */
public class ArtSubjectModel extends SubjectModelConfig {

    public ArtSubjectModel() {
        super(eSubjectType.art);
    }

    @Override
    public boolean isQualityDiscipline() {
        return true;
    }

    @Override
    public boolean needPoster() {
        return true;
    }


    @Override
    protected MaterialLibrary getMaterialLibrary() {
        // A new library object is built on every call, so callers that need one shared instance
        // must keep their own reference.
        return new ArtMaterialLibrary();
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
    public int homeWorkArtPhotoMaxCount() {
        return -1;
    }

    @Override
    public int homeWorkVideoMaxCount() {
        return 1;
    }

    @Override
    public boolean priorityProductShow() {
        return true;
    }

    @Override
    public List<eMainItemActionType> getRemoveForExpandLearnActionType() {
        // Arrays.asList gives a fixed-size list made fresh on each call, so adding or removing
        // entries throws and callers must copy it first; it goes with needRemoveForExpandLearn
        // returning true.
        return Arrays.asList(eMainItemActionType.contour,eMainItemActionType.v2_contour);
    }

    @Override
    public boolean needRemoveForExpandLearn() {
        return true;
    }

    @Override
    public boolean customReviewSinglePagePlay() {
        return true;
    }


    @Override
    public boolean showPhotoWithPlayAudio() {
        return true;
    }

    @Override
    public boolean hasAttaches() {
        // Reads AppBootstrap.userSession on each call, so the answer follows membership changes:
        // non-members get true and members get false.
        return !AppBootstrap.userSession.isMember();
    }

    @Override
    public boolean readAreTo2() {
        return true;
    }

    @Override
    public boolean isNeedTeacherUploadWorkForStu() {
        return true;
    }

    @Override
    public boolean isAllowTeacherUploadWork4Stu() {
        // Delegates rather than returning true so both answers stay equal; overriding
        // isNeedTeacherUploadWorkForStu in a subclass changes this one too.
        return isNeedTeacherUploadWorkForStu();
    }

    @Override
    public boolean isAllowShowMount4Preview() {
        return true;
    }

    @Override
    public boolean stuHasWorkShow() {
        return false;
    }
}
