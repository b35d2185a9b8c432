/*
 * Holds one lesson built from a CourseLesson as a tree of steps, each holding procedures, plus
 * page caches and flags that other code fills in. The constructor copies ids, titles, snapshot
 * URLs and source helpers but no page content. Callers attach a CourseContent to each procedure
 * through setPageData and then call assignIndices, which rebuilds every step's procedure list,
 * splits image and board pages into one procedure per image and numbers them. isTrialLesson and
 * resolveContentType derive flags from the copied ids and the content type code.
 */
package lecture;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.offlineCourse.CourseLesson;
import com.quanevan.service.social.model.offlineCourse.SourceHelper;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;

import java.util.ArrayList;
import java.util.List;

public class LessonData {
    public static final eContentType defaultContentType = eContentType.None;
    public boolean locked = false;
    public boolean finished = false;
    public String tag;
    /**
     * courseCode is assigned from outside after construction; isTrialLesson compares it, so it
     * must be set before that check.
     */
    public String courseCode;
    /**
     * 课程包Id
     */
    private String contentId;
    private String lessonId;
    private String title;
    private String index;
    private boolean wordGate;
    private String snapshotUrl;
    private SourceHelper sourceHelper;
    private List<LessonStep> steps;
    private CourseContent frontPage;
    private CourseContent backPage;
    private CourseContent endPage;
    /**
     * These three lists are final and returned directly by their getters, so callers fill and
     * clear them in place; they start empty and the constructor adds nothing to them.
     */
    private final List<PageItem> pageItems = new ArrayList<>();
    private final List<CourseContent> pageCache = new ArrayList<>();
    private final List<CourseContent> loadedPages = new ArrayList<>();
    private boolean checked;//是否选择
    private String contentType;

    /**
     * 逻辑关系
     * 课件 拥有 多个Step
     * Step 拥有 多个Procedure
     * <p>
     * 每个Procedure 带一个CourseContent
     */
    public LessonData(CourseLesson lesson){
        // Only scalar lesson fields are copied here; the page caches and the front, back and end
        // pages stay empty or null until set.
        lessonId = lesson.getId();
        title = lesson.getTitle();
        index = lesson.getIndex();
        wordGate = lesson.isHasWordGate();
        snapshotUrl = lesson.getSnapshotUrl();
        sourceHelper = lesson.getSourceHelper();
        contentType = lesson.getContentType();
        contentId = lesson.getContentId();

        // This local list hides the steps field and reaches the object only through setSteps
        // below. The lesson's step list and each step's procedure list must be non-null; an empty
        // step list gives a lesson with no steps.
        List<LessonData.LessonStep>  steps = new ArrayList<>();
        for(int i= 0;i<lesson.getStepList().size();i++){
            LessonData.LessonStep  lessonStep = new LessonData.LessonStep();
            CourseLesson.Step step = lesson.getStepList().get(i);
            lessonStep.setStepId(step.getStepId());
            lessonStep.setStepTitle(step.getStepTitle());
            lessonStep.setSnapshotUrl(step.getSnapshotUrl());
            lessonStep.setSourceHelper(step.getSourceHelper());
            lessonStep.setStepIndex(step.getStepIndex());

            List<LessonData.LessonStep.StepProcedure>  procedures = new ArrayList<>();
            for(int j=0; j<step.getProcedureList().size(); j++){
                // Each procedure is copied without page data and with globalIndex and pageStart at
                // 0; assignIndices later drops any procedure whose page data is still null.
                LessonData.LessonStep.StepProcedure stepProcedure = new  LessonData.LessonStep.StepProcedure();
                CourseLesson.Step.Procedure procedure = step.getProcedureList().get(j);
                stepProcedure.setProcedureId(procedure.getProcedureId());
                stepProcedure.setProcedureIndex(procedure.getProcedureIndex());
                stepProcedure.setProcedureTitle(procedure.getProcedureTitle());
                stepProcedure.setSnapshotUrl(procedure.getSnapshotUrl());
                stepProcedure.setSourceHelper(procedure.getSourceHelper());

                procedures.add(stepProcedure);
            }
            lessonStep.setProcedures( procedures );
            steps.add(lessonStep);
        }

        setSteps(steps);

    }


    public List<CourseContent> getLoadedPages() {
        return loadedPages;
    }

    public String getContentId() {
        return contentId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public List<LessonStep> getSteps() {
        return steps;
    }

    public String getTitle() {
        return title;
    }

    public String getIndex() {
        return index;
    }

    public boolean isWordGate() {
        return wordGate;
    }

    public List<PageItem> getPageItems() {
        return pageItems;
    }

    public List<CourseContent> getPageCache() {
        return pageCache;
    }

    public CourseContent getFrontPage() {
        return frontPage;
    }

    public void setFrontPage(CourseContent frontPage) {
        this.frontPage = frontPage;
    }

    public CourseContent getEndPage() {
        return endPage;
    }

    public CourseContent getBackPage() {
        return backPage;
    }

    public void setEndPage(CourseContent endPage) {
        this.endPage = endPage;
    }

    public void setBackPage(CourseContent backPage) {
        this.backPage = backPage;
    }

    public SourceHelper getSourceHelper() {
        return sourceHelper;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSteps(List<LessonStep> steps) {
        this.steps = steps;
    }

    /**
     * Maps the content type code "40" to SeriesCourseContent; any other code, including null,
     * gives SeriesCourseLecture.
     */
    public eContentType resolveContentType(){
        if("40".equals(contentType)){
            return eContentType.SeriesCourseContent;
        }else{
            return eContentType.SeriesCourseLecture;
        }
    }

    /**
     * One step and its procedures; startIndex and totalPageCount are set only through their
     * setters and stay 0 unless a caller fills them.
     */
    public static class LessonStep{
        private String stepId;
        private String stepIndex;
        private String stepTitle;
        private String snapshotUrl;
        private SourceHelper sourceHelper;
        private List<StepProcedure> procedures;

        private int startIndex;
        private int totalPageCount;

        @Override
        public String toString() {
            // Prints the procedure count rather than the procedures themselves, showing 0 when the
            // list is null.
            return "Step{" +
                    "stepId='" + stepId + '\'' +
                    ", stepIndex='" + stepIndex + '\'' +
                    ", stepTitle='" + stepTitle + '\'' +
                    ", snapshotUrl='" + snapshotUrl + '\'' +
                    ", sourceHelper=" + sourceHelper +
                    ", procedureList size =" + (procedures == null?"0":procedures.size()) +
                    ", startIndex=" + startIndex +
                    ", totalPageCount=" + totalPageCount +
                    '}';
        }

        public List<StepProcedure> getProcedures() {
            return procedures;
        }

        public SourceHelper getSourceHelper() {
            return sourceHelper;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public String getStepId() {
            return stepId;
        }

        public String getStepTitle() {
            return stepTitle;
        }

        public int getTotalPageCount() {
            return totalPageCount;
        }

        public void setProcedures(List<StepProcedure> procedures) {
            this.procedures = procedures;
        }

        public void setSnapshotUrl(String snapshotUrl) {
            this.snapshotUrl = snapshotUrl;
        }

        public void setSourceHelper(SourceHelper sourceHelper) {
            this.sourceHelper = sourceHelper;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        public void setStepId(String stepId) {
            this.stepId = stepId;
        }

        public void setStepIndex(String stepIndex) {
            this.stepIndex = stepIndex;
        }

        public void setStepTitle(String stepTitle) {
            this.stepTitle = stepTitle;
        }

        public void setTotalPageCount(int totalPageCount) {
            this.totalPageCount = totalPageCount;
        }

        /**
         * One procedure: pageData is the content shown for it, globalIndex its number across the
         * whole lesson, and pageStart the position of its step as set by assignIndices.
         */
        public static class StepProcedure{
            private String procedureId;
            private String procedureIndex;
            private String procedureTitle;
            private String snapshotUrl;
            private int pageStart;
            private SourceHelper sourceHelper;
            private CourseContent pageData;
            private int globalIndex;

            public int getGlobalIndex() {
                return globalIndex;
            }

            public CourseContent getPageData() {
                return pageData;
            }

            public String getProcedureId() {
                return procedureId;
            }

            public String getProcedureIndex() {
                return procedureIndex;
            }

            public String getSnapshotUrl() {
                return snapshotUrl;
            }

            public SourceHelper getSourceHelper() {
                return sourceHelper;
            }

            public void setGlobalIndex(int globalIndex) {
                this.globalIndex = globalIndex;
            }

            public void setProcedureId(String procedureId) {
                this.procedureId = procedureId;
            }

            public void setProcedureIndex(String procedureIndex) {
                this.procedureIndex = procedureIndex;
            }

            public void setProcedureTitle(String procedureTitle) {
                this.procedureTitle = procedureTitle;
            }

            public void setSnapshotUrl(String snapshotUrl) {
                this.snapshotUrl = snapshotUrl;
            }

            public void setSourceHelper(SourceHelper sourceHelper) {
                this.sourceHelper = sourceHelper;
            }

            public void setPageStart(int pageStart) {
                this.pageStart = pageStart;
            }

            public void setPageData(CourseContent pageData) {
                this.pageData = pageData;
            }
        }

    }


    /**
     * Builds the procedure for one image of a multi-image page: id and source helper come from the
     * original, title from the step, snapshot URL from the image, and procedureIndex is the
     * 1-based image number passed as i. pageData is left unset on the new procedure.
     */
    private LessonData.LessonStep.StepProcedure createProcedure(LessonData.LessonStep.StepProcedure procedure, String url, String stepTitle , int i ,int startPage,int globalIndex){
        LessonData.LessonStep.StepProcedure stepProcedure = new LessonData.LessonStep.StepProcedure();
        stepProcedure.setProcedureId(procedure.getProcedureId());
        stepProcedure.setProcedureIndex(String.valueOf( i ));
        stepProcedure.setProcedureTitle( stepTitle );
        stepProcedure.setSnapshotUrl(url);
        stepProcedure.setPageStart(startPage);
        stepProcedure.setGlobalIndex(globalIndex);
        stepProcedure.setSourceHelper( procedure.getSourceHelper() );
        return stepProcedure;
    }

    /***
     * 对课件中所有页面进行编号
     * 序号从0开始
     * */
    public LessonData assignIndices(){
        // index counts steps and becomes each procedure's pageStart; step_global_index numbers
        // pages across all steps in order.
        int index = 0 ;//每个Step 中相对于全局的顺序index
        int step_global_index = 0;
        for(int i = 0;i<steps.size();i++){
            //重新设置procedure 的列表，内部已经根据图片 移除相对应的procedure， 增加新的
            List<LessonData.LessonStep.StepProcedure> newProList = new ArrayList<>();
            // size is read once from the step's old procedure list, which stays untouched while
            // newProList is built and is only replaced after the loop.
            for(int j=0, size = steps.get(i).getProcedures().size(); j< size; j++){
                CourseContent pageData = steps.get(i).getProcedures().get(j).getPageData();
                // Procedures without page data are skipped, so they are dropped from the step and
                // take no global number.
                if(pageData == null){
                    continue;
                }
                if( pageData.getOpenType() != eCourseOpenType.lectureLiveContent && pageData.getOpenType() != eCourseOpenType.ppt ){
                    // Picture pages: each image becomes its own procedure with its own global
                    // number, and continue skips the shared increment at the bottom so the page is
                    // not counted again. Example: starting at global 0, a page with 3 images gives
                    // globals 0, 1, 2 with procedureIndex 1, 2, 3, and the next page gets 3.
                    if(pageData.getOpenType() == eCourseOpenType.photoAndPageAudio || pageData.getOpenType() == eCourseOpenType.photosAndRadio){ //图片类型
                        // getImageUrls must return a non-null list here, since its size is read
                        // directly.
                        List<String> pictus = pageData.getImageUrls();
                        for(int k=0;k< pictus.size();k++ ){//按图片个数生成新流程
                            LessonData.LessonStep.StepProcedure stepProcedure = createProcedure(steps.get(i).getProcedures().get(j),pictus.get(k),steps.get(i).getStepTitle(), k+1,index,step_global_index);
                            newProList.add(stepProcedure);
                            step_global_index++;
                        }
                        continue;
                    }else{
                        // Any other type keeps its original procedure, updated in place with the
                        // step title and both indices, and takes one global number.
                        steps.get(i).getProcedures().get(j).setProcedureTitle( steps.get(i).getStepTitle() );
                        steps.get(i).getProcedures().get(j).setPageStart(index);
                        steps.get(i).getProcedures().get(j).setGlobalIndex(step_global_index);
                        newProList.add( steps.get(i).getProcedures().get(j) );
                    }
                }else{ //board 类型
                    // Board pages (lectureLiveContent, ppt): one procedure per image, but all
                    // share the current global number, which is advanced once below. With 3 images
                    // at global 4, all three get 4 and the next page gets 5; with no images the
                    // page yields no procedure yet still uses up a number.
                    List<String> pictus = pageData.getImageUrls();
                    for(int k=0;k< pictus.size();k++ ){//按图片个数生成新流程
                        LessonData.LessonStep.StepProcedure stepProcedure = createProcedure(steps.get(i).getProcedures().get(j),pictus.get(k),steps.get(i).getStepTitle(),k+1,index,step_global_index);
                        newProList.add(stepProcedure);
                    }
                }
                step_global_index++;

            }
            steps.get(i).setProcedures(newProList);

            // pageStart therefore equals the step's position, for example 1 for every procedure of
            // the second step, not a page count.
            index ++;
        }

        // Returns this so construction and numbering can be chained.
        return this;
    }

    public boolean isTrialLesson(){
        //"lessonId": -101,
        //"contentId": -101,
        //"courseCode": "-1001",
        boolean lessonCheck = "-101".equals(lessonId);
        // All three ids must match for a trial lesson; a null sourceHelper or a courseCode never
        // assigned makes the result false.
        boolean contentIdFlag = false;
        if(sourceHelper != null ){
            contentIdFlag = "-101".equals( sourceHelper.getContentId());
        }
        boolean courseCodeFlag =  "-1001".equals(courseCode);
        return lessonCheck && contentIdFlag && courseCodeFlag;
    }
}
