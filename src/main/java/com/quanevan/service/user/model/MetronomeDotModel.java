package com.quanevan.service.user.model;

public class MetronomeDotModel {
    public boolean alphaShowHalf;

    public void setAlphaShowHalf(boolean alphaShowHalf) {
        this.alphaShowHalf = alphaShowHalf;
    }

    public boolean isAlphaShowHalf() {
        return alphaShowHalf;
    }
}
