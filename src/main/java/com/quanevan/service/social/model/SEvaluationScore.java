package com.quanevan.service.social.model;

import com.quanevan.service.mall.model.Dress;

public class SEvaluationScore {
    public String mediaId;
    /**
     * The eContentType of the scored content.
     */
    public Object contentType;
    public String score;
    public CacheUser cacheUser;
    public String title;

    public SEvaluationScore(String score, Object contentType) {
        this.score = score;
        this.contentType = contentType;
    }

    /**
     * The scorer as shown beside the score: name, avatar and dress.
     */
    public static class CacheUser {
        public String nickname;
        public String photoUrl;
        public Dress dress;
    }
}
