/*
 * Collects the content a user picks into a shared Parameter and hands that Parameter back to the
 * caller as a JSON intent extra. The Parameter keeps a key-to-Paper map and a list holding the
 * same Papers, and each add or remove here updates both. Lesson callbacks toggle a Paper in or out
 * under a key built from an id and a content type. Opus callbacks either toggle, in multi-select
 * mode, or add one Paper and finish the activity at once, in single-select mode. Share and media
 * picks go through handleSelection, which fetches a lone lesson, adds the share directly, or opens
 * a lesson picker whose returned Parameter replaces the held one.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.app.Activity;
import android.content.Intent;

import app.select.RecentPaperLoader;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.LessonAssets;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eUseType;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonsActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import com.quanevan.tyty.qpinst.ui.select.media.SelectLessonsActivityPort;

import app.version.VersionSwitch;

import app.callbacks2.LessonCallback;
import app.callbacks2.MediaCallback;
import app.callbacks2.ShareItem;
import app.callbacks2.ShareSelectCallback;

import callback.BooleanFinishListener;

import ui.picker.SelectionListener;
import ui.picker.ShareTargetProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectContent implements ShareSelectCallback, MediaCallback, LessonCallback, ShareTargetProvider {
    private BaseActivity activity;
    /**
     * Reassigned when the lesson picker returns a Parameter, so later calls work on the returned
     * object rather than the one passed to the constructor.
     */
    private Parameter parameter;

    public SelectContent(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    @Override
    public void onLessonSelected(SSimpleLesson lesson, int index, BooleanFinishListener listener) {
        // Accepts the pick at once and records nothing; Papers are recorded by
        // onLessonSelectChanged and onLessonAdded.
        listener.onFinish(true);
    }

    @Override
    public void onLessonRemoved(SSimpleLesson lesson, int index) {
        // Removes the paper stored under the lesson's key, or adds one if that key is absent.
        toggleLesson(lesson);
    }

    @Override
    public void onLessonsCleared() {

    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public boolean isLessonSelected() {
        return false;
    }

    @Override
    public void onLessonSelectChanged(SSimpleLesson lesson, SelectType selectType, int selectCount, int index, BooleanFinishListener listener) {
        // The toggle runs before the listener is told, so the listener sees the updated selection.
        toggleLesson(lesson);
        listener.onFinish(true);
    }

    @Override
    public void setMultiSelect(boolean isMulti) {

    }

    @Override
    public void onLessonAdded(SSimpleLesson lesson, int count) {
        toggleLesson(lesson);
    }

    @Override
    public eShowSelectType getSelectType() {
        return null;
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public boolean isLoading() {
        // Reports true exactly when multi-select is on, the same value isEnabled returns.
        return !parameter.mSingleSelect
                ;
    }

    @Override
    public boolean isEnabled() {
        // handleOpusSelection reads this: false, which means single-select, takes the path that
        // adds one Paper and finishes the activity.
        return !parameter.mSingleSelect;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void onAssetsLoaded(Map<String, java.util.List<LessonAssets>> map) {

    }

    /**
     * Joins the two parts with an underscore, e.g. "42" and "X" give "42_X".
     */
    private String joinKey(String sourceID, String type) {
        return String.format("%s_%s", sourceID, type);
    }

    private Paper paperFromLesson(SSimpleLesson lesson) {
        Paper paper = new Paper();
        // For these five content types the Paper's content id is the lesson's media id; every
        // other type uses the lesson id. The lesson id itself is copied in either case.
        if (lesson.getContentType() == eContentType.Agc
                || lesson.getContentType() == eContentType.AgcShow
                || lesson.getContentType() == eContentType.EduShow
                || lesson.getContentType() == eContentType.Folder
                || lesson.getContentType() == eContentType.CoursewareGroup) {
            paper.contentId = lesson.mediaId;
        } else {
            paper.contentId = lesson.lessonId;
        }
        paper.lessonId = lesson.lessonId;
        paper.contentType = lesson.getContentType();
        paper.title = lesson.title;
        paper.snapshotUrl = lesson.snapshotUrl;
        paper.hasVideo = lesson.hasVideo;
        paper.bookType = lesson.bookType;
        paper.voiceAssess = lesson.voiceAssess;
        return paper;
    }

    private Paper paperFromOpus(SOpus opus) {
        Paper paper = new Paper();
        paper.contentId = opus.id;
        paper.contentType = opus.contentType;
        paper.title = opus.title;
        paper.snapshotUrl = opus.snapshotUrl;
        paper.hasVideo = opus.hasVideo;
        return paper;
    }

    private Paper paperFromShare(SShare share) {
        Paper paper = new Paper();
        // An EduLesson share is identified by its lesson id; every other type by its media id.
        paper.contentId = share.contentType == eContentType.EduLesson ? share.lessonId : share.mediaId;
        paper.contentType = share.contentType;
        paper.title = share.title;
        paper.snapshotUrl = share.snapshotUrl;
        paper.hasVideo = share.hasVideo;
        paper.bookType = share.bookType;
        return paper;
    }

    /**
     * Keeps mPapers and mPaperlist in step: the Paper stored under the key is the one removed from
     * the list, and a new Paper goes into both. Calling it twice with the same key leaves the
     * selection as it was.
     */
    private void toggleLessonPaper(SSimpleLesson lesson, String key) {
        if (parameter.mPapers.containsKey(key)) {
            parameter.mPaperlist.remove(parameter.mPapers.get(key));
            parameter.mPapers.remove(key);
        } else {

            Paper paper = paperFromLesson(lesson);
            parameter.mPapers.put(key, paper);
            parameter.mPaperlist.add(paper);
        }
    }

    /**
     * Same toggle as toggleLessonPaper, but a newly added Paper is built from the opus.
     */
    private void toggleOpusPaper(SOpus opus, String key) {
        if (parameter.mPapers.containsKey(key)) {
            parameter.mPaperlist.remove(parameter.mPapers.get(key));
            parameter.mPapers.remove(key);
        } else {

            Paper paper = paperFromOpus(opus);
            parameter.mPapers.put(key, paper);
            parameter.mPaperlist.add(paper);
        }
    }

    private void toggleLesson(SSimpleLesson lesson) {
        // Agc lessons are keyed by their bare media id; all other lessons use "lessonId_type",
        // e.g. lesson "7" of type T gives "7_T".
        if (lesson.getContentType() == eContentType.Agc) {
            toggleLessonPaper(lesson, lesson.mediaId);
        } else {
            toggleLessonPaper(lesson, buildContentKey(lesson.lessonId, lesson.getContentType()));
        }
    }

    /**
     * Returns the selection key, not display text: source "7" with type T gives "7_T".
     */
    @Override
    public String getTitle(String sourceID, eContentType eShowType) {
        return buildContentKey(sourceID, eShowType);
    }

    @Override
    public void onIntentResult(Intent intent) {
        // Serializes the whole Parameter, including mPapers, mPaperlist and preMediaId, into the
        // intent. The picker branch of handleSelection reads it back with getJsonExtraByClass.
        IntentUtils.putJsonExtra(intent, parameter);
    }

    @Override
    public void open(BaseActivity activity) {
        // Ends the screen with RESULT_OK and the current selection as its result.
        Intent intent = new Intent();
        onIntentResult(intent);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private String buildContentKey(String sourceID, eContentType eShowType) {
        return joinKey(sourceID, String.valueOf(eShowType));
    }

    /**
     * In single-select mode, stores one Paper, sets the result, finishes the activity and returns
     * null. In multi-select mode, toggles the Paper, notifies the listener and returns the map's
     * key set, a live view that changes with later toggles. Both paths build the same "id_type"
     * key, because getTitle delegates to buildContentKey.
     */
    private Set<String> handleOpusSelection(BaseActivity activity, SelectionListener listener, SOpus opus) {
        if (!isEnabled()) {
            Paper paper = paperFromOpus(opus);
            parameter.mPapers.put(getTitle(opus.id, opus.contentType), paper);
            parameter.mPaperlist.add(paper);
            Intent intent = new Intent();
            onIntentResult(intent);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            toggleOpusPaper(opus, buildContentKey(opus.id, opus.contentType));
            listener.onSelectionChanged();
            return parameter.mPapers.keySet();
        }
        return null;
    }

    @Override
    public Set<String> collectTags(BaseActivity activity, SelectionListener listener, SOpus opus) {
        return handleOpusSelection(activity, listener, opus);
    }

    @Override
    public Set<String> collectShares(BaseActivity activity, SelectionListener listener, SOpus opus) {
        return handleOpusSelection(activity, listener, opus);
    }

    /**
     * Returns true only in the direct-add branch, where the selection is already recorded. The
     * other two branches return false and report later through the listener.
     */
    public boolean handleSelection(ShareItem item, BooleanFinishListener listener) {
        if (item.lessonCount == 1 && eBookType.book != item.bookType) {
            // 仅含一课的非 book 内容，直接取其 lesson
            activity.showLoadingOnUi();
            // The listener gets true only if exactly one lesson comes back. Any other result,
            // including an error, reports false.
            ServiceRegistry.exerciseService.getLessonsInRange(0, 20, item.mediaId, null, new ServiceCallback<LessonResponse>() {
                @Override
                public void onResult(LessonResponse result, Exception ex) {
                    activity.dismissLoading();
                    if (null != result && null != result.lessons && 1 == result.lessons.size()) {
                        // Remembers the media the single lesson came from; the direct-share branch
                        // clears it.
                        parameter.preMediaId = item.mediaId;
                        Paper paper = paperFromLesson(result.lessons.get(0));
                        paper.bookType = item.bookType;
                        // Map.put returns the Paper previously stored under the key. Removing that
                        // Paper from the list prevents a duplicate, so picking the same content
                        // again moves its Paper to the end of the list while the map keeps one
                        // entry.
                        Paper previous = parameter.mPapers.put(buildContentKey(paper.contentId,
                                paper.contentType), paper);
                        if (null != previous) {
                            parameter.mPaperlist.remove(previous);
                        }
                        parameter.mPaperlist.add(paper);
                        // Records the content as recently used in a course.
                        RecentPaperLoader.addRecent(RecentPaperLoader.newUseContent(paper.contentId,
                                paper.contentType, eUseType.course));
                        listener.onFinish(true);
                    } else {
                        listener.onFinish(false);
                    }
                }
            });
            // The result arrives asynchronously, so the caller gets false here and learns the
            // outcome through the listener.
            return false;
        } else if (item.contentType == eContentType.Agc
                || item.contentType == eContentType.EduShow
                || item.contentType == eContentType.AgcShow
                || item.contentType == eContentType.EduLesson
        ) {
            parameter.preMediaId = null;
            SShare share = item.toShare();
            Paper paper = paperFromShare(share);
            // The key uses the share's media id and type, while the Paper's contentId comes from
            // paperFromShare's lesson-or-media choice.
            Paper previous = parameter.mPapers.put(buildContentKey(share.mediaId, share.contentType), paper);
            if (null != previous) {
                parameter.mPaperlist.remove(previous);
            }
            parameter.mPaperlist.add(paper);
            RecentPaperLoader.addRecent(RecentPaperLoader.newUseContent(paper.contentId,
                    paper.contentType, eUseType.course));
            listener.onFinish(true);
        } else {
            // Any other content is opened in a lesson picker; VersionSwitch chooses between the
            // two picker activity classes.
            Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(SelectLessonsActivity.class, SelectLessonsActivityPort.class));
            intent.putExtra("mediaId", item.mediaId);
            if (null != item.bookType) {
                intent.putExtra("bookType", item.bookType.toString());
            }
            if (null != item.voiceAssess) {
                intent.putExtra("kVoiceAssessType", item.voiceAssess.toString());
            }
            // Passes the current Parameter to the picker under this key; its selections come back
            // as the JSON extra read in onResult.
            intent.putExtra("kActivityLisstenerCreator", parameter);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            activity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    // The held Parameter is replaced only when one comes back. The listener
                    // reports success only for RESULT_OK, whether or not a Parameter was found.
                    Parameter parameter = IntentUtils.getJsonExtraByClass(data, Parameter.class);
                    if (null != parameter) {
                        SelectContent.this.parameter = parameter;
                        SelectContent.this.parameter.preMediaId = item.mediaId;
                        RecentPaperLoader.addRecent(RecentPaperLoader.newUseContent(item.mediaId,
                                item.contentType, eUseType.course));
                    }
                    listener.onFinish(Activity.RESULT_OK == resultCode);
                }
            });
            return false;
        }
        // Reached only from the direct-add branch.
        return true;
    }

    @Override
    public boolean checkMedia(SMedia media, BooleanFinishListener listener) {
        // Wraps the media as a ShareItem so media and shares share one selection path.
        return handleSelection(ShareItem.fromMedia(media), listener);
    }

    @Override
    public boolean onShareSelected(SShare share, BooleanFinishListener listener) {
        return handleSelection(ShareItem.fromShare(share), listener);
    }

    @Override
    public boolean onShareToggled(SShare share, BooleanFinishListener listener) {
        return handleSelection(ShareItem.fromShare(share), listener);
    }

    /**
     * State shared by the selection callbacks and carried through intents as JSON. mPapers is
     * declared as a HashMap but built as a LinkedHashMap, so its keys keep their insertion order.
     * mPaperlist holds the same Paper objects in the order they were added.
     */
    public static final class Parameter implements iActivityListenerCreator {
        /**
         * Media id of the last lesson picked through a media item; null after a direct share pick.
         */
        String preMediaId = null;
        HashMap<String, Paper> mPapers = new LinkedHashMap<>();
        List<Paper> mPaperlist = new ArrayList<>();
        /**
         * True selects the one-pick-and-finish behavior; see isEnabled.
         */
        boolean mSingleSelect;

        public CourseBookListResponse.Units.CourseLesson courseLesson;

        public Parameter(boolean singleSelect) {
            mSingleSelect = singleSelect;
        }

        @Override
        public ShareSelectCallback create(ActivityResultDispatcher activityResultDispatcher) {
            // The dispatcher's activity must be a BaseActivity, or the cast throws
            // ClassCastException. The new SelectContent works on this same Parameter instance.
            return new SelectContent((BaseActivity) activityResultDispatcher.getActivity(), this);
        }
    }
}
