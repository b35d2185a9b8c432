package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;

public class MetronnomePaihaoModel extends ServiceResponse {
    public String paiHao;
    public int paihaoTop;
    public int paihaoBottom;

    /** The signature as the metronome shows it: "3/4". */
    public String getPaiHao() {
        return paiHao != null ? paiHao : paihaoTop + "/" + paihaoBottom;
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
