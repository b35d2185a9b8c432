package com.quanevan.service.user.model;

public class gson_AppoiontmentAuditionCreateAccount {
    public AppoiontmentAuditionCreateAccount AppoiontmentAuditionCreateAccount;

    public gson_AppoiontmentAuditionCreateAccount(com.quanevan.service.user.model.AppoiontmentAuditionCreateAccount arg) {
        this.AppoiontmentAuditionCreateAccount = arg;
    }

    public gson_AppoiontmentAuditionCreateAccount() {
    }
}
