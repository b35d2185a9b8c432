package com.quanevan.service.social.model;

import com.quanevan.service.apppages.model.eMainItemActionType;
import java.util.ArrayList;

public class PaidBookTypeConstant {
    public static final ArrayList<Object> attainmentBookType = null; // DRAFT static

    public static boolean isAttainmentType(String p0) { // DRAFT method src/pending/java/app/attainment/books/AttainmentBookPage.java:290
        return false;
    }

    public static boolean isAmuseLearn(String p0) { // DRAFT method src/pending/java/app/bookopen/PaidBookLauncher.java:127
        return false;
    }

    public static boolean isFreePaidBook(String p0) { // DRAFT method src/pending/java/app/bookopen/PaidBookLauncher.java:127
        return false;
    }

    public static boolean isNormalBookShow(String p0) { // DRAFT method src/pending/java/app/obvarex/UsageRecordFragment.java:200
        return false;
    }

    public static String getPaidBookTypeName(String p0) { // DRAFT method src/pending/java/app/select/ReadModuleFragment.java:289
        return null;
    }

    public static boolean isNGbook(String p0) { // DRAFT method src/pending/java/com/quanevan/tyty/common/activity/ExchangeCodeActivity.java:216
        return false;
    }

    public static boolean isBigCat(String p0) { // DRAFT method src/pending/java/com/quanevan/tyty/common/activity/ExchangeCodeActivity.java:216
        return false;
    }

    public static boolean isHaiMaKnight(String p0) { // DRAFT method src/pending/java/com/quanevan/tyty/common/activity/ExchangeCodeActivity.java:216
        return false;
    }

    public static boolean isLoveWithWordSeries(String p0) { // DRAFT method src/pending/java/com/quanevan/tyty/common/activity/ExchangeCodeActivity.java:481
        return false;
    }

    public static boolean isHmKeTang(String p0) { // DRAFT method src/pending/java/com/quanevan/tyty/common/activity/exchangeCode/ExchangeCodeHandler.java:118
        return false;
    }

    public static boolean isWatermelon(String p0) { // DRAFT method src/pending/java/com/quanevan/tyty/common/activity/exchangeCode/ExchangeCodeHandler.java:120
        return false;
    }

    public static boolean isOxford(String p0) { // DRAFT method src/pending/java/com/quanevan/tyty/common/activity/exchangeCode/ExchangeCodeHandler.java:122
        return false;
    }

    public static boolean likeNGBook(String p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/activity/BookViewActivity.java:1479
        return false;
    }

    public static String getPaidBookType(eMainItemActionType p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/books/CustomContentActivity.java:291
        return null;
    }

    public static boolean isAiReadTogether(String p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/ngbook/NGLessonActivity_V2.java:507
        return false;
    }
}
