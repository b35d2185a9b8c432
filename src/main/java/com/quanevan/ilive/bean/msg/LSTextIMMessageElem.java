package com.quanevan.ilive.bean.msg;

/**
 * A text element.
 */
public class LSTextIMMessageElem extends LSIMMessageElem {
    private final String text;

    public LSTextIMMessageElem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
