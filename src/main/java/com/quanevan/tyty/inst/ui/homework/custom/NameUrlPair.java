/*
 * A mutable holder for a name and a URL, plus a label the constructor leaves unset.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

public class NameUrlPair {
    public String name;
    public String url;
    public String label;

    public NameUrlPair(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
