/*
 * Holds a title, a visible flag, an enabled flag and the string form of an eLocalAgcType; passing
 * a null type makes the constructor throw.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import com.quanevan.service.social.model.eLocalAgcType;

public class MediaItemInfo {
    public String typeName;
    public String title;
    public boolean visible;

    public boolean enabled;

    public MediaItemInfo(String title, boolean visible, boolean enabled, eLocalAgcType eLocalAgcType) {
        this.title = title;
        this.visible = visible;
        this.enabled = enabled;
        this.typeName = eLocalAgcType.toString();
    }
}
