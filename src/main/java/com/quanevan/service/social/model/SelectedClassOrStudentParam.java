package com.quanevan.service.social.model;

import java.util.ArrayList;

public class SelectedClassOrStudentParam {
    public eCreateAgcArouterType createAgcArouterType;
    public int selectedType;
    public ArrayList<String> ids;

    public eCreateAgcArouterType getCreateAgcArouterType() {
        return createAgcArouterType;
    }

    public int getSelectedType() {
        return selectedType;
    }

    public ArrayList<String> getIds() {
        return ids;
    }

    public void setIds(ArrayList<String> p0) {
        this.ids = p0;
    }

    public void setSelectedType(int p0) {
        this.selectedType = p0;
    }

    public void setCreateAgcArouterType(eCreateAgcArouterType p0) {
        this.createAgcArouterType = p0;
    }
}
