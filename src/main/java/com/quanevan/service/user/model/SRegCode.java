/*
 * Registration-code record holding an id, the code text, a description and an institution id.
 */
package com.quanevan.service.user.model;

import callback.Identifiable;

public class SRegCode implements Identifiable {

    public String id;

    public String code;
    public String desc;

    public String instId;

    public SRegCode() {

    }

    /**
     * Copies all four field references from _src; a null _src throws NullPointerException.
     */
    public void copy(SRegCode _src) {
        this.id = _src.id;
        this.code = _src.code;
        this.desc = _src.desc;
        this.instId = _src.instId;
    }

    public SRegCode(SRegCode _src) {
        copy(_src);
    }

    @Override
    public String getID() {
        return id;
    }
}
