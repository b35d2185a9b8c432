package com.quanevan.tyty.inst.ui.select.media.iPresenter;

import android.content.Intent;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eAgcType;

import java.io.Serializable;

import app.view.GroupView;

/**
 * Presenter of the music and course selector: holds what the selector was opened with and loads
 * the categories it lists.
 */
public class SelectMusicCoursePresenter extends BasePresenter<GroupView> {

    /**
     * What the selector shows and for whom; passed as the Serializable extra "showKey". eFrom
     * names the screen that opened the selector.
     */
    public static class Parameter implements Serializable {
        public boolean isMulti;
        public String eFrom;
        public boolean isShowChimpionWithTaskType = true;
        public boolean isShowHashulalaWithTaskType = true;
        public boolean hasSongLibrary;
        public eAgcType agcType;
        public SGroupInfo mClassGroupInfo;
        public boolean mCanAddFolder;
        public boolean isShowClassMusic = true;
        public boolean isShowClassCourse = true;
        public boolean hasLiveContent;
        public boolean hasSmartClassBook;
        public boolean hasLectureBook;
        public String lectureId;
        public String categoryId;

        public Parameter(boolean isMulti, String eFrom, boolean isShowChimpionWithTaskType, boolean isShowHashulalaWithTaskType) {
            this.isMulti = isMulti;
            this.eFrom = eFrom;
            this.isShowChimpionWithTaskType = isShowChimpionWithTaskType;
            this.isShowHashulalaWithTaskType = isShowHashulalaWithTaskType;
        }

        public Parameter(boolean isMulti, boolean hasSongLibrary, String eFrom) {
            this.isMulti = isMulti;
            this.hasSongLibrary = hasSongLibrary;
            this.eFrom = eFrom;
        }

        /** Courses of one kind for a class (or for no class when groupInfo is null). */
        public Parameter(eAgcType agcType, SGroupInfo groupInfo, String eFrom) {
            this.agcType = agcType;
            this.mClassGroupInfo = groupInfo;
            this.eFrom = eFrom;
        }

        public Parameter(eAgcType agcType, SGroupInfo groupInfo, boolean isMulti) {
            this.agcType = agcType;
            this.mClassGroupInfo = groupInfo;
            this.isMulti = isMulti;
        }

        public void setHasLiveContent(boolean hasLiveContent) {
            this.hasLiveContent = hasLiveContent;
        }

        public void setHasLectureBook(boolean hasLectureBook) {
            this.hasLectureBook = hasLectureBook;
        }

        public void setLectureId(String lectureId) {
            this.lectureId = lectureId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }
    }

    public Parameter parameter;

    /** Reads the Parameter put under "showKey"; a missing one gives a single-select default. */
    public void setupWithIntent(Intent intent) {
        parameter = (Parameter) intent.getSerializableExtra("showKey");
        if (parameter == null) {
            parameter = new Parameter(false, null, true, true);
        }
    }

    public boolean isMulti() {
        return parameter != null && parameter.isMulti;
    }

    /** Loads every category of shared content. */
    public void loadCategories(ResponseCallback<CategoriesResponse> callback) {
        ServiceRegistry.shareService.getCategories(0, 0, false, callback);
    }
}
