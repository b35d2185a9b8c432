/*
 * Read-only description of a viewable book: its identity, type, paid-book fields and page count,
 * with each page reached by index through getPage.
 */
package com.quanevan.tyty.common.model.bookview;

import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.eBookType;

public interface BookViewInfo {

    String getBookId();

    String getBookUrl();

    String getTitle();

    eBookType getBookType();


    boolean isExplainable();

    /**
     * 获取页数
     */
    int getPageCount();

    BookViewPages getPage(int i);

    eVoiceAssessType getVoiceAssessType();


    eBookViewType getViewType();

    String getPaidBookId();

    String getPaidBookType();

}
