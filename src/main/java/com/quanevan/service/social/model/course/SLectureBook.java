/*
 * Describes a book attached to a lecture: its paper, creator, student visibility flag and a use
 * type whose values are the TYPE_ constants.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.social.model.Paper;
import com.quanevan.service.user.model.SUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SLectureBook {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;


    /**
     * Kept only in source; the compiler drops it, so it enforces nothing on useType at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface eUseType {
    }

    public String lectureBookId;
    public Paper papers;
    public SUser creator;
    public boolean ableStuView; // 学生是否可查看
    public int useType; // 使用类型

    /**
     * Shallow copy: the copy shares papers and creator with the source rather than duplicating
     * them. A null bean throws NullPointerException.
     */
    public static SLectureBook copy(SLectureBook bean) {
        SLectureBook outnew = new SLectureBook();
        outnew.lectureBookId = bean.lectureBookId;
        outnew.papers = bean.papers;
        outnew.creator = bean.creator;
        outnew.ableStuView = bean.ableStuView;
        outnew.useType = bean.useType;
        return outnew;
    }

}
