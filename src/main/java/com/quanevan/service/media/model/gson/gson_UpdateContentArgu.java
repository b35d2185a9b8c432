/*
 * Update payload wrapping one _ContentArgu; the full constructor sets every inner field, and the
 * short constructor delegates to it.
 */
package com.quanevan.service.media.model.gson;

import com.quanevan.common.cominterface.iNoObfuscateMember;
import com.quanevan.service.common.model.eContentAttributionType;
import com.quanevan.service.common.model.eContentType;

public class gson_UpdateContentArgu implements iNoObfuscateMember {

    public _ContentArgu ContentArgu;

    public class _ContentArgu {
        public String id;
        public String contentId;
        public eContentType contentType;
        public String title;
        /**
         * Boxed so it can be null through the full constructor; the short constructor always
         * passes a boxed true or false.
         */
        public Boolean isPublic;
        public eContentAttributionType contentAttributionType;
    }


    public gson_UpdateContentArgu(String id, String contentId, eContentType contentType, String title, Boolean isPublic, eContentAttributionType contentAttributionType) {
        ContentArgu = new gson_UpdateContentArgu._ContentArgu();
        ContentArgu.id = id;
        ContentArgu.contentType = contentType;
        ContentArgu.contentId = contentId;
        ContentArgu.title = title;
        ContentArgu.isPublic = isPublic;
        ContentArgu.contentAttributionType = contentAttributionType;
    }


    /**
     * Delegates with contentId and contentAttributionType set to null, and autoboxes isPublic.
     */
    public gson_UpdateContentArgu(String id, eContentType contentType, String title, boolean isPublic) {
        this(id, null, contentType, title, isPublic, null);
    }
}
