/*
 * Holds an institution's extended feature switches and settings as public fields, most of them
 * booleans, on top of ConfigBase, which is built from an Android Context. clear puts a chosen
 * subset back to fixed values. fromInstExtendConfig copies almost every field from another
 * instance, and fromProfileInstExtendConfig copies just the two fields that copy skips, so a full
 * copy needs both calls. Field initializers and clear do not always agree, so a fresh object and a
 * cleared one can differ.
 */
package com.quanevan.service.social.model;

import android.content.Context;

import com.quanevan.common.app.eCustomerTrainingType;
import com.quanevan.common.config.ConfigBase;

public class InstExtendConfig extends ConfigBase {
    /**
     * Fallback cap for wordsAssignmentNumLimit: its initial value, what clear restores, and what
     * the copy keeps when the source has no positive limit.
     */
    private static final int DEFAULT_WORDS_NUMBER_LIMIT = 100;

    /**
     * Only passes the Context to ConfigBase; every field starts from its Java default or its
     * initializer.
     */
    public InstExtendConfig(Context context) {
        super(context);
    }

    /**
     * Fields start false unless they carry an initializer; each is read and written directly, with
     * no accessor.
     */
    public boolean hasChampion;
    public boolean hasHulala;
    public boolean hasShareBooks;
    public boolean optimizedShoppingMall;
    public boolean showPreferredShop;
    public boolean optimizedStore;
    public boolean purchaseLiveCombo;
    public boolean hasHaiMaClass;
    public boolean hasAmuseLearn;
    public boolean hasLoveWithWord;
    public boolean hasBigCat;
    public boolean hasShenMaKnightHaiNiMan;
    public boolean hasAttainment;
    public boolean hasChinese;
    public boolean hasEnglish;
    public boolean hasMathematical;
    public boolean hasMentalarithmetic;
    public boolean hasArtKnowledge;
    public boolean hasCalligraphyAppreciation;
    /**
     * closeWatermelonSpread, like hasArtKnowledge and hasCalligraphyAppreciation, is copied by
     * fromInstExtendConfig but never touched by clear.
     */
    public boolean closeWatermelonSpread;
    // 精简版
    public boolean whetherUseSimpleClear;
    // 展示机构logo
    public boolean showInstLogo;
    // 智慧课堂
    public boolean hasSmartClassroom;
    // 测量中心
    public boolean hasMeasureCenter;
    // ai自动布置任务
    public boolean hasAiAutoRecTask;
    // 班级推送
    public boolean classPush;
    // 学校推送
    public boolean schoolPush;
    // 直播高清
    public boolean hasLiveHD;
    // ai点评
    public boolean hasAiComment;
    // 提交作品时的评测等级
    public int evaluteLevel = 1;
    // 报名小组/班的时候，是否必须选择课程
    public boolean groupNeedBindingCourse = true;
    // 录音未完成时是否可以提交
    public boolean submitWhenRecordNotFinished = true;
    // 用户端用户查看自己购课订单权限
    public String canStudentViewOrder = "true";
    // 学生端，是否可以查看同班同学的人数
    public boolean hasStudentViewClassSize;
    // 是否应该买普通课程的期数
    public boolean shouldBuyOrdinaryCourseTime;
    // 学生端显示活动入口
    public boolean openActivityCenter = true;
    // 是否有课程和习题中的中文翻译
    public boolean hasShowLessonTranslation = true;
    /**
     * Upper bound on words per assignment; starts at 100, and fromInstExtendConfig only overwrites
     * it with a positive value, so zero or a negative number never arrives here through that copy.
     */
    public int wordsAssignmentNumLimit = DEFAULT_WORDS_NUMBER_LIMIT;
    // 画板
    public boolean hasPalette;
    // 爱词同步课堂2.0
    public boolean hasLoveWordSyncClassroom2C;
    // 是否有大图
    public boolean hasGreatPicture;
    // 是否展示头像
    public boolean hasProfilePic;
    // 是否是普通课程版本
    public boolean useOrdinaryCourseVersion;
    // 是否有开放注册
    public boolean hasOpenRegistration;
    // 过期用户是否允许登录使用服务
    public boolean hasOverdueLogin;
    // 是否禁止二维码购买入口
    public boolean forbidCodePurchaseEntrance;
    // 用户购课时是否需要审核
    public boolean needReviewOrder;
    // 是否可以自主申请请假
    public boolean hasLeaveIndependently;
    // 是否可以添加普通课程
    public boolean canAddOrdinaryCourse;
    // 是否有AI中文
    public boolean hasAiChinese;

    // 是否隐藏主界面年终报告入口
    public boolean hideMainViewAnnualReport;
    // 是否学员可以分享到外部
    public boolean hasAllowSharingOutside;
    // 开关是否控制分享app二维码
    public boolean hasControlShareApp;
    // 小程序直播充值入口路径
    public String miniProgramLiveRechargeLink;
    // 是否支持单独布置讲题任务
    public boolean supportAssignExplainAlone;
    // 布置作业时是否需要倍速和拖动
    public boolean assignmentNeedSpeedAndDrag;
    // 机构是否开通系列课程
    public boolean ShowOPWSeriesCourses;
    // 作品展示是否需要审核
    public boolean hasWorksShowAudit;
    // 是否有教师立即上课功能
    public boolean hasTeacherLiveNow;
    // 其它普通成员是否可以查看老师下的所有班级
    public boolean memberCanViewOthersClasses;
    // 是否隐藏任务类型标签
    public boolean isHiddenTaskTypeTag;
    // 普通管理员进入商城的权限
    public boolean normalManagerShowTytyMall;
    // 单词是否不能手动标为已掌握
    public boolean wordsCannotManualMastered;
    // 真人约课是否有惩罚措施
    public boolean hasPunishmentInRealDialogue;
    // 是否对学生隐藏减免政策中的敏感信息
    public boolean isHideSensitiveInfoOfReductionPolicyForStu;
    // 是否有ai智能诊断
    public boolean canUseAIPracticeInQP = true;
    // 是否可以切换横竖屏
    public boolean canSwitchHV;
    // 是否开启水印防盗
    public boolean hasWaterMark;
    // 自定义授课类型
    public eCustomerTrainingType customerTrainingType;
    // 爱词同步课堂练习2.0
    public boolean hasLoveWordSyncClassexercises2C;
    // 是否开启注册审核
    public boolean enableRegistrationReview;
    /**
     * clear resets this to an empty string rather than null, while a fresh instance holds null
     * until it is set.
     */
    public String androidLivingVersion;
    // 机构是否开启自动扣费
    public boolean hasAutoDeduction;
    /**
     * Copied by fromInstExtendConfig together with companyId, appSecret and schema, but clear
     * leaves all four unchanged.
     */
    public String agentId;
    // 惠收银对接的机构id
    public String companyId;
    // 惠收银对接的机构秘钥
    public String appSecret;
    // 惠收银对接的机构schema
    public String schema;
    // 请假是否需要审核
    public boolean leaveNeedReviewed;
    // 请假申请的最小时长 单位：分钟
    public int requestLeaveMinMinutes;


    /**
     * Fields not assigned here keep whatever they held: hasArtKnowledge,
     * hasCalligraphyAppreciation, closeWatermelonSpread, hasLiveHD, hasOpenRegistration,
     * isHiddenTaskTypeTag, normalManagerShowTytyMall, agentId, companyId, appSecret, schema,
     * leaveNeedReviewed and requestLeaveMinMinutes.
     */
    @Override
    public void clear() {
        // Order of these steps does not matter, since each assigns a constant and none reads
        // another field.
        hasChampion = false;
        hasHulala = false;
        hasShareBooks = false;
        optimizedShoppingMall = false;
        showPreferredShop = false;
        optimizedStore = false;
        purchaseLiveCombo = false;
        hasHaiMaClass = false;
        hasAmuseLearn = false;
        hasLoveWithWord = false;
        hasBigCat = false;
        hasShenMaKnightHaiNiMan = false;
        hasAttainment = false;
        hasChinese = false;
        hasEnglish = false;
        hasMathematical = false;
        hasMentalarithmetic = false;
        whetherUseSimpleClear = false;
        showInstLogo = false;
        hasSmartClassroom = false;
        hasMeasureCenter = false;
        hasAiAutoRecTask = false;
        classPush = false;
        schoolPush = false;
        hasAiComment = false;
        // evaluteLevel, groupNeedBindingCourse, submitWhenRecordNotFinished and
        // canStudentViewOrder return to the same values their initializers give.
        evaluteLevel = 1;
        groupNeedBindingCourse = true;
        submitWhenRecordNotFinished = true;
        canStudentViewOrder = "true";
        // Set to true here although the field starts false, so a cleared object lets students see
        // class size while a new one does not.
        hasStudentViewClassSize = true;
        shouldBuyOrdinaryCourseTime = false;
        openActivityCenter = true;
        hasShowLessonTranslation = true;
        // hasPalette, hasLoveWordSyncClassroom2C and hasGreatPicture also become true on clear
        // even though they start false; hasLoveWordSyncClassexercises2C further down does the
        // same.
        hasPalette = true;
        hasLoveWordSyncClassroom2C = true;
        hasGreatPicture = true;
        hasProfilePic = false;
        useOrdinaryCourseVersion = false;
        hasOverdueLogin = false;
        forbidCodePurchaseEntrance = false;
        needReviewOrder = false;
        hasLeaveIndependently = false;
        canAddOrdinaryCourse = false;
        hasAiChinese = false;
        hideMainViewAnnualReport = false;
        hasAllowSharingOutside = false;
        hasControlShareApp = false;
        // Empty string rather than null, so code reading the link after clear gets a non-null
        // value.
        miniProgramLiveRechargeLink = "";
        supportAssignExplainAlone = false;
        // True after clear, unlike its false initial value; memberCanViewOthersClasses a few steps
        // below behaves the same way.
        assignmentNeedSpeedAndDrag = true;
        ShowOPWSeriesCourses = false;
        hasWorksShowAudit = false;
        hasTeacherLiveNow = false;
        memberCanViewOthersClasses = true;
        wordsAssignmentNumLimit = DEFAULT_WORDS_NUMBER_LIMIT;
        hasPunishmentInRealDialogue = false;
        isHideSensitiveInfoOfReductionPolicyForStu = false;
        // Set to false here while its initializer makes it true, so this switch is off after clear
        // but on in a new instance.
        canUseAIPracticeInQP = false;
        canSwitchHV = false;
        hasWaterMark = false;
        // Becomes null, the same as in a new instance; only fromProfileInstExtendConfig sets it
        // from another config.
        customerTrainingType = null;
        hasLoveWordSyncClassexercises2C = true;
        enableRegistrationReview = false;
        androidLivingVersion = "";
        hasAutoDeduction = false;
        wordsCannotManualMastered = false;
    }

    /**
     * Copies field by field from source, which must not be null or the first read throws
     * NullPointerException. customerTrainingType and isHiddenTaskTypeTag are not copied here, and
     * String and enum fields end up sharing the source's references.
     */
    public void fromInstExtendConfig(InstExtendConfig source) {
        this.hasChampion = source.hasChampion;
        this.hasHulala = source.hasHulala;
        this.hasShareBooks = source.hasShareBooks;
        this.optimizedShoppingMall = source.optimizedShoppingMall;
        this.showPreferredShop = source.showPreferredShop;
        this.optimizedStore = source.optimizedStore;
        this.purchaseLiveCombo = source.purchaseLiveCombo;
        this.hasHaiMaClass = source.hasHaiMaClass;
        this.hasAmuseLearn = source.hasAmuseLearn;
        this.hasLoveWithWord = source.hasLoveWithWord;
        this.hasBigCat = source.hasBigCat;
        this.hasShenMaKnightHaiNiMan = source.hasShenMaKnightHaiNiMan;
        this.hasAttainment = source.hasAttainment;
        this.hasChinese = source.hasChinese;
        this.hasEnglish = source.hasEnglish;
        this.hasMathematical = source.hasMathematical;
        this.hasMentalarithmetic = source.hasMentalarithmetic;
        this.hasArtKnowledge = source.hasArtKnowledge;
        this.hasCalligraphyAppreciation = source.hasCalligraphyAppreciation;
        this.closeWatermelonSpread = source.closeWatermelonSpread;
        this.whetherUseSimpleClear = source.whetherUseSimpleClear;
        this.showInstLogo = source.showInstLogo;
        this.hasSmartClassroom = source.hasSmartClassroom;
        this.hasMeasureCenter = source.hasMeasureCenter;
        this.hasAiAutoRecTask = source.hasAiAutoRecTask;
        this.classPush = source.classPush;
        this.schoolPush = source.schoolPush;
        this.hasLiveHD = source.hasLiveHD;
        this.hasAiComment = source.hasAiComment;
        this.evaluteLevel = source.evaluteLevel;
        this.groupNeedBindingCourse = source.groupNeedBindingCourse;
        this.submitWhenRecordNotFinished = source.submitWhenRecordNotFinished;
        this.canStudentViewOrder = source.canStudentViewOrder;
        this.hasStudentViewClassSize = source.hasStudentViewClassSize;
        this.shouldBuyOrdinaryCourseTime = source.shouldBuyOrdinaryCourseTime;
        this.agentId = source.agentId;
        this.companyId = source.companyId;
        this.appSecret = source.appSecret;
        this.schema = source.schema;
        this.openActivityCenter = source.openActivityCenter;
        this.hasShowLessonTranslation = source.hasShowLessonTranslation;
        this.hasPalette = source.hasPalette;
        this.hasLoveWordSyncClassroom2C = source.hasLoveWordSyncClassroom2C;
        this.hasGreatPicture = source.hasGreatPicture;
        this.hasProfilePic = source.hasProfilePic;
        this.useOrdinaryCourseVersion = source.useOrdinaryCourseVersion;
        this.hasOpenRegistration = source.hasOpenRegistration;
        this.hasOverdueLogin = source.hasOverdueLogin;
        this.forbidCodePurchaseEntrance = source.forbidCodePurchaseEntrance;
        this.needReviewOrder = source.needReviewOrder;
        this.hasLeaveIndependently = source.hasLeaveIndependently;
        this.canAddOrdinaryCourse = source.canAddOrdinaryCourse;
        this.hasAiChinese = source.hasAiChinese;
        this.hideMainViewAnnualReport = source.hideMainViewAnnualReport;
        this.hasAllowSharingOutside = source.hasAllowSharingOutside;
        this.hasControlShareApp = source.hasControlShareApp;
        this.miniProgramLiveRechargeLink = source.miniProgramLiveRechargeLink;
        this.supportAssignExplainAlone = source.supportAssignExplainAlone;
        this.assignmentNeedSpeedAndDrag = source.assignmentNeedSpeedAndDrag;
        this.normalManagerShowTytyMall = source.normalManagerShowTytyMall;
        this.ShowOPWSeriesCourses = source.ShowOPWSeriesCourses;
        this.hasWorksShowAudit = source.hasWorksShowAudit;
        this.hasTeacherLiveNow = source.hasTeacherLiveNow;
        this.memberCanViewOthersClasses = source.memberCanViewOthersClasses;

        // Keeps the current limit unless the source has a positive one: a source value of 30 sets
        // 30, while 0 or -5 leaves the target's value, which is 100 if it was never changed.
        if (source.wordsAssignmentNumLimit > 0) {
            wordsAssignmentNumLimit = source.wordsAssignmentNumLimit;
        }

        hasPunishmentInRealDialogue = source.hasPunishmentInRealDialogue;
        isHideSensitiveInfoOfReductionPolicyForStu = source.isHideSensitiveInfoOfReductionPolicyForStu;
        canUseAIPracticeInQP = source.canUseAIPracticeInQP;
        canSwitchHV = source.canSwitchHV;
        hasWaterMark = source.hasWaterMark;
        hasLoveWordSyncClassexercises2C = source.hasLoveWordSyncClassexercises2C;
        enableRegistrationReview = source.enableRegistrationReview;
        // Taken as is, so a null in the source replaces the empty string that clear would have
        // left.
        this.androidLivingVersion = source.androidLivingVersion;
        this.leaveNeedReviewed = source.leaveNeedReviewed;
        // Copied with no range check, so zero or a negative value passes through, unlike the words
        // limit above.
        this.requestLeaveMinMinutes = source.requestLeaveMinMinutes;
        this.hasAutoDeduction = source.hasAutoDeduction;
        this.wordsCannotManualMastered = source.wordsCannotManualMastered;
    }

    /**
     * Copies the two fields fromInstExtendConfig skips, so calling both gives a complete copy;
     * calling only this one leaves every other field unchanged.
     */
    public void fromProfileInstExtendConfig(InstExtendConfig source) {
        this.customerTrainingType = source.customerTrainingType;
        this.isHiddenTaskTypeTag = source.isHiddenTaskTypeTag;
    }
}
