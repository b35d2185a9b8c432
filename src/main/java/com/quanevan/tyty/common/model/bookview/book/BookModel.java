/*
 * Wraps one stored BookRow and the id of the media being shown, and lazily turns the book's cached
 * lesson cover rows into an ordered list of LessonCategory objects. getCategories builds that list
 * on first use through CategoryList and LessonCategory, which order categories by category index
 * and covers by lesson index. It keeps the list until setCategories replaces it. Other members
 * either forward row fields or walk the categories to answer questions such as lesson count, cover
 * completeness and whether any lesson is downloaded. updateFromMedia refreshes the row from a
 * server media object and raises needsUpdate when the server's book version is higher.
 */
package com.quanevan.tyty.common.model.bookview.book;

import android.text.TextUtils;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eFolderType;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.provider.table.BookRow;
import com.quanevan.tyty.common.provider.table.LessonCoverRow;

import resource.SkinUtils;

import java.util.ArrayList;

/**
 * 关于book的信息的封装，同时包含了categories的信息。
 */

public class BookModel {
    /**
     * Set only by updateFromMedia; true when the media's book version was greater than the one
     * read from the row.
     */
    public boolean needsUpdate;
    private String currentMediaId;
    private BookRow bookRow;
    private ArrayList<LessonCategory> categories;

    public BookModel(BookRow book, String currentMediaId) {
        this.bookRow = book;
        this.currentMediaId = currentMediaId;
    }

    /**
     * Queries the cover rows for the media id and returns an empty list when there are none. The
     * first row seen for a category supplies its title, and later titles for the same index are
     * ignored. Example: rows in categories 2, 1, 2 give categories [1, 2], with the two covers of
     * category 2 ordered by lesson index.
     */
    private ArrayList<LessonCategory> buildCategories(String mediaId) {
        CategoryList clist = new CategoryList();
        ArrayList<LessonCoverRow> rows = LessonCoverRow.queryBookById(mediaId);
        if (rows != null && rows.size() > 0) {
            for (LessonCoverRow row : rows) {
                LessonCategory cat = clist.getCategory(row.category_index);
                if (cat.title == null)
                    cat.title = row.category_title;
                cat.addCoverSorted(new LessonCover(row));
            }
        }
        return clist.categories;
    }

    public boolean hasDownloadedLesson() {
        ArrayList<LessonCategory> categories = getCategories();
        if (categories.size() == 0)
            return false;
        // A video book counts a lesson only if its video is downloaded. Any other book counts a
        // lesson only if it has pictures or audio and is downloaded. Lessons unknown to the user
        // manager are skipped, and the loops run to the end even after a match.
        boolean is_video = getBookType() == eBookType.video;
        boolean result = false;
        for (LessonCategory cat : categories) {
            for (LessonCover cover : cat.covers) {
                Lesson lesson = AppBootstrap.userManager.getLesson(cover.getLessonId());
                if (lesson != null) {
                    if (is_video) {
                        if (lesson.isVideoDownload()) {
                            result = true;
                        }
                    } else {
                        if (lesson.hasPictures() || lesson.hasAudio()) {
                            if (lesson.isDownloaded()) {
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public void updateFromMedia(SMedia media) {
        this.bookRow.fromSMedia(media);
        this.currentMediaId = media.mediaId;
        // getBookVersion is read after fromSMedia has updated the row, so the comparison uses
        // whatever version the row holds at that point.
        needsUpdate = media.bookVersion > getBookVersion();
    }

    public BookRow getBookRow() {
        return bookRow;
    }

    public String getShareUser() {
        return this.bookRow != null ? this.bookRow.shareUser : "";
    }

    public String getPaidBookType() {
        return this.bookRow != null ? this.bookRow.paidBookType : null;
    }

    public int getBookVersion() {
        // Unlike the null-checked getters, this reads bookRow without a check, as do getMediaId,
        // getTitle, getCoverUrl, getAge and getBookType.
        return this.bookRow.book_version;
    }

    public String getCurrentMediaId() {
        return currentMediaId;
    }


    public int getExtraValue() {
        return bookRow.extraJson != null ? bookRow.extraJson.value : 0;
    }

    /**
     * How many lessons the book has: the lesson covers of all its categories.
     */
    public int getLessonCount() {
        int count = 0;
        for (LessonCategory category : getCategories()) {
            count += category.covers.size();
        }
        return count;
    }

    /**
     * 用数据库缓存的课程封面，组织整个课本的目录信息。
     */
    public ArrayList<LessonCategory> getCategories() {
        // The list is cached after the first build; setCategories(null) makes the next call
        // rebuild it from the database.
        if (categories == null)
            categories = buildCategories(bookRow.mediaId);
        return categories;
    }

    public void setCategories(ArrayList<LessonCategory> categories) {
        this.categories = categories;
    }

    public LessonCover getFirstCover() {
        // Reads the cached field without building it, so this returns null until getCategories or
        // setCategories has filled the list; findCover behaves the same way.
        if (categories != null && categories.size() > 0) {
            LessonCategory cat = categories.get(0);
            if (cat.covers.size() > 0) {
                return cat.covers.get(0);
            }
        }
        return null;
    }

    public LessonCover findCover(String lessonId) {
        if (categories != null && categories.size() > 0) {
            for (LessonCategory cat : categories) {
                if (cat.covers.size() > 0) {
                    for (LessonCover cover : cat.covers) {
                        if (lessonId.equals(cover.getLessonId())) {
                            return cover;
                        }
                    }
                }
            }
        }
        return null;
    }


    public eContentType getContentType() {
        if (bookRow != null) {
            return bookRow.contentType;
        }
        return null;
    }

    public String getMediaId() {
        return this.bookRow.mediaId;
    }

    public String getTitle() {
        return this.bookRow.title;
    }

    public String getDesc() {
        return bookRow != null ? bookRow.desc : "";
    }

    /**
     * The line under the title: until when the book may be used (its date part), as the book
     * screens show it; empty when the book has no valid date.
     */
    public String getSubtitle() {
        String validDate = bookRow != null ? bookRow.validDate : null;
        if (TextUtils.isEmpty(validDate)) {
            return "";
        }
        return SkinUtils.getString(R.string.title_sub_dqkcyxq) + (validDate.length() > 10 ? validDate.substring(0, 10) : validDate);
    }

    public boolean hasCompleteCovers() {
        return isCoverComplete();
    }

    public boolean isCoverComplete() {
        ArrayList<LessonCategory> categories = getCategories();
        // A book with no categories counts as incomplete; otherwise a single cover with a null or
        // empty URL is enough to return false.
        if (categories.size() == 0)
            return false;
        for (LessonCategory cat : categories) {
            for (LessonCover cover : cat.covers) {
                if (TextUtils.isEmpty(cover.getCoverUrl()))
                    return false;
            }
        }
        return true;
    }

    /**
     * 获取封面
     */
    public String getCoverUrl() {
        return this.bookRow.cover_url;
    }

    /**
     * 获取阅读年龄段
     */
    public String getAge() {
        return this.bookRow.age;
    }

    public BookModel() {
        bookRow = new BookRow();
    }

    public eBookType getBookType() {
        return this.bookRow.booktype;
    }

    public eVoiceAssessType getVoiceAssess() {
        return this.bookRow != null ? bookRow.getVoiceAssess() : null;
    }

    /**
     * The book's voice can be assessed (its voice assessment is ok).
     */
    public boolean hasVoice() {
        return getVoiceAssess() == eVoiceAssessType.ok;
    }

    public eFolderType getFolderType() {
        return this.bookRow != null ? bookRow.folderType : null;
    }

    public eOpenType getOpenType() {
        return this.bookRow != null ? bookRow.openType : null;
    }

    public boolean hasExtraFlag(){
        return bookRow != null && bookRow.extraJson != null && bookRow.extraJson.flag;
    }

    public boolean isShowCopyright(){
        return bookRow != null && bookRow.showCopyright;
    }
}
