package com.quanevan.ilive.bean.cmdext;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The extra JSON (CourseMsgData.ej) of the brush grant and withdrawal commands: whether the teacher gave it.
 */
public class IMExt_AUTHORIZED_BRUSH {
    public boolean byTeacher;

    public static IMExt_AUTHORIZED_BRUSH create(boolean byTeacher) {
        IMExt_AUTHORIZED_BRUSH ext = new IMExt_AUTHORIZED_BRUSH();
        ext.byTeacher = byTeacher;
        return ext;
    }

    /** The extra of a received command; one without a readable extra counts as not from the teacher. */
    public static IMExt_AUTHORIZED_BRUSH fromJson(String json) {
        IMExt_AUTHORIZED_BRUSH ext = null;
        if (json != null) {
            try {
                ext = new Gson().fromJson(json, IMExt_AUTHORIZED_BRUSH.class);
            } catch (JsonSyntaxException e) {
                ext = null;
            }
        }
        return ext != null ? ext : create(false);
    }

    public boolean authorizeByTeacher() {
        return byTeacher;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
