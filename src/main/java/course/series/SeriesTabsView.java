/*
 * Builds one tab per series, each holding a series-mode SeriesCoursePage that shares the same
 * group and lecture type and is titled by its series.
 */
package course.series;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;

import app.ui.fragment.TabMenuPageFragment;

import java.util.ArrayList;
import java.util.List;

public class SeriesTabsView extends TabMenuPageFragment {
    private final List<SeriesResponse.Series> seriesList;
    private final SGroupInfo groupInfo;
    private final eLectureType lectureType;

    private final List<SeriesCoursePage> pages = new ArrayList<>();

    public SeriesTabsView(BaseActivity activity, List<SeriesResponse.Series> seriesList,SGroupInfo groupInfo,eLectureType lectureType) {
        super(activity);
        this.seriesList = seriesList;
        this.groupInfo = groupInfo;
        this.lectureType = lectureType;
    }

    @Override
    public void initPages() {
        // Clears the kept pages first, so a repeated initPages does not keep pages from an earlier
        // build; tabs follow the order of seriesList.
        pages.clear();
        for (int i = 0; i < seriesList.size(); i++) {
            SeriesCoursePage page = new SeriesCoursePage(getContext2(),groupInfo,seriesList.get(i),lectureType);
            pages.add(page);
            addTab(seriesList.get(i).getSeriesTitle(), page);
        }
    }

}
