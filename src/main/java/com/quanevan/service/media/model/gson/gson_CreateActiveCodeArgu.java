package com.quanevan.service.media.model.gson;

import com.quanevan.service.common.model.eContentType;

/**
 * The body that activates a content with an activation code: either the code with the last
 * content and the pass token (the watermelon way), or the content itself with its source code.
 */
public class gson_CreateActiveCodeArgu {
    public CreateActiveCodeArgu CreateActiveCodeArgu;

    public static gson_CreateActiveCodeArgu createWatermelonReq(String code, eActiveOrigin origin, String lastContentId,
                                                                String jwt) {
        CreateActiveCodeArgu argu = new CreateActiveCodeArgu();
        argu.code = code;
        argu.origin = origin;
        argu.lastContentId = lastContentId;
        argu.jwt = jwt;
        return wrap(argu);
    }

    public static gson_CreateActiveCodeArgu createArgu(eContentType contentType, String contentId, String srcCode,
                                                       eActiveOrigin origin) {
        CreateActiveCodeArgu argu = new CreateActiveCodeArgu();
        argu.contentType = contentType;
        argu.contentId = contentId;
        argu.srcCode = srcCode;
        argu.origin = origin;
        return wrap(argu);
    }

    private static gson_CreateActiveCodeArgu wrap(CreateActiveCodeArgu argu) {
        gson_CreateActiveCodeArgu body = new gson_CreateActiveCodeArgu();
        body.CreateActiveCodeArgu = argu;
        return body;
    }

    public static class CreateActiveCodeArgu {
        public String code;
        public eContentType contentType;
        public String contentId;
        public String srcCode;
        public String lastContentId;
        public String jwt;
        public eActiveOrigin origin;
    }
}
