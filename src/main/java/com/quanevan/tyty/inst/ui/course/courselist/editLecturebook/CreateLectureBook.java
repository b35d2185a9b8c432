/*
 * Backs a screen for building lecture books: it keeps a LectureBookModel of per-lecture
 * SLectureBook lists and shows the selected lecture's list in a RecyclerView through a
 * RecyclerViewBinder that loads its data from this class. Content comes from one of two picker
 * activities, chosen by whether a material library is configured. The picked results are parsed
 * into Paper objects, checked against the lecture's existing content and wrapped as
 * student-visible books. Add, replace, remove and visibility edits are applied to both the binder
 * items and the model, and each sets the dirty flag. launch starts the editing activity with a
 * Parameter serialized into the intent, and returnResult sends the model back as JSON for launch's
 * callback to turn into lectures.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.select.RecentPaperLoader;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.RelatedLessonResponse;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.eUseType;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity_H;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;
import com.quanevan.tyty.qpinst.ui.course.courselist.EditLectureBooksActivityPort;

import app.exchange.LessonOpener;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import callback.BooleanFinishListener;
import download2.ResultCallback;
import media.listener.MediaPlayerListenerAdapter;
import resource.SkinUtils;
import ui.paging.ViewHolderBinder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Acts as the binder's page source through loadPage and as the item handler that the adapter or
 * item binder calls back with item positions.
 */
public class CreateLectureBook implements PagedLoader<SLectureBook>, LectureBookEditor {

    /**
     * Index of the lecture whose books are shown and edited; every model access and loadPage use
     * it.
     */
    private int selectedLectureIndex;
    private LectureBookView listener;
    /**
     * Set by each edit through markDirty and never cleared here, so isDirty reports whether
     * anything changed since construction.
     */
    private boolean dirty;
    private LectureBookModel lectureBooks;
    private BaseActivity activity;
    private RecyclerViewBinder<SLectureBook, ViewHolderBase> binder;
    /**
     * Starts true, so the first load scrolls to the end; selectLecture2 sets it again so loading
     * another lecture does the same.
     */
    private boolean needsRefresh = true;
    /**
     * Created lazily on the first open request and then reused.
     */
    private LectureBookOpener paperHelper;
    private Parameter parameter;
    /**
     * Number of lectures with content, seeded from the initial lectures and moved up or down as a
     * lecture gains its first book or loses its last one.
     */
    private int contentCount;

    private CreateLectureBook(Builder builder) {
        activity = builder.activity;
        // The builder's parameter must be this class's Parameter, or the cast throws
        // ClassCastException.
        parameter = (Parameter) builder.parameter;
        lectureBooks = new LectureBookModel(parameter.lectureCount, parameter.initLectures);
        listener = builder.listener;
        // Counts initial lectures whose first book is non-null. For example, three lectures with
        // two of them filled gives 2.
        contentCount = parameter.getHasContentIndexs().size();
        // Portrait apps get a LectureBookAdapter and other apps a LectureBookItemBinder. Both
        // receive this object as their item handler.
        if (AppBootstrap.isPortraitApp()) {
            LectureBookAdapter adapter = new LectureBookAdapter(activity, true, eCourseOpenType.def, this);
            initBinder(builder.recyclerView, adapter);
        } else {
            LectureBookItemBinder binder = new LectureBookItemBinder(activity, true, eCourseOpenType.def, this);
            initBinder(builder.recyclerView, binder);
        }
    }


    /**
     * setRecyclerView must be called before build, because the constructor hands the RecyclerView
     * straight to initBinder.
     */
    static final class Builder {
        private BaseActivity activity;
        private RecyclerView recyclerView;
        private iParameter parameter;
        private LectureBookView listener;

        Builder(BaseActivity activity, iParameter parameter, LectureBookView listener) {
            this.activity = activity;
            this.parameter = parameter;
            this.listener = listener;
        }

        Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public CreateLectureBook build() {
            return new CreateLectureBook(this);
        }
    }

    /**
     * Returns null when the picker was cancelled or sent no SelectContent.Parameter. It returns an
     * empty list when the parameter has no papers, and it records preMediaId only when papers are
     * present.
     */
    private List<Paper> parsePapersResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        SelectContent.Parameter parameter = IntentUtils.getJsonExtraByClass(data, SelectContent.Parameter.class);
        if (parameter == null) {
            return null;
        }
        List<Paper> papers = new ArrayList<>();
        if (parameter.mPapers.size() > 0) {
            preMediaId = parameter.preMediaId;
            papers.addAll(parameter.mPaperlist);
        }
        return papers;
    }


    /**
     * Layout mode 0 is used for portrait apps and 1 otherwise. setup registers this object as the
     * loader, and refresh triggers the first loadPage.
     */
    private void initBinder(RecyclerView recyclerView, ViewHolderBinder viewBinder) {
        int layoutMode = AppBootstrap.isPortraitApp() ? 0 : 1;
        binder = new RecyclerViewBinder<>(activity, recyclerView, null, layoutMode, 1);
        binder.setup(this, viewBinder, -1);
        binder.refresh();
    }

    private String preMediaId;

    /**
     * Keeps one paper per contentId. TreeSet.addAll ignores later papers that compare equal, so
     * the first occurrence wins, and the result comes back sorted by contentId rather than in
     * picker order.
     */
    private List<Paper> removeDuplicates(List<Paper> papers) {
        Set<Paper> set = new TreeSet<>(new Comparator<Paper>() {
            @Override
            public int compare(Paper o1, Paper o2) {
                return o1.getContentId().compareTo(o2.getContentId());
            }
        });
        set.addAll(papers);
        List<Paper> newPaperList = new ArrayList<>(set);
        return newPaperList;
    }

    // Handles the Agc papers one after another, moving on to the next index from each callback.
    private void processPaperAt(final List<Paper> list, final int index) {
        // The chain moves on from an Agc paper's callback, and passes over null or non-Agc papers
        // straight away. Callers pass index 0 of a non-empty list.
        if (list != null && list.size() > 0) {
            // Records each Agc paper as recently used course content, one at a time. The next
            // paper is handled only after the previous record call reports back, whether or not it
            // succeeded.
            Paper paper = list.get(index);
            if (paper == null || paper.contentType != eContentType.Agc) {
                if (index + 1 < list.size()) {
                    processPaperAt(list, index + 1);
                }
            } else {
                eContentType type = paper.contentType;
                if (type == eContentType.Agc) {
                    RecentPaperLoader.addRecentWithCallback(RecentPaperLoader.newUseContent(paper.contentId, type, eUseType.course), new ResultCallback() {
                        @Override
                        public void onResult(boolean success, Object data) {
                            int nextIndex = index + 1;
                            if (nextIndex < list.size()) {
                                processPaperAt(list, nextIndex);
                            }
                        }
                    });
                }
            }
        }
    }

    // Drops papers the selected lecture already holds, then appends the rest before the last item.
    private void addPapers(List<Paper> papers) {
        List<SLectureBook> books = new ArrayList<>();
        // Uses iterator removal, so the caller's list itself is cut down to new papers before it
        // is handed to the model.
        for (Iterator<Paper> i = papers.iterator(); i.hasNext(); ) {
            Paper p = i.next();
            boolean delete = false;
            for (int k = 0; k < lectureBooks.getBooks(selectedLectureIndex).size(); k++) {
                SLectureBook temp = lectureBooks.getBooks(selectedLectureIndex).get(k);
                if (temp != null) {
                    // A paper counts as present when both contentId and contentType match; the
                    // same id under another type is still added.
                    if (temp.papers.contentId.equals(p.contentId) && temp.papers.contentType.equals(p.contentType)) {
                        delete = true;
                    }
                }
            }
            if (delete) {
                i.remove();
            } else {
                SLectureBook book = new SLectureBook();
                book.ableStuView = true;
                book.papers = p;
                books.add(book);

            }
        }

        // Size is captured before the model changes, so the check below can tell whether this call
        // gave the lecture its first real book.
        int bookSize = lectureBooks.getBooks(selectedLectureIndex).size();
        lectureBooks.addPapers(selectedLectureIndex, papers);
        // New books go before the binder's last item. With 4 items, addIndex is 3, so the former
        // last item stays last.
        int addIndex = binder.getItems().size() - 1;
        binder.getItems().addAll(addIndex, books);
        markDirty();
        binder.notifyDataChanged();
        scrollToLast();


        // A lecture list holding one item is treated as empty. Going from 1 to, say, 3 marks the
        // lecture checked and raises the content count once; adding to a lecture that already has
        // content leaves the count alone.
        if (bookSize == 1 && lectureBooks.getBooks(selectedLectureIndex).size() > 1) {
            listener.setChecked(selectedLectureIndex, true);
            contentCount += 1;
            listener.updateCount(contentCount, parameter.lectureCount);
        }

    }


    /**
     * Opens the editor in create mode, picking the activity class by app version. The lecture
     * count and initial lectures travel as a JSON extra that Parameter.getFromIntent reads back.
     */
    public static void launch(BaseActivity activity, int lectureCount, List<SLecture> initLectures, LecturesCallback callback) {
        Parameter parameter = new Parameter();
        parameter.lectureCount = lectureCount;
        parameter.initLectures = initLectures;

        Intent intent = new Intent(activity,
                VersionSwitch.pickClassByVersion(EditLectureBooksActivity.class, EditLectureBooksActivityPort.class));
        IntentUtils.putJsonExtra(intent, EditLectureBooksActivity.eShowType.eCreate);
        parameter.sendInIntent(intent);

        activity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // Reads back the LectureBookModel written by returnResult. When it is missing, or
                // the result is not OK, the callback is never called.
                if (resultCode == activity.RESULT_OK) {
                    LectureBookModel parameter = IntentUtils.getJsonExtraByClass(data, LectureBookModel.class);
                    if (null == parameter) return;
                    List<SLecture> lectures = parameter.getLectures();
                    callback.onLecturesSelected(lectures);
                }
            }
        });
    }

    public interface LecturesCallback {
        void onLecturesSelected(List<SLecture> lectures);
    }


    /**
     * Counterpart of launch: it serializes the whole model as the result extra, then finishes the
     * activity.
     */
    void returnResult(Activity activity) {
        Intent data = new Intent();
        IntentUtils.putJsonExtra(data, lectureBooks);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }


    /**
     * Picks content to append to the selected lecture. With a material library, papers and
     * coursewares (converted by toPaper) are merged and added. Otherwise a book picker is used and
     * falls back to a single course lesson when no papers come back.
     */
    private void selectContent() {
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
            SelectMusicCourseActivity_H.start(activity.getHostActivity2(), false, SelectAgcMusicCourse.newListenFromCreator(false, true, "eFromLetureBooks"),
                    new SelectMusicCoursePresenter.Parameter(true, "eFromLetureBooks", true, false),
                    new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK && data != null) {
                                SelectAgcMusicCourse.Parameter parameter = IntentUtils.getJsonExtraByClass(data, SelectAgcMusicCourse.Parameter.class);
                                List<Paper> paperlist = new ArrayList<>();
                                if (parameter.paperList.size() > 0) {
                                    paperlist.addAll(parameter.paperList);
                                }
                                if (parameter.coursewaresList.size() > 0) {
                                    for (SCoursewares cw : parameter.coursewaresList) {
                                        paperlist.add(cw.toPaper());
                                    }
                                }
                                addPapers(paperlist);
                            }
                        }
                    });
        } else {
            SelectBookActivity_H.launchSingle(activity, new SelectContent.Parameter(false), SelectBookParameterFactory.createParameter(), new ActivityResultDispatcher.ResultCallback() {

                @Override
                public void onResult(int resultCode, Intent data) {
                    List<CourseBookListResponse.Units.CourseLesson> courseLessons = parseLessonsResult(resultCode, data);

                    List<Paper> papers = parsePapersResult(resultCode, data);
                    // Runs on the full picked list before duplicates are dropped; it does nothing
                    // for a null or empty list.
                    processPaperAt(papers, 0);
                    if (papers != null && papers.size() > 0) {
                        papers = removeDuplicates(papers);
                        addPapers(papers);
                    } else if (courseLessons != null && courseLessons.size() > 0) {
                        Paper paper = new Paper();
                        paper.contentType = eContentType.SeriesCourseContent;
                        paper.contentId = courseLessons.get(0).getId();
                        CourseBookListResponse.Units.CourseLesson courseLesson = courseLessons.get(0);
                        paper.snapshotUrl = courseLesson.getSnapshotUrl();
                        papers.add(paper);
                        addPapers(papers);
                    }
                }
            });
        }

    }


    /**
     * Returns at most one lesson. It returns an empty list when the picker chose none and null
     * when the result is not OK or the extra cannot be read. The extra's class depends on the
     * material-library setting and on whether the user is a guest.
     */
    private List<CourseBookListResponse.Units.CourseLesson> parseLessonsResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null && !AppBootstrap.userSession.isGuest()) {
            SelectAgcMusicCourse.Parameter parameter = IntentUtils.getJsonExtraByClass(data, SelectAgcMusicCourse.Parameter.class);
            if (parameter == null) {
                return null;
            }
            List<CourseBookListResponse.Units.CourseLesson> lessons = new ArrayList<>();
            if (parameter.courseLesson != null) {
                lessons.add(parameter.courseLesson);
            }
            return lessons;
        } else {
            SelectContent.Parameter parameter = IntentUtils.getJsonExtraByClass(data, SelectContent.Parameter.class);
            if (parameter == null) {
                return null;
            }
            List<CourseBookListResponse.Units.CourseLesson> lessons = new ArrayList<>();
            if (parameter.courseLesson != null) {
                lessons.add(parameter.courseLesson);
            }
            return lessons;
        }

    }


    /**
     * New books are visible to students by default; moveBook toggles this later.
     */
    SLectureBook newLectureBook(Paper paper) {
        SLectureBook book = new SLectureBook();
        book.papers = paper;
        book.ableStuView = true;
        return book;
    }

    /**
     * Switches the shown lecture and reloads the binder, which calls loadPage with the new index
     * and then scrolls to the end.
     */
    public void selectLecture2(int lectureIndex) {
        selectedLectureIndex = lectureIndex;
        needsRefresh = true;
        binder.refresh();
    }


    static final class Parameter implements iParameter {

        int lectureCount;
        List<String> lectureIds;
        List<SLecture> initLectures;
        List<Integer> validLectureIndexs;


        /**
         * Always 0 here, as is getDefPosition below.
         */
        @Override
        public int getValidHasContentLectureCount() {
            return 0;
        }


        @Override
        public int getItemCount() {
            return lectureCount;
        }

        @Override
        public int getDefPosition() {
            return 0;
        }

        /**
         * Rebuilds the id list from initLectures on each call, overwriting the field. It returns
         * an empty list when there are no initial lectures.
         */
        @Override
        public List<String> getLectureIds() {
            lectureIds = new ArrayList<>();
            if (initLectures != null) {
                for (SLecture lecture : initLectures) {
                    lectureIds.add(String.valueOf(lecture.id));
                }
            }
            return lectureIds;
        }


        /**
         * Collects each lecture's lessonIndex value, not its position in the list, for lectures
         * whose first book exists. The field is rebuilt on each call.
         */
        @Override
        public List<Integer> getHasContentIndexs() {
            validLectureIndexs = new ArrayList<>();
            if (initLectures != null) {
                for (SLecture lecture : initLectures) {
                    if (lecture.lectureBookArr.size() > 0 && lecture.lectureBookArr.get(0) != null) {
                        validLectureIndexs.add(Integer.valueOf(lecture.lessonIndex));
                    }
                }
            }
            return validLectureIndexs;
        }

        @Override
        public String getCourseTemplateCreatorId() {
            return LectureBookHelper.getCreatorId(this);
        }


        /**
         * Any failure while reading the JSON extra is turned into a null result.
         */
        static iParameter getFromIntent(Activity activity) {
            try {
                return IntentUtils.getJsonExtraByClass(activity.getIntent(), Parameter.class);
            } catch (Exception e) {
                return null;
            }
        }

        void sendInIntent(Intent intent) {
            IntentUtils.putJsonExtra(intent, this);
        }
    }

    /**
     * Opens the paper of the item at the given adapter position; it changes nothing in the lists.
     */
    @Override
    public void removeLecture(int paperIndex) {
        if (paperHelper == null) {
            paperHelper = new LectureBookOpener();
        }
        Paper paper = binder.getItem(paperIndex).papers;
        paperHelper.openPaper(activity, paper);
    }


    @Override
    public void addPaper(final Paper paper) {
        // A related-locked paper is opened through the exchange flow, and the list reloads when
        // that flow finishes, whatever its result. Any other paper plays the first explain lesson
        // found for its lessonId.
        if (paper.isRelatedLock) {
            LessonOpener.openPaperWithExchange(activity, paper, eActiveOrigin.course, true, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean ret) {
                    if (binder != null) {
                        binder.refresh();
                    }
                }
            });
        } else {
            playLessonVideo(paper.lessonId, paper.contentType);
        }
    }


    /**
     * Replaces the item at paperIndex with one picked item. If the pick matches content already in
     * the lecture, nothing changes.
     */
    @Override
    public void deleteBook(final int paperIndex) {
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
            SelectMusicCourseActivity_H.start(activity.getHostActivity2(), true, SelectAgcMusicCourse.newListenFromCreator(false, false, "eFromLetureBooks"),
                    new SelectMusicCoursePresenter.Parameter(true, null, true, false),
                    new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK && data != null) {

                                SelectAgcMusicCourse.Parameter parameter = IntentUtils.getJsonExtraByClass(data, SelectAgcMusicCourse.Parameter.class);
                                Paper paper = null;
                                if (parameter.paperList.size() > 0) {
                                    paper = parameter.paperList.get(0);
                                }
                                // When both lists are filled, the courseware overrides the paper
                                // because it is assigned last.
                                if (parameter.coursewaresList.size() > 0) {
                                    paper = parameter.coursewaresList.get(0).toPaper();
                                }
                                if (paper != null) {
                                    for (int j = 0; j < lectureBooks.getBooks(selectedLectureIndex).size(); j++) {
                                        SLectureBook temp = lectureBooks.getBooks(selectedLectureIndex).get(j);
                                        if (temp != null) {
                                            if (temp.papers.contentId.equals(paper.contentId) && temp.papers.contentType.equals(paper.contentType)) {
                                                return;
                                            }
                                        }

                                    }
                                    SLectureBook book = newLectureBook(paper);
                                    // The binder items and the model are changed at the same
                                    // index, so their positions must stay aligned.
                                    binder.getItems().remove(paperIndex);
                                    binder.getItems().add(paperIndex, book);
                                    lectureBooks.replaceBook(selectedLectureIndex, paperIndex, book);
                                    markDirty();
                                    binder.notifyDataChanged();
                                }
                            }
                        }
                    });
        } else {
            SelectBookActivity_H.launchSingle(activity, new SelectContent.Parameter(true), SelectBookParameterFactory.createParameter(), new ActivityResultDispatcher.ResultCallback() {

                @Override
                public void onResult(int resultCode, Intent data) {
                    List<CourseBookListResponse.Units.CourseLesson> courseLessons = parseLessonsResult(resultCode, data);
                    List<Paper> paperlist = parsePapersResult(resultCode, data);
                    if (paperlist != null && paperlist.size() > 0) {
                        Paper paper = paperlist.get(0);
                        for (int i = 0; i < lectureBooks.getBooks(selectedLectureIndex).size(); i++) {
                            SLectureBook temp = lectureBooks.getBooks(selectedLectureIndex).get(i);
                            if (temp != null) {
                                if (temp.papers.contentId.equals(paper.contentId) && temp.papers.contentType.equals(paper.contentType)) {
                                    return;
                                }
                            }
                        }
                        SLectureBook book = newLectureBook(paper);
                        binder.getItems().remove(paperIndex);
                        binder.getItems().add(paperIndex, book);
                        lectureBooks.replaceBook(selectedLectureIndex, paperIndex, book);
                        markDirty();
                        binder.notifyDataChanged();
                    } else {
                        // With no paper picked, the first lesson is checked as SeriesCourseContent
                        // by its id and then replaces the item in the same way.
                        if (courseLessons != null && courseLessons.size() > 0) {
                            CourseBookListResponse.Units.CourseLesson courseLesson = courseLessons.get(0);
                            for (int i = 0; i < lectureBooks.getBooks(selectedLectureIndex).size(); i++) {
                                SLectureBook temp = lectureBooks.getBooks(selectedLectureIndex).get(i);
                                if (temp != null) {
                                    if (temp.papers.contentId.equals(courseLesson.getId()) && temp.papers.contentType.equals(eContentType.SeriesCourseContent)) {
                                        return;
                                    }
                                }
                            }
                            Paper paper = new Paper();
                            paper.contentType = eContentType.SeriesCourseContent;
                            paper.contentId = courseLesson.getId();
                            paper.snapshotUrl = courseLesson.getSnapshotUrl();

                            SLectureBook book = newLectureBook(paper);
                            binder.getItems().remove(paperIndex);
                            binder.getItems().add(paperIndex, book);
                            lectureBooks.replaceBook(selectedLectureIndex, paperIndex, book);
                            markDirty();
                            binder.notifyDataChanged();
                        }
                    }
                }
            });
        }

    }


    /**
     * Toggles whether students can see the book at paperIndex and shows a toast naming the new
     * state. refresh reloads the binder from the model.
     */
    @Override
    public void moveBook(int paperIndex) {
        lectureBooks.getBooks(selectedLectureIndex).get(paperIndex).ableStuView = !lectureBooks.getBooks(selectedLectureIndex).get(paperIndex).ableStuView;
        ToastUtils.showToast(activity, SkinUtils.getString((lectureBooks.getBooks(selectedLectureIndex).get(paperIndex).ableStuView) ? R.string.message_set_stu_look_already : R.string.message_set_stu_unlook_already));
        markDirty();
        binder.refresh();
    }


    /**
     * Opens the item through the share flow, then opens it as a video once that flow ends,
     * whatever its result. The item is looked up again at callback time, so it uses whatever sits
     * at paperIndex then.
     */
    @Override
    public void selectLecture(final int paperIndex) {
        if (paperHelper == null) {
            paperHelper = new LectureBookOpener();
        }
        Paper paper = binder.getItem(paperIndex).papers;
        paperHelper.openPaperFromShare(activity, paper, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean ret) {
                paperHelper.openVideoPaper(activity, binder.getItem(paperIndex).papers);
            }
        });
    }

    /**
     * Removes the book at paperIndex from the model and from the binder.
     */
    @Override
    public void setCurrentLecture(int paperIndex) {
        lectureBooks.removeBook(selectedLectureIndex, paperIndex);
        binder.getItems().remove(paperIndex);
        markDirty();
        binder.notifyDataChanged();
        // When one item is left, the lecture is treated as empty: it is unchecked and the content
        // count drops by one.
        if (lectureBooks.getBooks(selectedLectureIndex).size() == 1) {
            listener.setChecked(selectedLectureIndex, false);

            contentCount -= 1;
            listener.updateCount(contentCount, parameter.lectureCount);
        }
    }

    /**
     * Ignores page size and index and delivers the whole list of the selected lecture in one call.
     */
    @Override
    public void loadPage(int pageSize, int pageIndex, ListCallback<SLectureBook> loader) {
        loader.onDataLoaded(lectureBooks.getBooks(selectedLectureIndex), null);
        if (needsRefresh) {
            needsRefresh = false;

            scrollToLast();
        }
    }

    private void markDirty() {
        this.dirty = true;
    }

    /**
     * Scrolls without animation to the binder's last item.
     */
    private void scrollToLast() {
        binder.scrollToPosition(binder.getCount() - 1, false);
    }

    boolean isDirty() {
        return dirty;
    }

    /**
     * Returns the number of items bound for the selected lecture, not the number of lectures.
     */
    @Override
    public int getLectureCount() {
        return binder.getCount();
    }

    /**
     * Opens the content picker instead of reloading data.
     */
    @Override
    public void refresh() {
        selectContent();
    }

    @Override
    public String getCourseTemplateCreatorId() {
        return LectureBookUtil.resolveCreatorId(this);
    }

    /**
     * Always false for this creation flow.
     */
    @Override
    public boolean isEditing() {
        return false;
    }

    /**
     * Asks the question service for explain lessons under the given id. When the error handler
     * lets the response through and it holds lessons, the first lesson's video URL is played
     * untitled, tagged with the content type.
     */
    private void playLessonVideo(String contentid, final eContentType contentType) {
        ServiceRegistry.questionService.getExplainLessons(contentid, new ResponseCallback<RelatedLessonResponse>() {
            @Override
            public void onResult(RelatedLessonResponse response, Exception ex) {
                if (ErrorHandler.handleErrorWithMessage(activity, response, ex, SkinUtils.getString(R.string.message_tst_hqkwxx))) {

                    if (response.lessons != null && response.lessons.size() > 0) {
                        final SSimpleLesson lesson = response.lessons.get(0);

                        TxVideoPLayerActivity.startWithTitle(activity, null, lesson.videoUrl, null, null, new MediaPlayerListenerAdapter() {
                            @Override
                            public void onCompletion() {
                                super.onCompletion();
                            }
                        }, contentType);
                    }

                }

            }
        });
    }
}
