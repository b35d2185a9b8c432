/*
 * Public holder that pairs a content id and content type with an integer count.
 */
package review;

import com.quanevan.service.common.model.eContentType;

public class ContentCount {
    public String contentId;
    public eContentType contentType;
    public int count;

    public ContentCount(String contentId, eContentType contentType, int count) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.count = count;
    }
}
