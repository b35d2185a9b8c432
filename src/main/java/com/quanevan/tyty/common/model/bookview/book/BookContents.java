/*
 * Builds a book's table of contents as LessonGroup pages, one per lesson category of the given
 * BookModel, and serves them through BookViewInfo. The constructor copies the title, description,
 * share user and voice assessment from the model, then fills the groups once. When online, every
 * category becomes a group. When offline, only lessons that the user manager reports as downloaded
 * are kept. Page lookups, the page count and the view type all read that fixed group list, while
 * the other getters return the copied fields or read the model.
 */
package com.quanevan.tyty.common.model.bookview.book;

import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.BookViewInfo;
import com.quanevan.tyty.common.model.bookview.BookViewPages;
import com.quanevan.tyty.common.model.bookview.eBookViewType;

import java.util.ArrayList;
import java.util.List;

/**
 * 课本的目录信息，按分类组织为LessonGroup。
 */
public class BookContents implements BookViewInfo {
    private String title;
    private String description;
    private String shareUser;
    private BookModel book;
    private eVoiceAssessType voiceAssess;
    /**
     * Filled once by the constructor and returned as is by getGroups, so callers see this same
     * list.
     */
    private ArrayList<LessonGroup> groups = new ArrayList<LessonGroup>();

    public BookContents(BookModel book) {
        this.book = book;
        title = book.getTitle();
        description = book.getDesc();
        shareUser = book.getShareUser();
        voiceAssess = book.getVoiceAssess();

        if (AppBootstrap.appSettings.isOnline()) {
            addAllGroups(book);
        } else {
            addDownloadedGroups(book);
        }
    }

    private void addDownloadedGroups(BookModel book) {
        // A category with no covers, or with none downloaded, produces no group, so page positions
        // offline can differ from those online.
        for (LessonCategory cat : book.getCategories()) {
            ArrayList<LessonCover> covers = new ArrayList<>();
            if (cat.covers != null && cat.covers.size() > 0) {
                for (LessonCover c : cat.covers) {
                    Lesson lesson = AppBootstrap.userManager.getLesson(c.getLessonId());
                    if (lesson != null && lesson.isDownloaded()) {
                        covers.add(c);
                    }
                }
            }
            if (covers.size() > 0) {
                LessonGroup g = new LessonGroup(cat.title, covers);
                groups.add(g);
            }
        }
    }


    private void addAllGroups(BookModel book) {
        for (LessonCategory cat : book.getCategories()) {
            LessonGroup g = new LessonGroup(cat.title, cat.covers);
            groups.add(g);
        }
    }

    public List<LessonGroup> getGroups() {
        return groups;
    }


    @Override
    public BookViewPages getPage(int position) {
        // An out-of-range position gives null instead of throwing, and so does any position when
        // there are no groups.
        if (position >= 0 && position < groups.size())
            return groups.get(position);
        return null;
    }

    @Override
    public eVoiceAssessType getVoiceAssessType() {
        return this.voiceAssess;
    }

    @Override
    public String getPaidBookId() {
        return book.getBookRow() == null ? "" : book.getBookRow().validDate;
    }

    @Override
    public String getPaidBookType() {
        return book.getPaidBookType();
    }


    @Override
    public int getPageCount() {
        return groups.size();
    }

    @Override
    public eBookViewType getViewType() {
        return eBookViewType.book;
    }

    @Override
    public boolean isExplainable() {
        return book.isShowCopyright();
    }

    @Override
    public String getBookId() {
        return description;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getBookUrl() {
        return shareUser;
    }

    @Override
    public eBookType getBookType() {
        return book != null ? book.getBookType() : null;
    }
}
