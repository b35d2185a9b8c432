/*
 * Configures the program subject with a ProgramMaterialLibrary, the main production item shown,
 * content management off and readAreTo2 on; each getMaterialLibrary call builds a new library.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

import material.MaterialLibrary;
import materiallibrary.ProgramMaterialLibrary;

public class ProgramSubjectModel extends SubjectModelConfig {

    public ProgramSubjectModel() {
        super(eSubjectType.program);
    }

    @Override
    protected MaterialLibrary getMaterialLibrary() {
        return new ProgramMaterialLibrary();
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
