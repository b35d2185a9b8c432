/*
 * Holds the settings of a course being scheduled: kind, code, texts, people, tags, dates, lesson
 * arrange times, display colour and layout, the screen parameter and flags. The constructor fills
 * colour and layout from the app-wide setting. When no layout is stored yet, it picks one and
 * saves it. Everything else is plain getters and setters. The arrange time list is replaced by
 * reference, and hasConflict is a hook that answers false here and that subclasses can override.
 */
package course.schedule;

import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.KidsSetting;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleCourseBase {
    /**
     * Starts as "1" and is also what getClassPeriod returns.
     */
    private String kind = "1";
    private int count;
    private String description;
    private String summary;
    /**
     * Defaults to "1" like kind, and setCode replaces it without any check.
     */
    private String code = "1";
    private SCourseArgu courseArgu;
    private SUser teacher;
    private SUser assistant;
    private String location;
    private String[] tags;
    protected Date created = new Date();
    private Date startDate;
    /**
     * Starts empty. setArrangeTimes stores the given list itself, so later changes made through
     * either holder are seen by both.
     */
    private List<ArrangeTime> arrangeTimes = new ArrayList<>();
    private eClassColorType colorType;
    private eClassLayoutType layoutType;
    /**
     * Set through setParam. isInfoEmpty and isScheduledToAllSchool read it directly, so call them
     * only after it is set.
     */
    private ScheduleCourseParam param;
    private boolean notified;
    private boolean locked;
    private boolean pinned = false;
    private boolean active = true;
    private String[] buffer = new String[1];
    /**
     * Public and also set through setTimestamp; nothing in this class fills it in on its own.
     */
    public long timestamp;

    public ScheduleCourseBase() {
        // Colour is copied as stored, and only the layout gets a default when the stored value is
        // null.
        KidsSetting setting = AppBootstrap.kidsSetting;
        colorType = setting.classColorType;
        layoutType = setting.classLayoutType;
        if (layoutType==null) {
            // The stored setting and this instance both receive the default layout
            layoutType = setting.classLayoutType = AppBootstrap.subjectModelConfig.isLiveOpenWhiteboardByDefault()
                    ? eClassLayoutType.top
                    : eClassLayoutType.video;
            // Saves the setting right after assigning the default, so the chosen layout is
            // persisted and not only held in memory.
            AppBootstrap.kidsSetting.save();
        }
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setTeacher(SUser teacher) {
        this.teacher = teacher;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setColorType(eClassColorType colorType) {
        this.colorType = colorType;
    }

    public void setLayoutType(eClassLayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Stores the list reference without copying. Subclasses that keep data derived from it
     * override this method to rebuild that data.
     */
    public void setArrangeTimes(List<ArrangeTime> arrangeTimes) {
        this.arrangeTimes = arrangeTimes;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setCourseArgu(SCourseArgu courseArgu) {
        this.courseArgu = courseArgu;
    }

    /**
     * Base answer for a schedule with no conflict checking; a subclass that compares its arrange
     * times overrides it.
     */
    public boolean hasConflict() {
        return false;
    }

    public long getTimestamp() {return timestamp;}

    public List<ArrangeTime> getArrangeTimes() {return arrangeTimes;}

    public SUser getAssistant() {return assistant;}

    public int getCount() {return count;}

    public String getSummary() {return summary;}

    public String getDescription() {return description;}

    public String getKind() {return kind;}

    public String[] getTags() {return tags;}

    public SUser getTeacher() {return teacher;}

    public eClassColorType getColorType() {return colorType;}

    public eClassLayoutType getLayoutType() {return layoutType;}

    public ScheduleCourseParam getParam() {return param;}

    public String getLocation() {return location;}

    public Date getStartDate() {return startDate;}

    public String getCode() {return code;}

    public SCourseArgu getCourseArgu() {return courseArgu;}

    public boolean isInfoEmpty() {return param.isCourseInfoEmpty();}

    public boolean isScheduledToAllSchool() {return param.mIsSchedule2AllSchool;}

    public boolean isNotified() {return notified;}

    public boolean isLocked() {return locked;}

    public boolean isActive() {return active;}

    public boolean isPinned() {return pinned;}

    public void setAssistant(SUser assistant) {
        this.assistant = assistant;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setParam(ScheduleCourseParam param) {
        this.param = param;
    }

    // The names the schedule screen uses for the getters above.

    public eClassColorType getClassColorType() {
        return getColorType();
    }

    public eClassLayoutType getClassLayoutType() {
        return getLayoutType();
    }

    public String getClassPeriod() {
        return getKind();
    }

    public SCourseArgu getCourseInfo() {
        return getCourseArgu();
    }
}
