/*
 * Holds one entry of a content list as public, mutable fields: display texts, content and AGC
 * types, a selection flag, a tag, a remark and an attached SAgcContent. Both constructors are
 * private, so instances come only from the two static factories. create leaves selected false and
 * tag, remark and content null. createDetailed also fills selected, remark and tag, but neither
 * factory sets content, so callers must assign that field directly.
 */
package app.content;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.eAgcType;

/**
 * 内容列表项信息。
 */
public class ContentItem {
    public String title;
    public String subtitle;
    public eContentType contentType;
    public eAgcType agcType;
    public boolean selected;
    public String tag;
    public String remark;
    /**
     * Not set by either factory; stays null until a caller assigns it.
     */
    public SAgcContent content;

    private ContentItem(String title, String subtitle, eContentType contentType, eAgcType agcType) {
        this.title = title;
        this.subtitle = subtitle;
        this.contentType = contentType;
        this.agcType = agcType;
    }

    private ContentItem(String title, String subtitle, eContentType contentType, eAgcType agcType,
                        boolean selected, String remark, String tag) {
        this.title = title;
        this.subtitle = subtitle;
        this.contentType = contentType;
        this.agcType = agcType;
        this.selected = selected;
        this.remark = remark;
        this.tag = tag;
    }

    /**
     * 创建带基础信息的内容项。
     */
    public static ContentItem create(String title, String subtitle, eContentType contentType, eAgcType agcType) {
        return new ContentItem(title, subtitle, contentType, agcType);
    }


    /**
     * 创建带完整信息的内容项。
     */
    public static ContentItem createDetailed(String title, String subtitle, eContentType contentType,
                                             eAgcType agcType, boolean selected, String remark, String tag) {
        // remark comes before tag here but after selected; both are Strings, so swapping them at a
        // call site still compiles.
        return new ContentItem(title, subtitle, contentType, agcType, selected, remark, tag);
    }
}
