package com.quanevan.service.social.model;

public class gsonShortUrlArgu {

    public gsonShortUrlArgu(gsonShortUrlArgu.SignatureArgu p0) { // DRAFT ctor
    }

    public static class SignatureArgu {
        public String shortUrlKey;

        public SignatureArgu(String shortUrlKey) {
            this.shortUrlKey = shortUrlKey;
        }
    }
}
