/*
 * A plain data holder for one content item's title, description, link and content type.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.service.common.model.eContentType;

public class HomeworkContentInfo {
    public String title;
    public String description;
    public String url;
    public eContentType contentType;
}
