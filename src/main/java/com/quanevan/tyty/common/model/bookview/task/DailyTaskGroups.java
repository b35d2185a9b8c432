/*
 * Groups a day's tasks into titled sections for a book-view screen, one page per section.
 * Construction walks the day's task types in order. The all type builds a combined section plus
 * one section per task type found among its elements, and each listed type with tasks then gets
 * its section titled and appended to the page list. Every element becomes a display task through
 * TaskUtils.createForDisplay, shared between its type section and the combined one, and its lesson
 * id is marked hot in both. The remaining BookViewInfo methods return fixed values.
 */
package com.quanevan.tyty.common.model.bookview.task;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.MathSubjectModel;
import com.quanevan.tyty.common.app.subjectmodel.ScienceSubjectModel;
import com.quanevan.tyty.common.model.bookview.eBookViewType;
import com.quanevan.tyty.common.model.bookview.BookViewInfo;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.model.task.TaskArray;
import com.quanevan.tyty.common.model.task.TaskElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

public class DailyTaskGroups implements BookViewInfo {
    private DailyTask dailyTask;
    private List<TaskSection> sections = new ArrayList<>();
    /**
     * Keyed by task type and filled only while the all list is processed. It is public, so callers
     * can reach a type's section directly.
     */
    public Map<eTaskType, TaskSection> typeSections = new HashMap<>();

    /**
     * Copied onto every created task and also used to skip hot marking.
     */
    private boolean previewMode;
    private boolean assessmentEnabled;
    private boolean hotOnly;

    /**
     * The flags are set before loadTasks because addSection reads them; a null dailyTask leaves no
     * sections.
     */
    public DailyTaskGroups(DailyTask dailyTask, boolean previewMode, boolean assessmentEnabled, boolean hotOnly) {
        this.previewMode = previewMode;
        this.assessmentEnabled = assessmentEnabled;
        this.hotOnly = hotOnly;

        loadTasks(dailyTask);
    }

    private void loadTasks(DailyTask dailyTask){
        if(dailyTask==null)
            return;
        this.dailyTask=dailyTask;
        for(eTaskType type:dailyTask.taskTypes) {
            if (type == eTaskType.custom) {
                // Math and science subjects choose the custom-section title from hasNewCustomTask
                // alone. Other subjects also need hasExaminationPaper to be false, or they fall
                // back to description_c_zuo_chuang.
                if(AppBootstrap.subjectModelConfig instanceof MathSubjectModel||AppBootstrap.subjectModelConfig instanceof ScienceSubjectModel){
                    addSection(type, SkinUtils.getString(AppBootstrap.subjectModelConfig.hasNewCustomTask? (AppBootstrap.subjectModelConfig.isSimpleHomework()? R.string.description_zdy : R.string.description_zdy) : R.string.description_c_zuo_chuang));
                }else {
                    addSection(type, SkinUtils.getString(AppBootstrap.subjectModelConfig.hasNewCustomTask && !AppBootstrap.subjectModelConfig.hasExaminationPaper()? (AppBootstrap.subjectModelConfig.isSimpleHomework()? R.string.description_zdy : R.string.description_zdy) : R.string.description_c_zuo_chuang));
                }
            } else {
                // Other types use the enum's skin text as the title.
                addSection(type, SkinUtils.getEnumText(type));
            }
        }
    }

    private void addSection(eTaskType dailyTaskType,String title){
        TaskArray taskArray = dailyTask.getTasks(dailyTaskType);
        // A type with no task array or zero tasks gets no page.
        if (taskArray != null && taskArray.getTaskCount() > 0) {
            if(dailyTaskType== eTaskType.all){
                TaskSection section=new TaskSection(eTaskType.all);
                typeSections.put(eTaskType.all,section);
                for (TaskElement element : taskArray.getTaskElements()){
                    // Sections for single types are created here the first time a type is seen, so
                    // they exist only for types present in the all list.
                    TaskSection section1=typeSections.get(element.task.taskType);
                    if(section1==null){
                        section1=new TaskSection(element.task.taskType);
                        typeSections.put(element.task.taskType,section1);
                    }


                    BookViewTaskBase taskItem = TaskUtils.createForDisplay(element, assessmentEnabled);
                    taskItem.mIsPreviewMode = previewMode;
                    section1.addItem(taskItem);

                    section.addItem(taskItem);
                    // With hotOnly, a lesson is hot only when the task reports hasHot. Otherwise,
                    // outside preview mode, it is hot when the task is not done or its days-left
                    // value is negative. Example: an undone task with 3 days left is hot; a done
                    // one with 3 days left is not.
                    if(hotOnly){
                        if(taskItem.hasHot()){
                            // The same id goes into both sections; addHotLessonId ignores
                            // duplicates within a section.
                            section1.addHotLessonId(taskItem.getLessonId());
                            section.addHotLessonId(taskItem.getLessonId());
                        }
                    }else{
                        if(!previewMode && (taskItem.getTaskDaysLeft() < 0 || !taskItem.isDone())){
                            section1.addHotLessonId(taskItem.getLessonId());
                            section.addHotLessonId(taskItem.getLessonId());
                        }
                    }

                }
            }

            // For a type other than all, this finds the section created during the all pass, so
            // all must come earlier in taskTypes for the lookup to return a section.
            TaskSection section = typeSections.get(dailyTaskType);
            // Sections are created without a title; the one for the requested type receives it
            // here.
            section.setTitle(title);
            sections.add(section);
        }
    }

    @Override
    public TaskSection getPage(int pageIndex) {
        // An index past the last page returns null; a negative index is passed on to the list.
        if (pageIndex >= getPageCount())
            return null;

        return sections.get(pageIndex);
    }

    @Override
    public String getBookId() {
        return "";
    }

    @Override
    public eBookType getBookType() {
        return null;
    }

    @Override
    public eBookViewType getViewType() {
        return eBookViewType.task;
    }

    @Override
    public eVoiceAssessType getVoiceAssessType() {
        return eVoiceAssessType.ok;
    }

    @Override
    public boolean isExplainable() {
        return false;
    }

    @Override
    public String getTitle() {
        return SkinUtils.getString(R.string.description_mrrw);
    }

    @Override
    public int getPageCount() {
        return sections.size();
    }

    @Override
    public String getPaidBookId() {
        return "";
    }

    @Override
    public String getPaidBookType() {
        return null;
    }

    @Override
    public String getBookUrl() {
        return null;
    }

    public List<TaskSection> getSections() {
        return sections;
    }

}
