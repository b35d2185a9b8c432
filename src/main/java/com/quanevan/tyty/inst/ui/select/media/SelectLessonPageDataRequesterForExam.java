/*
 * Supplies exam papers to a paged lesson-selection list, using a list of chapters as its pages.
 * newCreator packs the media id, chapter list and alias into a Parameter, which the selection
 * screen turns into this source through create. Page count, titles and ids all come from the
 * chapter list. fetchPages queries the share service for exercises, and handleResponse converts
 * the results into SSimpleLesson items or passes the failure on to the ListCallback.
 */
package com.quanevan.tyty.inst.ui.select.media;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.social.model.ExerciseInfo;
import com.quanevan.service.social.model.ExerciseInfoResponse;
import com.quanevan.service.social.model.AlnoLioInfo;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import app.session.ListCallback;
import app.session.ServiceResult;

import java.util.ArrayList;
import java.util.List;

public class SelectLessonPageDataRequesterForExam<E> implements LessonPageSource {

    private BaseActivity activity;
    private Parameter parameter;


    /**
     * Private, so instances are made only through Parameter.create.
     */
    private SelectLessonPageDataRequesterForExam(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    public static iActivityListenerCreator<SelectLessonPageDataRequesterForExam<SSimpleLesson>> newCreator(String mediaId, List<AlnoLioInfo> mAlnoLioChapterList, String alias) {
        Parameter parameter = new Parameter();
        Parameter.setChapterList(parameter, mAlnoLioChapterList);
        parameter.mMediaId = mediaId;
        parameter.mAlias = alias;
        return parameter;
    }

    @Override
    public String getTitle() {
        return SkinUtils.getString(R.string.title_select_exampaper);
    }

    /**
     * Selection is allowed only when the chapter list exists and holds at least one chapter.
     */
    @Override
    public boolean isSelectable() {
        return (Parameter.getChapterList(parameter) != null && Parameter.getChapterList(parameter).size() > 0) ? true : false;
    }

    /**
     * Despite the method name, the value returned is the localized prompt for an exam paper name.
     */
    @Override
    public String getLessonId() {
        return SkinUtils.getString(R.string.description_pls_input_exampaper_name);
    }

    /**
     * Returns a drawable resource id, not a count.
     */
    @Override
    public int getSelectedCount() {
        return R.drawable.button_live_open_final_exercises_placeholder;
    }

    @Override
    public int getPageCount() {

        return Parameter.getChapterList(parameter) == null ? 0 : Parameter.getChapterList(parameter).size();
    }

    /**
     * A null list, or a page equal to or beyond the list size, gives an empty string. Otherwise
     * the chapter name goes through String.valueOf, so a null name becomes "null".
     */
    @Override
    public String getPageTitle(int page) {
        if (Parameter.getChapterList(parameter) == null || Parameter.getChapterList(parameter).size() <= page) {
            return "";
        }

        return String.valueOf(Parameter.getChapterList(parameter).get(page).name);
    }

    /**
     * Uses the same bounds rule as getPageTitle, but returns the chapter id as text.
     */
    @Override
    public String getPageUrl(int page) {
        if (Parameter.getChapterList(parameter) == null || Parameter.getChapterList(parameter).size() <= page) {
            return "";
        }

        return String.valueOf(Parameter.getChapterList(parameter).get(page).id);
    }

    /**
     * pageInfo.index serves as the page size, and the 1-based page number is offset divided by
     * that size plus one. For example, offset 40 with size 20 requests page 3. pageInfo.title and
     * pageInfo.imageUrl are passed on as further query arguments.
     */
    @Override
    public void fetchPages(int offset, int count, PageInfo pageInfo, ListCallback callback) {
        int pageIndex = offset / pageInfo.index + 1;
        int pageSize = pageInfo.index;
        ServiceRegistry.shareService.queryExercises(pageIndex, pageSize, parameter.mAlias, parameter.mMediaId, pageInfo.title, pageInfo.imageUrl, (response, exception) -> handleResponse(callback, response, exception));
    }

    /**
     * A handled success with a non-empty list delivers the converted lessons with a null error. An
     * empty list, a reported error or a missing response falls through to an error result, built
     * from the response when there is one and from the exception otherwise.
     */
    private void handleResponse(ListCallback callback, ExerciseInfoResponse response, Exception exception) {
        List<SSimpleLesson> list = new ArrayList<>();
        if (ErrorHandler.handleErrorWithMessage(activity, response, exception, SkinUtils.getString(R.string.message_tst_get_examparper_list))) {
            if (response.data != null && response.data.list != null && response.data.list.size() > 0) {
                for (ExerciseInfo exerciseInfo : response.data.list) {
                    list.add(exerciseInfo.toSimpleLesson());
                }
                callback.onDataLoaded(list, null);
                return;
            }
        }
        if (response != null) {
            callback.onDataLoaded(null, new ServiceResult(response));
        } else {
            callback.onDataLoaded(null, new ServiceResult(exception));
        }
    }


    /**
     * Holds the creation arguments for the requester. The chapter list is reached only through the
     * static accessors below.
     */
    private static class Parameter implements iActivityListenerCreator<SelectLessonPageDataRequesterForExam<SSimpleLesson>> {

        private List<AlnoLioInfo> mAlnoLioChapterList;

        public String mMediaId;

        public String mAlias;

        @Override
        public SelectLessonPageDataRequesterForExam<SSimpleLesson> create(ActivityResultDispatcher activityResultHelper) {
            return new SelectLessonPageDataRequesterForExam<>((BaseActivity) activityResultHelper.getActivity(), this);
        }

        static List<AlnoLioInfo> getChapterList(Parameter parameter) {
            return parameter.mAlnoLioChapterList;
        }

        static void setChapterList(Parameter parameter, List<AlnoLioInfo> list) {
            parameter.mAlnoLioChapterList = list;
        }
    }
}
