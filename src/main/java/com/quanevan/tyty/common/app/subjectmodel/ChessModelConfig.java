/*
 * Configures the chess subject: it supplies a ChessMaterialLibrary, shows the main production
 * item, turns on readAreTo2, and turns off content management and opening the whiteboard by
 * default in live sessions.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

import materiallibrary.ChessMaterialLibrary;
import material.MaterialLibrary;

public class ChessModelConfig extends SubjectModelConfig {
    public ChessModelConfig() {
        super(eSubjectType.chess);
    }

    @Override
    protected MaterialLibrary getMaterialLibrary() {
        // Builds a new library on each call.
        return new ChessMaterialLibrary();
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
    public boolean readAreTo2() {
        return true;
    }
}
