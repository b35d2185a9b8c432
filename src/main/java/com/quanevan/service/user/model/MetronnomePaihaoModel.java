package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;

public class MetronnomePaihaoModel extends ServiceResponse {
    public String paiHao;
    public String paihaoTop;
    public int paihaoBottom;

    public String getPaiHao() {
        return paiHao;
    }

    public String getPaihaoTop() {
        return paihaoTop;
    }

    public void setPaihaoTop(String paihaoTop) {
        this.paihaoTop = paihaoTop;
    }

    public void setPaihaoBottom(int paihaoBottom) {
        this.paihaoBottom = paihaoBottom;
    }
}
