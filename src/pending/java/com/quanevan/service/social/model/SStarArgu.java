package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SStarArgu {

    public static SStarArgu createRecord(String p0, eContentType p1) { // DRAFT method src/pending/java/com/quanevan/tyty/common/model/bookview/book/BVStoryBook.java:259
        return null;
    }

    public static SStarArgu createRecord(String p0, eContentType p1, Object p2) { // DRAFT method src/pending/java/com/quanevan/tyty/common/model/bookview/book/BVStoryBook.java:259
        return null;
    }

    public static SStarArgu createListen(String p0, eContentType p1, boolean p2) { // DRAFT method src/pending/java/com/quanevan/tyty/common/model/user/StarQueue.java:58
        return null;
    }

    public static SStarArgu createDubbing(String p0, eContentType p1, Object p2) { // DRAFT method src/pending/java/com/quanevan/tyty/common/tools/StarScoreHelper.java:50
        return null;
    }

    public static SStarArgu createPractice(String p0, eContentType p1, Object p2) { // DRAFT method src/pending/java/com/quanevan/tyty/common/tools/StarScoreHelper.java:54
        return null;
    }

    public static SStarArgu createAttachAgc(String p0, eContentType p1, Object p2) { // DRAFT method src/pending/java/com/quanevan/tyty/common/tools/StarScoreHelper.java:56
        return null;
    }

    public static SStarArgu createCustom(String p0) { // DRAFT method src/pending/java/com/quanevan/tyty/common/tools/StarScoreHelper.java:58
        return null;
    }

    public static SStarArgu createCustomTask(String p0, eContentType p1) { // DRAFT method src/pending/java/com/quanevan/tyty/common/tools/StarScoreHelper.java:60
        return null;
    }

    public static SStarArgu createSolvent(String p0, Object p1) { // DRAFT method src/pending/java/com/quanevan/tyty/common/tools/StarScoreHelper.java:62
        return null;
    }

    public static SStarArgu createDialogue(Object p0, Object p1) { // DRAFT method src/pending/java/com/quanevan/tyty/common/tools/StarScoreHelper.java:66
        return null;
    }

    public static SStarArgu createDialogue(String p0, eContentType p1, int p2) { // DRAFT method src/pending/java/com/quanevan/tyty/common/tools/StarScoreHelper.java:66
        return null;
    }

    public static SStarArgu createRead(String p0, eContentType p1, boolean p2) { // DRAFT method src/pending/java/com/quanevan/tyty/common/tools/StarScoreHelper.java:68
        return null;
    }

    public static SStarArgu createVideo(String p0, eContentType p1, boolean p2) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/activity/ScoreActivity.java:394
        return null;
    }

    public static SStarArgu createNGbook(String p0, eContentType p1) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/ngbook/NGScoreActivity.java:75
        return null;
    }
}
