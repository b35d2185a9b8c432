/*
 * Declares what one course page exposes: the media source for its open type (video, PPT transcode
 * result, radio or image path, exam, office, word game or word pass), its audio and point-read
 * data, layout orientation, note, listener, per-lesson doodle views and its PageInfo.
 */
package lecture;

import androidx.annotation.Nullable;

import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.tencent.teduboard.TEduBoardController;

import java.util.List;

public interface PageItem extends Cloneable {
    String getVideoUrl();

    @Nullable
    TEduBoardController.TEduBoardTranscodeFileResult getPptResult();

    eCourseOpenType getOpenType();

    String getExtraUrl();

    AudioInfo getAudio();

    String getExamUrl();

    void setLocalPath(String path);

    boolean hasPointRead();

    String getRadioPath();

    PageItem clone();

    SPagePointRead getPointRead();

    int getOrientation();

    String getCoverUrl();

    String getNote();

    boolean hasAudio();

    String getLocalVideoPath();

    void setNote(String note);

    /**
     * Views are filed under the lesson index and page pair, and getDoodleViews and getDoodleView
     * look them up with the same pair.
     */
    void addDoodleView(int oldLessonIndex, int page, DoodleView dv);

    void setListener(MediaInfo listener);

    String getLocalPath();

    String getWordPassPath();

    String getWordGamePath();

    String getOfficeUrl();

    List<DoodleView> getDoodleViews(int oldLessonIndex, int page);

    String getTranscript();

    DoodleView getDoodleView(int oldLessonIndex, int page);

    MediaInfo getListener();

    String getSubtitle();

    PageInfo getPageInfo();
}
