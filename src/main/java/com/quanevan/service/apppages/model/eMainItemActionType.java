package com.quanevan.service.apppages.model;

public enum eMainItemActionType {
    AestheticEduClassroom,
    ApplicationForAccession,
    ArtKnowledge,
    CalligraphyAppreciation,
    Chinese,
    ChineseAndEnglishScripts,
    CompanionTraining,
    DramaAppreciation,
    DramaGradingTextbooks,
    HaiMaKnight,
    HardPenCalligraphy,
    LoveWordSyncClassexercises2C,
    LoveWordSyncClassroom2C,
    Mathematical,
    NGBook,
    SoftPenCalligraphy,
    SynchronousWord,
    actionAISparring,
    actionCommunicationTechniques,
    actionCommunityMarking,
    actionFamousTeacherCourses,
    actionMarketingSkills,
    actionSalesStrategy,
    actionSellingSkills,
    actionStressAndNegative,
    actionTargetManagement,
    actionTelemarketingSkills,
    actionThinkingManagement,
    aiReadTogether,
    allContent,
    amuseLearn,
    assignTask,
    attainment,
    backgroundMakeCourse,
    bigCat,
    chAmuseLearn,
    championBook,
    checkTask,
    classBook,
    classes,
    classesManage,
    clockInActivity_new,
    cloud_space,
    cluesManage,
    contour,
    course,
    courseDetails,
    course_progress,
    course_report,
    creationCourseware,
    creativeSpace,
    dataStatistics,
    dictation,
    dubing,
    educationalCentre,
    employeeCount,
    enAmuseLearn,
    evaluationCenter,
    examPaper,
    experience_role,
    extracurricular,
    followManage,
    followToday,
    growth_Footprint,
    haiMaCourse,
    homework,
    hulalaBook,
    instMoment,
    learn_situaction,
    lecture_remark,
    listenMusic,
    liveNow,
    loveWithWord,
    mall,
    marketCentre,
    member_period,
    memorizeWords,
    messageCenter,
    metronome,
    mineCommonCourse,
    mineCommonMaterail,
    my_course,
    my_work,
    organizationStructure,
    ossModule,
    oxfordInterestingReadingCourse,
    palette,
    prize,
    publicContent,
    realDialogue,
    recommendRead,
    regulation,
    renewWarning,
    saishi,
    schoolCourseware,
    school_common_course,
    school_common_materail,
    seriesCourses,
    settingMiddleBtn,
    statistics,
    studentCount,
    switch_vertical_layout,
    systemSetting,
    teachOrLearn,
    teacherShareContent,
    userManage,
    v2_contour,
    v2_course,
    v2_course_new,
    v2_workShow,
    workShow;

    /**
     * The type a variant stands for: "v2_course" and "v2_course_new" are "course". A type that is
     * no variant is itself.
     */
    public static eMainItemActionType getOriginalType(eMainItemActionType type) {
        if (type == null) {
            return null;
        }
        String name = type.name();
        if (name.startsWith("v2_")) {
            name = name.substring(3);
        }
        if (name.endsWith("_new")) {
            name = name.substring(0, name.length() - 4);
        }
        for (eMainItemActionType t : values()) {
            if (t.name().equals(name)) {
                return t;
            }
        }
        return type;
    }
}
