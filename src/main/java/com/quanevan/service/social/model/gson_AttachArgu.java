package com.quanevan.service.social.model;

public class gson_AttachArgu {
    public AgcAttchArgu AttachArgu;

    public gson_AttachArgu(AgcAttchArgu AttachArgu) {
        this.AttachArgu = AttachArgu;
    }
}
