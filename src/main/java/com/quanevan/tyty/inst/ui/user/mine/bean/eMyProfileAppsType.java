package com.quanevan.tyty.inst.ui.user.mine.bean;

/**
 * Entry types for the my-profile apps screen, one constant per entry.
 */
public enum eMyProfileAppsType {
    MY_PAPER,//我的试卷
    MY_WORD,//我的生单词本
    WDZP, //我的作品
    XXCJ, //学习成就
    LEARN_REPORT, //学习报告
    WQHG,
            WDSJ,
    PHB,  //排行榜
    MDHY,
    NDBG, //年度报告
    YDSQ,
    JZT, //家长贴
    XGMM,
    BZZX, //帮助中心
    SHARE_APP,   //分享app
    JRBJ, //加入班级
}
