/*
 * Lists what a homework statistics screen must do at its presenter's request: show achievement,
 * study-clock and usage data, open a usage record, story or paper, and show group info or a class
 * selector. The presenter prepares the data and calls these methods.
 */
package app.homework.ui;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SUserUsageRecord;
import com.quanevan.service.social.model.StudyClockRecordResponse;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;

import java.util.List;

public interface HomeworkStatisticsView extends BaseView {
    /**
     * Takes the achievement, study-clock result and usage records together so the view can fill
     * all three parts at once.
     */
    void showAchievement(GetAchievementResponse achievement,
                         StudyClockRecordResponse studyClock,
                         List<SUserUsageRecord> usageRecords);

    void showUsageRecord(SUserUsageRecord usageRecord);

    void openUsageRecord(SUserUsageRecord usageRecord, eContentType type, eActiveOrigin source, String title);

    void openStory(String courseID, int page, eLoadStoryType loadType, eBVShowType showType, eOpenType openType);

    /**
     * Like openStory, but also carries whether to open in bind mode and the bind id and type.
     */
    void openStoryWithBind(String courseID, int page, eLoadStoryType loadType, eBVShowType showType, eOpenType openType,
                           boolean isIntoBind, String bindId, eBindType bindType);

    void showPaper(Paper paper, eActiveOrigin source);

    /**
     * Asks the view to reload what it shows.
     */
    void refreshContent();

    void showGroupInfo(SGroupInfo group);

    void showClassSelector(SelectClassConfig config);
}
