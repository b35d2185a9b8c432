/*
 * Declares one course content: its open type and content type, the pages built for it, the current
 * page number, its media sources (resolved URLs, images, audio, lesson), a cover, and a key set
 * through setContentKey and read back through getID.
 */
package lecture;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.bookview.book.Lesson;

import java.util.List;

public interface CourseContent extends Cloneable {
    List<String> getResolvedUrls();

    int getPageCount();

    eCourseOpenType getOpenType();

    AudioInfo getAudio();

    void setCurrentPage(int currentPage);

    CourseContent clone();

    List<PageItem> getPages();

    int getCurrentPage();

    eContentType getContentType();

    String getCoverUrl();

    String getID();

    Lesson getLesson();

    List<String> getImageUrls();


    void setContentKey(String key);

}
