package com.quanevan.service.social.model;

public class gsonShortUrlArgu {
    public SignatureArgu SignatureArgu;

    public gsonShortUrlArgu(SignatureArgu signatureArgu) {
        this.SignatureArgu = signatureArgu;
    }

    public static class SignatureArgu {
        public String shortUrlKey;

        public SignatureArgu(String shortUrlKey) {
            this.shortUrlKey = shortUrlKey;
        }
    }
}
