/*
 * Presenter for the home learning screen, which gathers the user's achievement, this month's study
 * clock records, the most recent usage records and the user's groups from the registry services,
 * then opens the right viewer for a chosen record. refresh starts the four loads at once.
 * Achievement, clock and recent records are kept in this presenter or in the user profile, and
 * each reply calls refreshView, so the view is redrawn with whatever has arrived so far, in any
 * order. The group list is kept for openGroupChooser, which loads it first if no load has yet
 * succeeded.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.text.TextUtils;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SUserUsageRecord;
import com.quanevan.service.social.model.StudyClockRecordResponse;
import com.quanevan.service.social.model.UserRecordResponse;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;

import app.homework.ui.HomeworkStatisticsView;

import callback.BooleanFinishListener;

import java.util.Calendar;
import java.util.List;

import resource.SkinUtils;

public class HomeLearningPresenter extends BasePresenter<HomeworkStatisticsView> {
    protected String title = "";
    protected boolean firstLoad = true;
    /**
     * Null until a clock request succeeds; a failed request keeps the previous value.
     */
    private StudyClockRecordResponse studyClockRecord;
    private List<SUserUsageRecord> recentRecords;
    /**
     * Set true only by a successful group load, so a failed load leaves openGroupChooser loading
     * again next time.
     */
    private boolean groupsLoaded;
    private List<SGroupInfo> groups;

    public void refresh() {
        loadAchievement();

        loadStudyClock();

        loadRecentRecords();

        loadGroups(false, null);
    }

    /**
     * Both loading indicators shown here are dismissed in onStudyClockLoaded, whether the request
     * succeeded or not.
     */
    public void loadStudyClock() {
        AppBootstrap.appSettings.loadingDialog.show();
        getView().showLoading2();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added, e.g. March gives 2 + 1 = 3, sent as "3".
        int month = calendar.get(Calendar.MONTH) + 1;

        ServiceRegistry.albumService.getStudyClockRecords(AppBootstrap.userSession.profile.userId, String.valueOf(year), String.valueOf(month), (response, error) -> { onStudyClockLoaded(response, error);
        });
    }

    /**
     * Picks the viewer from the record's paid book type; the branches are tested in order and the
     * first match wins, with openStory as the fallback for every other record.
     */
    public void openRecord(SUserUsageRecord record) {

        if (!TextUtils.isEmpty(record.paidBookType)
                && PaidBookTypeConstant.attainmentBookType != null
                && PaidBookTypeConstant.attainmentBookType.contains(record.paidBookType)) {
            getView().showUsageRecord(record);
        } else if (record.openType == eOpenType.open_2 && ("NationalGeographic".equals(record.paidBookType)
                || "ClownReadingHouse".equals(record.paidBookType))) {
            // Both book types in this branch are opened with the same fixed type string rather
            // than the record's own.
            getView().openUsageRecord(record, eContentType.EduBook, eActiveOrigin.bookMark, "NationalGeographic");
        } else if (record.openType == eOpenType.open_2 && ("Big_Cat_Grading".equals(record.paidBookType)
                || "Big_Cat_Spelling".equals(record.paidBookType)
                || "HaiMaKnight_G1".equals(record.paidBookType)
                || "HaiMaKnight".equals(record.paidBookType))) {
            getView().openUsageRecord(record, eContentType.EduBook, eActiveOrigin.bookMark, record.paidBookType);
        } else if (record.openType == eOpenType.open_2 && ("Champion_Book".equals(record.paidBookType) || "Hulala_Book".equals(record.paidBookType))) {
            // The error message is shown only when neither of the two bound book kinds is enabled
            // in the subject config.
            if (!AppBootstrap.subjectModelConfig.hasChampionBook() && !AppBootstrap.subjectModelConfig.isHasHulala()) {
                getView().showLongMessage(SkinUtils.getString(R.string.message_tst_open_fail_content_error));
            } else {
                getView().openStoryWithBind(record.mediaId, 0, eLoadStoryType.noRecord, null, null,
                        true, record.paidBookType, "Champion_Book".equals(record.paidBookType) ? eBindType.Champion_Book : eBindType.Hulala_Book);
            }
        } else if (record.openType == eOpenType.open_2 && "Hmketang_Book".equals(record.paidBookType)) {
            // Builds a Paper from the record, using the media id as both media and content id.
            Paper paper = new Paper();
            paper.mediaId = record.mediaId;
            paper.contentId = record.mediaId;
            paper.contentType = eContentType.EduBook;
            paper.openType = eOpenType.open_2;
            getView().showPaper(paper, eActiveOrigin.paidBook);
        } else {
            getView().openStory(record.mediaId, record.lessonCount, eLoadStoryType.noRecord, null, null);
        }
    }

    /**
     * When the groups are not loaded yet, this loads them, and on success onGroupsChecked calls
     * this method again, which then takes one of the loaded branches: an empty list refreshes the
     * content, one group opens it directly, and more open the class selector.
     */
    public void openGroupChooser() {
        if (!groupsLoaded) {
            getView().showLoading2();
            // A retry count of 2 allows up to three requests in all.
            loadGroupsWithRetry(2, checked -> onGroupsChecked(checked));
        } else if (groups == null || groups.size() == 0) {
            getView().refreshContent();
        } else if (groups.size() == 1) {
            getView().showGroupInfo(groups.get(0));
        } else {
            SelectClassConfig config = new SelectClassConfig(false, false, true);
            config.setShowSort(true);
            config.setTitle(SkinUtils.getString(R.string.title_wdbj));
            getView().showClassSelector(config);
        }
    }

    //load
    private void loadGroups(boolean more, BooleanFinishListener finishListener) {
        // Every shown call passes more as false, so 19 groups are asked for starting at offset 0.
        ServiceRegistry.bannerService.getAllMineGroupsV2(0, more ? 100 : 19, (GroupsResponse response, Exception exception) -> {
            boolean success = ErrorHandler.handleErrorInActivity(response, exception, SkinUtils.getString(R.string.tst_q_qiu));
            if (success) {
                groupsLoaded = true;
                groups = response.groups;
                // selectedIndex holds the group count, 0 when the list is null; with exactly one
                // group that group also becomes the current group.
                AppBootstrap.appRuntime.selectedIndex = groups != null ? groups.size() : 0;
                if (AppBootstrap.appRuntime.selectedIndex == 1) {
                    AppBootstrap.appRuntime.currentGroup = response.groups.get(0);
                }
            }
            // The listener is told the outcome whether or not the request succeeded.
            if (finishListener != null) {
                finishListener.onFinish(success);
            }
        });
    }

    private void loadAchievement() {
        ServiceRegistry.albumService.getAchievement(AppBootstrap.userSession.profile.userId, ((getAchievementResponse, e) -> {
            onAchievementLoaded(getAchievementResponse, e);
        }));
    }

    // Retries loading the groups up to maxTry more times while it fails
    private void loadGroupsWithRetry(int maxTry, BooleanFinishListener finishListener) {
        // Trace with maxTry 2: a failure retries with 1, then with 0; a third failure reports
        // false to finishListener, and any success reports true at once.
        loadGroups(false, success -> {
            if (!success && maxTry > 0) {
                loadGroupsWithRetry(maxTry - 1, finishListener);
            } else {
                if (finishListener != null) {
                    finishListener.onFinish(success);
                }
            }
        });
    }

    //handler
    private void onStudyClockLoaded(StudyClockRecordResponse data, Exception e) {
        AppBootstrap.appSettings.loadingDialog.dismiss();
        getView().dismissLoading2();
        if (ErrorHandler.handleResponseInActivity(data, e, SkinUtils.getString(R.string.message_tst_get_study_clock_record), false, true)) {
            studyClockRecord = data;
            refreshView();
        }
    }

    /**
     * Any of the three values may still be null while its request is pending or after it failed.
     */
    public void refreshView() {
        ((HomeworkStatisticsView) getView()).showAchievement(AppBootstrap.userSession.profile.userAchievement, studyClockRecord, recentRecords);
    }

    private void onAchievementLoaded(GetAchievementResponse result, Exception exception) {
        // A failed request leaves the previously stored achievement in place, but the view is
        // still redrawn.
        if (result != null && exception == null) {
            AppBootstrap.userSession.profile.userAchievement = result;
        }
        refreshView();
    }

    //loadRecentRecords
    public void loadRecentRecords() {
        // Asks for six records from offset 0.
        ServiceRegistry.albumService.getAllUsageRecords(AppBootstrap.userSession.profile.userId, 0, 6, (response, e) -> onRecentRecordsLoaded(response, e));
    }

    private void onRecentRecordsLoaded(UserRecordResponse response, Exception e) {
        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_hqydjl))) {
            if (response.records != null && !response.records.isEmpty()) {
                // Keeps at most six records as a subList view of the response list; an empty or
                // null list clears the records to null, while an error keeps the previous ones.
                recentRecords = response.records.subList(0, Math.min(response.records.size(), 6));
            } else {
                recentRecords = null;
            }
        }
        refreshView();
    }

    /**
     * On failure only the loading indicator is removed and the chooser is not reopened.
     */
    private void onGroupsChecked(boolean checked) {
        getView().dismissLoading2();
        if (checked) {
            openGroupChooser();
        }
    }


}
