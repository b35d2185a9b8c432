/*
 * Contract for a view that receives one page of lectures as a list plus its page number.
 */
package course;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.social.model.course.SLecture;

import java.util.List;

public interface LectureListView extends BaseView {

    void showLectures(List<SLecture> results, int page);

}
