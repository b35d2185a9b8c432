package com.quanevan.ilive.bean.msg;

/**
 * An image element: the image's URL.
 */
public class LSImageIMMessageElem extends LSIMMessageElem {
    private final String url;

    public LSImageIMMessageElem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
