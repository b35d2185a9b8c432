package com.quanevan.service.social.model;

public class gson_MdseArgu {
    public SMdseArgu MdseArgu;

    public gson_MdseArgu(SMdseArgu MdseArgu) {
        this.MdseArgu = MdseArgu;
    }
}
