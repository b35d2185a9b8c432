/*
 * Serializable parameters shared by the lecture-book screens: the item count that sizes the day
 * strip, chosen lecture ids, one-based content positions, a default position, a valid content
 * count and a template creator id.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import java.io.Serializable;
import java.util.List;

public interface iParameter extends Serializable {
    /**
     * 显示条目数
     */
    int getItemCount();

    /**
     * 已经选择的lectureId列表
     */
    List<String> getLectureIds();

    /**
     * 有内容的坐标列表
     */
    List<Integer> getHasContentIndexs();

    /**
     * 初始化选中条目
     */
    int getDefPosition();

    /**
     * 获取有效的内容数量
     */
    int getValidHasContentLectureCount();

    String getCourseTemplateCreatorId();
}
