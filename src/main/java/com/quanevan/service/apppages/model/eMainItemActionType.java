package com.quanevan.service.apppages.model;

public enum eMainItemActionType {
    AddMembers,
    AestheticEduClassroom,
    AiRoom,
    ApplicationForAccession,
    ArtKnowledge,
    CalligraphyAppreciation,
    Chinese,
    ChineseAndEnglishScripts,
    CompanionTraining,
    DramaAppreciation,
    DramaGradingTextbooks,
    English,
    HaiMaKnight,
    HardPenCalligraphy,
    LoveWordSyncClassexercises2C,
    LoveWordSyncClassroom2C,
    Mathematical,
    Mentalarithmetic,
    NGBook,
    RAZ,
    SoftPenCalligraphy,
    SynchronousWord,
    actionAISparring,
    actionCommunicationTechniques,
    actionCommunityMarking,
    actionCourseShop,
    actionFamousTeacherCourses,
    actionMarketingSkills,
    actionMiniGM,
    actionSalesStrategy,
    actionSellingSkills,
    actionStressAndNegative,
    actionTargetManagement,
    actionTelemarketingSkills,
    actionThinkingManagement,
    add_clues,
    add_user_collection,
    aiReadTogether,
    allContent,
    all_class_scheduling,
    amuseLearn,
    arrange_course,
    assignTask,
    assign_classroom_tasks,
    assign_clock_tasks,
    assign_template,
    attainment,
    backgroundMakeCourse,
    bigCat,
    chAmuseLearn,
    championBook,
    checkTask,
    classBook,
    classRollCall,
    class_Notice,
    classes,
    classesManage,
    clockInActivity,
    clockInActivity_new,
    cloud_space,
    cluesManage,
    collect_content,
    completion_rate,
    contour,
    course,
    courseDetails,
    courseManage,
    course_progress,
    course_report,
    createCourse,
    createWork,
    create_task,
    creationCourseware,
    creativeSpace,
    curriculum,
    dataStatistics,
    dictation,
    dim,
    dubing,
    educationalCentre,
    employeeCount,
    enAmuseLearn,
    evaluationCenter,
    examPaper,
    exam_history,
    experience_role,
    extracurricular,
    followManage,
    followToday,
    greatPicture,
    growth_Footprint,
    haiMaCourse,
    homework,
    hulalaBook,
    instMoment,
    inst_setting,
    learn_situaction,
    leaveOverLiveTime,
    leave_record,
    lecture_remark,
    levelTest,
    listenMusic,
    liveClass,
    liveNow,
    live_class_scheduling,
    loveWithWord,
    mainSetting,
    mall,
    marketCentre,
    member_my_work,
    member_period,
    member_prize,
    memorizeWords,
    messageCenter,
    metronome,
    mineCommonCourse,
    mineCommonMaterail,
    mineCourses,
    mySchedule,
    my_collect,
    my_course,
    my_friends,
    my_work,
    notice,
    offlineCourses,
    offline_course_modules,
    offline_course_scheduling,
    offline_start_course,
    online_course_modules,
    organizationStructure,
    ossModule,
    oxfordInterestingReadingCourse,
    palette,
    personalized,
    previous_classes,
    prize,
    projects,
    publicContent,
    publishTask,
    publishedTasks,
    quick_review,
    readArea,
    readAreaManage,
    read_bookmarks,
    realDialogue,
    recommendRead,
    regulation,
    renewWarning,
    saishi,
    schedule,
    schoolCourseware,
    school_common_course,
    school_common_materail,
    school_notice,
    school_schedule,
    seriesCourses,
    settingMiddleBtn,
    sheduleClassesImmediately,
    smart_Classroom_scheduling,
    songLibrary,
    statistics,
    studentCount,
    switch_vertical_layout,
    syncTeachMaterial,
    systemSetting,
    taskComments,
    taskCompletion,
    task_example,
    task_ranking,
    task_statistics,
    teachOrLearn,
    teacherShareContent,
    template_library,
    userManage,
    v2_assignTask,
    v2_checkTask,
    v2_clockInActivity_new,
    v2_contour,
    v2_course,
    v2_course_new,
    v2_stu_workShow_new,
    v2_workShow,
    workShow,
    wrongQuestion;

    private static final java.util.Map<eMainItemActionType, Integer> POSITIONS = new java.util.EnumMap<>(eMainItemActionType.class);

    /*
     * The module rules of MainDataHelper, MainHomeView and MainPagePresenter switch on a type's
     * position in the first order of these constants. Only the positions those rules themselves
     * prove are known; every other type is -1 and falls to the switches' default.
     */
    static {
        // the one case of checkApplyToAllItemVisible whose body tests hasSubassembly(type)
        POSITIONS.put(instMoment, 108); POSITIONS.put(workShow, 110); POSITIONS.put(seriesCourses, 158);
        POSITIONS.put(liveNow, 200); POSITIONS.put(lecture_remark, 181); POSITIONS.put(member_period, 182);
        POSITIONS.put(studentCount, 116); POSITIONS.put(classes, 97); POSITIONS.put(classesManage, 173);
        POSITIONS.put(prize, 109); POSITIONS.put(saishi, 268); POSITIONS.put(renewWarning, 128);
        POSITIONS.put(examPaper, 135); POSITIONS.put(classBook, 139); POSITIONS.put(publicContent, 141);
        POSITIONS.put(evaluationCenter, 164); POSITIONS.put(backgroundMakeCourse, 168);
        POSITIONS.put(followToday, 130); POSITIONS.put(followManage, 131); POSITIONS.put(employeeCount, 115);
        POSITIONS.put(organizationStructure, 195); POSITIONS.put(creationCourseware, 223);
        // the case of isItemVisible whose body reads the subject flag named after the type
        POSITIONS.put(listenMusic, 102); POSITIONS.put(contour, 103); POSITIONS.put(palette, 104);
        POSITIONS.put(LoveWordSyncClassroom2C, 105); POSITIONS.put(metronome, 106);
        POSITIONS.put(LoveWordSyncClassexercises2C, 240); POSITIONS.put(ArtKnowledge, 243);
        POSITIONS.put(CalligraphyAppreciation, 244); POSITIONS.put(CompanionTraining, 245);
        POSITIONS.put(SynchronousWord, 246); POSITIONS.put(HardPenCalligraphy, 249);
        POSITIONS.put(SoftPenCalligraphy, 250); POSITIONS.put(ChineseAndEnglishScripts, 251);
        POSITIONS.put(DramaAppreciation, 252); POSITIONS.put(DramaGradingTextbooks, 253);
        POSITIONS.put(AestheticEduClassroom, 254); POSITIONS.put(realDialogue, 133); POSITIONS.put(RAZ, 136);
        POSITIONS.put(NGBook, 137); POSITIONS.put(aiReadTogether, 138); POSITIONS.put(dictation, 144);
        POSITIONS.put(championBook, 145); POSITIONS.put(songLibrary, 150); POSITIONS.put(schoolCourseware, 151);
        POSITIONS.put(levelTest, 152); POSITIONS.put(Chinese, 154); POSITIONS.put(Mathematical, 155);
        POSITIONS.put(English, 156); POSITIONS.put(Mentalarithmetic, 157); POSITIONS.put(amuseLearn, 159);
        POSITIONS.put(bigCat, 162); POSITIONS.put(HaiMaKnight, 163); POSITIONS.put(loveWithWord, 165);
        POSITIONS.put(attainment, 166); POSITIONS.put(greatPicture, 167);
        POSITIONS.put(actionFamousTeacherCourses, 184); POSITIONS.put(actionSellingSkills, 185);
        POSITIONS.put(actionSalesStrategy, 186); POSITIONS.put(actionTelemarketingSkills, 187);
        POSITIONS.put(actionThinkingManagement, 188); POSITIONS.put(actionTargetManagement, 189);
        POSITIONS.put(actionCommunicationTechniques, 190); POSITIONS.put(actionStressAndNegative, 191);
        POSITIONS.put(actionCommunityMarking, 192); POSITIONS.put(actionMarketingSkills, 193);
        // the case of isItemVisible whose flag names the module in another spelling (hasDubbing,
        // isHasHulalaByConfig, hasHaiMaByConfig, hasMyCollectInMain, hasFriend, hasOxfordCoursesByConfig,
        // isMallHidden, hasBookMark)
        POSITIONS.put(dubing, 132); POSITIONS.put(hulalaBook, 146); POSITIONS.put(haiMaCourse, 153);
        POSITIONS.put(my_collect, 229); POSITIONS.put(my_friends, 233);
        POSITIONS.put(oxfordInterestingReadingCourse, 183); POSITIONS.put(mall, 112);
        POSITIONS.put(read_bookmarks, 232);
    }

    public int position() {
        Integer position = POSITIONS.get(this);
        return position == null ? -1 : position;
    }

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
