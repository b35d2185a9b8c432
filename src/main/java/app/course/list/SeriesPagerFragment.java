/*
 * Builds one tab per series. Each tab shows a `CourseCardView` made from the lecture type, that
 * series and the `showAll` flag, and is titled with the series title. When `showCloseButton` is
 * set, the title image button is shown and finishes the activity.
 */
package app.course.list;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;

import app.ui.fragment.TabMenuPageFragment;
import app.course.manager.CourseCardView;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:智慧课程:系列课程, 使用tab
 */
public class SeriesPagerFragment extends TabMenuPageFragment {
    private List<SeriesResponse.Series> seriesList;
    private eLectureType lectureType;
    private boolean showCloseButton;
    private final List<CourseCardView> pageFragments = new ArrayList<>();
    /**
     * Stays false unless the five-argument constructor sets it.
     */
    private boolean showAll;

    public SeriesPagerFragment(BaseActivity context, List<SeriesResponse.Series> seriesList, eLectureType lectureType,boolean showCloseButton) {
        super(context);
        this.seriesList = seriesList;
        this.lectureType = lectureType;
        this.showCloseButton = showCloseButton;
    }

    private void onCloseClicked(View view) {
        ClickTracker.onClick(view);
        getContext2().finish();
    }

    /**
     * Delegates to the four-argument constructor and then adds `showAll`.
     */
    public SeriesPagerFragment(BaseActivity context, List<SeriesResponse.Series> seriesList, eLectureType lectureType, boolean showCloseButton, boolean showAll) {
        this(context, seriesList, lectureType, showCloseButton);
        this.showAll = showAll;
    }

    @Override
    public void initPages() {

        if (showCloseButton){
            View titleImageButton = getTitleImageButton();
            titleImageButton.setVisibility(View.VISIBLE);
            titleImageButton.setOnClickListener(this::onCloseClicked);
        }

        // Clears the kept page list before rebuilding. Tabs already added are not removed here.
        pageFragments.clear();
        // A null or empty series list adds no tabs.
        if (seriesList != null && seriesList.size() != 0) {
            for (int i = 0; i < seriesList.size(); i++) {
                CourseCardView courseCardView = new CourseCardView(getContext2(), lectureType, seriesList.get(i),showAll);
                pageFragments.add(courseCardView);
                addTab(seriesList.get(i).getSeriesTitle(), courseCardView);
            }
        }
    }
}
