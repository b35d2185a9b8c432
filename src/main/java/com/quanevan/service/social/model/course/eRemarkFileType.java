/*
 * Holds the media type strings for remark attachments as implicitly static constants.
 */
package com.quanevan.service.social.model.course;

public @interface eRemarkFileType {

    String image = "image";
    String audio = "audio";
    String video = "video";

}
