/*
 * Contract for a screen that edits the books of each lecture by list position: selecting, deleting
 * and moving entries, adding papers, refreshing, and reporting editing state, lecture count and
 * creator id.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import com.quanevan.service.social.model.Paper;

public interface LectureBookEditor {

    boolean isEditing();

    void setCurrentLecture(int position);

    /**
     * 刷新列表中的内容
     */
    void refresh();

    String getCourseTemplateCreatorId();

    /**
     * 选择了某课
     */
    void selectLecture(int position);

    public void addPaper(Paper paper);

    /**
     * 要删除
     */
    void deleteBook(int position);

    /**
     * 移动
     */
    void moveBook(int position);

    /**
     * 获取课次
     */
    int getLectureCount();

    void removeLecture(final int courseId);
}
