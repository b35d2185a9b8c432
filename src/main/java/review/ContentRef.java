/*
 * Public holder that names one piece of content by id, type and display name.
 */
package review;

import com.quanevan.service.common.model.eContentType;

public class ContentRef {
    public String contentId;
    public eContentType contentType;
    public String name;

    public ContentRef(String contentId, eContentType contentType, String name) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.name = name;
    }
}
