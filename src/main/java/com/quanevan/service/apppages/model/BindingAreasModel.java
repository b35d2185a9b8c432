package com.quanevan.service.apppages.model;

public class BindingAreasModel {
    public boolean isOpenCourse;
    public boolean isUndoTask;
    public boolean isShareStatistics;
    public boolean isNotice;
    public String itemPortTitle;

    public String getItemPortTitle() {
        return itemPortTitle;
    }
}
