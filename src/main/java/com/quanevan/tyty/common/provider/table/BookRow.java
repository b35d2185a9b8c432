package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eFolderType;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.List;

/**
 * A book (media) of a user's shelf as cached on this device.
 */
public class BookRow extends TableRowBase {
    /**
     * Extra data kept with the book; value is the book's extra value (0 when none), flag whether
     * the book comes with an exam.
     */
    public static class BookExtra {
        public int value;
        public boolean flag;
    }

    public long _id = -1;
    public String serverId;
    public String userId;
    public String mediaId;
    public String lessonId;
    public String title;
    public String desc;
    public String cover_url;
    public String age;
    public String shareUser;
    public String srcCode;
    public String paidBookType;
    public String validDate;
    public String relatedValidDate;
    public int book_version;
    public int order_on_server;
    public boolean isActive;
    public boolean isRelatedActive;
    public boolean showCopyright;
    public eBookType booktype;
    public eOpenType openType;
    public eContentType contentType;
    public eFolderType folderType;
    public eVoiceAssessType voiceAssess;
    public BookExtra extraJson;

    public BookRow() {
        this.serverId = AppBootstrap.appSettings.userConfig.serverIdUser;
    }

    public BookRow(Cursor cursor) {
        EntityMapper.fillFromCursor(this, cursor);
    }

    public eVoiceAssessType getVoiceAssess() {
        return voiceAssess;
    }

    public void fromPaper(Paper paper) {
        mediaId = paper.mediaId;
        lessonId = paper.lessonId;
        title = paper.title;
        cover_url = paper.snapshotUrl;
        validDate = paper.validDate;
        relatedValidDate = paper.relatedValidDate;
        paidBookType = paper.paidBookType;
        srcCode = paper.srcCode;
        isActive = paper.isActive;
        isRelatedActive = paper.isRelatedActive;
        booktype = paper.bookType;
        openType = paper.openType;
        contentType = paper.contentType;
        voiceAssess = paper.voiceAssess;
        shareUser = paper.shareUser != null ? paper.shareUser.nickname : null;
    }

    public void fromSMedia(SMedia media) {
        mediaId = media.mediaId;
        lessonId = media.lessonId;
        title = media.title;
        desc = media.desc;
        cover_url = media.snapshotUrl;
        age = media.ageDesc;
        validDate = media.validDate;
        relatedValidDate = media.relatedValidDate;
        paidBookType = media.paidBookType;
        srcCode = media.srcCode;
        book_version = media.bookVersion;
        isActive = media.isActive;
        isRelatedActive = media.isRelatedActive;
        showCopyright = media.showCopyright;
        booktype = media.bookType;
        openType = media.openType;
        contentType = media.contentType;
        voiceAssess = media.voiceAssess;
        shareUser = media.shareUser != null ? media.shareUser.nickname : null;
    }

    public void fromSShare(SShare share) {
        mediaId = share.mediaId;
        lessonId = share.lessonId;
        title = share.title;
        cover_url = share.snapshotUrl;
        paidBookType = share.paidBookType;
        booktype = share.bookType;
        openType = share.openType;
        contentType = share.contentType;
        voiceAssess = share.voiceAssess;
        shareUser = share.shareUser != null ? share.shareUser.nickname : null;
    }

    public long saveToDB() {
        return AppBootstrap.database.bookTable.saveOrUpdate(this);
    }

    public static List<BookRow> queryAllBooks() {
        return AppBootstrap.database.bookTable.queryRows(null, null, BookTable.COL_ORDER_ON_SERVER + " ASC", BookRow::new);
    }

    public static void deleteAll() {
        AppBootstrap.database.bookTable.deleteRaw(null, null);
    }

    public static void deleteBookInDB(String mediaId) {
        AppBootstrap.database.bookTable.deleteRaw(BookTable.COL_MEDIA_ID + " = ?", new String[]{mediaId});
    }

    public static void deleteBookDBInUser(String mediaId, String userId) {
        AppBootstrap.database.bookTable.deleteRaw(BookTable.COL_MEDIA_ID + " = ? AND " + BookTable.COL_USER_ID + " = ?", new String[]{mediaId, userId});
    }
}
