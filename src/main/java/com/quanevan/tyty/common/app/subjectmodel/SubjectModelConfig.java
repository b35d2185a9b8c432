/*
 * Decides which features, screens and limits the app shows for one subject theme. A config is
 * built for one eSubjectType, which picks the properties file it loads. Most feature checks
 * combine up to three layers: a theme flag read from the global AppBootstrap.subjectModelConfig,
 * institution settings from AppBootstrap.userSession.institution and its instExtendConfig, and, in
 * the plain-named variant of a ByConfig pair, MainDataHelper's check that the matching main-page
 * item or area exists. Many methods return fixed values in this class, and subclasses can override
 * them. Several methods read the global instance instead of this one, so they answer for the
 * active config whichever instance they are called on.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import android.text.TextUtils;

import com.quanevan.common.config.PropertiesConfigBase;
import com.quanevan.service.apppages.model.eAreaType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.thirdparty.iflytek.common.eSpeechCategory;
import com.quanevan.tyty.common.tools.MainDataHelper;

import material.MaterialLibrary;

import java.util.List;

import app.session.UserSession;

public class SubjectModelConfig extends PropertiesConfigBase {




    /**
     * The subject this config was built for. It is assigned in the constructor and stays public
     * and reassignable. Checks such as isEnglishSubject read this field, while isSale,
     * isBusinessSchool and isEnterpriseSchool read the global instance's field instead.
     */
    public eSubjectType subjectModel;

    public SubjectModelConfig(eSubjectType subjectModel) {
        // The resource path comes from subjectModel.toString(); with a toString of english, the
        // path is /assets/subjectmode/english.properties.
        load(String.format("/assets/subjectmode/%s.properties", subjectModel.toString()));
        // Assigned only after load returns, so the field is still null while load runs.
        this.subjectModel = subjectModel;
        // Calls an overridable method from the constructor, so an override runs before the
        // subclass's own field initializers and must not depend on them. The base version returns
        // null, which leaves hasSubjectCourseWare resting on hasSchoolCourseWare alone.
        myMaterialLibrary = getMaterialLibrary();
    }


    public boolean isAttainmentSubject() {
        return subjectModel == eSubjectType.attainment;
    }


    /**
     * This class never assigns these public flags itself. Without an outside assignment, each one
     * stays at Java's default of false.
     */
    public boolean hasOnlyExaminationPaperAndCustom;
    public boolean hasOnlyExamAndPaperAndVedioAndCustomWork;
    public boolean hasOnlyVedioAndCustomWork;
    public boolean hasAttainment;
    public boolean hasAchievement;
    public boolean hasChampionBook;
    public boolean hasBigCat;
    public boolean hasHaiMaClass;
    public boolean hasHaiMaKnight;
    public boolean hasAmuseLearn;
    public boolean hasWorkBGM;
    public boolean hasShareToOther;
    public boolean hasGuideImage;
    public boolean hasPictureFrame;
    public boolean hasVideoMirroMode;
    public boolean hasAudioMode;
    public boolean hasMaterial;
    public boolean hasRAZ;
    public boolean hasSerialWork;
    public boolean hasSolutions;
    public boolean hasWholeProgress;
    public boolean hasMeasureCenter;
    public boolean isMergeTeaMaterialTab;
    public boolean isLowVideoResolutionForStu;
    public boolean isSimpleHomework;

    /****************************校本课*******************************/
    public boolean hasPublicOperate;
    public boolean hasSchoolContent;
    public boolean hasPublicContent;
    public boolean hasSeriesCourses;
    public boolean hasNGBook;
    public boolean hasBookMark;

    public boolean hasLoveWithWord;
    public boolean needHighSoundQuality;
    public boolean hasSreenRecInCustomWork;
    public boolean hasHulala;
    public boolean hasChinese;
    public boolean hasMathematical;
    public boolean hasRealDialogue;
    public boolean hasAiReadTogether;
    public boolean hasSheetMusicContent;
    public boolean hasPalette;
    public boolean hasReadContent;
    public boolean hasEnglish;
    public boolean hasQuiz;
    public boolean hasPaper;
    public boolean hasGreatPicture;
    public boolean hasRecordingWork;
    public boolean hasLevelTest;

    public boolean hasClassContentInMaterialManage;
    public boolean hasStuUpMaterialControl;
    public boolean hasChangeRate;
    public boolean isDubSupportEvaluate;
    public boolean hasAiAutoComment;

    /**
     * Neither hasReciteWords nor hasReciteWordsByConfig reads this field; both rely on institution
     * data instead.
     */
    @Deprecated
    public boolean hasReciteWords;

    public boolean hasMetronome;
    public boolean hasMentalarithmetic;

    public boolean hasPersonPracticeShow;
    public boolean hasListenMusic;
    public boolean hasDubbing;
    public boolean isEvaluteEnglish;
    public boolean hasFavContent;
    public boolean isCreationFirst;
    public boolean hasPractice;
    public boolean hasContour;
    public boolean hasSelectLocalMusic;

    public boolean hasNewCustomTask;
    public boolean hasAllContent;
    public boolean hasVideoExplain;
    public boolean isVideoModeFirst;
    public boolean hasMyContent;
    public boolean hasWritingMode;
    public boolean hasClassBookContent;
    /**
     * The method shares its name with the hasNGBook field, which Java allows. It returns true only
     * when the configuration check passes and the NGBook main item is present.
     */
    public boolean hasNGBook() {
        return hasNGBookByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.NGBook);
    }
    /**
     * Needs the same NGBook main item as hasNGBook, but relies on the institution's
     * supportAssignExplainAlone setting instead of showNationalGeographic.
     */
    public boolean hasNGbookInterestingGuide() {
        return hasNGbookInterestingGuideByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.NGBook);
    }

    /**
     * Uses exactly the same condition as hasNGbookInterestingGuide, so both always return the same
     * value.
     */
    public boolean hasNGbookExplain(){
        return hasNGbookInterestingGuideByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.NGBook);
    }
    public boolean hasNGBookByConfig() {
        // Reads showNationalGeographic directly on the institution, so unlike the
        // instExtendConfig-based checks it needs no null guard.
        return AppBootstrap.subjectModelConfig.hasNGBook && AppBootstrap.userSession.institution.showNationalGeographic;
    }
    public boolean hasNGbookInterestingGuideByConfig(){
        return AppBootstrap.subjectModelConfig.hasNGBook && AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.supportAssignExplainAlone;
    }
    public boolean hasHaiMa() {
        return hasHaiMaByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.haiMaCourse);
    }
    public boolean hasHaiMaByConfig() {
        // The short-circuit && stops before instExtendConfig's field is read when instExtendConfig
        // is null, so a missing extended config yields false rather than an exception. The other
        // ByConfig checks below follow the same order for the same reason.
        return AppBootstrap.subjectModelConfig.hasHaiMaClass && AppBootstrap.userSession.institution.instExtendConfig!=null  && AppBootstrap.userSession.institution.instExtendConfig.hasHaiMaClass;
    }
    public boolean hasHaiMaKnight() {
        return hasHaiMaKnightByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.HaiMaKnight);
    }
    public boolean hasHaiMaKnightByConfig() {
        // The institution flag is named differently from the theme flag. When editing this check,
        // the two names must be kept apart.
        return AppBootstrap.subjectModelConfig.hasHaiMaKnight && AppBootstrap.userSession.institution.instExtendConfig!=null  && AppBootstrap.userSession.institution.instExtendConfig.hasShenMaKnightHaiNiMan;
    }

    public boolean isQualityDiscipline(){
        //主题表add
        return false;
    }

    public boolean hashasHulalaExam(){
        //主题表add
        return false;
    }
    public boolean isHasHulala(){
        return isHasHulalaByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.hulalaBook);
    }
    public boolean isHasHulalaByConfig(){
        // Same three-step pattern: the global theme flag, then the instExtendConfig null guard,
        // then the institution's hasHulala flag.
        return AppBootstrap.subjectModelConfig.hasHulala && AppBootstrap.userSession.institution.instExtendConfig!=null  && AppBootstrap.userSession.institution.instExtendConfig.hasHulala;
    }
    /**
     * Returns this instance's field. hasPrize and hideMainViewAnnualReport both go through this
     * method, so an override here changes both.
     */
    public boolean isHasAchievement(){
        return hasAchievement;
    }
    public boolean likeBasketball(){
        return false;
    }

    public boolean hasAddress(){
        return true;

    }

    public boolean hasAttaches(){
        return true;
    }

    public boolean hasContentManage(){
        return true;
    }

    public boolean hasMergePagerQuiz;

    /**
     * This is always the exact opposite of hasSubjectCourseWare. Whenever a school courseware flag
     * or a material library is present, general courseware is off.
     */
    public boolean hasGeneralCourseWare(){
        return !hasSubjectCourseWare();
    }

    /**
     * Decides from the argument, not from subjectModel. It returns false for watermelon,
     * attainment and career_education, and true for every other subject.
     */
    public boolean isShowWorkShow(eSubjectType subjectType) {
        return subjectType != eSubjectType.watermelon && subjectType!= eSubjectType.attainment && subjectType!=eSubjectType.career_education;
    }

    public boolean customReviewSinglePagePlay() {
        return false;
    }

    public boolean hasSynchronousWordByConfig() {//同步练字
        return true;
    }
    /**
     * The config half is constantly true in this class, so the result here equals
     * MainDataHelper.hasSubassembly for SynchronousWord.
     */
    public boolean hasSynchronousWord() {//平台配置 和 APP维护 文件配置 最终结果
        return hasSynchronousWordByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.SynchronousWord);
    }
    //<-----------------------------------------校本课


    ///////////////////////////        自定义控制方法        ////////////////////////////////////////////

    public boolean isShareToAllMaterical() {
        return false;
    }

    public boolean isTeacherHasAllMaterical() {
        return false;
    }

    public boolean isExternalTraining() {
        return false;
    }

    public boolean isWatermelonSubject() {
        return subjectModel == eSubjectType.watermelon;
    }

    public boolean isPreschoolInfant() {
        return false;
    }

    public boolean isMusicClass() {
        return false;
    }

    public boolean isSpeechClass() {
        return false;
    }

    public boolean isScienceClassify() {
        return false;
    }

    public boolean isEnglishSubject() {
        return subjectModel == eSubjectType.english;
    }

    public boolean isChineseSubject() {
        return subjectModel == eSubjectType.chinese;
    }

    public boolean isArtSubject() {
        return subjectModel == eSubjectType.art;
    }

    public boolean isCalligraphySubject() {
        return subjectModel == eSubjectType.calligraphy;
    }

    public boolean isSpanishSubject() {
        return subjectModel == eSubjectType.spanish;
    }

    public boolean isDramaSubject() {
        return subjectModel == eSubjectType.drama;
    }

    public boolean isSale() {
        // Reads the global instance's subject rather than this one. For an enum, equals gives the
        // same result as ==.
        return AppBootstrap.subjectModelConfig.subjectModel.equals(eSubjectType.sale);
    }

    public boolean isBusinessSchool(){
        return AppBootstrap.subjectModelConfig.subjectModel.equals(eSubjectType.business_school);
    }
    public boolean isEnterpriseSchool(){
        return AppBootstrap.subjectModelConfig.subjectModel.equals(eSubjectType.corporate_university);
    }

    /**
     * Takes the subject as an argument. It returns true for any of the three types sale,
     * business_school and corporate_university.
     */
    public boolean isQPSubject(eSubjectType subjectType){
        return subjectType==eSubjectType.sale || subjectType==eSubjectType.business_school|| subjectType==eSubjectType.corporate_university;
    }

    public boolean isAttainmentStyle() {
        return false;
    }
    public boolean isWaterMelonStyle() {
        return false;
    }
    public boolean isPostureStyle() {
        return false;
    }

    public boolean isLiveCanOpenStaff() {
        return false;
    }

    public boolean hasMemberCanViewOthersClasses() {	//是否能查看其他班级
        return AppBootstrap.userSession.institution.instExtendConfig.memberCanViewOthersClasses;
    }

    public boolean hasAiChinese() {
        return  AppBootstrap.userSession.institution.instExtendConfig !=null && AppBootstrap.userSession.institution.instExtendConfig.hasAiChinese;
    }




    public boolean isPracticeOnlyHasVideoMode() {
        // Only the dance subject limits practice to video mode.
        return subjectModel == eSubjectType.dance;
    }




    ///////////////////////////        机构        ////////////////////////////////////////////////////
    public boolean isQiPei() {
        return false;
    }
    public boolean hasStoreByConfig(){		//商店
        return  AppBootstrap.userSession.institution.hasStore;
    }
    public boolean hasSpecialWritingModeText(UserSession userSession){
        return false;
    }
    public boolean NoHasSpecialWritingMode(UserSession userSession){
        return true;
    }

    public boolean hasSchoolCourseWare;
    /**
     * True if the hasSchoolCourseWare flag is set or a material library was attached in the
     * constructor. With the base getMaterialLibrary, only the flag matters.
     */
    public boolean hasSubjectCourseWare(){
        return hasSchoolCourseWare || myMaterialLibrary!=null;
    }




    public boolean hasPrize(){		 		// 奖品
        // Both conditions are needed. A theme without achievements gets no prize, even when the
        // institution has a store.
        return isHasAchievement() && hasStoreByConfig();
    }


    public boolean hasChampionBookByConfig(){		//勇者证书
        return AppBootstrap.subjectModelConfig.hasChampionBook && AppBootstrap.userSession.institution.instExtendConfig!=null  && AppBootstrap.userSession.institution.instExtendConfig.hasChampion;
    }
    public boolean hasChampionBook(){
        return hasChampionBookByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.championBook);
    }
    public boolean hasBigCatByConfig(){				//BigCat
        return AppBootstrap.subjectModelConfig.hasBigCat && AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.hasBigCat;
    }
    public boolean hasBigCat(){
        return hasBigCatByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.bigCat);
    }
    /**
     * From here on, several ByConfig methods return true unconditionally. Their paired methods
     * then depend only on whether the matching main item exists.
     */
    public boolean hasChineseAndEnglishScriptsByConfig(){	//原版教材
        return true;
    }
    public boolean hasChineseAndEnglishScripts(){
        return hasChineseAndEnglishScriptsByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.ChineseAndEnglishScripts);
    }
    public boolean hasArtKnowledgeByConfig(){		//艺术知识
        return true;
    }
    public boolean hasArtKnowledge(){
        return hasArtKnowledgeByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.ArtKnowledge);
    }
    public boolean hasCalligraphyAppreciationByConfig(){
        return true;
    }
    public boolean hasCalligraphyAppreciation(){
        return hasCalligraphyAppreciationByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.CalligraphyAppreciation);
    }
    public boolean hasDramaAppreciationByConfig(){
        return true;
    }
    public boolean hasDramaAppreciation(){
        return hasDramaAppreciationByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.DramaAppreciation);
    }
    public boolean hasDramaGradingTextbooksByConfig(){
        return true;
    }
    public boolean hasDramaGradingTextbooks(){
        return hasDramaGradingTextbooksByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.DramaGradingTextbooks);
    }
    /**
     * 美育课堂
     */
    public boolean hasAestheticEduClassroomByConfig(){
        return true;
    }

    /**
     * 伴你学
     */
    public boolean hasCompanionTrainingByConfig() {
        return true;
    }

    public boolean hasAestheticEduClassroom() {
        return hasAestheticEduClassroomByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.AestheticEduClassroom);
    }

    /**
     * 伴你学
     */
    public boolean hasCompanionTraining() {
        return hasCompanionTrainingByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.CompanionTraining);
    }

    public boolean hasHardPenCalligraphyByConfig(){	//硬笔书法
        return true;
    }
    public boolean hasHardPenCalligraphy(){
        return hasHardPenCalligraphyByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.HardPenCalligraphy);
    }
    public boolean hasSoftPenCalligraphyByConfig(){	 //软笔书法
        return true;
    }
    public boolean hasSoftPenCalligraphy(){
        return hasSoftPenCalligraphyByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.SoftPenCalligraphy);
    }
    public boolean hasAmuseLearnByConfig(){			//趣味学
        // Shows the standard three-layer config check: the theme flag on the global config, then
        // the non-null guard, then the institution's own switch.
        return AppBootstrap.subjectModelConfig.hasAmuseLearn && AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.hasAmuseLearn;
    }
    public boolean hasAmuseLearn(){
        return hasAmuseLearnByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.amuseLearn);
    }

    public boolean hasAttainmentByConfig(){
        // The result is false whenever any of the three parts is off.
        return AppBootstrap.subjectModelConfig.hasAttainment && AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.hasAttainment;
    }
    public boolean hasAttainment(){
        return hasAttainmentByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.attainment);
    }

    public boolean hasChampionExam(){				//勇者点题
        return false;
    }
    public boolean hasMeasureCenter(){				//是否有测量过中心
       // Looks only at the institution's extended config. The hasMeasureCenter field of this class
       // is not read here.
       return AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.hasMeasureCenter;
    }

    /***
     * 是否显示机构超值套餐购买说明
     */
    public boolean hasLiveChargeInstruction() {
        return AppBootstrap.userSession.institution.instExtendConfig != null && AppBootstrap.userSession.institution.instExtendConfig.purchaseLiveCombo;
    }


    public boolean hasPublicContent() {
        // Needs the institution's public textbooks and the global theme's hasPublicContent flag.
        // There is no main-item check.
        return AppBootstrap.userSession.institution.hasPublicTextbooks && AppBootstrap.subjectModelConfig.hasPublicContent;

    }

    public boolean hasMathematical() {//数学开关
        // Has only the theme and institution layers; no MainDataHelper item is required.
        return AppBootstrap.subjectModelConfig.hasMathematical && AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.hasMathematical;
    }
    public boolean hasLoveWithWordByConfig() {
        return AppBootstrap.subjectModelConfig.hasLoveWithWord && AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.hasLoveWithWord;
    }
    public boolean hasLoveWithWord() {
        return hasLoveWithWordByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.loveWithWord);
    }

    //----------------------------------------------->主题    机构    结合判断
    public boolean hasReadContentByConfig() {//读个故事
        // Depends on the theme flag alone; the area check is added by hasReadContent.
        return AppBootstrap.subjectModelConfig.hasReadContent;
    }
    public boolean hasReadContent() {
        // The read area counts if it exists for any one of the three roles: student, teacher or
        // manage. A single match is enough.
        return hasReadContentByConfig() && (MainDataHelper.hasArea(eAreaType.stu_readArea) || MainDataHelper.hasArea(eAreaType.tea_readArea)
                || MainDataHelper.hasArea(eAreaType.manage_readArea));
    }
    public boolean hasEnglish() {
        return AppBootstrap.subjectModelConfig.hasEnglish && AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.hasEnglish;
    }
    public boolean hasChinese(){
     return AppBootstrap.subjectModelConfig.hasChinese && AppBootstrap.userSession.institution.instExtendConfig !=null && AppBootstrap.userSession.institution.instExtendConfig.hasChinese;
    }
    public boolean hasMentalarithmetic() {
        return AppBootstrap.subjectModelConfig.hasMentalarithmetic&& AppBootstrap.userSession.institution.instExtendConfig!=null  && AppBootstrap.userSession.institution.instExtendConfig.hasMentalarithmetic;
    }
    public boolean hasGreatPicture() {
        return AppBootstrap.subjectModelConfig.hasGreatPicture && AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.hasGreatPicture;
    }
    public boolean hasPalette() {
        return AppBootstrap.subjectModelConfig.hasPalette && AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.hasPalette;
    }
    public boolean hasDubbing() {
        // Either institution dubbing switch is enough. The result is forced to false whenever
        // AppBootstrap.isQiPei() is true.
        return AppBootstrap.subjectModelConfig.hasDubbing
                && (AppBootstrap.userSession.institution.hasDubbingCategory || AppBootstrap.userSession.institution.hasDubbing)
                && !AppBootstrap.isQiPei();
    }
    public boolean hasPictureFrame() {
        // Reads the global instance's flag. hasProductionShow returns the same value.
        return AppBootstrap.subjectModelConfig.hasPictureFrame;
    }
    public boolean hasBookMark() {
        return hasBookMark;
    }
    public boolean hasReciteWordsByConfig() {
        // Depends only on the institution's supportRememberWord flag. No theme flag is involved.
        return AppBootstrap.userSession.institution.supportRememberWord;
    }
    public boolean hasReciteWords() {
        return hasReciteWordsByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.memorizeWords);
    }

    public boolean moveMainPageMallAndWordShowData(){
        return true;
    }

    public boolean hasShoppingMall(){
        // Returns true only when MainDataHelper.isMallHidden() also returns true, in addition to
        // the non-null extended config and its optimizedShoppingMall flag.
        return AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.optimizedShoppingMall && MainDataHelper.isMallHidden();
    }

    public boolean hasParentMall(){
        return AppBootstrap.userSession.institution.instExtendConfig.showPreferredShop;
    }

    public boolean hasOxfordCoursesByConfig() {
        return AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.ShowOPWSeriesCourses;
    }

    public boolean hasOxfordCourses() {
        return hasOxfordCoursesByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.oxfordInterestingReadingCourse);
    }


    //自由流程 提交录音
    public boolean submitRecNotFinished(){
         return AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.submitWhenRecordNotFinished;
    }

    //录制音频可以添加背景音乐
    public boolean recordAddBgm(){
        return true;
    }

    //显示边框背景
    public boolean showFrameBackground(){
        return false;
    }
    public boolean isSimpleHomework(){
         // The theme's simple-homework flag is overridden whenever examination papers are
         // available. For example, if isSimpleHomework is true and hasExaminationPaper is true,
         // the result is false.
         return isSimpleHomework && !hasExaminationPaper();
    }

    public boolean enableVideoSelectForReadTask(){
        return false;
    }

    public boolean hasAiAutoComment(){
       return AppBootstrap.subjectModelConfig.hasAiAutoComment && AppBootstrap.userSession.institution.instExtendConfig!=null  && AppBootstrap.userSession.institution.instExtendConfig.hasAiComment;
    }

    public boolean hasExaminationPaper(){
        // Combines the institution flag with this instance's hasPaper field, not the global
        // instance's field.
        return AppBootstrap.userSession.institution.hasExaminationPaper && hasPaper;
    }

    public boolean isNeedTeacherUploadWorkForStu(){
        return true;
    }

    public boolean isAllowTeacherUploadWork4Stu(){
        // Delegates, so overriding isNeedTeacherUploadWorkForStu also changes this answer.
        return isNeedTeacherUploadWorkForStu();
    }

    public boolean isAllowShowMount4Preview(){
        return false;
    }


    /**
     * Hook called once from the constructor. The returned library is kept in myMaterialLibrary and
     * counts toward hasSubjectCourseWare.
     */
    protected MaterialLibrary getMaterialLibrary() {
        return null;
    }
    public MaterialLibrary  myMaterialLibrary;

    /**
     * 生产秀
     *   通过主题判断是否显示生产秀按钮
     */
    public boolean hasProductionShow(){
        // Uses the same global hasPictureFrame flag as hasPictureFrame(), so the production show
        // and picture frame are switched on and off together.
        return AppBootstrap.subjectModelConfig.hasPictureFrame;
    }
    public boolean priorityProductShow(){return false;}

    public boolean hasSeriesCoursesByConfig() {
        return AppBootstrap.subjectModelConfig.hasSeriesCourses && AppBootstrap.userSession.institution.instExtendConfig!=null  && AppBootstrap.userSession.institution.instExtendConfig.hasSmartClassroom;
    }
    public boolean hasSeriesCourses() {
        // Needs the smart-classroom institution flag and the seriesCourses main item together.
        return hasSeriesCoursesByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.seriesCourses);
    }
    public boolean hasDictation(){
        return true;
    }

    public boolean hideMainViewAnnualReport(){
        // Any single condition hides the report. For example, a member whose class id is null or
        // empty, per TextUtils.isEmpty, gets true even when achievements are on. The result is
        // false only if the user is a member, has a non-empty class id, has achievements, the
        // institution does not hide the report, and AppBootstrap.isQiPei() is false.
        if (!AppBootstrap.userSession.isMember()||
                TextUtils.isEmpty(AppBootstrap.userSession.classState.id)||
                !isHasAchievement()||
                (AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.hideMainViewAnnualReport) ||
                AppBootstrap.isQiPei()
        ){
            return true;
        }
        return false;
    }


    public boolean hasMyCollectInMain(){
        return false;
    }

    public boolean isProgressFollowSubject(){
        return false;
    }

    public boolean showPhotoWithPlayAudio(){
        return false;
    }

    public boolean isMusicalInstruments(){
        return false;
    }

    public boolean isMeHasAgcSpeech() {
        return false;
    }

    public boolean readAreaTo3(){
        return false;
    }

    public boolean readAreTo2(){
        return false;
    }

    public boolean loadingAppStore(){
        // The result is the opposite of the institution's supportRaz flag: true when RAZ is not
        // supported.
        return !AppBootstrap.userSession.institution.supportRaz;
    }

    public boolean isSyncMaterial;

    public boolean  isSupportPlaylist(){
        return false;
    }

    public  boolean hasShareBooks(){
        return AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.hasShareBooks;
    }


    public  boolean schoolCommonMaterailInMain(){
        return false;
    }

    public boolean hasSongLibrary;

    /**
     * Decides whether text is evaluated as English. The checks run in a fixed order: a null
     * category means yes, read_syllable means no, empty or null text means yes, and otherwise any
     * CJK character means no.
     */
    public  boolean isEvaluteEnglish(eSpeechCategory category,String text){
        if (category==null){
            return true;
        }
        // This check comes before the text checks, so read_syllable returns false even for empty
        // text.
        if (category == eSpeechCategory.read_syllable){
            return false;
        }
        if (TextUtils.isEmpty(text)){
            return true;
        }

        // Each character is tested on its own. For example, "hello" returns true, while "hi 你"
        // returns false as soon as the CJK character is reached.
        char[] chars = text.toCharArray();
        if (chars!=null){
            for (int i = 0; i < chars.length; i++) {
                String tmp = String.valueOf(chars[i]);
                if (tmp.matches("[\u4e00-\u9fa5]")) {//匹配中文,非中文字符不包括全角ASCII字符
                    return false;
                }
            }
        }
        return true;
    }

    public boolean needPoster(){
        return false;
    }
    public boolean hasAiReadTogetherByConfig() {
        return AppBootstrap.subjectModelConfig.hasAiReadTogether;
    }
    public boolean hasAiReadTogether() {
        return hasAiReadTogetherByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.aiReadTogether);
    }
    public boolean hasAiAutoRecTask(){
        return  AppBootstrap.userSession.institution.instExtendConfig !=null && AppBootstrap.userSession.institution.instExtendConfig.hasAiAutoRecTask;
    }

    public boolean hasBilingualEvaluate(){return false;}


    public boolean hasShoppingStore(){
        return AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.optimizedStore;
    }
    ////小组创建后是否直接跳转到选择课程界面
    public boolean createClassNeedCourse(){
        return AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.groupNeedBindingCourse;
    }

    public boolean isLiveOpenWhiteboardByDefault(){
        return true;
    }

    public int getFreeDate(eSubjectType subjectType){
        // Only watermelon has a free period, of 14. Every other subject gets 0.
        if (subjectType == eSubjectType.watermelon) {
           return 14;
        }
        return 0;
    }

    public boolean checkSubjectNeedShowDoc(eSubjectType subjectType,int remainDate){
        // For example, an unchecked watermelon subject with remainDate 20 returns true, because 20
        // > 14. With remainDate 14 it returns false. For any other subject, isQualitySubject is
        // false, so the result is false.
        if (isQualitySubject(subjectType) && !getSubjectShowDocChecked(subjectType) && remainDate>getFreeDate(subjectType)) {
            return true;
        }
        return false;
    }

    public boolean getSubjectShowDocChecked(eSubjectType subjectType){
        // The dismissal flag is stored only for watermelon, in kidsSetting. Other subjects report
        // false here, but checkSubjectNeedShowDoc already excludes them.
        if (subjectType == eSubjectType.watermelon) {
            return AppBootstrap.kidsSetting.whShowDocDialogChecked;
        }
        return false;
    }

    public boolean isQualitySubject(eSubjectType subjectType){ //自定义素质教育课程
        // This must stay consistent with getFreeDate and getSubjectShowDocChecked, which also
        // treat only watermelon specially.
        return subjectType == eSubjectType.watermelon;
    }

    public boolean checkSubjectNeedShowDoc(int remainDate){
        // Applies the check to this config's own subject.
        return checkSubjectNeedShowDoc(subjectModel,remainDate);
    }
    public boolean hasLoveWordSyncClassroom2C(){//同步课堂
        return hasLoveWordSyncClassroom2CByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.LoveWordSyncClassroom2C);
    }
    public boolean hasLoveWordSyncClassroom2CByConfig(){ //同步课堂
       // Both LoveWord sync checks reuse the hasLoveWithWord theme flag, each with its own
       // institution flag.
       return AppBootstrap.subjectModelConfig.hasLoveWithWord && AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.hasLoveWordSyncClassroom2C;
    }
    public boolean hasLoveWordSyncClassexercises2C(){ //同步课后练习
        return hasLoveWordSyncClassexercises2CByConfig() && MainDataHelper.hasSubassembly(eMainItemActionType.LoveWordSyncClassexercises2C);
    }
    public boolean hasLoveWordSyncClassexercises2CByConfig(){ //同步课后练习
        return AppBootstrap.subjectModelConfig.hasLoveWithWord && AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.hasLoveWordSyncClassexercises2C;
    }
    public boolean canStudentViewOrder(){
        // The setting is a string. Only the exact value "true" grants access, so "TRUE" or "false"
        // return false. A missing extended config or a null value falls back to true.
        if (AppBootstrap.userSession.institution.instExtendConfig!=null  && AppBootstrap.userSession.institution.instExtendConfig.canStudentViewOrder!=null){//默认true
            return AppBootstrap.userSession.institution.instExtendConfig.canStudentViewOrder.equals("true") ;
        }
        return true;//默认显示
    }

    public boolean hasOrganizationSchema() {
        return false;
    }


    public boolean needReviewOrder(){
        return AppBootstrap.userSession.institution.instExtendConfig!=null  && AppBootstrap.userSession.institution.instExtendConfig.needReviewOrder;
    }

    /**
     * The start-up's assessType (kept in defaultRetryCount2: 0 evaluation, 1 recognition, 2
     * neither) must be below 2. All three conditions must hold.
     */
    public boolean supportEvaluate(){
        // isDubSupportEvaluate is read from the global config, not from this instance.
        return AppBootstrap.appRuntime.defaultRetryCount2 < 2 && AppBootstrap.subjectModelConfig.isDubSupportEvaluate && AppBootstrap.userSession.institution.canEvaluate();
    }

    public boolean isNewPointReadMode(){
        // The kidsSetting switch applies only to the English subject; for every other subject the
        // result is false.
        return AppBootstrap.kidsSetting.isNewReadPoint && isEnglishSubject();
    }

    public boolean hasStarProduction(){
        // A null share list and an empty share list both give false.
        return AppBootstrap.appRuntime.shares!=null && AppBootstrap.appRuntime.shares.size()>0;
    }

    public boolean showMainProductionItem(){
        return false;
    }

    public boolean showNewProduction(){
        // showMainProductionItem is false here, so this is also false unless a subclass overrides
        // that method.
        return showMainProductionItem() && !AppBootstrap.userSession.isSaler();
    }

    public boolean stuHasWorkShow(){
        return true;
    }

    public int homeWorkArtPhotoMaxCount(){
        return -1;
    }

    public int homeWorkVideoMaxCount(){
        // The video limit here is fixed at 5. The photo limit above returns -1.
        return 5;
    }

    ///////////////////////////        评测          ////////////////////////////////////////////////////
    public boolean hiddenSilenceReadAndFollowRead(){//有的教材的无声阅读和跟读 模式都需要隐藏
        return false;
    }

    //成就弹窗需要计时
    public boolean achievementDialogIsNeedTimer(){
        return false;
    }

    public boolean studyFinishIsNeedTimer(){
        return false;
    }

    public int getIndexOfLearnSattus(){
        return -1;
    }

    public int getIndexOfMyContent(){
        return -1;
    }

    public boolean hasCommonMainUI(){
        return true;
    }

    public boolean needRemoveForExpandLearn(){
        return false;
    }


    /**
     * Returns null rather than an empty list, so callers must handle null before iterating.
     */
    public List<eMainItemActionType> getRemoveForExpandLearnActionType(){
        return null;
    }

    public boolean hasActionCommunicationTechniques(){
        return false;
    }

    public boolean hasActionCommunityMarking(){
        return false;
    }

    public boolean hasActionFamousTeacherCourses(){
        return false;
    }

    public boolean hasActionMarketingSkills(){
        return false;
    }

    public boolean hasActionSalesStrategy(){
        return false;
    }

    public boolean hasActionSellingSkills(){
        return false;
    }

    public boolean hasActionStressAndNegative(){
        return false;
    }

    public boolean hasActionTargetManagement(){
        return false;
    }

    public boolean hasActionTelemarketingSkills(){
        return false;
    }

    public boolean hasActionThinkingManagement(){
        return false;
    }


    public boolean canSwitchSubjectForSale(eSubjectType eSubjectType){
        // The parameter has the same name as the enum type, but eSubjectType.attainment still
        // resolves to the static enum constant. Switching is refused only for attainment.
        return !(eSubjectType == eSubjectType.attainment);
    }

    public boolean canUseAIPracticeInQP(){
        return AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.canUseAIPracticeInQP;
    }

    public boolean canStudentViewClassSize(){
        return AppBootstrap.userSession.institution.instExtendConfig!=null && AppBootstrap.userSession.institution.instExtendConfig.hasStudentViewClassSize;

    }

    public boolean checkOldCourseNeedHind(){
        // Reads the global config's subject. True for art, calligraphy or drama.
        return (AppBootstrap.subjectModelConfig.isArtSubject()
                || AppBootstrap.subjectModelConfig.isCalligraphySubject()
                || AppBootstrap.subjectModelConfig.isDramaSubject());
    }

    public boolean checkEngligOldCourseNeedHind(){
        // Needs both a member session and the English subject.
        return AppBootstrap.userSession.isMember()
                && AppBootstrap.subjectModelConfig.isEnglishSubject();

    }

    public boolean checkNewCourseNeedHind(){
        // Always the exact opposite of checkOldCourseNeedHind.
        return !checkOldCourseNeedHind();
    }

    /**
     * A static method, so it has no instance and always consults AppBootstrap.subjectModelConfig.
     * It is true for the attainment and watermelon subjects.
     */
    public static boolean isSpecialSubject(){
        return AppBootstrap.subjectModelConfig.isAttainmentSubject()
                || AppBootstrap.subjectModelConfig.isWatermelonSubject();
    }
}
