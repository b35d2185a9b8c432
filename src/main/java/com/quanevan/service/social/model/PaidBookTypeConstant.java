package com.quanevan.service.social.model;

import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import java.util.ArrayList;

/**
 * The paid book types (the paidBookType strings of papers, shares and lessons) and the checks on them.
 */
public class PaidBookTypeConstant {

    public static final String NationalGeographic = "NationalGeographic";
    public static final String ClownReadingHouse = "ClownReadingHouse";
    public static final String BigCatGrading = "Big_Cat_Grading";
    public static final String BigCatSpelling = "Big_Cat_Spelling";
    public static final String HaiMaKnight = "HaiMaKnight";
    public static final String HaiMaKnightG1 = "HaiMaKnight_G1";
    public static final String HmketangBook = "Hmketang_Book";
    public static final String ChampionBook = "Champion_Book";
    public static final String HulalaBook = "Hulala_Book";
    public static final String LoveWord = "LoveWord";
    public static final String Watermelon = "Watermelon";

    /**
     * The paid book types of the attainment categories; the attainment page fills it from the categories it loads.
     */
    public static ArrayList<String> attainmentBookType;

    public static boolean isAttainmentType(String paidBookType) {
        return attainmentBookType != null && attainmentBookType.contains(paidBookType);
    }

    public static boolean isNGbook(String paidBookType) {
        return NationalGeographic.equals(paidBookType);
    }

    /**
     * National Geographic and the books opened the same way.
     */
    public static boolean likeNGBook(String paidBookType) {
        return NationalGeographic.equals(paidBookType) || ClownReadingHouse.equals(paidBookType);
    }

    public static boolean isBigCat(String paidBookType) {
        return BigCatGrading.equals(paidBookType) || BigCatSpelling.equals(paidBookType);
    }

    public static boolean isHaiMaKnight(String paidBookType) {
        return HaiMaKnight.equals(paidBookType) || HaiMaKnightG1.equals(paidBookType);
    }

    public static boolean isHmKeTang(String paidBookType) {
        return HmketangBook.equals(paidBookType);
    }

    public static boolean isWatermelon(String paidBookType) {
        return Watermelon.equals(paidBookType);
    }

    public static boolean isOxford(String paidBookType) {
        return paidBookType != null && paidBookType.startsWith("Oxford");
    }

    public static boolean isLoveWithWordSeries(String paidBookType) {
        return paidBookType != null && paidBookType.startsWith(LoveWord);
    }

    public static boolean isAiReadTogether(String paidBookType) {
        return eMainItemActionType.aiReadTogether.name().equalsIgnoreCase(paidBookType);
    }

    public static boolean isAmuseLearn(String paidBookType) {
        return paidBookType != null && paidBookType.toLowerCase().endsWith("amuselearn");
    }

    public static boolean isFreePaidBook(String paidBookType) {
        return paidBookType != null && paidBookType.toLowerCase().startsWith("free");
    }

    /**
     * Book shows whose records open as a book show: the Champion and Hulala books.
     */
    public static boolean isNormalBookShow(String paidBookType) {
        return ChampionBook.equals(paidBookType) || HulalaBook.equals(paidBookType);
    }

    /**
     * The name a paid book type is listed and loaded under.
     */
    public static String getPaidBookTypeName(String paidBookType) {
        int name = paidBookType == null ? 0 : getPaidBookTypeNameRes(paidBookType);
        return name == 0 ? paidBookType : SkinUtils.getString(name);
    }

    /** The shown name of each paid book type that a shelf or tab is titled with (the main menu's names for them). */
    private static int getPaidBookTypeNameRes(String paidBookType) {
        switch (paidBookType) {
            case BigCatGrading: return R.string.button_big_cat_grading;
            case BigCatSpelling: return R.string.button_big_cat_spelling;
            case HaiMaKnight: return R.string.description_haima_knight_gk;
            case HaiMaKnightG1: return R.string.description_haima_knight_g1;
            case "LoveWordSyncClassroom2C": return R.string.btn_love_word_sync_classroom;
            case "LoveWordSyncClassexercises2C": return R.string.btn_love_word_sync_classexercises;
            case "ArtKnowledge": return R.string.btn_art_knowledge;
            case "CalligraphyAppreciation": return R.string.btn_calligraphy_appreciation;
            case "CompanionTraining": return R.string.btn_companion_training;
            case "SynchronousWord": return R.string.btn_synchronous_word;
            case "HardPenCalligraphy": return R.string.btn_hardPen_calligraphy;
            case "SoftPenCalligraphy": return R.string.btn_softPen_calligraphy;
            case "ChineseAndEnglishScripts": return R.string.btn_chinese_and_english_scripts;
            case "DramaAppreciation": return R.string.btn_drama_appreciation;
            case "DramaGradingTextbooks": return R.string.btn_drama_grading_textbooks;
            case "AestheticEduClassroom": return R.string.btn_aesthetic_education_classroom;
            default: return 0;
        }
    }

    /**
     * The paid book type that a main menu action lists.
     */
    public static String getPaidBookType(eMainItemActionType action) {
        if (action == null) return null;
        switch (action) {
            case NGBook:
                return NationalGeographic;
            case bigCat:
                return BigCatGrading;
            case championBook:
                return ChampionBook;
            case hulalaBook:
                return HulalaBook;
            case loveWithWord:
                return LoveWord;
            default:
                return action.name();
        }
    }
}
