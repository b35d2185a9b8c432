package com.quanevan.service.apppages.model;

public enum eAreaType {
    MyMaterial,
    courseLearn,
    manage_expandLearn,
    manage_expandMaterial,
    manage_materialManager,
    manage_readArea,
    manager_tea_addLocalInfo,
    mySchool,
    notice,
    openCourse,
    personShow,
    schoolManagement,
    schoolMaterial,
    shareStatistics,
    stu_expandMaterial,
    stu_growthFootprint,
    stu_readArea,
    syncStudy,
    tea_expandLearn,
    tea_expandMaterial,
    tea_materialManager,
    tea_readArea,
    top,
    topFunction,
    undoTask
}
