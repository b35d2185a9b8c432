package com.quanevan.service.social.model;

import java.util.List;

public class SelectedClassOrStudentParam {
    public eCreateAgcArouterType createAgcArouterType;
    public int selectedType;
    public List<String> ids;

    public eCreateAgcArouterType getCreateAgcArouterType() {
        return createAgcArouterType;
    }

    public int getSelectedType() {
        return selectedType;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    public void setCreateAgcArouterType(eCreateAgcArouterType createAgcArouterType) {
        this.createAgcArouterType = createAgcArouterType;
    }
}
