package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

/**
 * The body of a star (score) request: what was done, on which content.
 */
public class SStarArgu {
    public String starType;
    public String contentId;
    public eContentType contentType;
    public boolean isHomework;
    public int count;

    public SStarArgu() {
    }

    public SStarArgu(String starType, String contentId, eContentType contentType, boolean isHomework) {
        this.starType = starType;
        this.contentId = contentId;
        this.contentType = contentType;
        this.isHomework = isHomework;
    }

    public static SStarArgu createRecord(String contentId, eContentType contentType, boolean isHomework) {
        return new SStarArgu("Record", contentId, contentType, isHomework);
    }

    public static SStarArgu createRecord(String contentId, eContentType contentType) {
        return createRecord(contentId, contentType, false);
    }

    public static SStarArgu createDubbing(String contentId, eContentType contentType, boolean isHomework) {
        return new SStarArgu("Dubbing", contentId, contentType, isHomework);
    }

    public static SStarArgu createListen(String contentId, eContentType contentType, boolean isHomework) {
        return new SStarArgu("Listen", contentId, contentType, isHomework);
    }

    public static SStarArgu createPractice(String contentId, eContentType contentType, boolean isHomework) {
        return new SStarArgu("Practise", contentId, contentType, isHomework);
    }

    public static SStarArgu createAttachAgc(String contentId, eContentType contentType, boolean isHomework) {
        return new SStarArgu("AttachedAgc", contentId, contentType, isHomework);
    }

    public static SStarArgu createCustom(String contentId) {
        return new SStarArgu("Custom", contentId, eContentType.CustomAnswer, false);
    }

    public static SStarArgu createCustomTask(String contentId, eContentType contentType) {
        return new SStarArgu("CustomTask", contentId, contentType, false);
    }

    public static SStarArgu createSolvent(String contentId, boolean isHomework) {
        return new SStarArgu("Solvent", contentId, eContentType.Solvent, isHomework);
    }

    public static SStarArgu createDialogue(String contentId, eContentType contentType, int count) {
        SStarArgu argu = new SStarArgu("Dialogue", contentId, contentType, false);
        argu.count = count;
        return argu;
    }

    public static SStarArgu createDialogue(String dialogueId, String recordId) {
        return new SStarArgu("Dialogue", recordId, eContentType.ChatConnect, false);
    }

    public static SStarArgu createRead(String contentId, eContentType contentType, boolean isHomework) {
        return new SStarArgu("Read", contentId, contentType, isHomework);
    }

    public static SStarArgu createVideo(String contentId, eContentType contentType, boolean isHomework) {
        return new SStarArgu("Video", contentId, contentType, isHomework);
    }

    public static SStarArgu createNGbook(String contentId, eContentType contentType) {
        return new SStarArgu("NGBook", contentId, contentType, false);
    }
}
