/*
 * Declares one getter each for a whiteboard manager, a flag provider, panel, player and classroom
 * callbacks, and a ProcedureView listener, with no behavior of its own.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import app.player.PlayerCallback;

import classroom.ClassroomListener;
import classroom.FlagProvider;
import classroom.PanelCallback;

import tools.WhiteboardManager;

public interface OpwHost {

    WhiteboardManager getWhiteboardManager();

    FlagProvider getFlagProvider();

    PanelCallback getPanelCallback();

    PlayerCallback getPlayerCallback();

    ClassroomListener getClassroomListener();

    ProcedureView.ProcedureListener getProcedureListener();
}
