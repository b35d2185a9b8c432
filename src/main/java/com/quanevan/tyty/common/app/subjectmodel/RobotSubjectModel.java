/*
 * Configures the robot subject with a RobotMaterialLibrary, the main production item shown,
 * content management off and readAreTo2 on; each getMaterialLibrary call builds a new library.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

import material.MaterialLibrary;
import materiallibrary.RobotMaterialLibrary;

public class RobotSubjectModel extends SubjectModelConfig {

    public RobotSubjectModel() {
        super(eSubjectType.robot);
    }

    @Override
    protected MaterialLibrary getMaterialLibrary() {
        return new RobotMaterialLibrary();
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
    public boolean readAreTo2() {
        return true;
    }
}
