/*
 * Holds the settings for a photo show as public fields of an IntentBinder subclass. The
 * two-argument constructor sets only showType and parameter. Every other field keeps its Java
 * default (null or false) until a caller assigns it; autoPlay, recordingEnabled, locked and
 * finished are set to false explicitly.
 */
package app.bookshow;

import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eBVShowType;

import app.storage2.IntentBinder;

public class PhotoShowParams extends IntentBinder {
    public eBVShowType showType;
    public BVPhotoshowParameter parameter;
    public Lesson lesson;
    public SShow show;
    public boolean autoPlay = false;
    public boolean recordingEnabled = false;
    public Lesson nextLesson;
    public String title;
    public eVoiceAssessType assessType;
    public boolean locked = false;
    public boolean finished = false;
    public boolean hasScore;
    public boolean hasAudio;
    public boolean hasVideo;
    public boolean readOnly;
    public boolean visible;
    public boolean needsSync;
    public String sessionId;
    public String remark;
    public boolean evaluated;
    public boolean scored;
    public SShow originalShow;
    public boolean needsUpload;

    public PhotoShowParams() {
    }

    public PhotoShowParams(eBVShowType showType, BVPhotoshowParameter parameter) {
        this.showType = showType;
        this.parameter = parameter;
    }
}
