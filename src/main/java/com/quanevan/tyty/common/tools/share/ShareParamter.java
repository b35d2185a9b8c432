package com.quanevan.tyty.common.tools.share;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.tyty.common.model.bookview.book.BookModel;

import java.io.Serializable;

/**
 * One item to share: the content's id, title and type, plus what the share screens need to
 * describe it. mMessage holds the server's reason when sharing this item failed.
 */
public class ShareParamter implements Serializable {

    public String mContentId;
    public String mContentTitle;
    public eContentType mContentType;
    public eAgcType mAgcType;
    public eBookType mBookType;
    public eShareGroupType shareGroupType;
    public eCategoryType categoryType;
    public String snapshotUrl;
    /** A share of one lesson only. */
    public boolean mSingleLesson;
    public String mMessage;

    public ShareParamter() {
    }

    public ShareParamter(String contentId, String contentTitle, eContentType contentType) {
        this.mContentId = contentId;
        this.mContentTitle = contentTitle;
        this.mContentType = contentType;
    }

    public ShareParamter(String contentId, String contentTitle, eContentType contentType, eAgcType agcType) {
        this(contentId, contentTitle, contentType);
        this.mAgcType = agcType;
    }

    public ShareParamter(String contentId, String contentTitle, eContentType contentType, eAgcType agcType, eShareGroupType shareGroupType) {
        this(contentId, contentTitle, contentType, agcType);
        this.shareGroupType = shareGroupType;
    }

    public ShareParamter(BookModel book) {
        this(book.getMediaId(), book.getTitle(), book.getContentType());
        this.mBookType = book.getBookType();
        this.snapshotUrl = book.getCoverUrl();
    }

    public ShareParamter(SShare share) {
        this(share.mediaId, share.title, share.contentType, share.agcType);
        this.mBookType = share.bookType;
        this.snapshotUrl = share.snapshotUrl;
        this.mSingleLesson = share.lessonCount == 1;
    }
}
