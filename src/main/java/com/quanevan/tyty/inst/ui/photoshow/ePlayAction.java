package com.quanevan.tyty.inst.ui.photoshow;

/**
 * Actions on the playing of a photo show page.
 */
public enum ePlayAction {
    pause,
    resume,
    replayPage
}
