/*
 * Landscape base activity for picking content (media, shares, lessons) from tabbed subpages and
 * handing the choice back to the caller. onCreate reads the intent extras and turns the serialized
 * listener creator into one object. That object is kept in up to three callback roles, one for
 * each interface it implements, and subclasses add their tabs in setupActionButton. Each selection
 * from a page goes to the matching role, and its completion callback decides whether the picker
 * ends. On a successful single selection, finishWithResult lets the selector fill the result
 * intent and passes it to startClassByName. That helper notifies any listener registered under the
 * caller's key, then either reopens a lesson for the teach flow or brings the named activity to
 * the front.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.LectureBookOpener;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.opw.ui.SelectBookToOPW;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectBookPresenter;

import app.callbacks2.MediaCallback;
import app.callbacks2.ShareCallback;
import app.callbacks2.ShareSelectCallback;

import callback.BooleanFinishListener;

import java.util.HashMap;

import app.util.ToastUtils;

import launcher.Routes;

import lecture.LessonData;

import resource.SkinUtils;

/**
 * 内容选择页面的抽象基类
 */
public abstract class SelectContentActivity_H<V extends BaseView, P extends BasePresenter<V>> extends SubviewSplitActivity<V, P> implements MediaCallback, ShareCallback {

    /** The tab title of an amuse-learn style entry; null for the other action types, which get no tab. */
    protected static String amuseLearnTitle(eMainItemActionType itemActionType) {
        switch (itemActionType) {
            case amuseLearn:
                return SkinUtils.getString(R.string.title_amuse_learn);
            case loveWithWord:
                return SkinUtils.getString(R.string.btn_love_with_word);
            case attainment:
                return SkinUtils.getString(R.string.title_attainment_book);
            default:
                return null;
        }
    }

    /**
     * Read from the MultiSelectKey extra (default false) and reported only through isMultiSelect;
     * the finish helpers ask the listener roles for their mode instead.
     */
    private boolean multiSelect;
    /**
     * Must already be true when onCreate reaches its check, for example from a field initializer
     * or setupActionButton; it then skips selecting the first tab and registering the finish
     * listener.
     */
    protected boolean suppressInit;
    /**
     * Package-private origin of this selection; falls back to eActiveOrigin.other when the extra
     * is absent.
     */
    eActiveOrigin activeOrigin;

    protected NoticeScrollView scrollView;

    /**
     * The three roles may all point at one object from the creator, and each stays null when that
     * object lacks the interface.
     */
    private MediaCallback mediaSelectionListener;
    private ShareSelectCallback contentSelector;
    private ShareCallback contentSelectionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLeftButtonList();

        // Must be assigned before setupActionButton runs, because subclasses add their tab buttons
        // to this scroll view.
        scrollView = findView2(R.id.scrollview);

        this.multiSelect = getIntent().getBooleanExtra("MultiSelectKey", false);
        this.activeOrigin = (eActiveOrigin) getIntent().getSerializableExtra("ActiveOriginKey");
        if (activeOrigin == null) {
            activeOrigin = eActiveOrigin.other;
        }

        // Launchers must store the creator under this exact key, as
        // SelectCourseActivity.launchForResult does.
        iActivityListenerCreator creator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        if (creator != null) {
            // The creator receives the activity result helper, so the listener it builds can start
            // further activities and get their results.
            Object object = creator.create(activityResultHelper);
            // These are separate ifs rather than else-ifs, so a single object can fill several
            // roles.
            if (object instanceof ShareSelectCallback) {
                contentSelector = (ShareSelectCallback) object;
            }
            if (object instanceof MediaCallback) {
                mediaSelectionListener = (MediaCallback) object;
            }
            if (object instanceof ShareCallback) {
                contentSelectionHandler = (ShareCallback) object;
            }
        }


        // Tabs are created here, before setCurrentIndex(0) selects the first one below.
        setupActionButton();
        if (AppBootstrap.isPortraitApp()) {
            setTitleText(SkinUtils.getString(R.string.description_xzjc));
        }

        if (suppressInit) {
            return;
        }
        setCurrentIndex(0);

        registerFinishListener();
    }

    /**
     * An empty className just finishes the activity. Otherwise the listener registered under
     * choiceType in SelectBookActivity_H.activityListeners gets RESULT_OK and data first. A
     * TeachFlowActivity choiceType then reopens the lesson carried in data; any other value is
     * loaded by reflection and brought to the front. Any exception, such as an unknown class name,
     * finishes the activity.
     */
    public static void startClassByName(BaseActivity activity, String className, String choiceType, Intent data) {
        if (TextUtils.isEmpty(className)) {
            activity.finish();
        } else {
            try {
                ActivityResultDispatcher.ResultCallback resultBack = SelectBookActivity_H.activityListeners.get(choiceType);
                if (resultBack != null) {
                    resultBack.onResult(Activity.RESULT_OK, data);
                    LSLogUtils.d("finish listener = " + resultBack.toString());
                }

                LSLogUtils.d("finish fromActivity = " + choiceType);
                LSLogUtils.d("finish className = " + className);
                // 从 TeachFlowActivity 进入时不直接返回，而是重新打开对应的课文
                if (TextUtils.equals(choiceType,TeachFlowActivity.class.getName())) {

                    LSLogUtils.d(activity.getClass().getName(), "重启TeachFlowActivity");
                    // data must carry the parameter as a JSON extra; when it is absent nothing
                    // opens, and this branch never finishes the activity itself.
                    SelectBookToOPW.Parameter parameter = IntentUtils.getJsonExtraByClass(data, SelectBookToOPW.Parameter.class);
                    if (parameter != null) {
                        // The parameter is checked in a fixed order: lesson, then share, then
                        // course lesson; only the first non-null one is opened.
                        if (parameter.lesson != null)
                            openLectureFromLesson(activity, parameter.lesson, "");
                        else if (parameter.share != null) {
                            openLectureFromShare(activity, parameter.share, "");
                        } else if (parameter.courseLesson != null) {
                            // The course lecture loads asynchronously, and openTeachFlowLesson
                            // runs in the callback.
                            LectureDataManager.getInstance().loadCourseLecture(activity, parameter.courseLesson.getId(), true, true, lectureData -> {
                                openTeachFlowLesson(activity, parameter, lectureData);
                            });
                        }
                    }
                } else {
                    Class<?> targetClass = Class.forName(className);
                    Intent intent = new Intent(activity, targetClass);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                activity.finish();
            }
        }
    }

    /**
     * Only the course lesson id from parameter is used, and lesson only gates the launch, so a
     * failed load (null) opens nothing.
     */
    private static void openTeachFlowLesson(BaseActivity activity, SelectBookToOPW.Parameter parameter, LessonData lesson) {
        if (lesson == null) {
            return;
        }
        TeachFlowActivity.startWithCourse(activity, parameter.courseLesson.getId());
    }

    @Override
    public boolean isMultiSelect() {
        return multiSelect;
    }


    /**
     * Returns false when there is no media listener. Otherwise it returns the listener's answer,
     * with the completion wrapped so finishMediaSelection can close the picker.
     */
    @Override
    public boolean checkMedia(SMedia media, BooleanFinishListener finish) {
        if (mediaSelectionListener != null) {
            return mediaSelectionListener.checkMedia(media,
                    isFinish -> finishMediaSelection(finish, isFinish));
        }

        return false;
    }

    /**
     * The single-select decision reads contentSelectionHandler, so media selection needs the
     * creator's object to also implement ShareCallback. On a successful single selection the
     * picker ends first. On every path a non-null finish is notified once; the portrait check only
     * changes which statement does it.
     */
    private void finishMediaSelection(BooleanFinishListener finish, boolean isSuccess) {
        if (!contentSelectionHandler.isMultiSelect()) {
            if (isSuccess) {
                finishWithResult();
            }
            if (finish != null && !AppBootstrap.isPortraitApp()) {
                finish.onFinish(isSuccess);
                return;
            }
        }

        if (finish != null) {
            finish.onFinish(isSuccess);
        }
    }

    @Override
    public boolean onShareSelected(SShare share, BooleanFinishListener finish) {
        // openWith == 1 的教材在该机构下不可选择
        if (share.openWith == 1 && AppBootstrap.userSession.institution.isInstToZhiHui()) {
            ToastUtils.showToastFor(this, SkinUtils.getString(R.string.description_fcbq_gzyjyyxzzysy), 1);
            // A blocked share never reaches the handler, and finish is not called.
            return false;
        }

        // Returns false when there is no handler.
        if (contentSelectionHandler != null) {
            return contentSelectionHandler.onShareSelected(share,
                    isFinish -> finishShareSelection(finish, isFinish));
        }

        return false;
    }

    /**
     * A missing contentSelector counts as single-select here, so a listener that only handles
     * shares still ends the picker on success.
     */
    private void finishShareSelection(BooleanFinishListener finish, boolean isSuccess) {
        if (contentSelector == null || !contentSelector.isMultiSelect()) {
            if (isSuccess) {
                finishWithResult();
            }
            if (finish != null && !AppBootstrap.isPortraitApp()) {
                finish.onFinish(isSuccess);
                return;
            }
        }

        if (finish != null) {
            finish.onFinish(isSuccess);
        }
    }

    @Override
    public eShowSelectType getSelectType() {
        if (this.contentSelectionHandler != null) {
            return this.contentSelectionHandler.getSelectType();
        }

        return null;
    }

    /**
     * In a teach-flow pick, a lecture book that is not a series course opens straight into the
     * lecture and returns true. Book, show, story, material and Agc types return onShareSelected's
     * result, and EduLesson forwards and returns true. Series course types either load a lecture
     * for the teach flow or forward, and return true. Any other type forwards and then returns
     * false, as does a null share.
     */
    @Override
    public boolean onShareToggled(SShare share, BooleanFinishListener finish) {

        if (share != null) {
            if (presenter instanceof SelectBookPresenter) {
                SelectBookPresenter.Parameter parameter = ((SelectBookPresenter) presenter).parameter;

                if (parameter != null && parameter.fromTeachFlow && share.isLectureBook
                        && share.contentType != eContentType.SeriesCourseLecture && share.contentType != eContentType.SeriesCourseContent) {

                    LectureBookOpener opener = new LectureBookOpener();
                    SLecture lecture = new SLecture();
                    // The lesson id becomes the course id, or the media id when it is empty; a
                    // non-empty lectureId must parse as a long, or Long.parseLong throws
                    // NumberFormatException.
                    lecture.courseId = TextUtils.isEmpty(share.lessonId) ? share.mediaId : share.lessonId;
                    if (!TextUtils.isEmpty(parameter.lectureId)) {
                        lecture.id = Long.parseLong(parameter.lectureId);
                    }

                    opener.openPaperInLecture(activity, share.toPaper(), lecture);
                    return true;
                }
            }

            switch (share.contentType) {
                case EduBook:
                case EduBookURL:
                case EduShow:
                case EduStory:
                case TEACH_MATERIAL:
                case AgcShow:
                case Agc:
                    return this.onShareSelected(share, finish);
                case EduLesson:
                    forwardShareToSelector(share, finish);
                    return true;

                case SeriesCourseContent:
                case SeriesCourseLecture:
                    if (presenter instanceof SelectBookPresenter) {
                        SelectBookPresenter.Parameter parameter = ((SelectBookPresenter) presenter).parameter;

                        if (parameter != null && parameter.fromTeachFlow) {
                            // The lecture loads asynchronously, and trackLectureSelection ignores
                            // a null result.
                            LectureDataManager.getInstance().loadContentLecture(activity, share.lessonId, share.contentType, true, true, lecture -> trackLectureSelection(share, parameter, lecture));
                        } else {
                            forwardShareToSelector(share, finish);
                        }
                    } else {
                        forwardShareToSelector(share, finish);
                    }
                    return true;
                default:
                    forwardShareToSelector(share, finish);
            }

        }
        return false;
    }


    /**
     * Sends the teach flow the share's lesson id as content_id, its content type and the
     * presenter's lecture id; a failed load (null lesson) navigates nowhere.
     */
    private void trackLectureSelection(SShare share, SelectBookPresenter.Parameter parameter, LessonData lesson) {
        if (lesson == null) {
            return;
        }

        SLecture lecture = new SLecture();
        lecture.courseId = share.lessonId;

        HashMap<String, Object> data = new HashMap<>();
        data.put("content_id", share.lessonId);
        data.put("content_type", share.contentType);
        data.put("lecture_id", parameter.lectureId);
        Routes.navigateToTeachFlowWithData(activity, data);


    }

    /**
     * Does nothing when there is no contentSelector, so finish is never called in that case.
     */
    public void forwardShareToSelector(SShare share, BooleanFinishListener finish) {
        if (contentSelector != null) {
            contentSelector.onShareToggled(share,
                    isFinish -> finishLessonSelection(finish, isFinish));
        }
    }

    /**
     * Uses the same finish rule as finishMediaSelection, but with the selector's own mode. It is
     * reached only through forwardShareToSelector's callback, so contentSelector is non-null here.
     */
    private void finishLessonSelection(BooleanFinishListener finish, boolean isSuccess) {
        if (!contentSelector.isMultiSelect()) {
            if (isSuccess) {
                finishWithResult();
            }
            if (finish != null && !AppBootstrap.isPortraitApp()) {
                finish.onFinish(isSuccess);
                return;
            }
        }

        if (finish != null) {
            finish.onFinish(isSuccess);
        }
    }


    /**
     * The only caller passes an empty bookId, so lecture.id stays unset there.
     */
    private static void openLectureFromShare(BaseActivity activity, SShare share, @Nullable String bookId) {
        LectureBookOpener opener = new LectureBookOpener();
        SLecture lecture = new SLecture();
        lecture.courseId = TextUtils.isEmpty(share.lessonId) ? share.mediaId : share.lessonId;
        if (!TextUtils.isEmpty(bookId)) {
            lecture.id = Long.parseLong(bookId);
        }

        opener.openPaperInLecture(activity, share.toPaper(), lecture);
    }


    /**
     * Builds a Paper from the lesson's content, source, book-type and has-media flags. Its
     * contentId is the same id chosen for the course: the lesson id, else the media id. An empty
     * or "0" chapterId leaves lecture.id unset.
     */
    private static void openLectureFromLesson(BaseActivity activity, SSimpleLesson lesson, @Nullable String chapterId) {
        LectureBookOpener opener = new LectureBookOpener();
        SLecture lecture = new SLecture();
        lecture.courseId = TextUtils.isEmpty(lesson.lessonId) ? lesson.mediaId : lesson.lessonId;
        if (!TextUtils.isEmpty(chapterId) && !"0".equals(chapterId)) {
            lecture.id = Long.parseLong(chapterId);
        }
        Paper paper = new Paper();
        paper.contentId = lecture.courseId;
        paper.contentType = lesson.getContentType();
        paper.title = lesson.title;
        paper.snapshotUrl = lesson.snapshotUrl;
        paper.sourceContentId = lesson.sourceContentId;
        paper.sourceContentType = lesson.sourceContentType;

        paper.paidBookType = lesson.paidBookType;
        paper.openType = lesson.openType;
        paper.bookType = lesson.bookType;

        paper.hasRelated = lesson.hasRelated;
        paper.hasPhoto = lesson.hasPhoto;
        paper.hasAudio = lesson.hasAudio;
        paper.hasVideo = lesson.hasVideo;
        paper.hasDubbing = lesson.hasDubbing;
        paper.hasExam = lesson.hasExam;

        opener.openPaperInLecture(activity, paper, lecture);
    }


    /**
     * 设置页面的按钮
     */
    public abstract void setupActionButton();

    /**
     * Clears SelectBookActivity_H.newIntentReceived, then returns without setting a result while
     * SelectLessonsActivity.needRefresh is set. Otherwise the selector writes into a fresh intent,
     * which is set as RESULT_OK. The from_live_type extra then serves as both the class name and
     * the listener key; when it is absent, startClassByName finishes this activity.
     */
    private void finishWithResult() {
        SelectBookActivity_H.newIntentReceived = false;
        if (SelectLessonsActivity.needRefresh) {

            return;
        }
        Intent intent = new Intent();
        if (contentSelector != null) {
            contentSelector.onIntentResult(intent);
        }

        setResult(Activity.RESULT_OK, intent);
        startClassByName(this, getIntent().getStringExtra("from_live_type"), getIntent().getStringExtra("from_live_type"), intent);

    }

    /**
     * 注册页面销毁监听器
     */
    private void registerFinishListener() {
        // Request code 139 finishes this activity whenever that result arrives.
        registerRequestCallback(139, (requestCode, data) -> {
            this.finish();
        });
    }

}
