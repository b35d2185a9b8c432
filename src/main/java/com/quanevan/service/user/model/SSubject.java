/*
 * Subject entry for a multi-type list. Equality, the hash code and the item view type all depend
 * on courseType alone, so two subjects that share it are treated as the same item and get the same
 * view type.
 */
package com.quanevan.service.user.model;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.common.config.ConfigBase;
import com.quanevan.service.user.eStudentType;

public class SSubject extends ConfigBase implements MultiItemEntity {

    /**
     * Other fields such as title or instId are ignored, so subjects from different institutions
     * with the same courseType compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SSubject)) {
            return false;
        }

        SSubject other = (SSubject) o;
        if (this == other) {
            return true;
        }

        return this.courseType.equals(other.courseType);
    }

    @Override
    public int hashCode() {
        return courseType == null ? 0 : courseType.hashCode();
    }

    public SSubject(Context context) {
        super(context);
    }

    public String formastudentId;
    public String title;
    public String userId;
    public String photoUrl;
    public String serverId;
    public String courseName;
    public String instId;
    public String instName;
    public String instLogo;
    public String instLogoUrl;
    public String courseType;
    public boolean isMainCourse;
    public eStudentType studentType;
    public String domain;

    public String role;

    public static final int EducationSSubject = 0;
    public static final int QPSSubject = 1;

    /**
     * sale, business_school and corporate_university map to QPSSubject (1), and every other course
     * type maps to EducationSSubject (0). For example, a courseType equal to
     * eSubjectType.sale.toString() yields 1.
     */
    @Override
    public int getItemType() {
        if (courseType.equals(eSubjectType.sale.toString())
                || courseType.equals(eSubjectType.business_school.toString())
                || courseType.equals(eSubjectType.corporate_university.toString())) {
            return QPSSubject;
        }

        return EducationSSubject;
    }
}
