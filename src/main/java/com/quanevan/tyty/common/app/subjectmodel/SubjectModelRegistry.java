/*
 * Maps each eSubjectType to the SubjectModelConfig subclass that configures it and hands out one
 * shared instance per type, built on first request. A static block fills the type-to-class map
 * when the class loads. getSubjectModel checks the instance cache through findCachedModel, and
 * only on a miss creates the instance by reflection and stores it. The two share-books checks
 * combine the current subject's hasShareBooks with app-layout and admin flags from AppBootstrap.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 找到对应的学科模式
 */

public class SubjectModelRegistry {
    /**
     * Filled only by the static block; a type with no entry here can never produce a model.
     */
    private static HashMap<eSubjectType, Class<?>> modelClassMap = new HashMap<>();
    /**
     * Holds one instance per type, because getSubjectModel adds an instance only after
     * findCachedModel misses; findCachedModel searches it linearly.
     */
    private static ArrayList<SubjectModelConfig> modelCache = new ArrayList<>();

    /**
     * The bound on T keeps classes that are not SubjectModelConfig subclasses out of the map,
     * which the cast in getSubjectModel relies on. Registering the same type twice keeps the later
     * class.
     */
    private static <T extends SubjectModelConfig> void register(eSubjectType subjectType, Class<T> subjectModelClass) {
        modelClassMap.put(subjectType, subjectModelClass);
    }

    /**
     * Returns the cached instance for the type, creating it on first use, or null when the type is
     * unregistered or construction fails. Example: the first getSubjectModel(eSubjectType.music)
     * misses the cache, builds MusicSubjectModel and stores it; a later call returns that same
     * object.
     */
    public static SubjectModelConfig getSubjectModel(eSubjectType subjectType) {
        if (subjectType==null){//由于某种原因这个字段为空的
            subjectType=eSubjectType.english;
        }
        SubjectModelConfig subjectModel = findCachedModel(subjectType);
        if (subjectModel == null && modelClassMap.containsKey(subjectType)) {
            Class<?> clazz = modelClassMap.get(subjectType);
            try {
                // Class.newInstance needs an accessible no-arg constructor, which the shown
                // subject classes have. On failure the stack trace is printed, nothing is cached
                // and null is returned, so the next call tries again.
                subjectModel = (SubjectModelConfig) clazz.newInstance();
                modelCache.add(subjectModel);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return subjectModel;
    }

    private static SubjectModelConfig findCachedModel(eSubjectType subjectType) {
        SubjectModelConfig subjectModel = null;
        for (SubjectModelConfig item : modelCache) {
            // Matches by reference on the subjectModel field each cached instance carries; null
            // means the model has not been built yet.
            if (item.subjectModel == subjectType) {
                subjectModel = item;
                break;
            }
        }
        return subjectModel;
    }

    static {
        // Runs once when the class is first loaded, so every lookup sees the full map; a new
        // subject needs its type and class registered here.
        register(eSubjectType.art, ArtSubjectModel.class);
        register(eSubjectType.english, EnglishSubjectModel.class);
        register(eSubjectType.program, ProgramSubjectModel.class);
        register(eSubjectType.brain, BrainSubjectModel.class);
        register(eSubjectType.calligraphy, CalligraphySubjectModel.class);
        register(eSubjectType.chinese, ChineseSubjectModel.class);
        register(eSubjectType.dance, DanceSubjectModel.class);
        register(eSubjectType.french, FrenchSubjectModel.class);
        register(eSubjectType.math, MathSubjectModel.class);
        register(eSubjectType.music, MusicSubjectModel.class);
        register(eSubjectType.speech, SpeehSubjectModel.class);
        register(eSubjectType.spanish, SpanishModelConfig.class);
        register(eSubjectType.japanese, JapaneseModelConfig.class);
        register(eSubjectType.usa_chinese, Usa_ChineseConfig.class);
        register(eSubjectType.chess, ChessModelConfig.class);
        register(eSubjectType.teacher, TeacherSubjectModel.class);
        register(eSubjectType.robot, RobotSubjectModel.class);

        register(eSubjectType.career_education, CareerEducationSubjectModel.class);
        register(eSubjectType.physics, PhysicSubjectModel.class);
        register(eSubjectType.biology, BiologySubjectModel.class);
        register(eSubjectType.chemistry, ChemistrySubjectModel.class);
        register(eSubjectType.german, GermanSubjectModel.class);
        register(eSubjectType.korean, KoreanSubjectModel.class);
        register(eSubjectType.kongfu, KongfuSubjectModel.class);
        register(eSubjectType.taekwondo, TaekwondoSubjectModel.class);

        register(eSubjectType.science, ScienceSubjectModel.class);
        register(eSubjectType.preschool, PreschoolSubjectModel.class);
        register(eSubjectType.stamina, StaminaSubjectModel.class);
        register(eSubjectType.infant, InfantSubjectModel.class);
        register(eSubjectType.psychology, PsychologySubjectModel.class);
        register(eSubjectType.scientific, ScientificSubjectModel.class);
        register(eSubjectType.sinology, SinologySubjectModel.class);
        register(eSubjectType.eloquence, EloquenceSubjectModel.class);
        register(eSubjectType.history, HistorySubjectModel.class);
        register(eSubjectType.moral_education, MoralEducationSubjectModel.class);
        register(eSubjectType.pianoforte, PianoforteSubjectModel.class);
        register(eSubjectType.ezcount, EzcountSubjectModel.class);

        register(eSubjectType.geography, GeographySubjectModel.class);
        register(eSubjectType.russian, RussianSubjectModel.class);
        register(eSubjectType.skill, SkillSubjectModel.class);
        register(eSubjectType.arabic, ArabicSubjectModel.class);
        register(eSubjectType.italian, ItalianSubjectModel.class);
        register(eSubjectType.burmese, BurmeseSubjectModel.class);
        register(eSubjectType.greek_language, GreekSubjectModel.class);
        register(eSubjectType.hebrew, HebrewSubjectModel.class);
        register(eSubjectType.thai_language, ThaiSubjectModel.class);

        register(eSubjectType.preside, PresideSubjectModel.class);
        register(eSubjectType.basketball, BasketballSubjectModel.class);
        register(eSubjectType.guzheng, GuZhengSubjectModel.class);
        register(eSubjectType.guitar, GuitarSubjectModel.class);
        register(eSubjectType.drumset, DrumsetSubjectModel.class);
        register(eSubjectType.lego, LegoSubjectModel.class);
        register(eSubjectType.model, ModelSubjectModel.class);
        register(eSubjectType.balance_car, BalanceCarSubjectModel.class);

        register(eSubjectType.actor, ActorSubjectModel.class);
        register(eSubjectType.special_education, SpecialEducationSubjectModel.class);

        register(eSubjectType.family_education, FamilyEducationSubjectModel.class);
        register(eSubjectType.fencing, FenCingSubjectModel.class);
        register(eSubjectType.bprotocol, BprotocolSubjectModel.class);
        register(eSubjectType.wdirector, WdirectorSubjectModel.class);
        register(eSubjectType.badminton, BadmintonSubjectModel.class);
        register(eSubjectType.football, FootballSubjectModel.class);
        register(eSubjectType.examination, ExaminationSubjectModel.class);
        register(eSubjectType.caafl, CaaflSubjectModel.class); //美式橄榄球
        register(eSubjectType.tennis, TennisSubjectModel.class); //网球


        register(eSubjectType.photography, PhotographySubjectModel.class);
        register(eSubjectType.attainment, AttainmentSubjectModel.class);
        register(eSubjectType.watermelon, WaterMelonSubjectModel.class);
        register(eSubjectType.drama, DramaSubjectModel.class);
        register(eSubjectType.sale, SaleSubjectModel.class);
        register(eSubjectType.business_school, BusinessSchoolSubjectModel.class);
        register(eSubjectType.corporate_university, CorporateUniversitySubjectModel.class);
    }

    /**
     * 判断是否启动书库
     */
    public static boolean isShareBooksEnabled() {
        // In a QiPei app that is not portrait, only the subject's hasShareBooks decides. Otherwise
        // admin accounts and admins get the books even when hasShareBooks is false. Example: not
        // QiPei, hasShareBooks false and isAdmin true gives true.
        boolean hasShareBooks = AppBootstrap.subjectModelConfig.hasShareBooks();
        if (AppBootstrap.isQiPei() && !AppBootstrap.isPortraitApp()){
            return hasShareBooks;
        }
        return (AppBootstrap.userSession.isAdminAccount() || AppBootstrap.userSession.isAdmin()) || hasShareBooks;
    }

    public static boolean isShareBooksEnabledStrict(){
        boolean hasShareBooks=AppBootstrap.subjectModelConfig.hasShareBooks();
        if (AppBootstrap.isQiPei()&&!AppBootstrap.isPortraitApp()){
            return hasShareBooks;
        }
        // Uses the same rules as isShareBooksEnabled, but outside the non-portrait QiPei branch
        // the result is also forced to false whenever isQiPeiPortrait() is true. Example: a
        // portrait app where isQiPei and isQiPeiPortrait are true and the user is an admin skips
        // the early return and ends false, where isShareBooksEnabled would give true.
        return ((AppBootstrap.userSession.isAdminAccount()||AppBootstrap.userSession.isAdmin())||hasShareBooks)&&!AppBootstrap.isQiPeiPortrait();
    }
}
