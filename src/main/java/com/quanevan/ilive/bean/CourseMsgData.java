package com.quanevan.ilive.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A command of a course's live classroom as sent over IM: the course (lid), the command, its
 * time (t, seconds) and what it carries (a file url, text, JSON extra, user, seat list).
 */
public class CourseMsgData extends IMCustomMsgBase {
    public String lid;
    public int cmdo;
    public long t;
    public String url;
    public String txt;
    public String ej;
    public String uid;
    public List<String> sl;

    public CourseMsgData() {
    }

    public CourseMsgData(String courseId, eCmdType cmdType, long time) {
        this.lid = courseId;
        this.cmd = cmdType.id;
        this.t = time;
    }

    public CourseMsgData(String courseId, eCmdType cmdType, long time, String downloadUrl) {
        this(courseId, cmdType, time);
        this.url = downloadUrl;
    }

    public CourseMsgData(CourseMsgData other) {
        this.cmd = other.cmd;
        this.offline = other.offline;
        this.lid = other.lid;
        this.cmdo = other.cmdo;
        this.t = other.t;
        this.url = other.url;
        this.txt = other.txt;
        this.ej = other.ej;
        this.uid = other.uid;
        this.sl = other.sl == null ? null : new ArrayList<>(other.sl);
    }

    public void SetOffline(boolean offline) {
        this.offline = offline;
    }

    public void SetSeatList(List<String> users) {
        this.sl = users;
    }
}
