package com.quanevan.service.social.model;

import com.quanevan.service.apppages.model.eMainItemActionType;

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
        return paidBookType;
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
