package com.quanevan.service.social.model;

public enum eReviewType {
    /**
     * Review formats. classic marks the default voice review.
     */
    classic ,         //默认经典语音评语
    text,      //文字评语
    audio,     //语音评语
    photo,     //拍照评语
    url,       //文件（word文档，pdf）评语
    pageAudio, //分页配音评语
    annotations, //标注评语
}
