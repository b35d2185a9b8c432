package com.quanevan.tyty.inst.customView.review;

/**
 * Which audio a review screen plays: the user's own recording, the original audio (of a book or
 * of courseware) or the story audio.
 */
public enum ePlayAudioType {
    MyRecord,
    OriginalAudio,
    OriginalAudio_Agc,
    StoryAudio
}
