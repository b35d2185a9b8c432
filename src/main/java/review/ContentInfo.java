/*
 * Public holder describing one piece of content by type, id, title, subtitle and extra text. The
 * constructor takes contentId before extra, which is not the field order.
 */
package review;

import com.quanevan.service.common.model.eContentType;

/**
 * Content info
 */

public class ContentInfo {

    public eContentType contentType;
    public String title;
    public String extra;
    public String contentId;
    public String subtitle;

    public ContentInfo(eContentType contentType, String title, String contentId, String extra, String subtitle) {
        this.contentType = contentType;
        this.title = title;
        this.contentId = contentId;
        this.subtitle = subtitle;
        this.extra = extra;
    }
}
