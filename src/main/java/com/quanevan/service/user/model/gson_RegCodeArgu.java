/*
 * Builds a registration-code body from an id, a code and a description, nested under the
 * RegCodeArgu field.
 */
package com.quanevan.service.user.model;

public class gson_RegCodeArgu {

    public static class _RegCodeArgu {
        String id;
        String code;
        String desc ;
    }

    public gson_RegCodeArgu(String id, String code, String desc) {
        RegCodeArgu = new _RegCodeArgu();
        RegCodeArgu.id = id;
        RegCodeArgu.code = code;
        RegCodeArgu.desc = desc;
    }
    public _RegCodeArgu RegCodeArgu;
}
