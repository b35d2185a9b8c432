package com.quanevan.tyty.common.model.bookview;

public enum eScoreActionType {
    BackToBookView, SharePunchCard, GoNext, LoopPlay, PlayLesson, shareExplainToclass, ShareCustom, shareToMaterialArea, shareMyMaterialToSchool, shareMyCourseToSchool, shareExplainToStory, ShareRecord, ShareProduction, UploadRecord, ShareDubbing, ShareAiDialogue, Record, PlayRecord, PlayAudio, CheckReport
}
