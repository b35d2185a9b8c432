package com.quanevan.service.common;

/**
 * One HTTP request header: a name and its value.
 */
public class Header {
    public String name;
    public String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
