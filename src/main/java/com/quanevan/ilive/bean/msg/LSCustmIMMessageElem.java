package com.quanevan.ilive.bean.msg;

import java.nio.charset.StandardCharsets;

/**
 * A custom element: the JSON of a classroom command.
 */
public class LSCustmIMMessageElem extends LSIMMessageElem {
    private final byte[] data;

    public LSCustmIMMessageElem(byte[] data) {
        this.data = data;
    }

    public String getDataJson() {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }
}
