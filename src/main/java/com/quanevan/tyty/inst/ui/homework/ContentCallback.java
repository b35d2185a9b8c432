/*
 * Callback contract with separate notifications for a new title and new SAgcContent.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.service.social.model.SAgcContent;

public interface ContentCallback {
    public void onTitleUpdated(String title);

    public void onContentUpdated(SAgcContent content);
}
