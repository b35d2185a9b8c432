/*
 * Groups a theme's colour and language with its version numbers into one value with a readable
 * text form.
 */
package com.quanevan.tyty.common.app;

import com.quanevan.common.app.eLan;

public class ThemeVersion {
    public String color;
    public eLan lan;
    public long coreVersion;
    public int mainVersion;
    public int pictureVersion;
    public int textVersion;

    public ThemeVersion(String color, eLan lan) {
        this.color = color;
        this.lan = lan;
    }

    @Override
    public String toString() {
        // Only color and lan come from the constructor; the numeric fields print 0 until assigned.
        return String.format("color:%s, coreversion:%d, lan:%s, mainv:%d, picv:%d, textv:%d",
                color, coreVersion, lan, mainVersion, pictureVersion, textVersion);
    }
}
