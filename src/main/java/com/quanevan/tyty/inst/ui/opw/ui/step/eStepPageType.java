package com.quanevan.tyty.inst.ui.opw.ui.step;

/**
 * Kind of page a teaching step shows.
 */
public enum eStepPageType {
    AudioPage,
    PicAudioPage,
    PPTPage,
    VideoPage,
    WebPage,
    WhiteBoardPage
}
