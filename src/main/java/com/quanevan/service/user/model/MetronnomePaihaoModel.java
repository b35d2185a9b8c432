package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;

public class MetronnomePaihaoModel extends ServiceResponse {
    public String paiHao;
    public int paihaoTop;
    public int paihaoBottom;

    public String getPaiHao() {
        return paiHao;
    }

    public int getPaihaoTop() {
        return paihaoTop;
    }

    public void setPaihaoTop(int paihaoTop) {
        this.paihaoTop = paihaoTop;
    }

    public void setPaihaoBottom(int paihaoBottom) {
        this.paihaoBottom = paihaoBottom;
    }
}
