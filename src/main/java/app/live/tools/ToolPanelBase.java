/*
 * Builds the address of a web tool page for a live lesson and holds the panel that shows it;
 * dismiss hides that panel. The tool name fills one path segment, and subclasses get keys such as
 * timerKey and diceKey for it.
 */
package app.live.tools;

import com.quanevan.common.app.eLan;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.app.AppBootstrap;

import app.live.room.LiveRoomState;

public abstract class ToolPanelBase {
    protected final String timerKey = "timer";
    protected final String diceKey = "dice";
    protected final String teacherRole = "Teacher";
    protected final String studentRole = "Student";
    private final String urlFormat = "%s/static/timer/dist/#/%s?ClassColorType=%s&RoleType=%s&instId=%s&lectureId=%s&ThemeType=%s";
    protected BasePanel panel;
    protected String roleType;
    protected LiveRoomState lesson;

    public ToolPanelBase(LiveRoomState lesson, BasePanel panel) {
        this.lesson = lesson;
        this.panel = panel;
    }

    public ToolPanelBase(BasePanel panel) {
        this.panel = panel;
    }

    protected String buildToolUrl(String tool) {
        eLan lan;
        // Chinese or English when the setting says so; any other setting falls back to eLan.jp.
        if (AppBootstrap.kidsSetting.isCh()) {
            lan = eLan.ch;
        }
        else if (AppBootstrap.kidsSetting.isEn()) {
            lan = eLan.en;
        }
        else {
            lan = eLan.jp;
        }

        String type = "offline";
        String lectureId = "";
        // Without a lesson, the URL uses type offline, an empty lecture id and the teacher role.
        // With a lesson, the lecture's teacher or assistant gets the teacher role and anyone else
        // the student role. roleType is also stored on the object as a side effect.
        if (lesson == null) {
            roleType = teacherRole;
        } else {
            type = lesson.getLecture().classColorType.toString();
            boolean isTeacher = AppBootstrap.userSession.isCurrentUser(lesson.getLecture().teacher) || AppBootstrap.userSession.isCurrentUser(lesson.getLecture().assistant);
            roleType = isTeacher ? teacherRole : studentRole;
            lectureId = lesson.getRoom().lectureId;
        }

        return String.format(urlFormat,
                AppGlobals.serviceUrls.getToolBaseUrl(),
                tool,
                type,
                roleType,
                AppGlobals.app.userConfig.institutionCode,
                lectureId,
                lan);
    }

    public void dismiss() {
        panel.hide();
    }
}
