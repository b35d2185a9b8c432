/*
 * Loads pages of recently used papers for the signed-in user and posts new "recent use" records. A
 * loader has two modes. In teacher mode it queries recent teacher contents and reports to an
 * optional listener whether anything exists. In normal mode it queries recent use contents. The
 * static builders fill each record's institution and user ids from `AppBootstrap.userSession`, so
 * a session with an institution and a profile must exist before any builder or `add*` method runs.
 * Each post through `useRecentContent` only logs whether it succeeded.
 */
package app.select;

import android.content.Context;

import androidx.annotation.Nullable;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.RecentOfflineTeacherUseContent;
import com.quanevan.service.social.model.RecentUseContent;
import com.quanevan.service.social.model.eUseType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import callback.BooleanFinishListener;

import download2.ResultCallback;

import java.util.List;

import resource.SkinUtils;

import logging.Logger2;

import loader.AbstractLoader;

/**
 * The constructor is private, so instances come only from `create` or `createWithListener`.
 */
public class RecentPaperLoader extends AbstractLoader<PapersResponse, Paper> implements PagedLoader<Paper> {

    /**
     * Passed unchanged to both service queries in `loadPage`.
     */
    private eUseType useType;

    /**
     * Selects which service query `loadPage` runs, and which response list it forwards.
     */
    private boolean teacherMode;

    /**
     * May be null. It is only notified in teacher mode, after a successful page.
     */
    private final BooleanFinishListener finishListener;
    private RecentPaperLoader(Context context, eUseType useType, boolean teacherMode, BooleanFinishListener listener) {
        super(context, SkinUtils.getString(R.string.message_tst_get_book));
        this.useType = useType;
        finishListener = listener;
        this.teacherMode = teacherMode;
    }

    /**
     * 老师查阅历史
     */
    public static RecentUseContent newOfflineTeacherUseContent(String contentId, eContentType contentType, @Nullable String lessonId, @Nullable String lessonIndex, @Nullable String chapterId, @Nullable String chapterIndex) {
        // The use type is fixed to `offlineclasses`. The lesson and chapter ids and indexes may
        // each be null and are copied as given.
        RecentOfflineTeacherUseContent useContent = new RecentOfflineTeacherUseContent();
        useContent.instId = AppBootstrap.userSession.institution.id;
        useContent.userId = AppBootstrap.userSession.profile.userId;
        useContent.contentId = contentId;
        useContent.contentType = contentType;
        useContent.useType = eUseType.offlineclasses;

        useContent.lessonId = lessonId;
        useContent.lessonIndex = lessonIndex;
        useContent.chapterId = chapterId;
        useContent.chapterIndex = chapterIndex;
        return useContent;
    }

    /**
     * Same as `newUseContent` with the use type fixed to `workcell`.
     */
    public static RecentUseContent newWorkcellUseContent(String contentId, eContentType contentType) {
        RecentUseContent useContent = new RecentUseContent();
        useContent.instId = AppBootstrap.userSession.institution.id;
        useContent.userId = AppBootstrap.userSession.profile.userId;
        useContent.contentId = contentId;
        useContent.contentType = contentType;
        useContent.useType = eUseType.workcell;
        return useContent;
    }

    /**
     * The caller chooses the use type. No source content is recorded.
     */
    public static RecentUseContent newUseContent(String contentId, eContentType contentType, eUseType useType) {
        RecentUseContent useContent = new RecentUseContent();
        useContent.instId = AppBootstrap.userSession.institution.id;
        useContent.userId = AppBootstrap.userSession.profile.userId;
        useContent.contentId = contentId;
        useContent.contentType = contentType;
        useContent.useType = useType;
        return useContent;
    }

    /**
     * Also records the content this item came from. The use type is fixed to `workcell`.
     */
    public static RecentUseContent newSourceUseContent(String contentId, eContentType contentType, String sourceContentId, eContentType sourceContentType) {
        RecentUseContent useContent = new RecentUseContent();
        useContent.instId = AppBootstrap.userSession.institution.id;
        useContent.userId = AppBootstrap.userSession.profile.userId;
        useContent.contentId = contentId;
        useContent.contentType = contentType;
        useContent.sourceContentId = sourceContentId;
        useContent.sourceContentType = sourceContentType;
        useContent.useType = eUseType.workcell;
        return useContent;
    }

    /**
     * Counts a call as failed when there is an exception or the response is null. The response
     * body itself is not inspected.
     */
    private static void showAddRecentResult(ServiceResponse response, Exception e) {
        if (e != null || response == null) {
            Logger2.log("添加到最近使用失败");
        } else {
            Logger2.log("添加到最近使用成功");
        }
    }

    @Override
    public void loadPage(int offest, int Limit, final ListCallback<Paper> callback) {
        if (teacherMode) {
            ServiceRegistry.commentService.getRecentTeacherContents(useType, offest, Limit, new ResponseCallback<PapersResponse>() {
                @Override
                public void onResult(PapersResponse response, Exception e) {
                    if (ErrorHandler.handleErrorWithPromptE(context, response, e)) {
                        if (finishListener != null) {
                            // Reports true if this page has items or it is not the first page. For
                            // example, offset 20 with an empty page gives true because earlier
                            // pages held data, while offset 0 with an empty page gives false. On a
                            // failed call the listener is not notified.
                            finishListener.onFinish(!response.teacherPaperLessons.isEmpty() || offest > 0);
                        }
                        // Teacher mode forwards `teacherPaperLessons`, not `papers`.
                        callback.onDataLoaded(response.teacherPaperLessons, null);
                    } else {
                        // On failure the data is null and the error travels inside a
                        // `ServiceResult`.
                        callback.onDataLoaded(null, new ServiceResult(e));
                    }
                }
            });
        } else {
            ServiceRegistry.commentService.getRecentUseContents(useType, offest, Limit, new ResponseCallback<PapersResponse>() {
                @Override
                public void onResult(PapersResponse response, Exception e) {
                    if (ErrorHandler.handleErrorWithPromptE(context, response, e)) {
                        // Normal mode forwards `papers`.
                        callback.onDataLoaded(response.papers, null);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(e));
                    }
                }
            });
        }
    }


    @Override
    protected List<Paper> parseResponse(PapersResponse response) {
        return response.papers;
    }

    public static PagedLoader<Paper> create(Context context, eUseType useType) {
        // Normal mode with no listener.
        return createWithListener(context, useType, false, null);
    }

    /**
     * teacherMode 为 true 时加载老师的课程，每次加载后通过 listener 通知是否有数据
     */
    public static PagedLoader<Paper> createWithListener(Context context, eUseType useType, boolean teacherMode, BooleanFinishListener listener) {
        return new RecentPaperLoader(context, useType, teacherMode, listener);
    }

    public static void addOfflineRecent(String contentId, eContentType contentType, @Nullable String lessonId, @Nullable String lessonIndex, @Nullable String chapterId, @Nullable String chapterIndex) {
        RecentUseContent useContent = newOfflineTeacherUseContent(contentId, contentType, lessonId, lessonIndex, chapterId, chapterIndex);
        // Fire-and-forget: the outcome is only logged.
        ServiceRegistry.commentService.useRecentContent(useContent, (response, e) -> showAddRecentResult(response, e));
    }

    public static void addRecent(RecentUseContent useContent) {
        // Posts with no callback, so the outcome is only logged.
        addRecentWithCallback(useContent, null);
    }

    public static void addRecentWithCallback(RecentUseContent useContent, ResultCallback callback) {
        ServiceRegistry.commentService.useRecentContent(useContent, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                if (e != null || response == null) {
                    Logger2.log("添加到最近使用失败");
                } else {
                    Logger2.log("添加到最近使用成功");
                }
                if (callback != null) {
                    // The callback receives `true` whether the post succeeded or not. On failure
                    // the response passed along may be null, so callers must check it themselves.
                    callback.onResult(true, response);
                }
            }
        });
    }

    public static void addWorkcellRecent(String contentId, eContentType contentType) {
        // Fire-and-forget: the outcome is only logged.
        RecentUseContent useContent = newWorkcellUseContent(contentId, contentType);
        ServiceRegistry.commentService.useRecentContent(useContent, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                if (e != null || response == null) {
                    Logger2.log("添加到最近使用失败");
                } else {
                    Logger2.log("添加到最近使用成功");
                }
            }
        });
    }

    public static void addSourceRecent(String contentId, eContentType contentType, String sourceContentId, eContentType sourceContentType) {
        // Fire-and-forget: the outcome is only logged.
        RecentUseContent useContent = newSourceUseContent(contentId, contentType, sourceContentId, sourceContentType);
        ServiceRegistry.commentService.useRecentContent(useContent, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                if (e != null || response == null) {
                    Logger2.log("添加到最近使用失败");
                } else {
                    Logger2.log("添加到最近使用成功");
                }
            }
        });
    }
}
