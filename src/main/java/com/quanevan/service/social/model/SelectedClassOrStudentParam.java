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

    public void setIds(ArrayList<String> ids) {
        this.ids = ids;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    public void setCreateAgcArouterType(eCreateAgcArouterType createAgcArouterType) {
        this.createAgcArouterType = createAgcArouterType;
    }
}
