/*
 * Builds the home menu on a MainMenuPresenter from a list of server-configured modules. The
 * dispatch methods look at each module in list order and pick a route from the session's roles and
 * the module's role type, range type and source type. System modules go to one of three
 * role-specific switches: routeModule, routeTeacherModule or routeStudentModule. Every other
 * module becomes a custom entry through openCustomModule. Each switch maps an action type to at
 * most one presenter add call, gated by flags in AppBootstrap and by the mode and subject checks
 * at the end of the class. A separate commonModule path adds a fixed group of material entries,
 * titled either from string resources or from names and icons looked up in the list.
 */
package app.courseware2;

import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.apppages.model.eMainModuleRangeType;
import com.quanevan.service.apppages.model.eMainModuleRoleType;
import com.quanevan.service.social.model.course.eSourceType;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.PermissionManager;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.MainMenuPresenter;

import java.util.List;

import resource.SkinUtils;

/**
 * Turns server-configured home page modules into menu entries on a MainMenuPresenter. An entry is
 * added only when the module's action type, the caller's role and the subject configuration in
 * AppBootstrap all allow it. Anything else is dropped without notice. No state is kept here, and
 * every method reads AppBootstrap at call time.
 */
public class ModuleRouter {



    /**
     * Routing used by the admin, principal and super admin branches of the dispatch methods, and
     * by dispatchEduAffairsModules and dispatchSellModules. With commonModule false it reads one
     * module and adds at most one entry; most teaching content here also needs
     * isTeachVisible(subject). With commonModule true the bean is never read, which is why
     * dispatchModulesWithMode can pass null.
     */
    public static void routeModule(CustomConfigResponse.ModulesBean modulesBean,
                                   MainMenuPresenter mainMenuPresenter,
                                   String subject, boolean commonModule) {

        // On this path the bean's fields are read before any null check, so a null modulesBean
        // throws NullPointerException here. Only the commonModule true path accepts null.
        if (commonModule == false) {

            String moduleName = modulesBean.moduleName;
            String moduleLogUrl = modulesBean.moduleLogUrl;
            eMainItemActionType actionType = modulesBean.moduleActionType;
            // A switch on a null enum throws NullPointerException, so a module without an action
            // type returns here and adds nothing. Action types with no case below also add
            // nothing, because the switch has no default.
            if (actionType == null) {
                return;
            }
            // Most content cases use the same two-step gate: isTeachVisible(subject) first, then a
            // feature check on subjectModelConfig. Example: a teaching director with subject
            // "teach" and hasDictation() true gets the dictation entry. With subject "manage" and
            // teach main mode off, the same user gets nothing, whatever the flag says.
            switch (actionType) {
                // Here the config flag is tested before visibility, but both must hold, as in the
                // other cases. commonModule is always false inside this branch, so the class book
                // entry is added as a non-common entry.
                case classBook:
                    if (AppBootstrap.subjectModelConfig.hasClassContentInMaterialManage) {
                        if (isTeachVisible(subject)) {
                            mainMenuPresenter.addAlnoLioEntry(commonModule, moduleName, moduleLogUrl);
                        }
                    }
                    break;
                case dictation:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasDictation())
                            mainMenuPresenter.addDictationEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case examPaper:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasExaminationPaper())
                            mainMenuPresenter.addExamPaperEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case dubing:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasDubbing())
                            mainMenuPresenter.addVoiceDubbingEntry(moduleName, moduleLogUrl);
                    }
                    break;
                // The word memorizing entry is gated by the institution on the user session, not
                // by subjectModelConfig.
                case memorizeWords:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.userSession.institution.supportRememberWord) {
                            mainMenuPresenter.addRecitationEntry(moduleName, moduleLogUrl);
                        }
                    }
                    break;
                case metronome:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasMetronome) {
                            mainMenuPresenter.addMetronomeEntry(moduleName, moduleLogUrl);
                        }
                    }
                    break;
                case contour:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasContour) {
                            mainMenuPresenter.addContourEntry(moduleName, moduleLogUrl);
                        }
                    }
                    break;
                // isRazEnabled needs both the institution's RAZ support and the subject's RAZ
                // flag.
                case RAZ:
                    if (isTeachVisible(subject)) {
                        if (isRazEnabled()) {
                            mainMenuPresenter.addRazEntry(moduleName, moduleLogUrl);
                        }
                    }
                    break;
                case NGBook:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasNGBookByConfig())
                            mainMenuPresenter.addNGEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case haiMaCourse:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasHaiMaByConfig())
                            mainMenuPresenter.addHaiMaEntry(moduleName, moduleLogUrl);
                    }
                    break;
                // amuseLearn and loveWithWord share addAmuseLearnEntry. The constant action type
                // passed as the third argument is the only thing that tells the two entries apart.
                case amuseLearn:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasAmuseLearnByConfig())
                            mainMenuPresenter.addAmuseLearnEntry(moduleName, moduleLogUrl, eMainItemActionType.amuseLearn);
                    }
                    break;
                case loveWithWord:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasLoveWithWordByConfig())
                            mainMenuPresenter.addAmuseLearnEntry(moduleName, moduleLogUrl, eMainItemActionType.loveWithWord);
                    }
                    break;
                // No visibility or config check: every caller that reaches this case adds the AI
                // sparring entry.
                case actionAISparring:
                    mainMenuPresenter.addAiEntry(moduleName, moduleLogUrl);
                    break;
                // The institution must allow AI and the subject must offer real dialogue. Either
                // flag false drops the entry.
                case realDialogue:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.userSession.institution.showAi && AppBootstrap.subjectModelConfig.hasRealDialogue)
                            mainMenuPresenter.addEnglishTalkingEntry(moduleName, moduleLogUrl);
                    }
                    break;
                // This case and the ones after it, through AestheticEduClassroom, all call
                // addLoveWordEntry and pass the module's own action type so the presenter can tell
                // them apart. Each one keeps its own subjectModelConfig check.
                case LoveWordSyncClassroom2C:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasLoveWordSyncClassroom2CByConfig())
                            mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    }
                    break;
                case LoveWordSyncClassexercises2C:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasLoveWordSyncClassexercises2CByConfig())
                            mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    }
                    break;
                case ArtKnowledge:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasArtKnowledgeByConfig())
                            mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    }
                    break;
                case CalligraphyAppreciation:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasCalligraphyAppreciationByConfig())
                            mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    }
                    break;
                case CompanionTraining:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasCompanionTrainingByConfig())
                            mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    }
                    break;
                case SynchronousWord:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasSynchronousWordByConfig())
                            mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    }
                    break;
                case HardPenCalligraphy:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasHardPenCalligraphyByConfig())
                            mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    }
                    break;
                case SoftPenCalligraphy:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasSoftPenCalligraphyByConfig())
                            mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    }
                    break;
                case ChineseAndEnglishScripts:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasChineseAndEnglishScriptsByConfig())
                            mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    }
                    break;
                case DramaAppreciation:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasDramaAppreciationByConfig())
                            mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    }
                    break;
                case DramaGradingTextbooks:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasDramaGradingTextbooksByConfig())
                            mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    }
                    break;
                case AestheticEduClassroom:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasAestheticEduClassroomByConfig())
                            mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    }
                    break;
                case bigCat:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasBigCatByConfig())
                            mainMenuPresenter.addBigCatEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case HaiMaKnight:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasHaiMaKnightByConfig())
                            mainMenuPresenter.addHaiMaKnightEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case attainment:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasAttainmentByConfig())
                            mainMenuPresenter.addAttainmentEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case Chinese:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasChinese())
                            mainMenuPresenter.addChineseEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case Mathematical:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasMathematical())
                            mainMenuPresenter.addChildMathEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case Mentalarithmetic:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasMentalarithmetic())
                            mainMenuPresenter.addMentalArithmeticEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case English:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasEnglish())
                            mainMenuPresenter.addEnglishEntry(moduleName, moduleLogUrl);
                    }
                    break;
                // The two school_common cases skip isTeachVisible and depend only on the personal
                // material library. For the material entry the library must also not be
                // course-only, which matches the commonModule branch, where a course-only library
                // yields just the create entry.
                case school_common_course:
                    if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
                        mainMenuPresenter.addCreateEntry(commonModule, moduleName, moduleLogUrl);
                    }
                    break;
                case school_common_materail:
                    if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null && !AppBootstrap.subjectModelConfig.myMaterialLibrary.isCourseOnly()) {
                        mainMenuPresenter.addMaterialEntry(commonModule, moduleName, moduleLogUrl);
                    }
                    break;
                // No visibility check. Admin routing uses addReadAltEntry, while
                // routeStudentModule adds the read area through addReadEntry.
                case readArea:
                    if (AppBootstrap.subjectModelConfig.hasReadContent) {
                        mainMenuPresenter.addReadAltEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case publicContent:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasPublicContent())
                            mainMenuPresenter.addPublicMaterialEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case hulalaBook:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.isHasHulalaByConfig())
                            mainMenuPresenter.addHulalaEntry(moduleName, moduleLogUrl);
                    }
                    break;
                // championBook uses the two-argument addOxfordEntry.
                // oxfordInterestingReadingCourse below uses the three-argument form and passes its
                // action type.
                case championBook:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasChampionBookByConfig())
                            mainMenuPresenter.addOxfordEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case seriesCourses:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasSeriesCoursesByConfig())
                            mainMenuPresenter.addCourseTypeEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case oxfordInterestingReadingCourse:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasOxfordCoursesByConfig())
                            mainMenuPresenter.addOxfordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    }
                    break;
                case evaluationCenter:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasMeasureCenter())
                            mainMenuPresenter.addEvaluationEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case greatPicture:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.hasGreatPicture())
                            mainMenuPresenter.addGreatPictureEntry(moduleName, moduleLogUrl);
                    }
                    break;
                // allContent uses isAllContentVisible in place of isTeachVisible, and it is also
                // excluded when product 7 runs independently. Example: with the common main UI on,
                // a principal gets the entry, but an admin who is neither principal nor super
                // admin does not.
                case allContent:
                    if (!AppBootstrap.isProduct7Independent() && AppBootstrap.subjectModelConfig.hasAllContent) {
                        if (isAllContentVisible(subject)) {
                            mainMenuPresenter.addAllMaterialEntry(moduleName, moduleLogUrl);
                        }
                    }
                    break;
                // The myMaterialLibrary == null condition is the opposite of the school_common
                // cases. When a library is configured this case adds nothing and those two may add
                // entries, so creation and library entries never come from the same configuration.
                case creationCourseware:
                    if (isTeachVisible(subject)) {
                        if (AppBootstrap.subjectModelConfig.isMergeTeaMaterialTab && AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
                            mainMenuPresenter.addCreationEntry(moduleName, moduleLogUrl);
                        }
                    }
                    break;
                // Gated only by the school courseware flag, so it shows regardless of subject or
                // main mode.
                case schoolCourseware:
                    if (AppBootstrap.subjectModelConfig.hasSchoolCourseWare) {
                        mainMenuPresenter.addCoursewareEntry(moduleName, moduleLogUrl);
                    }
                    break;
                // Only the visibility check applies here; no subject feature flag is read for AI
                // read-together.
                case aiReadTogether:
                    if (isTeachVisible(subject)) {
                        mainMenuPresenter.addAiGongduEntry(moduleName, moduleLogUrl);
                    }
                    break;
                // The employee entry is hidden from admins and sales staff. The student manage
                // entry below is hidden only from admins.
                case employeeCount:
                    if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isSalesStaff()) {
                        mainMenuPresenter.addEmployeeEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case studentCount:
                    if (!AppBootstrap.userSession.isAdmin()) {
                        mainMenuPresenter.addStudentManageEntry(moduleName, moduleLogUrl);
                    }
                    break;
                // Any one of the four roles is enough for the renewal warning entry.
                case renewWarning:
                    if (AppBootstrap.userSession.isMultiRole() || AppBootstrap.userSession.isTeachingDirector() || AppBootstrap.userSession.isAcademicAffairs() || AppBootstrap.userSession.isSuperAdmin()) {
                        mainMenuPresenter.addRenewWarningEntry(moduleName, moduleLogUrl);
                    }
                    break;
                // The classes and course management entries need a head teacher or academic
                // affairs role. Admins are not included here, unlike classesManage and
                // courseManage further down.
                case classes:
                    if (AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isAcademicAffairs()) {
                        mainMenuPresenter.addClassManageEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case course:
                    if (AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isAcademicAffairs()) {
                        mainMenuPresenter.addCourseManageEntry(moduleName, moduleLogUrl);
                    }
                    break;
                // The lead and follow-up cases have no role or config check: reaching routeModule
                // is enough.
                case cluesManage:
                    mainMenuPresenter.addClueManageEntry(moduleName, moduleLogUrl);
                    break;
                case followManage:
                    mainMenuPresenter.addTraceManageEntry(moduleName, moduleLogUrl);
                    break;
                case followToday:
                    mainMenuPresenter.addTraceTodayEntry(moduleName, moduleLogUrl);
                    break;
                // Only admins and head teachers get this entry. With the common main UI the
                // variant that takes the module id is used; otherwise addTeachingManageEntry2 is
                // called without it.
                case teachOrLearn:
                    if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isHeadTeacher()) {
                        if (AppBootstrap.isCommonMainUIEnabled()) {
                            mainMenuPresenter.addTeachingManageEntry(modulesBean.moduleId, moduleName, moduleLogUrl);
                        } else {
                            mainMenuPresenter.addTeachingManageEntry2(moduleName, moduleLogUrl);
                        }
                    }
                    break;
                // classesManage and courseManage accept admins too, on top of the head teacher and
                // academic affairs roles used for classes and course.
                case classesManage:
                    if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isAcademicAffairs()) {
                        mainMenuPresenter.addClassGroupEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case courseManage:
                    if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isAcademicAffairs()) {
                        mainMenuPresenter.addCourseEntry(moduleName, moduleLogUrl);
                    }
                    break;
                // This action type is matched but adds nothing here. In this class the content
                // share entry comes only from the commonModule paths.
                case teacherShareContent:
                    break;
                case organizationStructure:
                    mainMenuPresenter.addOrganizationEntry(moduleName, moduleLogUrl);
                    break;
                // Needs the attainment style subject configuration, and sales staff are excluded.
                case recommendRead:
                    if (AppBootstrap.subjectModelConfig.isAttainmentStyle()) {
                        if (!AppBootstrap.userSession.isSalesStaff()) {
                            mainMenuPresenter.addRecommendReadEntry(moduleName, moduleLogUrl);
                        }
                    }
                    break;
                // Reads the same hasReadContent flag as readArea but adds the books entry.
                case readAreaManage:
                    if (AppBootstrap.subjectModelConfig.hasReadContent) {
                        mainMenuPresenter.addBooksEntry(moduleName, moduleLogUrl);
                    }
                    break;
            }
        } else {
            // Common modules: fixed material entries with built-in titles
            if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
                // A course-only library gets only the create entry. Any other library gets the
                // material entry followed by the create entry, in that order.
                if (AppBootstrap.subjectModelConfig.myMaterialLibrary.isCourseOnly()) {
                    mainMenuPresenter.addCreateEntry(commonModule, SkinUtils.getString(R.string.button_course), "");
                } else {
                    mainMenuPresenter.addMaterialEntry(commonModule, SkinUtils.getString(R.string.button_music), "");
                    mainMenuPresenter.addCreateEntry(commonModule, SkinUtils.getString(R.string.button_course), "");
                }
            }
            // These are separate if statements, not an else, so the creation entry and the
            // backstage entry below can both be added when there is no library.
            if (AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
                mainMenuPresenter.addCreationEntry(SkinUtils.getString(R.string.description_creation_courseware), "");
            }
            // The backstage entry also needs product 7 not to run independently.
            if (!AppBootstrap.isProduct7Independent() && AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
                mainMenuPresenter.addBackstageEntry(SkinUtils.getString(R.string.description_agc_content), "");
            }
            // The content share entry is added unconditionally. Entries added in total:
            // course-only library gives create and share (2); full library gives material, create
            // and share (3); no library, not independent gives creation, backstage and share (3);
            // no library, independent gives creation and share (2).
            mainMenuPresenter.addContentShareEntry(SkinUtils.getString(R.string.description_friend_share_content), "");
        }
    }


    /**
     * Routing for teachers. It takes no subject and makes no isTeachVisible check. Compared with
     * routeModule, classBook also needs the material tab unmerged, allContent needs
     * isTeacherHasAllMaterical, and the management action types (employees, classes, leads,
     * follow-ups, renewals and the like) have no case, so they add nothing.
     */
    public static void routeTeacherModule(CustomConfigResponse.ModulesBean modulesBean,
                                          MainMenuPresenter mainMenuPresenter, boolean commonModule) {
        // As in routeModule, the bean's fields are read here without a null check, so only the
        // commonModule true path accepts a null bean.
        if (commonModule == false) {
            String moduleName = modulesBean.moduleName;
            String moduleLogUrl = modulesBean.moduleLogUrl;
            eMainItemActionType actionType = modulesBean.moduleActionType;
            // Returning early avoids a NullPointerException from switching on a null action type.
            // Unmatched types fall through the switch and add nothing.
            if (actionType == null) {
                return;
            }
            switch (actionType) {
                case classBook:
                    // The class book entry needs an unmerged teaching material tab, while
                    // creationCourseware below needs a merged one. So in one configuration at most
                    // one of the two is added.
                    if (AppBootstrap.subjectModelConfig.hasClassContentInMaterialManage && !AppBootstrap.subjectModelConfig.isMergeTeaMaterialTab) {
                        mainMenuPresenter.addAlnoLioEntry(commonModule, moduleName, moduleLogUrl);
                    }
                    break;
                case dictation:
                    if (AppBootstrap.subjectModelConfig.hasDictation()) {
                        mainMenuPresenter.addDictationEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case examPaper:
                    if (AppBootstrap.subjectModelConfig.hasExaminationPaper()) {
                        mainMenuPresenter.addExamPaperEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case dubing:
                    if (AppBootstrap.subjectModelConfig.hasDubbing()) {
                        mainMenuPresenter.addVoiceDubbingEntry(moduleName, moduleLogUrl);
                    }
                    break;
                // Gated by the institution's word memorizing support, as in the other two routes.
                case memorizeWords:
                    if (AppBootstrap.userSession.institution.supportRememberWord) {
                        mainMenuPresenter.addRecitationEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case RAZ:
                    if (isRazEnabled()) {
                        mainMenuPresenter.addRazEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case NGBook:
                    if (AppBootstrap.subjectModelConfig.hasNGBookByConfig())
                        mainMenuPresenter.addNGEntry(moduleName, moduleLogUrl);
                    break;
                // For teachers, AI read-together has no gate at all. The admin route puts it
                // behind isTeachVisible.
                case aiReadTogether:
                    mainMenuPresenter.addAiGongduEntry(moduleName, moduleLogUrl);
                    break;
                case haiMaCourse:
                    if (AppBootstrap.subjectModelConfig.hasHaiMaByConfig())
                        mainMenuPresenter.addHaiMaEntry(moduleName, moduleLogUrl);
                    break;
                case amuseLearn:
                    if (AppBootstrap.subjectModelConfig.hasAmuseLearnByConfig())
                        mainMenuPresenter.addAmuseLearnEntry(moduleName, moduleLogUrl, eMainItemActionType.amuseLearn);
                    break;
                case loveWithWord:
                    if (AppBootstrap.subjectModelConfig.hasLoveWithWordByConfig())
                        mainMenuPresenter.addAmuseLearnEntry(moduleName, moduleLogUrl, eMainItemActionType.loveWithWord);
                    break;
                case realDialogue:
                    if (AppBootstrap.userSession.institution.showAi && AppBootstrap.subjectModelConfig.hasRealDialogue)
                        mainMenuPresenter.addEnglishTalkingEntry(moduleName, moduleLogUrl);
                    break;
                // This case and the ones after it, through AestheticEduClassroom, share
                // addLoveWordEntry and pass the module's own action type, each with its own config
                // check.
                case LoveWordSyncClassroom2C:
                    if (AppBootstrap.subjectModelConfig.hasLoveWordSyncClassroom2CByConfig())
                        mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    break;
                case LoveWordSyncClassexercises2C:
                    if (AppBootstrap.subjectModelConfig.hasLoveWordSyncClassexercises2CByConfig())
                        mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    break;
                case ArtKnowledge:
                    if (AppBootstrap.subjectModelConfig.hasArtKnowledgeByConfig())
                        mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    break;
                case CalligraphyAppreciation:
                    if (AppBootstrap.subjectModelConfig.hasCalligraphyAppreciationByConfig())
                        mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    break;
                case CompanionTraining:
                    if (AppBootstrap.subjectModelConfig.hasCompanionTrainingByConfig())
                        mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    break;
                case SynchronousWord:
                    if (AppBootstrap.subjectModelConfig.hasSynchronousWordByConfig())
                        mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    break;
                case HardPenCalligraphy:
                    if (AppBootstrap.subjectModelConfig.hasHardPenCalligraphyByConfig())
                        mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    break;
                case SoftPenCalligraphy:
                    if (AppBootstrap.subjectModelConfig.hasSoftPenCalligraphyByConfig())
                        mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    break;
                case ChineseAndEnglishScripts:
                    if (AppBootstrap.subjectModelConfig.hasChineseAndEnglishScriptsByConfig())
                        mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    break;
                case DramaAppreciation:
                    if (AppBootstrap.subjectModelConfig.hasDramaAppreciationByConfig())
                        mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    break;
                case DramaGradingTextbooks:
                    if (AppBootstrap.subjectModelConfig.hasDramaGradingTextbooksByConfig())
                        mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    break;
                case AestheticEduClassroom:
                    if (AppBootstrap.subjectModelConfig.hasAestheticEduClassroomByConfig())
                        mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    break;
                case bigCat:
                    if (AppBootstrap.subjectModelConfig.hasBigCatByConfig())
                        mainMenuPresenter.addBigCatEntry(moduleName, moduleLogUrl);
                    break;
                case HaiMaKnight:
                    if (AppBootstrap.subjectModelConfig.hasHaiMaKnightByConfig())
                        mainMenuPresenter.addHaiMaKnightEntry(moduleName, moduleLogUrl);
                    break;
                case attainment:
                    if (AppBootstrap.subjectModelConfig.hasAttainmentByConfig())
                        mainMenuPresenter.addAttainmentEntry(moduleName, moduleLogUrl);
                    break;
                case Chinese:
                    if (AppBootstrap.subjectModelConfig.hasChinese())
                        mainMenuPresenter.addChineseEntry(moduleName, moduleLogUrl);
                    break;
                case Mathematical:
                    if (AppBootstrap.subjectModelConfig.hasMathematical())
                        mainMenuPresenter.addChildMathEntry(moduleName, moduleLogUrl);
                    break;
                case Mentalarithmetic:
                    if (AppBootstrap.subjectModelConfig.hasMentalarithmetic())
                        mainMenuPresenter.addMentalArithmeticEntry(moduleName, moduleLogUrl);
                    break;
                case English:
                    if (AppBootstrap.subjectModelConfig.hasEnglish())
                        mainMenuPresenter.addEnglishEntry(moduleName, moduleLogUrl);
                    break;
                // The same library checks as the admin route. commonModule is false here, so the
                // entries are added as non-common.
                case school_common_course:
                    if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
                        mainMenuPresenter.addCreateEntry(commonModule, moduleName, moduleLogUrl);
                    }
                    break;
                case school_common_materail:
                    if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null && !AppBootstrap.subjectModelConfig.myMaterialLibrary.isCourseOnly()) {
                        mainMenuPresenter.addMaterialEntry(commonModule, moduleName, moduleLogUrl);
                    }
                    break;
                case readArea:
                    if (AppBootstrap.subjectModelConfig.hasReadContent) {
                        mainMenuPresenter.addReadAltEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case publicContent:
                    if (AppBootstrap.subjectModelConfig.hasPublicContent())
                        mainMenuPresenter.addPublicMaterialEntry(moduleName, moduleLogUrl);
                    break;
                case hulalaBook:
                    if (AppBootstrap.subjectModelConfig.isHasHulalaByConfig())
                        mainMenuPresenter.addHulalaEntry(moduleName, moduleLogUrl);
                    break;
                case championBook:
                    if (AppBootstrap.subjectModelConfig.hasChampionBookByConfig())
                        mainMenuPresenter.addOxfordEntry(moduleName, moduleLogUrl);
                    break;
                case seriesCourses:
                    if (AppBootstrap.subjectModelConfig.hasSeriesCoursesByConfig())
                        mainMenuPresenter.addCourseTypeEntry(moduleName, moduleLogUrl);
                    break;
                case oxfordInterestingReadingCourse:
                    if (AppBootstrap.subjectModelConfig.hasOxfordCoursesByConfig())
                        mainMenuPresenter.addOxfordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                    break;
                case evaluationCenter:
                    if (AppBootstrap.subjectModelConfig.hasMeasureCenter())
                        mainMenuPresenter.addEvaluationEntry(moduleName, moduleLogUrl);
                    break;
                case greatPicture:
                    if (AppBootstrap.subjectModelConfig.hasGreatPicture())
                        mainMenuPresenter.addGreatPictureEntry(moduleName, moduleLogUrl);
                    break;
                // All three must hold: product 7 not independent, hasAllContent, and the subject
                // config granting teachers all material. No role check is made here.
                case allContent:
                    if (!AppBootstrap.isProduct7Independent() && AppBootstrap.subjectModelConfig.hasAllContent && AppBootstrap.subjectModelConfig.isTeacherHasAllMaterical()) {
                        mainMenuPresenter.addAllMaterialEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case schoolCourseware:
                    if (AppBootstrap.subjectModelConfig.hasSchoolCourseWare) {
                        mainMenuPresenter.addCoursewareEntry(moduleName, moduleLogUrl);
                    }
                    break;
                // Needs a merged teaching material tab and no personal material library, the same
                // condition as in the admin route but without a visibility check.
                case creationCourseware:
                    if (AppBootstrap.subjectModelConfig.isMergeTeaMaterialTab && AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
                        mainMenuPresenter.addCreationEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case contour:
                    if (AppBootstrap.subjectModelConfig.hasContour) {
                        mainMenuPresenter.addContourEntry(moduleName, moduleLogUrl);
                    }
                    break;
                case metronome:
                    if (AppBootstrap.subjectModelConfig.hasMetronome) {
                        mainMenuPresenter.addMetronomeEntry(moduleName, moduleLogUrl);
                    }
                    break;
            }
        } else {
            // Common modules: fixed material entries with built-in titles
            if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
                // The same fixed group, conditions and order as the commonModule branch of
                // routeModule, with titles from string resources.
                if (AppBootstrap.subjectModelConfig.myMaterialLibrary.isCourseOnly()) {
                    mainMenuPresenter.addCreateEntry(commonModule, SkinUtils.getString(R.string.button_course), "");
                } else {
                    mainMenuPresenter.addMaterialEntry(commonModule, SkinUtils.getString(R.string.button_music), "");
                    mainMenuPresenter.addCreateEntry(commonModule, SkinUtils.getString(R.string.button_course), "");
                }
            }
            if (AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
                mainMenuPresenter.addCreationEntry(SkinUtils.getString(R.string.description_creation_courseware), "");
            }
            if (!AppBootstrap.isProduct7Independent() && AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
                mainMenuPresenter.addBackstageEntry(SkinUtils.getString(R.string.description_agc_content), "");
            }
            // Like the admin route, the share entry is always the last entry added on this path.
            mainMenuPresenter.addContentShareEntry(SkinUtils.getString(R.string.description_friend_share_content), "");
        }


    }


    /**
     * Material group for teachers with commonModule true. It has the same conditions and order as
     * the common branches of the route methods, but each title and icon comes from the list
     * through findModuleByType, keyed by mineCommonCourse, mineCommonMaterail, creationCourseware,
     * backgroundMakeCourse and teacherShareContent. When a type is absent the entry is still
     * added, using an empty bean's name and icon.
     */
    private static void addMaterialModulesByPermission(List<CustomConfigResponse.ModulesBean> itemBeans,
                                                       MainMenuPresenter mainMenuPresenter,
                                                       boolean commonModule) {
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
            if (AppBootstrap.subjectModelConfig.myMaterialLibrary.isCourseOnly()) {
                // findModuleByType always returns a bean, never null, so its fields can be read
                // directly.
                CustomConfigResponse.ModulesBean itemBean = findModuleByType(itemBeans, eMainItemActionType.mineCommonCourse);
                mainMenuPresenter.addCreateEntry(commonModule, itemBean.moduleName, itemBean.moduleLogUrl);
            } else {
                CustomConfigResponse.ModulesBean itemBean = findModuleByType(itemBeans, eMainItemActionType.mineCommonMaterail);
                mainMenuPresenter.addMaterialEntry(commonModule, itemBean.moduleName, itemBean.moduleLogUrl);
                // The variable is reused for the second lookup, so the create entry gets the
                // course module's name, not the material module's.
                itemBean = findModuleByType(itemBeans, eMainItemActionType.mineCommonCourse);
                mainMenuPresenter.addCreateEntry(commonModule, itemBean.moduleName, itemBean.moduleLogUrl);
            }

        }
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
            CustomConfigResponse.ModulesBean itemBean = findModuleByType(itemBeans, eMainItemActionType.creationCourseware);
            mainMenuPresenter.addCreationEntry(itemBean.moduleName, itemBean.moduleLogUrl);
        }
        if (!AppBootstrap.isProduct7Independent() && AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
            CustomConfigResponse.ModulesBean itemBean = findModuleByType(itemBeans, eMainItemActionType.backgroundMakeCourse);
            mainMenuPresenter.addBackstageEntry(itemBean.moduleName, itemBean.moduleLogUrl);
        }
        // Added whatever the configuration, even when no teacherShareContent module is in the
        // list.
        CustomConfigResponse.ModulesBean itemBean = findModuleByType(itemBeans, eMainItemActionType.teacherShareContent);
        mainMenuPresenter.addContentShareEntry(itemBean.moduleName, itemBean.moduleLogUrl);
    }

    /**
     * Routing for students and any role not matched earlier. There is no commonModule branch:
     * a null modulesBean adds nothing. commonModule only reaches the
     * class book entry.
     */
    public static void routeStudentModule(CustomConfigResponse.ModulesBean modulesBean,
                                          MainMenuPresenter mainMenuPresenter, boolean commonModule) {
        if (modulesBean == null) {
            return;
        }
        String moduleName = modulesBean.moduleName;
        String moduleLogUrl = modulesBean.moduleLogUrl;
        eMainItemActionType actionType = modulesBean.moduleActionType;
        // An absent action type returns here, because switching on null would throw. The bean
        // itself was already checked above.
        if (actionType == null) {
            return;
        }
        // No isTeachVisible or role checks here: entries depend only on subject config and
        // institution flags, plus PermissionManager for classBook. songLibrary and levelTest are
        // handled only by this route.
        switch (actionType) {
            case dictation:
                if (AppBootstrap.subjectModelConfig.hasDictation()) {
                    mainMenuPresenter.addDictationEntry(moduleName, moduleLogUrl);
                }
                break;
            case examPaper:
                if (AppBootstrap.subjectModelConfig.hasExaminationPaper()) {
                    mainMenuPresenter.addExamPaperEntry(moduleName, moduleLogUrl);
                }
                break;
            case contour:
                if (AppBootstrap.subjectModelConfig.hasContour) {
                    mainMenuPresenter.addContourEntry(moduleName, moduleLogUrl);
                }
                break;
            case metronome:
                if (AppBootstrap.subjectModelConfig.hasMetronome) {
                    mainMenuPresenter.addMetronomeEntry(moduleName, moduleLogUrl);
                }
                break;
            case dubing:
                if (AppBootstrap.subjectModelConfig.hasDubbing()) {
                    mainMenuPresenter.addVoiceDubbingEntry(moduleName, moduleLogUrl);
                }
                break;
            case memorizeWords:
                if (AppBootstrap.userSession.institution.supportRememberWord) {
                    mainMenuPresenter.addRecitationEntry(moduleName, moduleLogUrl);
                }
                break;
            // No gate: every student-side system module with this action type adds the entry.
            case aiReadTogether:
                mainMenuPresenter.addAiGongduEntry(moduleName, moduleLogUrl);
                break;
            case haiMaCourse:
                if (AppBootstrap.subjectModelConfig.hasHaiMaByConfig())
                    mainMenuPresenter.addHaiMaEntry(moduleName, moduleLogUrl);
                break;
            case amuseLearn:
                if (AppBootstrap.subjectModelConfig.hasAmuseLearnByConfig())
                    mainMenuPresenter.addAmuseLearnEntry(moduleName, moduleLogUrl, eMainItemActionType.amuseLearn);
                break;
            case loveWithWord:
                if (AppBootstrap.subjectModelConfig.hasLoveWithWordByConfig())
                    mainMenuPresenter.addAmuseLearnEntry(moduleName, moduleLogUrl, eMainItemActionType.loveWithWord);
                break;
            case LoveWordSyncClassroom2C:
                if (AppBootstrap.subjectModelConfig.hasLoveWordSyncClassroom2CByConfig())
                    mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                break;
            case LoveWordSyncClassexercises2C:
                if (AppBootstrap.subjectModelConfig.hasLoveWordSyncClassexercises2CByConfig())
                    mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                break;
            case ArtKnowledge:
                if (AppBootstrap.subjectModelConfig.hasArtKnowledgeByConfig())
                    mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                break;
            case CalligraphyAppreciation:
                if (AppBootstrap.subjectModelConfig.hasCalligraphyAppreciationByConfig())
                    mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                break;
            case CompanionTraining:
                if (AppBootstrap.subjectModelConfig.hasCompanionTrainingByConfig())
                    mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                break;
            case SynchronousWord:
                if (AppBootstrap.subjectModelConfig.hasSynchronousWordByConfig())
                    mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                break;
            case HardPenCalligraphy:
                if (AppBootstrap.subjectModelConfig.hasHardPenCalligraphyByConfig())
                    mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                break;
            case SoftPenCalligraphy:
                if (AppBootstrap.subjectModelConfig.hasSoftPenCalligraphyByConfig())
                    mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                break;
            case ChineseAndEnglishScripts:
                if (AppBootstrap.subjectModelConfig.hasChineseAndEnglishScriptsByConfig())
                    mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                break;
            case DramaAppreciation:
                if (AppBootstrap.subjectModelConfig.hasDramaAppreciationByConfig())
                    mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                break;
            case DramaGradingTextbooks:
                if (AppBootstrap.subjectModelConfig.hasDramaGradingTextbooksByConfig())
                    mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                break;
            case AestheticEduClassroom:
                if (AppBootstrap.subjectModelConfig.hasAestheticEduClassroomByConfig())
                    mainMenuPresenter.addLoveWordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                break;
            case bigCat:
                if (AppBootstrap.subjectModelConfig.hasBigCatByConfig())
                    mainMenuPresenter.addBigCatEntry(moduleName, moduleLogUrl);
                break;
            // The student class book entry depends on the PermissionManager singleton, not on
            // subjectModelConfig flags as in the other two routes.
            case classBook:
                if (PermissionManager.getInstance().hasClassBookPermission()) {
                    mainMenuPresenter.addAlnoLioEntry(commonModule, moduleName, moduleLogUrl);
                }
                break;
            case HaiMaKnight:
                if (AppBootstrap.subjectModelConfig.hasHaiMaKnightByConfig())
                    mainMenuPresenter.addHaiMaKnightEntry(moduleName, moduleLogUrl);
                break;
            case attainment:
                if (AppBootstrap.subjectModelConfig.hasAttainmentByConfig())
                    mainMenuPresenter.addAttainmentEntry(moduleName, moduleLogUrl);
                break;
            case RAZ:
                if (isRazEnabled()) {
                    mainMenuPresenter.addRazEntry(moduleName, moduleLogUrl);
                }
                break;
            case oxfordInterestingReadingCourse:
                if (AppBootstrap.subjectModelConfig.hasOxfordCoursesByConfig())
                    mainMenuPresenter.addOxfordEntry(moduleName, moduleLogUrl, modulesBean.moduleActionType);
                break;
            // The literal false marks the entry as non-common, whatever commonModule is. The song
            // library shares addMaterialEntry with the school material entry.
            case songLibrary:
                if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
                    mainMenuPresenter.addMaterialEntry(false, moduleName, moduleLogUrl);
                }
                break;
            case Chinese:
                if (AppBootstrap.subjectModelConfig.hasChinese())
                    mainMenuPresenter.addChineseEntry(moduleName, moduleLogUrl);
                break;
            case Mathematical:
                if (AppBootstrap.subjectModelConfig.hasMathematical())
                    mainMenuPresenter.addChildMathEntry(moduleName, moduleLogUrl);
                break;
            case Mentalarithmetic:
                if (AppBootstrap.subjectModelConfig.hasMentalarithmetic())
                    mainMenuPresenter.addMentalArithmeticEntry(moduleName, moduleLogUrl);
                break;
            case English:
                if (AppBootstrap.subjectModelConfig.hasEnglish())
                    mainMenuPresenter.addEnglishEntry(moduleName, moduleLogUrl);
                break;
            case hulalaBook:
                if (AppBootstrap.subjectModelConfig.isHasHulalaByConfig())
                    mainMenuPresenter.addHulalaEntry(moduleName, moduleLogUrl);
                break;
            case championBook:
                if (AppBootstrap.subjectModelConfig.hasChampionBookByConfig())
                    mainMenuPresenter.addOxfordEntry(moduleName, moduleLogUrl);
                break;
            case evaluationCenter:
                if (AppBootstrap.subjectModelConfig.hasMeasureCenter())
                    mainMenuPresenter.addEvaluationEntry(moduleName, moduleLogUrl);
                break;
            // The level test needs both the subject flag and the institution flag.
            case levelTest:
                if (AppBootstrap.subjectModelConfig.hasLevelTest && AppBootstrap.userSession.institution.hasLevelTest) {
                    mainMenuPresenter.addLevelTestEntry(moduleName, moduleLogUrl);
                }
                break;
            case greatPicture:
                if (AppBootstrap.subjectModelConfig.hasGreatPicture())
                    mainMenuPresenter.addGreatPictureEntry(moduleName, moduleLogUrl);
                break;
            // Students get addReadEntry for the read area, where the admin and teacher routes call
            // addReadAltEntry.
            case readArea:
                if (AppBootstrap.subjectModelConfig.hasReadContent)
                    mainMenuPresenter.addReadEntry(moduleName, moduleLogUrl);
                break;
            case NGBook:
                if (AppBootstrap.subjectModelConfig.hasNGBookByConfig())
                    mainMenuPresenter.addNGEntry(moduleName, moduleLogUrl);
                break;
            // Unlike the other routes, public content is also hidden when product 7 runs
            // independently.
            case publicContent:
                if (AppBootstrap.subjectModelConfig.hasPublicContent() && !AppBootstrap.isProduct7Independent())
                    mainMenuPresenter.addPublicMaterialEntry(moduleName, moduleLogUrl);
                break;
            // No gate: any student-side system module of this type adds the creation entry.
            case creationCourseware:
                mainMenuPresenter.addCreationEntry(moduleName, moduleLogUrl);
                break;
        }
    }

    /**
     * Main entry point for the home menu. For each module, the session's roles are checked in a
     * fixed order: admin, principal or super admin first, then teacher, then everyone else. A user
     * who matches more than one group takes the first. The roles are read again for every module.
     * With commonModule true, the list is not routed module by module; a material group is added
     * once instead.
     */
    public static void dispatchModules(List<CustomConfigResponse.ModulesBean> modulesBeans, MainMenuPresenter presenter, String subject, boolean commonModule) {
        if (commonModule == false) {
            // A null or empty list only logs a debug message, and nothing is added. This check
            // runs only on the commonModule false path.
            if (modulesBeans == null || modulesBeans.size() == 0) {
                LSLogUtils.d("mItemBeans 没有获取到数据");
                return;
            } else {
                for (CustomConfigResponse.ModulesBean modulesBean : modulesBeans) {
                    if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isPrincipal() || AppBootstrap.userSession.isSuperAdmin() ) {
                        // With the common main UI, every module in this branch is routed, whatever
                        // its role type or range type. Without it, only modules whose role type is
                        // manage and whose range is teach get through.
                        if (AppBootstrap.isCommonMainUIEnabled()) {
                            // Any source type other than system counts as custom, including null.
                            // Custom modules reach the admin menu only when
                            // isTeachVisible(subject) holds.
                            if (modulesBean.sourceType == eSourceType.system)
                                routeModule(modulesBean, presenter, subject, commonModule);
                            else if (isTeachVisible(subject)) {
                                openCustomModule(modulesBean, presenter);
                            }
                        } else {
                            // The enum constants sit on the left of ==, so a module whose role
                            // type or range type is null just fails the match and is skipped.
                            if (eMainModuleRoleType.manage == modulesBean.moduleType && eMainModuleRangeType.teach == modulesBean.moduleRangeType) {
                                if (modulesBean.sourceType == eSourceType.system)
                                    routeModule(modulesBean, presenter, subject, commonModule);
                                else if (isTeachVisible(subject)) {
                                    openCustomModule(modulesBean, presenter);
                                }
                            }
                        }


                    } else if (AppBootstrap.userSession.isTeacher()) {
                        // Teachers take modules of any role type when the common main UI is on,
                        // and otherwise only teacher modules. In both cases the range must be
                        // teach. Custom modules are not gated by isTeachVisible here.
                        if (AppBootstrap.isCommonMainUIEnabled() == true || eMainModuleRoleType.teacher == modulesBean.moduleType) {
                            if (eMainModuleRangeType.teach == modulesBean.moduleRangeType) {
                                if (modulesBean.sourceType == eSourceType.system)
                                    routeTeacherModule(modulesBean, presenter, commonModule);
                                else {
                                    openCustomModule(modulesBean, presenter);
                                }
                            }
                        }
                    } else {
                        // Everyone else gets only modules with the student role type and the teach
                        // range.
                        if (eMainModuleRoleType.student == modulesBean.moduleType) {
                            if (eMainModuleRangeType.teach == modulesBean.moduleRangeType) {
                                if (modulesBean.sourceType == eSourceType.system)
                                    routeStudentModule(modulesBean, presenter, commonModule);
                                else {
                                    openCustomModule(modulesBean, presenter);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // On the commonModule path the list is not null-checked. addMaterialModules and
            // addMaterialModulesByPermission walk it through findModuleByType, so a null list
            // throws there. This first test is isPrincipal or isSuperAdmin; isAdmin alone does not
            // select it.
            if (AppBootstrap.userSession.isPrincipal() || AppBootstrap.userSession.isSuperAdmin() ) {
                addMaterialModules(modulesBeans, presenter, subject, commonModule);
            } else if (AppBootstrap.userSession.isTeacher()) {
                addMaterialModulesByPermission(modulesBeans, presenter, commonModule);
            } else {
                // routeStudentModule returns at once for a null bean, so roles outside the first
                // two groups add no material entries.
                routeStudentModule(null, presenter, commonModule);
            }
        }

    }


    /**
     * Runs the same per-module loop as dispatchModules. The difference is the commonModule path:
     * the route methods are called with a null bean, and titles come from string resources instead
     * of from the list, so the list may be null there.
     */
    public static void dispatchModulesWithMode(List<CustomConfigResponse.ModulesBean> modulesBeans, MainMenuPresenter presenter, String subject, boolean commonModule) {
        if (commonModule == false) {
            // As in dispatchModules, a null or empty list logs and returns only when commonModule
            // is false.
            if (modulesBeans == null || modulesBeans.size() == 0) {
                LSLogUtils.d("mItemBeans 没有获取到数据");
                return;
            } else {
                for (CustomConfigResponse.ModulesBean modulesBean : modulesBeans) {
                    if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isPrincipal() || AppBootstrap.userSession.isSuperAdmin() ) {
                        if (AppBootstrap.isCommonMainUIEnabled()) {
                            if (modulesBean.sourceType == eSourceType.system)
                                routeModule(modulesBean, presenter, subject, commonModule);
                            else if (isTeachVisible(subject)) {
                                openCustomModule(modulesBean, presenter);
                            }
                        } else {
                            if (eMainModuleRoleType.manage == modulesBean.moduleType && eMainModuleRangeType.teach == modulesBean.moduleRangeType) {
                                if (modulesBean.sourceType == eSourceType.system)
                                    routeModule(modulesBean, presenter, subject, commonModule);
                                else if (isTeachVisible(subject)) {
                                    openCustomModule(modulesBean, presenter);
                                }
                            }
                        }


                    } else if (AppBootstrap.userSession.isTeacher()) {
                        if (AppBootstrap.isCommonMainUIEnabled() == true || eMainModuleRoleType.teacher == modulesBean.moduleType) {
                            if (eMainModuleRangeType.teach == modulesBean.moduleRangeType) {
                                if (modulesBean.sourceType == eSourceType.system)
                                    routeTeacherModule(modulesBean, presenter, commonModule);
                                else {
                                    openCustomModule(modulesBean, presenter);
                                }
                            }
                        }
                    } else {
                        if (eMainModuleRoleType.student == modulesBean.moduleType) {
                            if (eMainModuleRangeType.teach == modulesBean.moduleRangeType) {
                                if (modulesBean.sourceType == eSourceType.system)
                                    routeStudentModule(modulesBean, presenter, commonModule);
                                else {
                                    openCustomModule(modulesBean, presenter);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Passing null is fine because the commonModule branches of the route methods never
            // read the bean. The last case, routeStudentModule(null, ...), adds nothing.
            if (AppBootstrap.userSession.isPrincipal() || AppBootstrap.userSession.isSuperAdmin() ) {
                routeModule(null, presenter, subject, commonModule);
            } else if (AppBootstrap.userSession.isTeacher()) {
                routeTeacherModule(null, presenter, commonModule);
            } else {
                routeStudentModule(null, presenter, commonModule);
            }
        }

    }


    /**
     * Material group for principals and super admins, called from dispatchModules. Its body
     * matches addMaterialModulesByPermission: the same conditions and order, with names and icons
     * looked up in the list. The subject argument is not read.
     */
    private static void addMaterialModules(List<CustomConfigResponse.ModulesBean> itemBeans,
                                           MainMenuPresenter presenter, String subject, boolean commonModule) {
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
            if (AppBootstrap.subjectModelConfig.myMaterialLibrary.isCourseOnly()) {
                CustomConfigResponse.ModulesBean itemBean = findModuleByType(itemBeans, eMainItemActionType.mineCommonCourse);
                // An absent mineCommonCourse module still yields a bean, so the create entry is
                // added with empty name and icon fields.
                presenter.addCreateEntry(commonModule, itemBean.moduleName, itemBean.moduleLogUrl);
            } else {
                CustomConfigResponse.ModulesBean itemBean = findModuleByType(itemBeans, eMainItemActionType.mineCommonMaterail);
                presenter.addMaterialEntry(commonModule, itemBean.moduleName, itemBean.moduleLogUrl);
                itemBean = findModuleByType(itemBeans, eMainItemActionType.mineCommonCourse);
                presenter.addCreateEntry(commonModule, itemBean.moduleName, itemBean.moduleLogUrl);
            }

        }
        // No library means the creation entry. Whether backstage is added as well depends on the
        // product 7 check below.
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
            CustomConfigResponse.ModulesBean itemBean = findModuleByType(itemBeans, eMainItemActionType.creationCourseware);
            presenter.addCreationEntry(itemBean.moduleName, itemBean.moduleLogUrl);
        }
        if (!AppBootstrap.isProduct7Independent() && AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
            CustomConfigResponse.ModulesBean itemBean = findModuleByType(itemBeans, eMainItemActionType.backgroundMakeCourse);
            presenter.addBackstageEntry(itemBean.moduleName, itemBean.moduleLogUrl);
        }
        CustomConfigResponse.ModulesBean itemBean = findModuleByType(itemBeans, eMainItemActionType.teacherShareContent);
        // The share entry is always added, as the last entry on this path.
        presenter.addContentShareEntry(itemBean.moduleName, itemBean.moduleLogUrl);
    }

    // Returns a copy holding only name and icon of the first module of the given type, or an empty bean
    private static CustomConfigResponse.ModulesBean findModuleByType(List<CustomConfigResponse.ModulesBean> itemBeans, eMainItemActionType type) {
        // The list is iterated directly, so a null list throws NullPointerException. The scan is
        // linear and the first match wins, so later duplicates of a type are ignored.
        for (CustomConfigResponse.ModulesBean bean : itemBeans) {
            if (bean.moduleActionType == type) {
                // A new bean is built, so callers get only the name and icon. Every other field
                // keeps whatever the no-argument constructor sets.
                CustomConfigResponse.ModulesBean itemBean = new CustomConfigResponse.ModulesBean();
                itemBean.moduleLogUrl = bean.moduleLogUrl;
                itemBean.moduleName = bean.moduleName;
                return itemBean;
            }
        }
        // Returns a bean rather than null, so callers read its fields without checks. A missing
        // type then gives an entry with the constructor's default name and icon.
        return new CustomConfigResponse.ModulesBean();
    }

    /**
     * Decides whether allContent is shown on the admin route. The result depends on the common
     * main UI setting, the session roles, the manage main mode and, in one case, the exact subject
     * string.
     */
    public static boolean isAllContentVisible(String subject) {
        // With the common main UI, subject is ignored, and only principal and super admin pass.
        // Institution admins do not.
        if (AppBootstrap.isCommonMainUIEnabled()) {
            if (AppBootstrap.userSession.isPrincipal() || AppBootstrap.userSession.isSuperAdmin() ) {
                return true;
            }
            return false;
        } else {
            // Without the common main UI, an admin or a user in manage main mode passes for any
            // subject.
            if (AppBootstrap.userSession.isAdmin() || isManageMainMode()) {
                return true;
            } else {
                // Teaching directors and super admins pass only for the exact subject
                // "teachmaterialmanagement". Example: a teaching director with subject "teach"
                // gets false here, even though isTeachVisible("teach") is true for the same user.
                if (AppBootstrap.userSession.isTeachingDirector() || AppBootstrap.userSession.isSuperAdmin() ) {
                    if ("teachmaterialmanagement".equals(subject)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Routes modules for the edu-affairs area. The list is not null-checked, so null throws. The
     * role check sits inside the loop, so for a role that fails it every module is skipped. A
     * module passes when its role type is manage and its range is eduAffairs, or when the common
     * main UI is on.
     */
    public static void dispatchEduAffairsModules(List<CustomConfigResponse.ModulesBean> modulesBeans, MainMenuPresenter presenter, String subject, boolean commonModule) {
        for (CustomConfigResponse.ModulesBean modulesBean : modulesBeans) {
            if (isEduAffairsRole()) {
                if ((eMainModuleRoleType.manage == modulesBean.moduleType && eMainModuleRangeType.eduAffairs == modulesBean.moduleRangeType) || AppBootstrap.isCommonMainUIEnabled()) {
                    // System modules go to routeModule. Custom ones are dropped in manage main
                    // mode and are not gated by isTeachVisible, unlike the admin branch of
                    // dispatchModules.
                    if (modulesBean.sourceType == eSourceType.system)
                        routeModule(modulesBean, presenter, subject, commonModule);
                    else if (!isManageMainMode()) {
                        openCustomModule(modulesBean, presenter);
                    }
                }
            }
        }
    }

    /**
     * Same flow as dispatchEduAffairsModules, but it matches the sell range and uses isSellRole. A
     * null list throws, and custom modules are dropped in manage main mode.
     */
    public static void dispatchSellModules(List<CustomConfigResponse.ModulesBean> modulesBeans, MainMenuPresenter presenter, String subject, boolean commonModule) {
        for (CustomConfigResponse.ModulesBean modulesBean : modulesBeans) {
            if (isSellRole()) {
                if ((eMainModuleRoleType.manage == modulesBean.moduleType && eMainModuleRangeType.sell == modulesBean.moduleRangeType) || AppBootstrap.isCommonMainUIEnabled()) {
                    if (modulesBean.sourceType == eSourceType.system)
                        routeModule(modulesBean, presenter, subject, commonModule);
                    else if (!isManageMainMode()) {
                        openCustomModule(modulesBean, presenter);
                    }
                }
            }
        }
    }

    /**
     * Every non-system module reaches the presenter through this method. The whole bean is passed
     * on, with no checks of its own.
     */
    public static void openCustomModule(CustomConfigResponse.ModulesBean modulesBean,
                                        MainMenuPresenter mainMenuPresenter) {
        mainMenuPresenter.addCustomConfigEntry(modulesBean);
    }

    /**
     * True for any of five roles: admin, principal, super admin, academic affairs or sales staff.
     */
    private static boolean isEduAffairsRole() {
        return AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isPrincipal() ||
                AppBootstrap.userSession.isSuperAdmin() || AppBootstrap.userSession.isAcademicAffairs() || AppBootstrap.userSession.isSalesStaff();
    }

    /**
     * Accepts the same five roles as isEduAffairsRole, so the two checks give the same result for
     * any session.
     */
    private static boolean isSellRole() {
        return AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isPrincipal() ||
                AppBootstrap.userSession.isAcademicAffairs() || AppBootstrap.userSession.isSalesStaff() || AppBootstrap.userSession.isSuperAdmin() ;
    }

    /**
     * All three must hold: a multi-role user, a last main mode of manage, and the web view main
     * mode switch on. A single-role user always gets false.
     */
    public static boolean isManageMainMode() {
        return AppBootstrap.userSession.isMultiRole() && AppBootstrap.kidsSetting.lastMainMode == eMainMode.manage && AppBootstrap.kidsSetting.isWebViewMainModeEnable;
    }

    /**
     * Same conditions as isManageMainMode, but it needs the teach mode. lastMainMode holds one
     * value, so the two checks cannot both be true at once.
     */
    public static boolean isTeachMainMode() {
        return AppBootstrap.userSession.isMultiRole() && AppBootstrap.kidsSetting.lastMainMode == eMainMode.teach && AppBootstrap.kidsSetting.isWebViewMainModeEnable;
    }

    /**
     * Example: a multi-role user whose last mode is teach, with the web view mode on, passes for
     * any subject. A single-role teaching director passes only when subject is "teach".
     */
    public static boolean isTeachVisible(String subject) {
        return isTeachMainMode() || isTeachSubjectMatch(subject);
    }

    /**
     * Calling equals on the literal makes the comparison exact and case-sensitive, and a null
     * subject gives false instead of throwing.
     */
    public static boolean isTeachSubjectMatch(String subject) {
        return (AppBootstrap.userSession.isTeachingDirector() || AppBootstrap.userSession.isSuperAdmin() ) && "teach".equals(subject);
    }

    /**
     * Used by all three routes for the RAZ entry. The institution and the subject must both allow
     * it.
     */
    private static boolean isRazEnabled() {
        return AppBootstrap.userSession.institution.supportRaz && AppBootstrap.subjectModelConfig.hasRAZ;
    }
}
