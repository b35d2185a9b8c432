/*
 * Drives the list of lecture books for one selected index (defPosition). It loads the books
 * through LectureBookService and shows them in a RecyclerViewBinder next to an empty-state view,
 * and it runs picker flows that add or replace books. The binder calls loadPage, which serves the
 * cached lectureBooks list or fetches from the service. The add, delete and replace callbacks go
 * through applyBooksResponse, which fills or clears that cache and refreshes the binder. In
 * landscape every list built here ends with a null placeholder, so positions taken from getCount
 * subtract one there. Adds and deletes also post event 159, and they update validLectureCount and
 * the optional LectureBookView when the list goes from empty to non-empty or back.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.select.RecentPaperLoader;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.RelatedLessonResponse;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.course.LectureBooksResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.eUseType;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.widget.DefDividerItemDecoration;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity_H;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;

import app.version.VersionSwitch;
import app.device.SizeUtils;
import resource.SkinUtils;
import app.exchange.LessonOpener;
import app.bookopen.PaidBookLauncher;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import download2.ResultCallback;
import media.listener.MediaPlayerListenerAdapter;
import logging.Logger2;
import ui.paging.GridListDefaultView;
import ui.paging.ViewHolderBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances are built only through Builder. The presenter is the PagedLoader its own binder calls,
 * and the LectureBookEditor that the item binders call back with item positions.
 */
public class EditLectureBookPresenter2 implements PagedLoader<SLectureBook>, LectureBookEditor {

    /**
     * Cache that loadPage serves. It is filled only by applyBooksResponse, and it is nulled or
     * cleared whenever the next loadPage must fetch again.
     */
    private List<SLectureBook> lectureBooks;
    /**
     * Row to scroll to after a replace. The value -1 equals RecyclerView.NO_POSITION and means
     * scroll to the last row instead.
     */
    private int pendingPosition = -1;
    private iParameter parameter;
    private final SLecture lecture;
    private BaseActivity activity;
    private boolean editable;
    /**
     * The same object as parameter, cast in the constructor.
     */
    private LectureBookService lectureBookService;
    @Nullable
    private LectureBookView countListener;
    /**
     * Index whose books are shown. It is passed to every service call and changed by reload.
     */
    private int defPosition;
    /**
     * Count of indexes that have content. It is seeded from parameter and adjusted by the add and
     * delete callbacks.
     */
    private int validLectureCount;
    private WeekDaySelector listener;
    private RecyclerViewBinder<SLectureBook, LectureBookViewHolder> bookBinder;
    @Nullable
    private ActionParam contentFilter;
    private GridListDefaultView emptyView;
    private LectureBookOpener courseOpener;
    /**
     * Set by markLoaded from the add, delete, replace and visibility callbacks, and never reset
     * here.
     */
    private boolean loaded;

    /**
     * True means the next delivered list triggers scrollToPendingItem once. It starts true only in
     * landscape, and reload sets it true again.
     */
    private boolean firstLoad = !AppBootstrap.isPortraitApp();

    /**
     * parameter must also implement LectureBookService, or the cast below throws
     * ClassCastException. builder.recyclerView must be set and have a ViewGroup parent, because
     * the empty view attaches to that parent.
     */
    private EditLectureBookPresenter2(Builder builder) {
        this.activity = builder.activity;
        this.parameter = builder.parameter;
        this.lecture = builder.lecture;
        this.editable = builder.editable;
        this.lectureBookService = (LectureBookService) parameter;
        this.countListener = builder.countListener;
        this.defPosition = parameter.getDefPosition();
        this.validLectureCount = parameter.getValidHasContentLectureCount();
        this.contentFilter = builder.filter;
        // The empty-state view sits beside the list in the same parent, fills it, and shows one of
        // two icons chosen by VersionSwitch mode.
        this.emptyView = new GridListDefaultView(activity, false);
        this.emptyView.attachTo((ViewGroup) builder.recyclerView.getParent());
        this.emptyView.fillParent();
        this.emptyView.setImageResource(VersionSwitch.pickIntByMode(R.drawable.ls_default_teaching_material_icon, R.drawable.ls_default_homework_icon));
        this.emptyView.setHeaderFormatted(SkinUtils.getString(R.string.nodata_message_header_no_data_yet));

        // setupBinder also performs the first refresh, which makes the binder call loadPage.
        if (AppBootstrap.isPortraitApp()) {
            setupBinder(builder.recyclerView, new LectureBookAdapter(activity, builder.showEmpty, builder.openType, this));
        } else {
            setupBinder(builder.recyclerView, new LectureBookItemBinder(activity, builder.showEmpty, builder.openType, this));
        }
    }

    /**
     * On success the response list becomes the cache. On failure the existing cache is emptied, so
     * the refresh fetches again. refresh then makes the binder call loadPage, and the empty view
     * is told whether the binder holds any items.
     */
    private void applyBooksResponse(LectureBooksResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithPromptE(activity, response, e)) {
            lectureBooks = response.lectureBookArr;
        } else if (lectureBooks != null) {
            lectureBooks.clear();
        }

        bookBinder.refresh();
        emptyView.setVisibleFlag(bookBinder.getItems().size() > 0);
    }

    @Override
    public int getLectureCount() {
        // In landscape this count includes the trailing null placeholder.
        return bookBinder.getCount();
    }


    @Override
    public void refresh() {
        pickLectureBookSource();
    }

    /** The create button: opens the picker to add books, as refresh does. */
    public void startCreate() {
        pickLectureBookSource();
    }

    /**
     * With a material library configured, this opens the music course picker and adds every picked
     * paper plus every picked courseware converted with toPaper. Otherwise it opens the book
     * picker, whose result goes to onPickResult.
     */
    private void pickLectureBookSource() {
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
            SelectMusicCourseActivity_H.start(activity.getHostActivity2(), true, SelectAgcMusicCourse.newListenFromCreator(false, true, "eFromLetureBooks"), new SelectMusicCoursePresenter.Parameter(true, "eFromLetureBooks", true, false), new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    // has selected book
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        SelectAgcMusicCourse.Parameter dates = AppUtils.getJsonExtraByClass(data, SelectAgcMusicCourse.Parameter.class);

                        List<Paper> papers = new ArrayList<>();

                        if (dates.paperList.size() > 0) {
                            papers.addAll(dates.paperList);
                        }

                        if (dates.coursewaresList.size() > 0) {
                            for (SCoursewares coursewares : dates.coursewaresList) {
                                papers.add(coursewares.toPaper());
                            }
                        }

                        addPapersAsBooks(papers);
                    }
                }
            });
        }
        else {
            SelectBookActivity_H.launchSingle(activity, new SelectContent.Parameter(false), SelectBookParameterFactory.createParameter(),
                    (resultCode, data) -> onPickResult(resultCode, data)
            );
        }
    }

    /**
     * Returns null unless the picker returned RESULT_OK with data and the expected extra is
     * present; otherwise it returns a list holding at most one lesson. The extra is read as
     * SelectAgcMusicCourse.Parameter when a material library is set and the user is not a teacher,
     * and as SelectContent.Parameter in every other case.
     */
    private List<CourseBookListResponse.Units.CourseLesson> parseLessonResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null && !AppBootstrap.userSession.isTeacher()) {// 我的资源直接返回
                SelectAgcMusicCourse.Parameter dates = AppUtils.getJsonExtraByClass(data, SelectAgcMusicCourse.Parameter.class);
                if (dates == null) {
                    return null;
                }
                else {
                    List<CourseBookListResponse.Units.CourseLesson> papers = new ArrayList<>();
                    if (dates.courseLesson != null)
                        papers.add(dates.courseLesson);
                    return papers;
                }

            } else {
                SelectContent.Parameter dates = AppUtils.getJsonExtraByClass(data, SelectContent.Parameter.class);
                if (dates == null) {
                    return null;
                }
                else {
                    List<CourseBookListResponse.Units.CourseLesson> papers = new ArrayList<>();
                    if (dates.courseLesson != null)
                        papers.add(dates.courseLesson);
                    return papers;
                }
            }
        }
        return null;
    }

    /**
     * Follows the same null rules and extra selection as parseLessonResult, but collects papers.
     * The music branch takes all listed papers plus only the first courseware, so 2 papers and 3
     * coursewares give 3 papers. The content branch takes all of mPaperlist.
     */
    private List<Paper> parsePaperResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null && !AppBootstrap.userSession.isTeacher()) {// 我的资源直接返回
                SelectAgcMusicCourse.Parameter dates = AppUtils.getJsonExtraByClass(data, SelectAgcMusicCourse.Parameter.class);
                if (dates == null) {
                    return null;
                } else {
                    List<Paper> papers = new ArrayList<>();
                    if (dates.paperList != null && dates.paperList.size() > 0)
                        papers.addAll(dates.paperList);

                    if (dates.coursewaresList != null && dates.coursewaresList.size() > 0)
                        papers.add(dates.coursewaresList.get(0).toPaper());

                    return papers;
                }

            } else {
                SelectContent.Parameter dates = AppUtils.getJsonExtraByClass(data, SelectContent.Parameter.class);
                if (dates == null) {
                    return null;
                } else {
                    List<Paper> papers = new ArrayList<>();
                    if (dates.mPaperlist.size() > 0) {
                        papers.addAll(dates.mPaperlist);
                    }
                    return papers;
                }
            }
        }
        return null;
    }

    @Override
    public void loadPage(int start, int pageSize, ListCallback<SLectureBook> listCallback) {
        // start and pageSize are not used, because the whole list is delivered in one call. A null
        // or empty cache triggers a service fetch, whose result deliverBooks hands over.
        if (lectureBooks == null || lectureBooks.size() == 0) {
            loadBooks(listCallback);
        } else {
            // A non-empty cache marks the current index as having books in the day selector.
            if (listener != null) {
                listener.setDayChecked(defPosition, true);
            }
            // A copy is delivered so the appended placeholder never enters the cache.
            List<SLectureBook> dataArray = new ArrayList<>(lectureBooks);
            // landscape lists end with a null placeholder item
            if (!AppBootstrap.isPortraitApp())
                dataArray.add(null);

            listCallback.onDataLoaded(dataArray, null);

            // The scroll happens only on the first delivery after construction in landscape, or on
            // the first delivery after reload.
            if (firstLoad) {
                firstLoad = false;

                scrollToPendingItem();
            }
        }
    }

    /**
     * Portrait lists get a divider of scaled width 4, and landscape lists get none. setup
     * registers this presenter as the page loader, and refresh starts the first load.
     */
    private void setupBinder(RecyclerView recyclerView, ViewHolderBinder viewHolderBinder) {
        if (AppBootstrap.isPortraitApp()) {
            bookBinder = new RecyclerViewBinder<>(activity, recyclerView, new DefDividerItemDecoration(activity, SizeUtils.scaleWidth(4)), 0, 1);
        }
        else {
            bookBinder = new RecyclerViewBinder<>(activity, recyclerView, null, 1, 1);
        }

        bookBinder.setup(this, viewHolderBinder, -1);
        bookBinder.refresh();
    }

    /**
     * On failure the binder receives the error as a ServiceResult with no data. On success the
     * fetched list is not stored in lectureBooks, so the cache stays empty until an add, delete or
     * replace response fills it.
     */
    private void onBooksLoaded(ListCallback<SLectureBook> listCallback, LectureBooksResponse response, Exception e) {
        boolean success = ErrorHandler.handleErrorWithPromptE(activity, response, e);
        if (success) {
            List<SLectureBook> books = response.lectureBookArr;
            deliverBooks(books, listCallback);
        }
        else {
            //show exception
            listCallback.onDataLoaded(null, new ServiceResult(e));
            emptyView.setVisibleFlag(false);
        }
    }

    /**
     * position is the book count before the add, so 0 means the list was empty, and a non-empty
     * response then counts this index once. Example: in portrait with no books and one book added,
     * position is 0 and the response size is 1, so validLectureCount goes from 3 to 4 and the
     * index is flagged as having content.
     */
    private void onBooksAdded(List addList, int position, LectureBooksResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithPromptE(activity, response, e)) {
            applyBooksResponse(response, e);
            markLoaded();
            // Scrolls to pendingPosition if one is set and otherwise to the last row, but only for
            // students or for teachers in edit mode.
            scrollToPendingItem();

            // 计数，从0到1，计数从0变为1
            AppBootstrap.appRuntime.eventBus.post(159, addList);
            if (countListener != null) {
                int copySize = response.lectureBookArr == null ? 0 : response.lectureBookArr.size();
                if (0 == position && copySize > 0) {
                    validLectureCount++;
                    countListener.setHasContent(defPosition, true);
                    countListener.updateCount(validLectureCount, parameter.getItemCount());
                }
            }
        }
    }

    /**
     * position is the count before the delete, so a nonzero value means books existed, and an
     * empty response then uncounts this index. Example: in portrait with one book, position is 1
     * and the response is empty, so the count drops by one. The event carries a copy of the
     * removed book marked with useType 2, where adds use 1.
     */
    private void onBookDeleted(SLectureBook sLectureBook, int position, LectureBooksResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithPromptE(activity, response, e)) {
            applyBooksResponse(response, e);
            markLoaded();

            List<SLectureBook> lectures = new ArrayList<>();
            SLectureBook info = SLectureBook.copy(sLectureBook);
            info.useType = 2;
            lectures.add(info);
            AppBootstrap.appRuntime.eventBus.post(159, lectures);

            // 计数，从1到0，计数从1变为0
            if (countListener != null) {
                int copySize = response.lectureBookArr == null ? 0 : response.lectureBookArr.size();
                if (0 != position && copySize == 0) {
                    validLectureCount--;
                    countListener.setHasContent(defPosition, false);
                    countListener.updateCount(validLectureCount, parameter.getItemCount());
                }
            }
        }
    }

    /**
     * Records recent plays for the picked papers and then adds them. Only when no paper was picked
     * does the first lesson become a single SeriesCourseContent paper, which is added to that same
     * list.
     */
    private void onPickResult(int resultCode, Intent data) {
        // has selected book
        List<CourseBookListResponse.Units.CourseLesson> lessons = parseLessonResult(resultCode, data);
        List<Paper> papers = parsePaperResult(resultCode, data);

        // Runs before the add request is sent, and the add does not wait for the recent-play chain
        // to finish.
        processPaperChain(papers, 0);

        if (papers != null && papers.size() > 0) {
            addPapersAsBooks(papers);
        }
        else if (lessons != null && lessons.size() > 0) {
            Paper paper = new Paper();
            paper.contentType = eContentType.SeriesCourseContent;
            paper.contentId = lessons.get(0).getId();
            paper.title = lessons.get(0).getTitle();

            papers.add(paper);
            addPapersAsBooks(papers);
        }
    }

    private void onReplaceDone(LectureBooksResponse response, Exception e) {
        applyBooksResponse(response, e);
        markLoaded();
    }

    private void onReplaceLessonDone(LectureBooksResponse response, Exception e) {
        applyBooksResponse(response, e);
        markLoaded();
    }

    /**
     * The calls run one after another: the next index is requested only from inside the previous
     * callback, whatever succeed reports. A null or non-Agc entry at index ends the chain, so the
     * entries after it are not recorded.
     */
    private void processPaperChain(List<Paper> papers, int index) {
        // 最近播放
        if (papers != null && papers.size() > 0) {
            Paper added = papers.get(index);
            if (added != null && added.contentType == eContentType.Agc) {
                RecentPaperLoader.addRecentWithCallback(RecentPaperLoader.newUseContent(added.contentId, added.contentType, eUseType.course), new ResultCallback() {
                    @Override
                    public void onResult(boolean succeed, Object data) {
                        final int nextIndex = index + 1;
                        if (nextIndex < papers.size()) {
                            processPaperChain(papers, nextIndex);
                        }
                    }
                });
            }
        }
    }

    /**
     * Replaces the book at position with the first picked paper, or else with the first picked
     * lesson. Nothing happens when both lists are null or empty, as with a cancelled picker.
     */
    private void onReplaceResult(int position, int resultCode, Intent data) {
        List<Paper> papers = parsePaperResult(resultCode, data);
        List<CourseBookListResponse.Units.CourseLesson> lessons = parseLessonResult(resultCode, data);

        if (papers != null && papers.size() > 0) {
            Paper toChangePaper = papers.get(0);

            SLectureBook target = bookBinder.getItem(position);

            // Kept so that the next scrollToPendingItem call returns to this row instead of the
            // last one.
            pendingPosition = position;

            // The result goes through applyBooksResponse, which refreshes the whole list; a
            // replace changes neither the count nor posts an event.
            lectureBookService.replaceBook(defPosition, target.lectureBookId, toChangePaper.contentId, toChangePaper.contentType, true, (response, e) -> {
                onReplaceDone(response, e);
            });
        }
        else if (lessons != null && lessons.size() > 0) {
            CourseBookListResponse.Units.CourseLesson lesson = lessons.get(0);
            SLectureBook target = bookBinder.getItem(position);

            pendingPosition = position;

            lectureBookService.replaceBook(defPosition, target.lectureBookId, lesson.getId(), eContentType.SeriesCourseContent, true, (response, e) -> {
                onReplaceLessonDone(response, e);
            });
        }
    }

    /**
     * A pending position is used once and then reset. Otherwise the last row is shown, which in
     * landscape is the placeholder at getCount() - 1.
     */
    private void scrollToPendingItem() {
        if (AppBootstrap.userSession.isStudent() || isEditing()) {
            if (pendingPosition != RecyclerView.NO_POSITION) {
                bookBinder.scrollToPosition(pendingPosition, false);
                pendingPosition = RecyclerView.NO_POSITION;
            }
            else {
                bookBinder.scrollToPosition(bookBinder.getCount() - 1, false);
            }
        }
    }

    /**
     * Offers the same two pickers as pickLectureBookSource, with different picker arguments, and
     * leaves the result to the caller's callback.
     */
    private void startPicker(ActivityResultDispatcher.ResultCallback callback) {
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
            SelectMusicCourseActivity_H.start(activity.getHostActivity2(), true, SelectAgcMusicCourse.newListenFromCreator(false, false, "eFromLetureBooks"), new SelectMusicCoursePresenter.Parameter(true, null, true, false), callback);
        }
        else {
            SelectBookActivity_H.launchSingle(activity, new SelectContent.Parameter(true), SelectBookParameterFactory.createParameter(), callback);
        }
    }

    /**
     * Nulling the cache makes the next loadPage fetch books for the new index instead of showing
     * the old index's books.
     */
    public void reload(int newDefPosition) {
        // 切换索引，清空缓存的LectureBookList, 这样才能切换索引后进行加载
        defPosition = newDefPosition;

        lectureBooks = null;

        // is in first scene
        firstLoad = true;

        bookBinder.refresh();
    }

    @Override
    public boolean isEditing() {
        // Requires a filter in edit mode and a teacher session, so without a filter this is always
        // false.
        return contentFilter != null && AppBootstrap.userSession.isTeacher() && contentFilter.editMode;
    }

    /**
     * Opens the book's paper. A locked paper goes through PaidBookLauncher, after which the cache
     * is cleared and the list is fetched again. Any other paper is shown by the opener, with the
     * lecture attached for students in landscape.
     */
    @Override
    public void removeLecture(int position) {
        if (!canOpen(position)) return;

        // The opener is created on first use and shared with selectLecture.
        if (courseOpener == null) {
            courseOpener = new LectureBookOpener();
        }

        // papers is the single Paper attached to the book.
        Paper paper = bookBinder.getItem(position).papers;

        if (paper.isLock) {
            PaidBookLauncher.openPaper(activity, paper, eActiveOrigin.course, true, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean finish) {
                    // Clearing the cache forces the refresh to fetch again, and finish is not
                    // checked.
                    if (lectureBooks != null) {
                        lectureBooks.clear();
                    }

                    bookBinder.refresh();
                }
            });
        } else {

            Logger2.log("CourseOpen", "contentType = " + paper.contentType);
            if (paper.toShare().bookType != null) {
                Logger2.log("CourseOpen", "bookType = " + paper.toShare().bookType.toString());
            }
            else {
                Logger2.log("CourseOpen", "bookType = null");
            }

            if (AppBootstrap.userSession.isStudent() && !AppBootstrap.isPortraitApp()) {
                courseOpener.openPaperWithLecture(activity, paper, lecture, true);
            }
            else {
                courseOpener.openPaper(activity, paper);
            }
        }
    }

    /**
     * A related-lock paper opens through the exchange flow, and the list is fetched again on
     * finish. Any other paper plays its related lesson, looked up by lessonId.
     */
    @Override
    public void addPaper(Paper paper) {
        // 如果是锁定试卷
        if (paper.isRelatedLock) {
            LessonOpener.openPaperWithExchange(activity, paper, eActiveOrigin.course, true, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean finish) {
                    if (lectureBooks != null) {
                        lectureBooks.clear();
                    }

                    if (bookBinder != null) {
                        bookBinder.refresh();
                    }
                }
            });
        }
        else {
            playRelatedLesson(paper.lessonId, paper.contentType);
        }
    }

    /**
     * Opens the picker and replaces the book at position through onReplaceResult; the book is not
     * removed.
     */
    @Override
    public void deleteBook(int position) {
        startPicker((resultCode, data) -> onReplaceResult(position, resultCode, data));
    }

    /**
     * Toggles whether students can view the book at position. The local flag flips only after the
     * server accepts, so the toast reports the new state, and the row is redrawn without fetching
     * again.
     */
    @Override
    public void moveBook(int position) {
        SLectureBook book = bookBinder.getItem(position);
        lectureBookService.editBookStuReadableState(defPosition, book.lectureBookId, !book.ableStuView, new ResponseCallback<LectureBooksResponse>() {
            @Override
            public void onResult(LectureBooksResponse response, Exception e) {
                if (ErrorHandler.handleErrorWithPromptE(activity, response, e)) {
                    book.ableStuView = !book.ableStuView;
                    ToastUtils.showToast(activity, SkinUtils.getString(book.ableStuView ? R.string.message_set_stu_look_already : R.string.message_set_stu_unlook_already));
                    bookBinder.notifyDataChanged();
                    markLoaded();
                }
            }
        });
    }

    /**
     * Opens the video paper and plays it once that finishes. The item is looked up by position
     * again at that moment, so whatever sits at position then is played.
     */
    @Override
    public void selectLecture(int position) {
        if (courseOpener == null) {
            courseOpener = new LectureBookOpener();
        }
        courseOpener.openVideoPaper(activity, bookBinder.getItem(position).papers, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean finish) {
                courseOpener.playVideoPaper(activity, bookBinder.getItem(position).papers);
            }
        });
    }

    /**
     * Deletes the book at position on the server. A null item, such as the landscape placeholder,
     * is ignored.
     */
    @Override
    public void setCurrentLecture(int position) {
        SLectureBook sLectureBook = bookBinder.getItem(position);
        if (sLectureBook == null) {
            return;
        }

        // landscape lists end with a placeholder item
        int lastPosition = AppBootstrap.isPortraitApp() ?
                bookBinder.getCount() :
                bookBinder.getCount() - 1;

        // lastPosition is the book count before deletion. Example: in landscape with 2 books,
        // getCount is 3 and lastPosition is 2, which onBookDeleted uses to tell that books
        // existed.
        lectureBookService.delBook(sLectureBook.lectureBookId, (response, e) -> onBookDeleted(sLectureBook, lastPosition, response, e));
    }

    private void loadBooks(ListCallback<SLectureBook> listCallback) {
        lectureBookService.getBooks(defPosition, (response, e) -> onBooksLoaded(listCallback, response, e));
    }

    /**
     * Only contentId, contentType and title are copied into fresh Paper objects. Each new book
     * starts visible to students with useType 1, and the list sent here is also the event payload
     * in onBooksAdded.
     */
    private void addPapersAsBooks(List<Paper> papers) {
        List<SLectureBook> lectureBookList = new ArrayList<>();
        for (Paper paper : papers) {
            SLectureBook sLectureBook = new SLectureBook();
            Paper p = new Paper();
            sLectureBook.papers = p;
            p.contentId = paper.contentId;
            p.contentType = paper.contentType;
            p.title = paper.title;
            sLectureBook.ableStuView = true;
            sLectureBook.useType = 1;
            lectureBookList.add(sLectureBook);
        }

        // landscape lists end with a placeholder item
        int lastPosition = AppBootstrap.isPortraitApp() ?
                bookBinder.getCount() :
                bookBinder.getCount() - 1;

        // The count is taken before the request so onBooksAdded can tell whether the list was
        // empty. Example: in landscape with no books, getCount is 1 because of the placeholder, so
        // lastPosition is 0.
        lectureBookService.addBook(defPosition, lectureBookList, (response, e) -> onBooksAdded(lectureBookList, lastPosition, response, e));
    }

    /**
     * Without a filter, or in edit mode, a copy is delivered, with a null placeholder added in
     * landscape. Otherwise books is delivered as is.
     */
    private void deliverBooks(List<SLectureBook> books, ListCallback<SLectureBook> listCallback) {
        WeekDaySelector currentWeekDay = listener;

        List<SLectureBook> dataArray;
        // The portrait branch and the filtered branch update the empty view, while the landscape
        // edit branch leaves it as it is.
        if (contentFilter == null ||
                contentFilter.editMode) {
            dataArray = new ArrayList<>();
            // A null books list still yields a list: empty in portrait, or holding just the
            // placeholder in landscape.
            if (books != null) dataArray.addAll(books);

            // landscape lists end with a null placeholder item
            if (!AppBootstrap.isPortraitApp())
                dataArray.add(null);
            else
                emptyView.setVisibleFlag(books != null && books.size() > 0);

            listCallback.onDataLoaded(dataArray, null);
        }
        else {
            // Filtered lists outside edit mode are delivered as they are, without a placeholder,
            // even in landscape.
            listCallback.onDataLoaded(books, null);
            emptyView.setVisibleFlag(books != null && books.size() > 0);
        }

        // When a selector is set, it marks whether this index has books.
        if (books != null && books.size() > 0) {
            if (currentWeekDay != null) {
                currentWeekDay.setDayChecked(defPosition, true);
            }
        }
        else {
            if (currentWeekDay != null) {
                currentWeekDay.setDayChecked(defPosition, false);
            }
        }

        if (firstLoad) {
            firstLoad = false;

            scrollToPendingItem();
        }
    }

    private void markLoaded() {
        loaded = true;
    }

    /**
     * Reads from parameter, so after reload it can differ from the defPosition field that the
     * service calls use.
     */
    public int getDefPosition() {
        return parameter.getDefPosition();
    }

    /**
     * Only the first related lesson is played. A failed request shows the given message, and an
     * empty lesson list does nothing.
     */
    private void playRelatedLesson(String lessonId, eContentType eType) {
        ServiceRegistry.questionService.getExplainLessons(lessonId, new ResponseCallback<RelatedLessonResponse>() {
            @Override
            public void onResult(RelatedLessonResponse response, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_hqkwxx))) {
                    if (response.lessons != null && response.lessons.size() > 0) {
                        SSimpleLesson lesson = response.lessons.get(0);
                        TxVideoPLayerActivity.startWithTitle(activity, null,
                                lesson.videoUrl, null, null, new MediaPlayerListenerAdapter() {
                                    @Override
                                    public void onCompletion() {
                                        super.onCompletion();
                                    }
                                }, eType);
                    }
                }
            }
        });
    }

    private boolean canOpen(int position) {
        return true;
    }

    /**
     * The day selector is updated on every delivery. It is optional and may stay null.
     */
    public void setListener(WeekDaySelector listener) {
        this.listener = listener;
    }

    boolean isLoaded() {
        return loaded;
    }

    @Override
    public String getCourseTemplateCreatorId() {
        return parameter.getCourseTemplateCreatorId();
    }

    /**
     * activity, parameter, lecture and edit are set by the constructor. setRecyclerView must be
     * called before build, because the presenter constructor uses the view's parent. filter,
     * openType and countListener may stay null, and showEmpty defaults to false.
     */
    static final class Builder {

        private BaseActivity activity;
        private iParameter parameter;
        private RecyclerView recyclerView;
        private ActionParam filter;
        private boolean showEmpty;
        private eCourseOpenType openType;
        private LectureBookView countListener;
        private final SLecture lecture;
        private final boolean editable;

        Builder(BaseActivity activity, iParameter parameter, SLecture lecture, boolean edit) {
            this.activity = activity;
            this.parameter = parameter;
            this.lecture = lecture;
            this.editable = edit;
        }

        Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public EditLectureBookPresenter2 build() {
            return new EditLectureBookPresenter2(this);
        }

        Builder setFilter(ActionParam contentFilter) {
            this.filter = contentFilter;
            return this;
        }

        Builder setShowEmpty(boolean showEmpty) {
            this.showEmpty = showEmpty;
            return this;
        }

        Builder setOpenType(eCourseOpenType openType) {
            this.openType = openType;
            return this;
        }

        Builder setCountListener(LectureBookView countListener) {
            this.countListener = countListener;
            return this;
        }

    }

}
