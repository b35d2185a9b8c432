package com.quanevan.service.social.model.offlineCourse;

public enum eCourseOpenType {
    recording,
    whiteBoard,
    photosAndRadio,
    video,
    radio,
    office,
    ppt,
    exam,
    wordGame,
    wordPass,
    lectureLiveContent,
    photoAndPageAudio,
    recognizeLettersRecording,
    learnWordsRecording;
}
