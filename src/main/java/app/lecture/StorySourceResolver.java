/*
 * Loads a story record, then fetches the content it was made from: an Agc item through pageHelper
 * or a lesson through networkHelper. Each result goes to its own callback, so for a loaded story
 * only one of the two callbacks is used. When the story is null, both callbacks receive null
 * values.
 */
package app.lecture;

import android.text.TextUtils;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import callback.PairCallback;

import lesson.LessonFetcher;

import resource.SkinUtils;

/**
 * 故事源解析器
 * 根据 SStoryFull.sourceContentType/id 加载原始录制或课程内容。
 */
public class StorySourceResolver {

    public void resolveStory(String sessionId, String recordId,
                             PairCallback<SStoryFull, SLesson> lessonCallback,
                             PairCallback<SStoryFull, SAgcContent> contentCallback) {
        AppGlobals.sessionHelper.loadStory(sessionId, recordId,
                null, story -> resolveSource(contentCallback, lessonCallback, story));
    }

    private static void resolveSource(PairCallback<SStoryFull, SAgcContent> contentCallback,
                                      PairCallback<SStoryFull, SLesson> lessonCallback,
                                      SStoryFull story) {
        if (story != null) {
            // An Agc source needs a non-empty id. Any other type, and an Agc story with an empty
            // id, falls through to the lesson load, keyed from the source id and lessonVersion.
            if (story.sourceContentType == eContentType.Agc && !TextUtils.isEmpty(story.sourceContentId)) {
                AppGlobals.pageHelper.load(story.sourceContentId, SkinUtils.getString(R.string.message_tst_get_data),
                        null, agc -> notifyContent(contentCallback, story, agc));
            } else {
                AppGlobals.networkHelper.load(
                        LessonFetcher.buildKey(story.sourceContentId, story.lessonVersion),
                        SkinUtils.getString(R.string.message_tst_get_source_record),
                        null,
                        (refresh, lesson) -> notifyLesson(lessonCallback, story, refresh, lesson));
            }
        } else {
            // Both callbacks get null so that whichever listener the caller relies on still hears
            // back.
            contentCallback.onResult(null, null);
            lessonCallback.onResult(null, null);
        }
    }

    private static void notifyContent(PairCallback<SStoryFull, SAgcContent> contentCallback, SStoryFull story, SAgcContent agc) {
        contentCallback.onResult(story, agc);
    }

    private static void notifyLesson(PairCallback<SStoryFull, SLesson> lessonCallback, SStoryFull story, boolean refresh, SLesson lesson) {
        if (lesson != null) {
            // Only a refreshed lesson copies its lock, related and guide-reading flags into
            // userManager; otherwise the lesson is passed on unchanged.
            if (refresh) {
                AppBootstrap.userManager.updateLessonLock(lesson.lessonId, lesson.isLock, lesson.isRelatedLock, lesson.hasRelated, lesson.hasGuideReading);
            }
            lessonCallback.onResult(story, lesson);
        } else {
            // The story is still handed over when no lesson came back.
            lessonCallback.onResult(story, null);
        }
    }
}
