/*
 * Mutable model of a lesson tree: a CourseLesson holds an ordered list of Steps, and each Step
 * holds a list of Procedures. Every level carries its own title, string index, snapshot URL and
 * SourceHelper, so a source or cover can be attached at lesson, step or procedure level. Nothing
 * links children back to their parents, so callers walk the lists downward through the getters.
 */
package com.quanevan.service.social.model.offlineCourse;

import java.util.List;

public class CourseLesson {

    /**
     * No setter exists for contentId or contentType, so outside this class they are filled only by
     * reflection and otherwise stay null.
     */
    private String contentId;

    /**
     * Held as a plain String, unlike the eContentType enum in SourceHelper, so nothing limits its
     * values.
     */
    private String contentType;

    private String id;

    /**
     * Index values are strings at all three levels, so sorting them as text would put "10" before
     * "2".
     */
    private String index;

    private String snapshotUrl;

    private SourceHelper sourceHelper;

    private String title;

    /**
     * Null until setStepList is called or the field is filled by reflection. getStepList returns
     * this same list object, so edits made through it change this lesson.
     */
    private List<Step> stepList;

    /**
     * Defaults to false when never set.
     */
    private boolean hasWordGate;// 是否带词前测

    /**
     * Middle level: one step of a lesson. Its procedureList holds the finer-grained Procedures,
     * and its SourceHelper and snapshot URL are independent of the lesson's.
     */
    public static class Step {


        private String stepId;

        private String stepIndex;

        private String stepTitle;

        private List<Procedure> procedureList;

        private SourceHelper sourceHelper;

        private String snapshotUrl;

        public String getStepTitle() {
            return stepTitle;
        }

        public void setStepTitle(String stepTitle) {
            this.stepTitle = stepTitle;
        }

        /**
         * Leaf level of the tree: it has no children, only its id, index, title, snapshot URL and
         * SourceHelper.
         */
        public static class Procedure {

            private String procedureId;

            private String procedureIndex;

            private String procedureTitle;

            private String snapshotUrl;

            private SourceHelper sourceHelper;

            public String getProcedureId() {
                return procedureId;
            }

            public String getProcedureIndex() {
                return procedureIndex;
            }

            public String getProcedureTitle() {
                return procedureTitle;
            }

            public String getSnapshotUrl() {
                return snapshotUrl;
            }

            public SourceHelper getSourceHelper() {
                return sourceHelper;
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
        }

        /**
         * Stores the caller's list reference as it is, and getProcedureList hands back that same
         * object.
         */
        public void setProcedureList(List<Procedure> procedureList) {
            this.procedureList = procedureList;
        }

        public List<Procedure> getProcedureList() {
            return procedureList;
        }

        public SourceHelper getSourceHelper() {
            return sourceHelper;
        }

        public String getStepId() {
            return stepId;
        }

        public String getStepIndex() {
            return stepIndex;
        }

        public String getSnapshotUrl() {
            return snapshotUrl;
        }

        public void setSnapshotUrl(String snapshotUrl) {
            this.snapshotUrl = snapshotUrl;
        }

        public void setSourceHelper(SourceHelper sourceHelper) {
            this.sourceHelper = sourceHelper;
        }

        public void setStepId(String stepId) {
            this.stepId = stepId;
        }

        public void setStepIndex(String stepIndex) {
            this.stepIndex = stepIndex;
        }
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getId() {
        return id;
    }

    public String getIndex() {
        return index;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public SourceHelper getSourceHelper() {
        return sourceHelper;
    }

    public String getTitle() {
        return title;
    }

    public List<Step> getStepList() {
        return stepList;
    }

    public void setStepList(List<Step> stepList) {
        this.stepList = stepList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    public void setSourceHelper(SourceHelper sourceHelper) {
        this.sourceHelper = sourceHelper;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHasWordGate() {
        return hasWordGate;
    }

    public void setHasWordGate(boolean hasWordGate) {
        this.hasWordGate = hasWordGate;
    }

}
