/*
 * Kinds of student or teacher submissions, with a static lookup that turns a kind plus a content
 * type into a display label.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.R;
import com.quanevan.service.common.model.eContentType;

import resource.SkinUtils;

public enum eRecordType {
    /**
     * 跟读
     */
    record,
    /**
     * 答题
     */
    answer,
    /**
     * 自学
     */
    custom,
    /**
     * 配音
     */
    dubbing,
    /*试卷*/
    examinationPaper,
    /*教师作品*/
    teacherUpload;

    /**
     * Returns "" for a null type. Only custom looks at eContent: with CustomAnswer it reuses the
     * answer label button_z_ye, otherwise it shows title_self_learning, and a null eContent takes
     * that latter branch.
     */
    public static String getTypeName(eRecordType type, eContentType eContent) {
        if (type == null) {
            return "";
        }
        String strName = "";
        switch (type) {
            case record:
                strName = SkinUtils.getString(R.string.description_myself_record);
                break;
            case answer:
                strName = SkinUtils.getString(R.string.button_z_ye);
                break;
            case custom:
                strName = eContent == eContentType.CustomAnswer ? SkinUtils.getString(R.string.button_z_ye) : SkinUtils.getString(R.string.title_self_learning);
                break;
            case dubbing:
                strName = SkinUtils.getString(R.string.button_sppy);
                break;
            case examinationPaper:
                strName = SkinUtils.getString(R.string.enum_etasktype_examinationpaper);
                break;
            case teacherUpload:
                strName = SkinUtils.getString(R.string.message_teacher_upload);
                break;
        }
        return strName;

    }

}
